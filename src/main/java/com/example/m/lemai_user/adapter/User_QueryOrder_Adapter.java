/*
 * Shows order history rows as two text fields: the order time from "order_times" and the total
 * from "order_total" in each map. Rows are recycled with a ViewHolder kept in the tag. There is no
 * image loading and no click handling.
 */
package com.example.m.lemai_user.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.m.lemai_user.R;

import java.util.HashMap;
import java.util.List;

public class User_QueryOrder_Adapter extends BaseAdapter {

    /**
     * The caller's list, read directly, so its current size is the row count.
     */
    private  List<HashMap<String,String>>data2;
    private Context context;








    public User_QueryOrder_Adapter(List<HashMap<String, String>> data2, Context context) {
        this.data2 = data2;
        this.context = context;
    }

    @Override
    public int getCount() {
        return data2.size();
    }

    @Override
    public Object getItem(int position) {
        return data2.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift when rows are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder01 viewHolder01;
        // Only new rows are inflated and looked up. Recycled rows reuse the ViewHolder stored in
        // their tag.
        if(convertView == null) {
            convertView = View.inflate(context, R.layout.user_queryorder, null);

            viewHolder01 = new ViewHolder01();

            viewHolder01.user_queryorder_date= (TextView) convertView.findViewById(R.id.user_queryorder_date);
            viewHolder01.user_queryorder_totalprice= (TextView) convertView.findViewById(R.id.user_queryorder_totalprice);


            convertView.setTag(viewHolder01);
        }
        else viewHolder01= (ViewHolder01) convertView.getTag();



       // Both keys must be present, or toString runs on null and throws NullPointerException. The
       // values are displayed exactly as stored, with no date or price formatting.
       String shop_date= data2.get(position).get("order_times").toString();
       String order_total = data2.get(position).get("order_total").toString();


        viewHolder01.user_queryorder_date.setText(shop_date);
        viewHolder01.user_queryorder_totalprice.setText(order_total);





        return convertView;
    }

    class ViewHolder01{
        private TextView user_queryorder_date;
        private TextView user_queryorder_totalprice;
    }
}
