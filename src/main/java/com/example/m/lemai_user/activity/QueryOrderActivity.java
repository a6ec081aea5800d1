/*
 * Lists a user's orders, looked up on the server by the name and phone passed in the intent, in a
 * pull-to-refresh list. Tapping an order opens User_QueryOrderShop_Activity with that order's
 * times and total plus the phone. A pull clears the data, starts the same query again and redraws.
 */
package com.example.m.lemai_user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;

import com.example.m.lemai_user.R;
import com.example.m.lemai_user.adapter.User_QueryOrder_Adapter;
import com.example.m.lemai_user.asynctask.LoadJsonAsyncTask_queryorder;
import com.example.m.lemai_user.utils.RTPullListView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class QueryOrderActivity extends AppCompatActivity {
    private RTPullListView query_order_listview;
    private List<HashMap<String, String>> query_order_data;
    private User_QueryOrder_Adapter query_order_adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_query_order);
        query_order_listview = (RTPullListView) findViewById(R.id.query_order_listview);
        Intent intent = getIntent();
        String order_name = intent.getStringExtra("name");
        final String order_phone = intent.getStringExtra("phone");
        query_order_data = new ArrayList<>();
        // Only the name is URL-encoded, and the one-argument URLEncoder.encode uses the platform
        // default charset; the phone is appended as is.
        String Dd_path = "http://203.0.113.10:9096/market/controller/SelectUserOrderInfo.php?name="
                + URLEncoder.encode(order_name) + "&phone=" + order_phone;
        query_order_adapter = new User_QueryOrder_Adapter(query_order_data, this);
        query_order_listview.setAdapter(query_order_adapter);
        // The task gets the same list and adapter bound above, so the results it loads end up in
        // this view.
        new LoadJsonAsyncTask_queryorder(query_order_listview, this, query_order_data, query_order_adapter).execute(Dd_path);
        query_order_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is shifted down by one before indexing, so list position 1 maps to
                // data index 0.
                String order_times = query_order_data.get(position - 1).get("order_times").toString();
                String order_total = query_order_data.get(position - 1).get("order_total").toString();
                Intent intent1 = new Intent(QueryOrderActivity.this, User_QueryOrderShop_Activity.class);
                intent1.putExtra("order_times", order_times);
                intent1.putExtra("order_total", order_total);
                intent1.putExtra("user_phone", order_phone);
                startActivity(intent1);

            }
        });
        query_order_listview.setonRefreshListener(
                new RTPullListView.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Clearing before the reload, with the notifyDataSetChanged below, leaves
                        // the list empty until the new task's results arrive.
                        query_order_data.clear();
                        Intent intent = getIntent();
                        String order_name = intent.getStringExtra("name");
                        String order_phone = intent.getStringExtra("phone");
                        String Dd_path = "http://203.0.113.10:9096/market/controller/SelectUserOrderInfo.php?name="
                                + URLEncoder.encode(order_name) + "&phone=" + order_phone;
                        new LoadJsonAsyncTask_queryorder(query_order_listview, QueryOrderActivity.this, query_order_data, query_order_adapter).execute(Dd_path);
                        query_order_adapter.notifyDataSetChanged();
                        // Called right after the task starts, so the refresh indicator ends before
                        // the new data has loaded.
                        query_order_listview.onRefreshComplete();
                    }
                }
        );
    }

    public void queryclick(View view) {
        switch (view.getId()) {
            case R.id.query_order_back:
                finish();
                break;
        }
    }
}
