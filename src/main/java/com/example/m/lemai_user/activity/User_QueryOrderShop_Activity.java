/*
 * Shows the items in one past order, fetched from the server by the order total, times and phone
 * passed in by QueryOrderActivity. The list and adapter are created empty and handed to an async
 * task that loads into them. Tapping an item sends its "order_shopId" value to
 * User_QueryshopDetails_Activity.
 */
package com.example.m.lemai_user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.example.m.lemai_user.R;
import com.example.m.lemai_user.adapter.User_QueryOrdershop_Adapter;
import com.example.m.lemai_user.asynctask.User_QueryOrdershop_AsyncTask;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 用户查询历史订单
 */
public class User_QueryOrderShop_Activity extends AppCompatActivity {
    private ListView user_queryordershop_listview;
    private User_QueryOrdershop_Adapter user_queryordershop_adapter;
    private List<HashMap<String, String>> user_queryordershop_list;
    private ImageView quex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user__query_order);
        Intent intent = getIntent();
        String order_times = intent.getStringExtra("order_times");
        String order_total = intent.getStringExtra("order_total");
        String user_phone = intent.getStringExtra("user_phone");
        // Only the times value is URL-encoded; the total and phone are appended unchanged.
        String shop_path = "http://203.0.113.10:9096/market/controller/SelectOrderInfo.php?total=" + order_total
                + "&times=" + URLEncoder.encode(order_times) + "&phone=" + user_phone;
        user_queryordershop_listview = (ListView) findViewById(R.id.user_queryorder_listview);
        quex = (ImageView) findViewById(R.id.quex);
        quex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        user_queryordershop_list = new ArrayList<>();
        user_queryordershop_adapter = new User_QueryOrdershop_Adapter(user_queryordershop_list, this);
        user_queryordershop_listview.setAdapter(user_queryordershop_adapter);
        new  User_QueryOrdershop_AsyncTask(user_queryordershop_listview,this,user_queryordershop_list,
                user_queryordershop_adapter).execute(shop_path);
        user_queryordershop_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This plain ListView has no header, so position indexes the data list directly,
                // unlike the one-row offset in QueryOrderActivity.
                String shop_id=user_queryordershop_list.get(position).get("order_shopId");
                Intent intent1=new Intent(User_QueryOrderShop_Activity.this,User_QueryshopDetails_Activity.class);
                intent1.putExtra("shop_id", shop_id);
                startActivity(intent1);
            }
        });
    }
}
