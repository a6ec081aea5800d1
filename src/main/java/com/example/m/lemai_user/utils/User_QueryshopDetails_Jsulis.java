/*
 * Parses a JSON array string into String-valued maps, one per element in order, each carrying the
 * element's id, shop_img and shop_content.
 */
package com.example.m.lemai_user.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class User_QueryshopDetails_Jsulis {
    public static List<HashMap<String, String>> parserJson(String jsonString){
        List<HashMap<String, String>> list=new ArrayList<HashMap<String, String>>();
        try {
            JSONArray jsonArray=new JSONArray(jsonString);
            for(int i=0;i<jsonArray.length();i++){
                JSONObject jsonObject=jsonArray.getJSONObject(i);
                // getString throws when a key is absent, which ends parsing at that element.
                String id=jsonObject.getString("id");
                String shop_img=jsonObject.getString("shop_img");
                String shop_content=jsonObject.getString("shop_content");
                HashMap<String,String> map=new HashMap<String, String>();
                map.put("shop_img",shop_img);
                map.put("shop_content",shop_content);
                // The id is stored under idr, so {"id":"5","shop_img":"p.jpg","shop_content":"y"}
                // becomes {shop_img=p.jpg, shop_content=y, idr=5}.
                map.put("idr",id);
                list.add(map);
            }
        } catch (JSONException e) {
            // The failure is only printed; the caller receives the maps built so far, or an empty
            // list for malformed text.
            e.printStackTrace();
        }
        return  list;
    }
}
