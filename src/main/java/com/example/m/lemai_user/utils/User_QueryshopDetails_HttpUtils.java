/*
 * Fetches a product reply with Myhttp and reads its products into the caller's list of String
 * maps, one map per array element.
 */
package com.example.m.lemai_user.utils;

import android.content.Context;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class User_QueryshopDetails_HttpUtils {
    /**
     * The body of a GET of path; an empty array when the request fails.
     */
    public static byte[] getData(String path) {
        String content = new Myhttp().getPost(path);
        // A null reply becomes an empty array, so callers test the length rather than null.
        return content == null ? new byte[0] : content.getBytes();
    }

    /**
     * Adds one map per product of the GetShop.php reply; a missing key stops parsing and keeps the
     * products read before it.
     */
    public static void parseHomePath(String json, Context context, List<HashMap<String, String>> list) {
        try {
            // The list is appended to, not cleared, and a reply that is not a JSON array adds
            // nothing.
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                HashMap<String, String> map = new HashMap<String, String>();
                // Every key is read with getString, which throws when it is missing, so each
                // product needs all seven fields.
                map.put("id", jsonObject.getString("id"));
                map.put("shop_robmoney", jsonObject.getString("shop_robmoney"));
                map.put("shop_money", jsonObject.getString("shop_money"));
                map.put("shop_name", jsonObject.getString("shop_name"));
                map.put("shop_stock", jsonObject.getString("shop_stock"));
                map.put("shop_content", jsonObject.getString("shop_content"));
                // The JSON "shop_img_url" is stored under "shop_image".
                map.put("shop_image", jsonObject.getString("shop_img_url"));
                list.add(map);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
