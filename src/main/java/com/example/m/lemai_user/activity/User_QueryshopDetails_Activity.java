/*
 * Shows one product's details: a header with name, prices, stock, description and image, above a
 * list filled by a second request, plus controls that add the product to or remove it from local
 * storage through DBIDUS. onCreate starts two loads at once. initHeadview runs a thread that
 * fetches and parses the product record into shopdetails_headview_list and then posts message 0,
 * whose handler copies the values into id, shop_name and the other fields and fills the header
 * views. An AsyncTask fills user_queryshop_details_list for the adapter. The add_list2 toggle and
 * the buy and add_list cases in click all read the copied fields, so they insert only after
 * message 0 has been handled.
 */
package com.example.m.lemai_user.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.m.lemai_user.R;
import com.example.m.lemai_user.adapter.Order_QueryshopDetails_adapter;
import com.example.m.lemai_user.asynctask.User_QueryshopDetails_AsyncTask;
import com.example.m.lemai_user.sql.DBIDUS;
import com.example.m.lemai_user.utils.User_QueryshopDetails_HttpUtils;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class User_QueryshopDetails_Activity extends AppCompatActivity {


    private ListView user_queryshop_details_listview;
    private TextView add_list2;
    private Order_QueryshopDetails_adapter user_queryshop_details_adapter;
    private List<HashMap<String, String>> user_queryshop_details_list;


    private View headview;

    /**
     * The header thread fills this list before it posts message 0, and the handler reads it only
     * when that message arrives.
     */
    private List<HashMap<String, String>> shopdetails_headview_list;
    TextView shopdetails_headview_title;
    TextView shopdetails_headview_money;
    TextView shopdetails_headview_robmoney;
    TextView shopdetails_headview_stock;
    TextView shopdetails_headview_content;
    ImageView shopdetails_headview_image;

    /**
     * Values copied from the parsed header record; they stay null until message 0 is handled,
     * which the null checks before each insertDB rely on.
     */
    String id;
    String shop_name;
    String shop_mainshop;
    String shop_content;
    String money;
    String robmoney;
    String shop_stock;
    /**
     * Passed as the last argument of every insertDB call and never changed, so each insert stores
     * "0".
     */
    private String shop_number="0";
    /**
     * 0 means the next add_list2 click adds the product and 1 means it removes it; its starting
     * value comes from the database lookup in onCreate.
     */
    int  flag = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user__queryshop_details);

        //查找服务器地址
        Intent intent=getIntent();
        // If the extra is missing, shop_id is null and string concatenation puts the text "null"
        // into both request URLs.
        String shop_id=intent.getStringExtra("shop_id");

        String shop_details_path= "http://203.0.113.1:9096/market/controller/SelectViceImg.php?fatherId="+shop_id;




        //初始化控件
        user_queryshop_details_listview= (ListView) findViewById(R.id.user_queryshop_details_listview);

        add_list2 = (TextView) findViewById(R.id.add_list2);


        //创建集合
        user_queryshop_details_list = new ArrayList<HashMap<String, String>>();

        // headview is null until this runs, so it must come before addHeaderView, which in turn
        // precedes setAdapter as older ListView versions require.
        initHeadview();
        //添加头布局
        user_queryshop_details_listview.addHeaderView(headview);

        //创建适配器
        user_queryshop_details_adapter = new Order_QueryshopDetails_adapter(user_queryshop_details_list, this);
        //设置适配器
        user_queryshop_details_listview.setAdapter(user_queryshop_details_adapter);
        //创建异步对象开始加载商品详情界面
        new User_QueryshopDetails_AsyncTask(user_queryshop_details_listview, this, user_queryshop_details_list, user_queryshop_details_adapter).execute(shop_details_path);


        DBIDUS.newInstance(this);
        // The starting state uses the intent's shop id, while later clicks look up by id from the
        // parsed record. Both branches install the same listener and differ only in the starting
        // flag and background.
        if(DBIDUS.selectDB(shop_id).size()>0){
            flag = 1;
            //            显示已添加
            add_list2.setBackgroundResource(R.mipmap.yiadd);
            add_list2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Add path: if a record with id already exists it only reports that, otherwise
                    // it inserts. In both cases the button shows the added image and flag flips to
                    // 1.
                    if(flag==0) {
                        DBIDUS.newInstance(User_QueryshopDetails_Activity.this);
                        if (DBIDUS.selectDB(id).size()>0) {
                            Toast.makeText(User_QueryshopDetails_Activity.this,"产品已添加",Toast.LENGTH_SHORT).show();
                        } else {
                            // Every field is null until message 0 has been handled, so a click
                            // before the header loads inserts nothing and leaves button and flag as they are.
                            if (id != null && shop_name != null && shop_mainshop != null && shop_content != null && robmoney != null) {
                                DBIDUS.newInstance(User_QueryshopDetails_Activity.this);
                                DBIDUS.insertDB(id, shop_name, shop_mainshop, shop_content, robmoney,shop_number);
                                Toast.makeText(User_QueryshopDetails_Activity.this,"添加成功",Toast.LENGTH_SHORT).show();
                            } else {
                                return;
                            }
                        }
                        add_list2.setBackgroundResource(R.mipmap.yiadd);
                    }else if(flag==1){
                        // Remove path: deletes only if a record with id exists, but it shows the
                        // not-added image and flips flag to 0 in both cases.
                        DBIDUS.newInstance(User_QueryshopDetails_Activity.this);
                        if (DBIDUS.selectDB(id).size()>0) {
                            DBIDUS.newInstance(User_QueryshopDetails_Activity.this);
                            DBIDUS.deleteDB(id);
                            Toast.makeText(User_QueryshopDetails_Activity.this,"取消添加成功",Toast.LENGTH_SHORT).show();
                        }
                        add_list2.setBackgroundResource(R.mipmap.add);
                    }
                    // Toggles between the two states, e.g. after an add, (0+1)%2 gives 1, and
                    // after a removal, (1+1)%2 gives 0.
                    flag = (flag+1)%2;
                }
            });
        }else{
            // Not found at startup, so the first click takes the add path.
            flag = 0;
//            未添加
            add_list2.setBackgroundResource(R.mipmap.add);
            add_list2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(flag==0) {
                        DBIDUS.newInstance(User_QueryshopDetails_Activity.this);
                        if (DBIDUS.selectDB(id).size()>0) {
                            Toast.makeText(User_QueryshopDetails_Activity.this,"产品已添加",Toast.LENGTH_SHORT).show();
                        } else {
                            // Same guard as the first listener: before the header loads, the
                            // return skips both the image change and the flip, so the next click
                            // tries to add again.
                            if (id != null && shop_name != null && shop_mainshop != null && shop_content != null && robmoney != null) {
                                DBIDUS.newInstance(User_QueryshopDetails_Activity.this);
                                DBIDUS.insertDB(id, shop_name, shop_mainshop, shop_content, robmoney,shop_number);
                                Toast.makeText(User_QueryshopDetails_Activity.this,"添加成功",Toast.LENGTH_SHORT).show();
                            } else {
                                return;
                            }
                        }
                        add_list2.setBackgroundResource(R.mipmap.yiadd);
                    }else if(flag==1){
                        DBIDUS.newInstance(User_QueryshopDetails_Activity.this);
                        if (DBIDUS.selectDB(id).size()>0) {
                            DBIDUS.newInstance(User_QueryshopDetails_Activity.this);
                            DBIDUS.deleteDB(id);
                            Toast.makeText(User_QueryshopDetails_Activity.this,"取消添加成功",Toast.LENGTH_SHORT).show();
                        }
                        add_list2.setBackgroundResource(R.mipmap.add);
                    }
                    flag = (flag+1)%2;
                }
            });
        }
    }
    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there,
     * where the header views may be changed.
     */
    private Handler handler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // If the parsed list holds several entries, each one overwrites the fields and
                    // views, so the last one wins. If it is empty, the fields stay null and the
                    // add and buy actions insert nothing.
                    for (int i = 0; i < shopdetails_headview_list.size(); i++) {
                        id =  shopdetails_headview_list.get(i).get("id").toString();
                        robmoney = shopdetails_headview_list.get(i).get("shop_robmoney").toString();
                        money = shopdetails_headview_list.get(i).get("shop_money").toString();
                        shop_name = shopdetails_headview_list.get(i).get("shop_name").toString();
                        shop_stock = shopdetails_headview_list.get(i).get("shop_stock").toString();
                        shop_content = shopdetails_headview_list.get(i).get("shop_content").toString();
                        shop_mainshop = shopdetails_headview_list.get(i).get("shop_image").toString();

                        shopdetails_headview_robmoney.setText(robmoney);
                        shopdetails_headview_money.setText(money);
                        shopdetails_headview_title.setText(shop_name);
                        shopdetails_headview_stock.setText(shop_stock);
                        shopdetails_headview_content.setText(shop_content);

                        // A new BitmapUtils is made for each entry. It shows the same placeholder
                        // while loading and on failure, and RGB_565 uses 2 bytes per pixel instead
                        // of the 4 of ARGB_8888.
                        BitmapUtils bitmapUtils = new BitmapUtils(User_QueryshopDetails_Activity.this);
                        //设置界面加载前显示的图片
                        bitmapUtils.configDefaultLoadingImage(R.mipmap.img);
                        //设置界面加载失败的图片
                        bitmapUtils.configDefaultLoadFailedImage(R.mipmap.img);
                        //给本地图片设置格式
                        bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
                        //加载显示网络图片
                        bitmapUtils.display(shopdetails_headview_image, shop_mainshop);
                    }
                    break;

            }
            }
    };
    //初始化Headview数据
    public void initHeadview() {
        // Inflated with no parent so the ListView can attach it as a header.
        headview=  View.inflate(this,R.layout.user_queryorderdetails_headview,null);

        shopdetails_headview_image = (ImageView) headview.findViewById(R.id.order_details_image);
        shopdetails_headview_robmoney = (TextView) headview.findViewById(R.id.order_details_robmoney);
        shopdetails_headview_money = (TextView) headview.findViewById(R.id.order_details_money);
        shopdetails_headview_title = (TextView) headview.findViewById(R.id.order_details_shopname);
        shopdetails_headview_stock = (TextView) headview.findViewById(R.id.order_details_stock);
        shopdetails_headview_content = (TextView) headview.findViewById(R.id.order_details_content);

        //创建集合
        shopdetails_headview_list= new ArrayList<HashMap<String,String>>();
        //定义一个线程发送GetShop的网络请求并初始化
        new Thread(new Runnable() {

            @Override
            public void run() {
                //查找服务器地址
                Intent intent=getIntent();
                // The same shop id onCreate used for the detail list, read again from the intent
                // on this thread.
                String shop_id=intent.getStringExtra("shop_id");
                String shop_details_mainpath= "http://203.0.113.1:9096/market/controller/GetShop.php?ShopId="+shop_id;

                //获取上述地址的数据
                byte[] data = User_QueryshopDetails_HttpUtils.getData(shop_details_mainpath);
                // Decodes the response bytes with the platform's default charset before JSON
                // parsing.
                String result = new String(data);
                //调用解析JSON数据的类
                User_QueryshopDetails_HttpUtils.parseHomePath(result, User_QueryshopDetails_Activity.this, shopdetails_headview_list);
                // Sent only after parseHomePath returns, so the handler sees the filled list.
                handler.sendEmptyMessage(0);
            }
        }).start();
}

    //点击事件
    public void click(View v) {
        // Dispatches on the clicked view's id; any other id falls through to default and does
        // nothing.
        switch (v.getId()) {
            //返回键，销毁本Activity
            case R.id.backd2:
                finish();
                break;

            case R.id.myorder2:
                Intent intent2 = new Intent(this, OrderActivity.class);
                // OrderActivity gets tag "1" from this button and "2" from the buy button below.
                intent2.putExtra("tag", "1");
                startActivity(intent2);
                break;

            case R.id.detials_buy2:
                //立即购买
                Intent intent = new Intent(this, OrderActivity.class);
                intent.putExtra("tag", "2");
                DBIDUS.newInstance(this);
                // If the product is already stored, it calls updateDB_num("0") and opens the order
                // screen. Otherwise it inserts the product first, but only once the fields are
                // loaded; before message 0 the click does nothing.
                if(DBIDUS.selectDB(id).size()>0){
                    DBIDUS.newInstance(this);
                    DBIDUS.updateDB_num("0");
                    startActivity(intent);
                }else {
                    if (id != null && shop_name != null && shop_mainshop != null && shop_content != null && robmoney != null) {
                        DBIDUS.newInstance(this);
                        DBIDUS.insertDB(id, shop_name, shop_mainshop, shop_content, robmoney,shop_number);
                        DBIDUS.newInstance(this);
                        DBIDUS.updateDB_num("0");
                        startActivity(intent);
                    }
                }
                break;

            case R.id.add_list:
                DBIDUS.newInstance(this);
                // Toggles on the database state alone: deletes if a record with id exists, else
                // inserts. It does not touch flag or add_list2's image, so a later add_list2 click
                // still follows the old flag.
                if(DBIDUS.selectDB(id).size()>0){
                    DBIDUS.newInstance(this);
                    DBIDUS.deleteDB(id);
                    Toast.makeText(User_QueryshopDetails_Activity.this,"取消添加成功",Toast.LENGTH_SHORT).show();
                }else {
                    if (id != null && shop_name != null && shop_mainshop != null && shop_content != null && robmoney != null) {
                        DBIDUS.newInstance(this);
                        DBIDUS.insertDB(id, shop_name, shop_mainshop, shop_content, robmoney,shop_number);
                        Toast.makeText(User_QueryshopDetails_Activity.this,"添加成功",Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            default:
                break;
        }
    }

}
