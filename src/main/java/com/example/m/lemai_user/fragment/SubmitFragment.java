/*
 * Shows the cart rows stored through DBIDUS in a pull-to-refresh list, lets the user change
 * quantities or delete rows, and submits the order to a server. onCreateView copies each database
 * row into a display map in data2. The inner MyAdapter shares data2, edits it in place and keeps a
 * running total in toprice. The order dialog's send button starts a background thread that sends
 * one HTTP GET per row with a non-zero quantity, then reports back through the Handler with
 * message codes 0, 1 or 2. After a successful send, delete() purges the database rows selected by
 * "0", and the success dialog removes the submitted rows from data2 and rebuilds the adapter.
 */
package com.example.m.lemai_user.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.m.lemai_user.R;
import com.example.m.lemai_user.sql.DBIDUS;
import com.example.m.lemai_user.utils.RTPullListView;
import com.lidroid.xutils.BitmapUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SubmitFragment extends Fragment {

    private TextView textview, textview2;
    private MyAdapter adapter;
    /**
     * Raw rows as returned by DBIDUS.selectDB, read only once, in onCreateView.
     */
    private List<HashMap<String, String>> data;
    /**
     * Display rows. Each map holds shop_text1 (title), shop_text3 (unit price), shop_text2 (line
     * total), shop_image, shop_description, id and number, all as strings. Every MyAdapter is
     * built on this same list, so adapter edits change it directly.
     */
    private List<HashMap<String, String>> data2;
    private EditText user_name, user_phone, user_remarks;
    private EditText dailog_user_name, dailog_user_phone, dailog_user_remarks;
    private String name, phone, remarks;
    private Bundle bun;
    /**
     * The order dialog. It is replaced on every showOrderDialog call and dismissed by either
     * dialog button.
     */
    private Dialog builder = null;
    private RTPullListView listview2;
    private TextView shop_tijiao;
    private TextView dailog_tijiao, dailog_total;
    private String username, userphone, userremarks;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.test_main, null);
        data2 = new ArrayList<>();
        // Every DBIDUS call in this class is preceded by newInstance with the current activity.
        DBIDUS.newInstance(getActivity());
        data = DBIDUS.selectDB(null, null);
        listview2 = ((RTPullListView) view.findViewById(R.id.sql_listview));
        for (int i = 0; i < data.size(); i++) {
            HashMap<String, String> map = new HashMap<>();
            String id = data.get(i).get("id").toString();
            String titled = data.get(i).get("title").toString();
            String description = data.get(i).get("description").toString();
            String robmoney = data.get(i).get("robmoney").toString();
            String image = data.get(i).get("info").toString();
            String number = data.get(i).get("number").toString();
            map.put("shop_text1", titled);
            map.put("shop_text3", robmoney);
            map.put("shop_image", image);
            map.put("shop_description", description);
            map.put("id", id);
            // The line total is rounded to two decimals. For example, robmoney "2.5" and number
            // "3" give 7.5 * 100 = 750, rounded to 750, divided by 100 gives "7.5". A non-numeric
            // robmoney or number throws here.
            map.put("shop_text2", Math.round(Float.parseFloat(robmoney) * Integer.parseInt(number) * 100) / (float) 100 + "");
            map.put("number", number);
            data2.add(map);
        }

        // The adapter computes its starting total from these rows, so data2 must be fully built
        // before this line.
        adapter = new MyAdapter(getActivity(), data2);
        listview2.setAdapter(adapter);
        shop_tijiao = ((TextView) view.findViewById(R.id.shop_tijiao));
        listview2.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // The list position is shifted down by one to index data2. A long press at list
                // position 1 maps to data2 index 0. The same shifted index is reused below to
                // remove the row.
                final String shop_id = data2.get(position - 1).get("id").toString();
                new AlertDialog.Builder(getActivity()).setTitle("订单处理")
                        .setMessage("是否删除此商品！")
                        .setPositiveButton("是", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                DBIDUS.newInstance(getActivity());
                                // The database row is deleted by id. data2 is then pruned at the
                                // same index so the list matches the database without reloading.
                                DBIDUS.deleteDB(shop_id);
                                Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
                                data2.remove(position - 1);
                                adapter.notifyDataSetChanged();

                            }
                        }).setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
                // Returning false reports the long press as not consumed.
                return false;
            }
        });
        shop_tijiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOrderDialog();
            }
        });
        return view;
    }

    /**
     * Builds the order dialog, shows the current cart total and wires its two buttons. Only the
     * send button starts network work.
     */
    private void showOrderDialog() {
        builder = new Dialog(getActivity());
        builder.show();
        View viewDialog = LayoutInflater.from(getActivity()).inflate(R.layout.dialog, null);
        // 得到加载view的布局参数
        Display d = getActivity().getWindowManager().getDefaultDisplay();
        int width = d.getWidth();
        // width * 100 / 100 equals width, so the dialog content spans the full display width and
        // wraps its height.
        ViewGroup.LayoutParams ll = new ViewGroup.LayoutParams(width * 100 / 100, ViewGroup.LayoutParams.WRAP_CONTENT);
        builder.setContentView(viewDialog, ll);// 设置布局
        dailog_tijiao = ((TextView) viewDialog.findViewById(R.id.dailog_tijiao));
        dailog_total = ((TextView) viewDialog.findViewById(R.id.totalprice));
        dailog_user_name = ((EditText) viewDialog.findViewById(R.id.dailog_user_name));
        dailog_user_phone = ((EditText) viewDialog.findViewById(R.id.dailog_user_phone));
        dailog_user_remarks = ((EditText) viewDialog.findViewById(R.id.dailog_user_remarks));

        TextView btn_quexiao = (TextView) viewDialog.findViewById(R.id.quexiao);
        // The total is taken once, when the dialog opens. It is rounded to two decimals by
        // getPrice.
        dailog_total.setText(adapter.getPrice() + "");
        btn_quexiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });
        dailog_tijiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Declared outside the row loop, so the text of every server response is
                        // appended into one buffer.
                        StringBuilder resultData = new StringBuilder("");
                        String title2, image, des, id, robname, number;
                        float totalprice;
                        // sent records that at least one request completed. failed records that
                        // any request threw. Together they choose the message posted after the
                        // loop.
                        boolean sent = false, failed = false;
                        // One cart-wide total is read once and sent unchanged with every row's
                        // request.
                        totalprice = adapter.getPrice();

                        name = dailog_user_name.getText().toString();
                        phone = dailog_user_phone.getText().toString();
                        remarks = dailog_user_remarks.getText().toString();

                        for (int j = 0; j < data2.size(); j++) {
                            title2 = data2.get(j).get("shop_text1").toString();
                            robname = data2.get(j).get("shop_text3").toString();
                            image = data2.get(j).get("shop_image").toString();
                            des = data2.get(j).get("shop_description").toString();
                            number = data2.get(j).get("number").toString();
                            id = data2.get(j).get("id").toString();
                            Log.e("title", "" + title2);
                            Log.e("number", "" + number);
                            // A row is sent only if its quantity is non-empty and not "0", and the
                            // name and phone are non-empty. Rows that fail this test are skipped
                            // silently. If every row is skipped, neither flag is set and no
                            // message is posted from this thread.
                            if (number.length() > 0 && !number.equals("0") && name.length() > 0 && phone.length() > 0) {
                                HttpURLConnection conn = null;
                                try {
                                    // Title, description, image, unit price, phone, remarks and
                                    // user name are URL-encoded with the platform default charset.
                                    // id, total and quantity are appended as they are.
                                    URL url = new URL("http://203.0.113.1:9096/market/controller/ShopOrder.php?" + "id=" + id + "&name=" + URLEncoder.encode(title2) + "&content="
                                            + URLEncoder.encode(des) + "&imgUrl=" + URLEncoder.encode(image)
                                            + "&each=" + URLEncoder.encode(robname) + "&total=" + totalprice
                                            + "&quantity=" + number + "&phone=" + URLEncoder.encode(phone) + "&contents=" + URLEncoder.encode(remarks) + "&username=" + URLEncoder.encode(name));
                                    Log.e("a", "" + url);
                                    Log.e("CCCCC", "" + id);
                                /*
                                 设置一些Http请求中connection的属性
								 */
                                    conn = (HttpURLConnection) url.openConnection();
                                    // Only a read timeout of 5000 ms is set. Reading the stream
                                    // waits at most that long between data before throwing an
                                    // IOException, which then counts as a failure.
                                    conn.setReadTimeout(5000);
                                    conn.setDoInput(true);
                                    conn.setRequestProperty("Accept-Charset", "GBK");
                                    conn.setRequestProperty("Connection", "Keep-Alive");
                                    conn.connect();
                                    // 读取服务器返回的数据，并保存于resultData
                                    InputStreamReader isr = new InputStreamReader(conn.getInputStream());
                                    BufferedReader buffer = new BufferedReader(isr);
                                    String inputLine = null;
                                    while ((inputLine = buffer.readLine()) != null) {
                                        resultData.append(inputLine).append("\n");
                                    }
                                    buffer.close();
                                    isr.close();
                                    conn.disconnect();
                                    // sent is set only after the whole response has been read, so
                                    // a row counts as sent only when the server answered.
                                    sent = true;

                                    Log.e("TAG", resultData + "");
                                } catch (MalformedURLException e) {
                                    e.printStackTrace();
                                    failed = true;
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    // A failure does not stop the loop, so later rows are still
                                    // sent. The whole submission is then reported as failed
                                    // through message 2, and delete() is not run.
                                    failed = true;
                                } finally {
                                    // The connection is disconnected even after an exception. On
                                    // success, disconnect runs twice.
                                    if (conn != null) {
                                        conn.disconnect();
                                    }
                                }
                            }
                        }
                        // 全部订单送达服务器后才提示成功并删除数据库中已提交的商品
                        if (failed) {
                            handler.sendEmptyMessage(2);
                        } else if (sent) {
                            handler.sendEmptyMessage(0);
                            // delete() runs on this background thread right after message 0 is
                            // posted, so the database purge and the success dialog are not ordered
                            // against each other.
                            delete();
                        }
                    }
                }).start();

                // Runs on the UI thread right after the thread starts, without waiting for it. It
                // re-reads the dialog fields into the shared name and phone fields that the thread
                // also writes.
                name = dailog_user_name.getText().toString();
                phone = dailog_user_phone.getText().toString();
                DBIDUS.newInstance(getActivity());
                // If the "0" selection from DBIDUS is empty, or the name or phone is blank, the
                // error dialog is posted through message 1, whatever the thread later reports.
                if (DBIDUS.selectDB_number("0").size() > 0 && name.length() > 0 && phone.length() > 0) {
                    // 成功与删除由上面的线程在订单送达服务器后处理
                } else {
                    handler.sendEmptyMessage(1);
                }
                // The dialog closes at once. The thread has already captured references to its
                // EditTexts and keeps running after the dialog is gone.
                builder.dismiss();
            }
        });
    }

    /**
     * Deletes the rows that DBIDUS selects with "0", but only when that selection is non-empty.
     * The selection is logged before and after the delete.
     */
    private void delete() {
        DBIDUS.newInstance(getActivity());
        if (DBIDUS.selectDB_number("0").size() > 0) {
            DBIDUS.newInstance(getActivity());
            Log.e("PPPPP", "" + DBIDUS.selectDB_number("0"));
            DBIDUS.newInstance(getActivity());
            DBIDUS.deleteDB_number("0");
            DBIDUS.newInstance(getActivity());
            Log.e("OOOOOOO", "" + DBIDUS.selectDB_number("0"));
        }
    }

    /********************************************************* Handler **************************************************************************/
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    showSubmitSuccessDialog();
                    break;
                case 1:
                    showSubmitErrorDialog();
                    break;
                case 2:
                    Toast.makeText(getActivity(), "无法连接到服务器", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /********************************************************* showSubmitErrorDialog **********************************************************************/
    public void showSubmitErrorDialog() {
        new AlertDialog.Builder(getActivity())
                .setTitle("订单提交错误！").setMessage("请检查订单数、姓名和手机号！").setPositiveButton("确定", null).show();
    }

    /********************************************************* showSubmitSuccessDialog **********************************************************************/
    public void showSubmitSuccessDialog() {
        // The list is pruned only when the user confirms the success dialog. Until then, the
        // submitted rows stay visible.
        new AlertDialog.Builder(getActivity()).setMessage("订单提交成功！").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Walks backwards so that removing index i never shifts an index not yet visited.
                // Only rows whose number is exactly "0" remain. For example, numbers [2, 0, 1]
                // leave just the "0" row.
                for (int i = data2.size() - 1; i >= 0; i--) {
                    if (!data2.get(i).get("number").equals("0")) {
                        data2.remove(i);
                    }
                }
                // A fresh adapter recomputes toprice from the remaining rows, all of which have
                // quantity 0, so the total starts again at 0.
                adapter = new MyAdapter(getActivity(), data2);
                listview2.setAdapter(adapter);
            }
        }).show();
    }

    /********************************************************* MyAdapter **********************************************************************/
    class MyAdapter extends BaseAdapter {
        private List<HashMap<String, String>> data;
        private LayoutInflater inflater;
        private Context context;
        /**
         * Holds the holder of the row most recently bound. It is overwritten on each getView call,
         * so click handlers rely on the captured position, not on this field.
         */
        private ViewHolder viewholder;
        private float shop = 0;
        /**
         * Running cart total, kept unrounded. It is adjusted by the row buttons, not recomputed
         * from the rows, and rounded only by getPrice.
         */
        private float toprice = 0;

        public MyAdapter(Context context, List<HashMap<String, String>> data) {
            this.context = context;
            this.data = data;
            this.inflater = LayoutInflater.from(context);
            for (HashMap<String, String> row : data) {
                // Sums unit price times quantity over all rows. Rows parse the same way as in
                // onCreateView, so a bad number throws here too.
                toprice += Float.parseFloat(row.get("shop_text3")) * Integer.parseInt(row.get("number"));
            }
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup arg2) {
            // Standard holder reuse: views are looked up once per inflated row and cached in the
            // tag, so recycled rows skip findViewById.
            if (convertView == null) {
                viewholder = new ViewHolder();
                convertView = inflater.inflate(R.layout.main_details_shop, null);
                viewholder.imageview = ((ImageView) convertView.findViewById(R.id.main_details_shop_image));
                viewholder.textview1 = ((TextView) convertView.findViewById(R.id.main_details_shop_text1));
                viewholder.textview2 = ((TextView) convertView.findViewById(R.id.main_details_shop_text2));
                viewholder.textview3 = ((TextView) convertView.findViewById(R.id.main_details_shop_text3));
                viewholder.button1 = ((Button) convertView.findViewById(R.id.main_details_shop_button1));
                viewholder.button3 = ((Button) convertView.findViewById(R.id.main_details_shop_button3));
                viewholder.textview4 = ((TextView) convertView.findViewById(R.id.main_details_shop_textview4));
                viewholder.shop_description1 = ((TextView) convertView.findViewById(R.id.shop_description1));
                convertView.setTag(viewholder);
            }
            viewholder = (ViewHolder) convertView.getTag();
            // Fields are read from data2. This is the same list as the adapter's own data, since
            // every adapter is built on data2.
            final String im = data2.get(position).get("shop_image").toString();
            viewholder.textview1.setText(data2.get(position).get("shop_text1"));
            viewholder.textview2.setText(data2.get(position).get("shop_text2"));
            viewholder.textview3.setText(data2.get(position).get("shop_text3"));
            viewholder.textview4.setText(data2.get(position).get("number"));
            viewholder.shop_description1.setText(data2.get(position).get("shop_description"));

            final BitmapUtils bitmapUtils = new BitmapUtils(context);
            // RGB_565 stores 2 bytes per pixel instead of 4, halving image memory at the cost of
            // alpha and color depth.
            bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
            bitmapUtils.display(viewholder.imageview, im);

            viewholder.button1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Decrement handler. The a > 0 guard keeps the quantity from going below zero.
                    // At zero, a click does nothing.
                    int a = Integer.parseInt(data.get(position).get("number"));
                    if (a > 0) {
                        data.get(position).put("number", (a - 1) + "");
                        /*********************************更新数据库******************************************/
                        String number = data2.get(position).get("number").toString();
                        final String id1 = data2.get(position).get("id").toString();
                        DBIDUS.newInstance(getActivity());
                        DBIDUS.updateDB_number(number, id1);
                        Float b = Float.parseFloat(data.get(position).get("shop_text3"));
                        shop = b * (a - 1);
                        // The line total is rounded to two decimals, in the same way as in
                        // onCreateView.
                        float shop3 = Math.round(shop * 100) / (float) 100;
                        data.get(position).put("shop_text2", shop3 + "");
                        MyAdapter.this.notifyDataSetChanged();
                        // With a at least 1, the total drops by one unit price b. For example,
                        // price 2.5 and a 3 becomes 2, the line shows 5.0, and toprice falls by
                        // 2.5.
                        float shop2 = b * (a);
                        if ((a + 1) == 1) {
                            toprice -= shop2;
                        } else {
                            toprice -= b;
                        }
                    }
                }
            });
            viewholder.button3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Increment handler. It has no upper bound, and the quantity string is
                    // re-parsed from the map on every click.
                    int a = Integer.parseInt(data.get(position).get("number"));
                    data.get(position).put("number", (a + 1) + "");
                    Float b = Float.parseFloat(data.get(position).get("shop_text3"));
                    shop = b * (a + 1);
                    float shop2 = Math.round(shop * 100) / (float) 100;
                    data.get(position).put("shop_text2", shop2 + "");
                    MyAdapter.this.notifyDataSetChanged();
                    // Both branches add one unit price. When a was 0, shop is b * 1, which equals
                    // b.
                    if ((a + 1) == 1) {
                        toprice += shop;
                    } else {
                        toprice += b;
                    }
                    /*********************************更新数据库******************************************/
                    String number = data2.get(position).get("number").toString();
                    final String id1 = data2.get(position).get("id").toString();
                    DBIDUS.newInstance(getActivity());
                    DBIDUS.updateDB_number(number, id1);
                }
            });
            return convertView;
        }

        public float getPrice() {
            // Rounds the running total to two decimals. For example, 3.999 gives 399.9, rounded to
            // 400, then 4.0.
            float toprice2 = Math.round(toprice * 100) / (float) 100;
            return toprice2;
        }

        class ViewHolder {

            private ImageView imageview;
            private TextView textview1;
            private TextView textview2;
            private TextView textview3;
            private Button button1;
            private Button button3;
            private TextView textview4;
            private TextView shop_description1;

        }
    }
}
