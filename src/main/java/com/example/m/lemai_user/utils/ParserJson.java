/*
 * Turns a JSON array of product objects into a list of maps, one per element in order, copying
 * nine string fields under the keys callers read. A JSONException is only printed, so the list
 * holds just the elements converted before the failing one, and an unparsable string yields an
 * empty list.
 */
package com.example.m.lemai_user.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParserJson {
    /**
     * 解析json
     */
    public static List<HashMap<String, Object>> parserJson(String jsonString) {
        List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
        try {
            JSONArray jsonArray = new JSONArray(jsonString);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // Each of the nine fields is read with getString, so an element missing any one of
                // them throws and stops the loop there.
                String shop_id = jsonObject.getString("id");
                String shop_name = jsonObject.getString("shop_name");
                String shop_content = jsonObject.getString("shop_content");
                String shop_money = jsonObject.getString("shop_money");
                String shop_img_url = jsonObject.getString("shop_img_url");
                String shop_stock = jsonObject.getString("shop_stock");
                String shop_robmoney = jsonObject.getString("shop_robmoney");
                String shop_carouselid=jsonObject.getString("shop_mainId");
                String shop_imgppt=jsonObject.getString("shop_imgppt");
                // Several keys are renamed: shop_name becomes name, shop_content becomes js,
                // shop_money becomes qian, shop_img_url becomes img, shop_stock becomes kc and
                // shop_mainId becomes shop_carouselid; id, shop_robmoney and shop_imgppt keep
                // their names.
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("js", shop_content);
                map.put("qian", shop_money);
                map.put("img", shop_img_url);
                map.put("kc", shop_stock);
                map.put("id", shop_id);
                map.put("name", shop_name);
                map.put("shop_robmoney", shop_robmoney);
                map.put("shop_carouselid",shop_carouselid);
                map.put("shop_imgppt",shop_imgppt);
                list.add(map);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}
