/*
 * Builds the home screen: a product list whose header holds a horizontal carousel. One list
 * object, data, is shared by the adapter, the load task and the click handlers. The task fills it
 * from SelectShop.php and refreshes the adapter, and only after that does showCarousel read the
 * same rows to add carousel images. Tapping a product starts Detailspage with that row's fields as
 * String extras; tapping a carousel image starts ViewPagerActivity with its shop_carouselid.
 */
package com.example.m.lemai_user.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.example.m.lemai_user.R;
import com.example.m.lemai_user.adapter.Myadpter;
import com.example.m.lemai_user.asynctask.LoadListAsyncTask;
import com.example.m.lemai_user.utils.ParserJson;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 首页：轮播图和商品列表
 */
public class HomeActivity extends AppCompatActivity {
    private List<HashMap<String, Object>> data;
    private LinearLayout carousel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        ListView listview = (ListView) findViewById(R.id.home_listview);
        View head = getLayoutInflater().inflate(R.layout.home_headview, null);
        carousel = (LinearLayout) head.findViewById(R.id.home_carousel);
        // Passing false makes the header unselectable, and it takes position 0, so every product's
        // list position is one more than its index in data.
        listview.addHeaderView(head, null, false);
        data = new ArrayList<>();
        Myadpter adapter = new Myadpter(this, data);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Undo the header offset: position 1, the first product, reads data.get(0).
                HashMap<String, Object> row = data.get(position - 1);
                Intent intent = new Intent(HomeActivity.this, Detailspage.class);
                // Some extra keys differ from the row keys: id goes out as ide, img as image and
                // shop_robmoney as rob.
                intent.putExtra("ide", row.get("id").toString());
                intent.putExtra("image", row.get("img").toString());
                intent.putExtra("qian", row.get("qian").toString());
                intent.putExtra("kc", row.get("kc").toString());
                intent.putExtra("js", row.get("js").toString());
                intent.putExtra("rob", row.get("shop_robmoney").toString());
                intent.putExtra("name", row.get("name").toString());
                startActivity(intent);
            }
        });
        // The anonymous subclass only picks the parser and chains the carousel build after the
        // base class has added the rows.
        new LoadListAsyncTask<HashMap<String, Object>>(this, data, adapter) {
            @Override
            public List<HashMap<String, Object>> parserJson(String result) {
                return ParserJson.parserJson(result);
            }

            @Override
            protected void onPostExecute(String result) {
                // super runs first, so data already holds the parsed rows; after a failed load it
                // stays empty and the carousel gets no images.
                super.onPostExecute(result);
                showCarousel();
            }
        }.execute("http://203.0.113.10:9096/market/controller/SelectShop.php");
    }

    /**
     * One image for each product with a carousel picture; it opens the product it leads to.
     */
    private void showCarousel() {
        BitmapUtils bitmapUtils = new BitmapUtils(this);
        bitmapUtils.configDefaultLoadingImage(R.mipmap.img);
        bitmapUtils.configDefaultLoadFailedImage(R.mipmap.img);
        // RGB_565 stores two bytes a pixel with no alpha, half of the default ARGB_8888.
        bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
        for (HashMap<String, Object> row : data) {
            String ppt = row.get("shop_imgppt").toString();
            if (ppt.length() == 0) {
                continue;
            }
            // Final so the click listener below can capture this row's id.
            final String carouselid = row.get("shop_carouselid").toString();
            // Inflated with the carousel as parent but not attached, so it gets that parent's
            // layout params; addView attaches it afterwards.
            ImageView image = (ImageView) getLayoutInflater().inflate(R.layout.home_carousel_item, carousel, false);
            bitmapUtils.display(image, ppt);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(HomeActivity.this, ViewPagerActivity.class);
                    intent.putExtra("id7", carouselid);
                    startActivity(intent);
                }
            });
            carousel.addView(image);
        }
    }
}
