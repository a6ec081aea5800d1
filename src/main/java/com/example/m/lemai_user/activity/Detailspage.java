/*
 * Shows one product's details and lets the user keep it in, or remove it from, a local store
 * reached through DBIDUS's static methods. The price, stock, description, rob value, name and
 * image come from intent extras and fill a header view above a ListView. That list is loaded in
 * the background from a server query keyed by the product id. In onCreate, a lookup of the id sets
 * flag and the add_list icon, and the listener flips flag on each click. click(View) handles back,
 * the order screen, buying (which makes sure the product is stored first) and a simple add/remove
 * toggle.
 */
package com.example.m.lemai_user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.m.lemai_user.R;
import com.example.m.lemai_user.adapter.Detailsadapter;
import com.example.m.lemai_user.asynctask.Details_LoadJsonAsyncTask;
import com.example.m.lemai_user.sql.DBIDUS;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 首页详情界面
 */
public class Detailspage extends AppCompatActivity {
    /**
     * Row maps shared by the adapter and the async task started in onCreate, so both work on the
     * same list instance.
     */
    private ListView details_listview;
    private List<HashMap<String, Object>> details_list;
    private Detailsadapter details_adapter;
    /**
     * Header inflated on its own with no parent, so its child views are looked up on it rather
     * than on the activity layout.
     */
    private View view;
    private ImageView headzhutu;
    private TextView headjiage, headkucun, headjieshao, detials_buy, headrobmoney, tvname;
    private TextView add_list;
    /**
     * Copied from intent extras, so any of them may be null; ids, name, image, js and
     * shop_robmoney are all checked before every insertDB call.
     */
    private String js, kc, jiage, image, name, shop_robmoney;
    /**
     * Always passed as the last insertDB argument and never changed here, so every insert made
     * from this screen stores "0".
     */
    private String shop_number = "0";
    private String ids;
    /**
     * 1 while the product is taken to be stored and 0 otherwise; onCreate sets it from the lookup,
     * and each add_list click flips it.
     */
    int flag = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);
        view = getLayoutInflater().inflate(R.layout.details_headview, null);
        headzhutu = (ImageView) view.findViewById(R.id.test_image04);
        headjiage = (TextView) view.findViewById(R.id.test_yuanjia04);
        headkucun = (TextView) view.findViewById(R.id.test_kucuns04);
        headjieshao = (TextView) view.findViewById(R.id.content04);
        headrobmoney = (TextView) view.findViewById(R.id.tvppp);
        tvname = (TextView) view.findViewById(R.id.ssname);
        detials_buy = (TextView) findViewById(R.id.detials_buy);
        add_list = (TextView) findViewById(R.id.add_list);
        Intent intent = getIntent();
        ids = intent.getStringExtra("ide");
        image = intent.getStringExtra("image");
        jiage = intent.getStringExtra("qian");
        kc = intent.getStringExtra("kc");
        js = intent.getStringExtra("js");
         shop_robmoney = intent.getStringExtra("rob");
        Log.e("YYYYYY2",""+shop_robmoney);
        name = intent.getStringExtra("name");
        // Server query for this product's list rows, keyed by fatherId equal to the "ide" extra.
        String path = "http://203.0.113.10:9096/market/controller/SelectViceImg.php?fatherId=" + ids;
        details_listview = (ListView) findViewById(R.id.listview_test02);
        details_list = new ArrayList<>();
        // The header is added before setAdapter, which older platform versions require; the header
        // then occupies list position 0.
        details_listview.addHeaderView(view);
        details_adapter = new Detailsadapter(details_list, this);
        details_listview.setAdapter(details_adapter);
        BitmapUtils bitmapUtils = new BitmapUtils(this);
        bitmapUtils.configDefaultLoadingImage(R.mipmap.img);
        bitmapUtils.configDefaultLoadFailedImage(R.mipmap.img);
        bitmapUtils.display(headzhutu, image);
        headjiage.setText(jiage);
        headkucun.setText(kc);
        headjieshao.setText(js);
        headrobmoney.setText(shop_robmoney);
        tvname.setText(name);

        // The task receives the same list and adapter bound above, so whatever it loads goes to
        // this ListView.
        new Details_LoadJsonAsyncTask(details_listview, this, details_list,
                details_adapter).execute(path);

        // Every static DBIDUS call in this class comes right after newInstance with this activity,
        // and that order is kept throughout.
        DBIDUS.newInstance(Detailspage.this);
        // A non-empty selectDB result counts as "already stored". It picks the starting flag, the
        // icon, and which of two nearly identical listeners is attached.
        if (DBIDUS.selectDB(ids).size() > 0) {
            flag=1;
            add_list.setBackgroundResource(R.mipmap.yiadd);
            add_list.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With flag 0, a second lookup guards against a duplicate insert: if the row
                    // already exists, only a toast is shown and the icon still becomes the added
                    // one.
                    if (flag == 0) {
                        DBIDUS.newInstance(Detailspage.this);
                        if (DBIDUS.selectDB(ids).size() > 0) {
                            Toast.makeText(Detailspage.this, "产品已添加",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            if (ids != null && name != null && image != null
                                    && js != null && shop_robmoney != null) {
                                DBIDUS.newInstance(Detailspage.this);
                                DBIDUS.insertDB(ids, name, image, js, shop_robmoney, shop_number);
                                Toast.makeText(Detailspage.this, "添加成功",
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                // Returning here skips the flag flip at the end, so with a null
                                // field flag stays 0 and the icon is unchanged.
                                return;
                            }
                        }
                        add_list.setBackgroundResource(R.mipmap.yiadd);
                    } else if (flag == 1) {
                        DBIDUS.newInstance(Detailspage.this);
                        if (DBIDUS.selectDB(ids).size() > 0) {
                            DBIDUS.newInstance(Detailspage.this);
                            DBIDUS.deleteDB(ids);
                            Toast.makeText(Detailspage.this, "取消添加成功",
                                    Toast.LENGTH_SHORT).show();
                        }
                        add_list.setBackgroundResource(R.mipmap.add);

                    }
                    // Alternates between the two states, e.g. 0 becomes 1 and 1 becomes 0 (1 + 1 =
                    // 2, and 2 % 2 = 0).
                    flag = (flag + 1) % 2;
                }
            });
        } else {
            // The product is not stored yet, so the first click takes the insert path.
            flag=0;
            add_list.setBackgroundResource(R.mipmap.add);
            add_list.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (flag == 0) {
                        DBIDUS.newInstance(Detailspage.this);
                        if (DBIDUS.selectDB(ids).size() > 0) {
                            Toast.makeText(Detailspage.this, "产品已添加",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            if (ids != null && name != null && image != null
                                    && js != null && shop_robmoney != null) {
                                DBIDUS.newInstance(Detailspage.this);
                                DBIDUS.insertDB(ids, name, image, js, shop_robmoney, shop_number);
                                Log.e("AHDghw",""+name);
                                Toast.makeText(Detailspage.this, "添加成功",
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                return;
                            }
                        }
                        add_list.setBackgroundResource(R.mipmap.yiadd);
                    } else if (flag == 1) {
                        DBIDUS.newInstance(Detailspage.this);
                        if (DBIDUS.selectDB(ids).size() > 0) {
                            DBIDUS.newInstance(Detailspage.this);
                            DBIDUS.deleteDB(ids);
                            DBIDUS.newInstance(Detailspage.this);
                            // Unlike the listener above, this one also calls updateDB_num("0")
                            // after deleting.
                            DBIDUS.updateDB_num("0");
                            Toast.makeText(Detailspage.this, "取消添加成功",
                                    Toast.LENGTH_SHORT).show();
                        }
                        add_list.setBackgroundResource(R.mipmap.add);
                    }
                    flag = (flag + 1) % 2;
                }
            });
        }
    }

    /**
     * Dispatches on the clicked view's id.
     */
    public void click(View v) {
        switch (v.getId()) {
            case R.id.backd:
                finish();
                break;
            case R.id.myorder:
                Intent intent2 = new Intent(this, OrderActivity.class);
                // Tag "1" makes OrderActivity check its second tab; tag "2" makes it add
                // SubmitFragment directly.
                intent2.putExtra("tag", "1");
                startActivity(intent2);
                break;
            case R.id.detials_buy:
                Intent intent = new Intent(this, OrderActivity.class);
                intent.putExtra("tag", "2");
                DBIDUS.newInstance(Detailspage.this);
                // Buying makes sure the product is stored, calls updateDB_num("0"), and then opens
                // the order screen. If the product is not stored and any field is null, nothing
                // happens.
                if (DBIDUS.selectDB(ids).size() > 0) {
                    //跳转
                    DBIDUS.newInstance(Detailspage.this);
                    DBIDUS.updateDB_num("0");
                    startActivity(intent);
                } else {
                    if (ids != null && name != null && image != null
                            && js != null && shop_robmoney != null) {
                        DBIDUS.newInstance(Detailspage.this);
                        DBIDUS.insertDB(ids, name, image, js, shop_robmoney, shop_number);
                        DBIDUS.newInstance(Detailspage.this);
                        DBIDUS.updateDB_num("0");
                        startActivity(intent);
                    }
                }
                break;
            // This toggle changes the store only; it does not update flag or the add_list icon.
            case R.id.add_list:
                DBIDUS.newInstance(Detailspage.this);
                if (DBIDUS.selectDB(ids).size() > 0) {
                    DBIDUS.newInstance(Detailspage.this);
                    DBIDUS.deleteDB(ids);
                    Toast.makeText(Detailspage.this, "取消添加成功",
                            Toast.LENGTH_SHORT).show();
                } else {
                    if (ids != null && name != null && image != null
                            && js != null && shop_robmoney != null) {
                        DBIDUS.newInstance(Detailspage.this);
                        DBIDUS.insertDB(ids, name, image, js, shop_robmoney, shop_number);
                        Toast.makeText(Detailspage.this, "添加成功",
                                Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }
}
