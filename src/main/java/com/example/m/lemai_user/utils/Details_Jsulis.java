/*
 * Converts a JSON array string into a list of maps, one per element in array order, each holding
 * that element's id, shop_img and shop_content as Object values.
 */
package com.example.m.lemai_user.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Details_Jsulis {
    public static List<HashMap<String, Object>> parserJson(String jsonString){
        List<HashMap<String, Object>> list=new ArrayList<HashMap<String, Object>>();
        try {
            JSONArray jsonArray=new JSONArray(jsonString);
            for(int i=0;i<jsonArray.length();i++){
                JSONObject jsonObject=jsonArray.getJSONObject(i);
                String id=jsonObject.getString("id");
                String shop_img=jsonObject.getString("shop_img");
                String shop_content=jsonObject.getString("shop_content");
                HashMap<String,Object> map=new HashMap<String, Object>();
                map.put("shop_img",shop_img);
                map.put("shop_content",shop_content);
                // The id is stored under the key idr, so
                // {"id":"7","shop_img":"a.png","shop_content":"x"} becomes {shop_img=a.png,
                // shop_content=x, idr=7}.
                map.put("idr",id);
                list.add(map);
            }
        } catch (JSONException e) {
            // A JSONException from bad text, a non-object element or a missing key is only
            // printed; the maps built before it are still returned.
            e.printStackTrace();
        }
        return  list;
    }
}
