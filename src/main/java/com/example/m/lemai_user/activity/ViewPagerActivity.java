/*
 * Shows one product's detail page: a header filled from a broadcast, a list of description images
 * loaded in the background, and buttons that add the product to or remove it from the local cart
 * store, or open the order screen. onCreate builds the list and header, registers the receiver,
 * starts two loads keyed by the "id7" extra, then checks the cart to pick the add button's
 * starting state. The receiver writes the shop_* fields that every cart action reads. Until it has
 * run, those fields are null and the add and buy actions do nothing or only show a toast.
 */
package com.example.m.lemai_user.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.m.lemai_user.R;
import com.example.m.lemai_user.adapter.Describeadapter;
import com.example.m.lemai_user.asynctask.LoadJsonAsyncTask6;
import com.example.m.lemai_user.asynctask.MyPagerAsyncTask;
import com.example.m.lemai_user.sql.DBIDUS;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ViewPagerActivity extends AppCompatActivity {



   
    /**
     * The shop_* fields are set only in MyBroadcastReciver03.onReceive. shop_kc and shop_yuanjia
     * are only shown in the header; the others also feed DBIDUS.insertDB.
     */
    private String shop_kc;
    private String shop_robmoney;
    private String shop_yuanjia;
    private String shop_img;


    /**
     * Backing list shared by adapter04 and LoadJsonAsyncTask6. Describeadapter needs each row to
     * hold "shop_img" and "shop_content".
     */
    private List<HashMap<String, String>> list03;
    private Describeadapter adapter04;
    private ListView viewpager_listview;

    private TextView addlist2;

    /**
     * Header widgets looked up in initHeadView2 and filled by the receiver each time a broadcast
     * arrives.
     */
    private ImageView test_image03;
    private TextView  tv_jiageshu03;
    private TextView  test_yuanjiashu03;
    private TextView  test_kucuns03;
    private TextView  jieshao03;

    private TextView  shopping;










    private String shop_id;
    private String shop_js;

    private String shop_name;
    /**
     * Passed as the last insertDB argument. Nothing in this class reassigns it, so every insert
     * made here passes "0".
     */
    private String shop_number = "0";

    /**
     * Header inflated by initHeadView2. It must exist before addHeaderView uses it.
     */
    private  View view03;
    private MyBroadcastReciver03 myBroadcastReciver03;
    /**
     * State for the add-button listeners set in onCreate: 0 means the next click adds, 1 means it
     * removes. It starts from the cart lookup and flips after each click that reaches the end of a
     * listener.
     */
    int flag =0;







    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_pager);

        // Product id from the launching intent. If the extra is absent, it is null and the URLs
        // below end in the text "null".
        String carouselid = getIntent().getStringExtra("id7");



        // Must run before addHeaderView below, which would otherwise receive a null view03.
        initHeadView2();


        // The id is appended as the fatherId query value, so carouselid "12" makes the request end
        // in "?fatherId=12".
        String path="http://203.0.113.10:9096/market/controller/SelectViceImg.php?fatherId="+carouselid;
        viewpager_listview = (ListView)findViewById(R.id.viewpager_listview);
        addlist2=(TextView)findViewById(R.id.add_list2);





        list03 = new ArrayList<HashMap<String, String>>();
        // The header is added before setAdapter, because older platform ListViews reject a header
        // added after an adapter is set.
        viewpager_listview.addHeaderView(view03);

        adapter04 = new Describeadapter(list03,ViewPagerActivity.this);
        viewpager_listview.setAdapter(adapter04);





        // Only intents with this action reach the receiver. The receiver is unregistered in
        // onDestroy.
        IntentFilter intentFilter =new IntentFilter();

        intentFilter.addAction("cn.abel.action.broadcast");

        myBroadcastReciver03 =new MyBroadcastReciver03();
        registerReceiver(myBroadcastReciver03,intentFilter);










        // The second task gets the same list03 and adapter04 that the ListView displays, so rows
        // it adds to the list appear under the header.
        new MyPagerAsyncTask(ViewPagerActivity.this).execute("http://203.0.113.10:9096/market/controller/SidePPT.php?id=" + carouselid);



        new LoadJsonAsyncTask6(viewpager_listview, ViewPagerActivity.this, list03, adapter04).execute(path);

        Log.e("TA",""+carouselid);
        // Still null here. onReceive runs on the main thread only after onCreate returns, so no
        // broadcast has been handled yet.
        Log.e("TA",""+shop_id);






        //查询购物车中是否有该产品
        DBIDUS.newInstance(ViewPagerActivity.this);

        // The starting state is looked up by carouselid, but every click looks up shop_id from the
        // broadcast. A hit picks flag 1 and the added image; a miss picks flag 0 and the plain
        // image. The two listeners differ only in whether removal also calls updateDB_num("0") and
        // whether missing data shows a toast.
        if (DBIDUS.selectDB(carouselid).size()>0){
            flag =1;
            addlist2.setBackgroundResource(R.mipmap.yiadd);
            addlist2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Add branch. A row that is already present only gets a toast; otherwise the
                    // row is inserted if all five broadcast fields are set. Either way the button
                    // shows as added and flag flips to 1.
                    if(flag==0){
                        //查询购物车中是否有该产品
                        DBIDUS.newInstance(ViewPagerActivity.this);
                        if(DBIDUS.selectDB(shop_id).size()>0){
                            Toast.makeText(ViewPagerActivity.this, "产品已添加", Toast.LENGTH_SHORT).show();
                        }else{
                            if(shop_id!=null&&shop_name!=null&&shop_img!=null&&shop_js!=null&&shop_robmoney!=null){

                                //添加该产品到购物车
                                DBIDUS.newInstance(ViewPagerActivity.this);
                                DBIDUS.insertDB(shop_id,shop_name,shop_img,shop_js,shop_robmoney,shop_number);


                                Toast.makeText(ViewPagerActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
                            }else{
                                // Returning skips both the image change and the flip at the end.
                                // flag stays 0, so the next click retries once the broadcast has
                                // arrived.
                                return;
                            }



                        }
                        addlist2.setBackgroundResource(R.mipmap.yiadd);

                    }else if(flag==1){

                        //商品已在购物车时，点击后取消添加
                        DBIDUS.newInstance(ViewPagerActivity.this);
                        // Remove branch. The row is deleted only if present, but the image and
                        // flag change regardless, so the next click adds.
                        if (DBIDUS.selectDB(shop_id).size()>0){
                            DBIDUS.newInstance(ViewPagerActivity.this);
                            DBIDUS.deleteDB(shop_id);
                            Toast.makeText(ViewPagerActivity.this, "取消添加成功", Toast.LENGTH_SHORT).show();
                        }

                        addlist2.setBackgroundResource(R.mipmap.add);


                    }
                    // Toggles between 0 and 1. For example, flag 1 gives (1 + 1) % 2 = 0.
                    flag = (flag + 1) % 2;

                }
            });

        }else {
            flag =0;

            addlist2.setBackgroundResource(R.mipmap.add);




            addlist2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(flag==0){
                        //查询购物车中是否有该产品
                        DBIDUS.newInstance(ViewPagerActivity.this);
                        if(DBIDUS.selectDB(shop_id).size()>0){
                            Toast.makeText(ViewPagerActivity.this, "产品已添加", Toast.LENGTH_SHORT).show();
                        }else{
                            if(shop_id!=null&&shop_name!=null&&shop_img!=null&&shop_js!=null&&shop_robmoney!=null){

                               //添加该产品到购物车
                                DBIDUS.newInstance(ViewPagerActivity.this);
                                DBIDUS.insertDB(shop_id,shop_name,shop_img,shop_js,shop_robmoney,shop_number);


                                Toast.makeText(ViewPagerActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
                            }else if(shop_id==null||shop_name==null||shop_img==null||shop_js==null||shop_robmoney==null){
                                // This condition is the exact negation of the one above, so it
                                // catches every remaining case. It ends the same way as the silent
                                // return in the first listener, but shows a toast first.
                                Toast.makeText(ViewPagerActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
                                return;
                            }


                        }
                        addlist2.setBackgroundResource(R.mipmap.yiadd);

                    }else if(flag==1){

                        //商品已在购物车时，点击后取消添加
                        DBIDUS.newInstance(ViewPagerActivity.this);
                        if (DBIDUS.selectDB(shop_id).size()>0){
                            DBIDUS.newInstance(ViewPagerActivity.this);
                            DBIDUS.deleteDB(shop_id);
                            DBIDUS.newInstance(ViewPagerActivity.this);
                            // The removal in the first listener does not make this call.
                            DBIDUS.updateDB_num("0");

                            Toast.makeText(ViewPagerActivity.this, "取消添加成功", Toast.LENGTH_SHORT).show();
                        }

                        addlist2.setBackgroundResource(R.mipmap.add);


                    }
                    flag = (flag + 1) % 2;

                }
            });

        }
























    }

    @Override
    protected void onDestroy() {
        // Pairs with registerReceiver in onCreate. If an Activity is destroyed while its receiver
        // is still registered, the receiver leaks and the platform reports it.
        unregisterReceiver(myBroadcastReciver03);
        super.onDestroy();
    }

    /**
     * Inflates the header with no parent and keeps its widgets in fields, so the receiver can fill
     * them later.
     */
    private void initHeadView2() {
        view03 = getLayoutInflater().inflate(R.layout.headview03, null);
        test_image03=(ImageView)view03.findViewById(R.id.test_image03);
        tv_jiageshu03=(TextView)view03.findViewById(R.id.tv_jiageshu03);
        test_yuanjiashu03=(TextView)view03.findViewById(R.id.test_yuanjiashu03);
        test_kucuns03=(TextView)view03.findViewById(R.id.test_kucuns03);
        jieshao03=(TextView)view03.findViewById(R.id.jieshao03);
        shopping=(TextView)view03.findViewById(R.id.shopping);
    }



    /**
     * Dispatches by view id. The add_list2 case decides from the cart lookup alone and ignores
     * flag: it removes when shop_id is found and adds otherwise.
     */
    public void click2(View v){
        switch (v.getId()){
            case R.id.backd2:
                finish();
                break;
            case R.id.myorder2:

                //用户查询订单特值

                Intent intent2 = new Intent(ViewPagerActivity.this,OrderActivity.class);
                // OrderActivity gets tag "1" from this case and "2" from the buy case.
                intent2.putExtra("tag","1");
                startActivity(intent2);


                break;



            case R.id.add_list2:

                //查询购物车中是否有该产品
                DBIDUS.newInstance(ViewPagerActivity.this);
                if(DBIDUS.selectDB(shop_id).size()>0){
                    DBIDUS.newInstance(ViewPagerActivity.this);
                    DBIDUS.deleteDB(shop_id);
                    DBIDUS.newInstance(ViewPagerActivity.this);
                    DBIDUS.updateDB_num("0");

                    Toast.makeText(ViewPagerActivity.this, "取消添加成功", Toast.LENGTH_SHORT).show();
                }else{
                    // If any broadcast field is still null, nothing is inserted and no toast is
                    // shown.
                    if(shop_id!=null&&shop_name!=null&&shop_img!=null&&shop_js!=null&&shop_robmoney!=null){


                        DBIDUS.newInstance(ViewPagerActivity.this);
                        DBIDUS.insertDB(shop_id,shop_name,shop_img,shop_js,shop_robmoney,shop_number);


                        Toast.makeText(ViewPagerActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
                    }




                }
                break;

            case R.id.detials_buy2:
                //查询有无该产品：有则更新数量，无则先插入再更新，然后进入订单页
                Intent intent = new Intent(ViewPagerActivity.this,OrderActivity.class);
                intent.putExtra("tag","2");
                DBIDUS.newInstance(ViewPagerActivity.this);
                if(DBIDUS.selectDB(shop_id).size()>0){
                    DBIDUS.newInstance(ViewPagerActivity.this);
                    // Both paths call updateDB_num("0") before opening the order screen, whether
                    // the row already existed or was just inserted.
                    DBIDUS.updateDB_num("0");

                    startActivity(intent);
                }else{
                    // If any broadcast field is null, neither the insert nor the order screen
                    // happens.
                    if(shop_id!=null&&shop_name!=null&&shop_img!=null&&shop_js!=null&&shop_robmoney!=null){


                        DBIDUS.newInstance(ViewPagerActivity.this);
                        DBIDUS.insertDB(shop_id,shop_name,shop_img,shop_js,shop_robmoney,shop_number);
                        DBIDUS.newInstance(ViewPagerActivity.this);
                        DBIDUS.updateDB_num("0");
                        startActivity(intent);
                    }


                }
                break;
        }
    }

    /**
     * Receives this page's product data. Each delivery overwrites all seven shop_* fields, with
     * null for any missing extra, and redraws the header, so the latest broadcast wins.
     */
    public class  MyBroadcastReciver03 extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {

            // For an ordered broadcast, this stops later receivers from getting it. The extras are
            // still read below.
            abortBroadcast();

            // The registered filter admits only this action, so every intent delivered through it
            // passes this check.
            if(intent.getAction().equals("cn.abel.action.broadcast")){
                shop_id = intent.getStringExtra("ids9");
                shop_kc=intent.getStringExtra("shop_kucun");
                shop_robmoney = intent.getStringExtra("shop_qgj");
                shop_yuanjia = intent.getStringExtra("shop_yuanjia");
                shop_img = intent.getStringExtra("shop_img");

                shop_js = intent.getStringExtra("shop_jieshao");

                shop_name= intent.getStringExtra("shop_name");
                // A new BitmapUtils is built per broadcast. R.mipmap.img shows while the image
                // loads and stays if loading fails.
                BitmapUtils bitmapUtils = new BitmapUtils(ViewPagerActivity.this);
                bitmapUtils.configDefaultLoadingImage(R.mipmap.img);
                bitmapUtils.configDefaultLoadFailedImage(R.mipmap.img);
                bitmapUtils.display(test_image03, shop_img);
                tv_jiageshu03.setText(shop_robmoney);
                test_yuanjiashu03.setText(shop_yuanjia);
                test_kucuns03.setText(shop_kc);
                jieshao03.setText(shop_js);
                shopping.setText(shop_name);
            }

        }
    }
}
