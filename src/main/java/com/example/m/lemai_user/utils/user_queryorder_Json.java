/*
 * Parses a JSON array of order records into a list of String maps, one per element in order,
 * keeping the shop id, order_times and order_total.
 */
package com.example.m.lemai_user.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class user_queryorder_Json {
    public static List<HashMap<String, String>> parserJson(String jsonString){
        List<HashMap<String, String>> list=new ArrayList<HashMap<String, String>>();
        try {
            JSONArray jsonArray=new JSONArray(jsonString);
            for(int i=0;i<jsonArray.length();i++){
                JSONObject jsonObject=jsonArray.getJSONObject(i);
                // order_shopId is read here but stored under shop_id below, so
                // {"order_shopId":"12","order_times":"2","order_total":"40"} becomes {shop_id=12,
                // order_times=2, order_total=40}.
                String shop_id=jsonObject.getString("order_shopId");
                String order_times=jsonObject.getString("order_times");
                String order_total=jsonObject.getString("order_total");
                HashMap<String,String> map=new HashMap<String, String>();
                map.put("shop_id",shop_id);
                map.put("order_times",order_times);
                map.put("order_total",order_total);
                list.add(map);
            }
        } catch (JSONException e) {
            // Any JSONException, such as a missing field or non-array text, is printed and ends
            // the loop; the records converted before it are returned.
            e.printStackTrace();
        }
        return  list;
    }
}
