/*
 * Binds a list of string maps to list rows that each show one image and one text. Each row takes
 * its image URL from "shop_img" and its text from "shop_content". The image is loaded through
 * BitmapUtils, and tapping it opens Main with the URL in the "Image" extra. The list is kept by
 * reference, so changes the caller makes to it show up after notifyDataSetChanged.
 */
package com.example.m.lemai_user.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.m.lemai_user.R;
import com.example.m.lemai_user.activity.Main;
import com.lidroid.xutils.BitmapUtils;

import java.util.HashMap;
import java.util.List;

public class Describeadapter extends BaseAdapter {
    private List<HashMap<String, String>> list03;
    private Context context;

    public Describeadapter(List<HashMap<String, String>> list03, Context context) {
        this.list03 = list03;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list03.size();
    }

    @Override
    public Object getItem(int position) {
        return list03.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift whenever rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Only a newly inflated row pays for the layout inflation and the findViewById calls. A
        // recycled row gets its cached ViewHolder back from the tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.des_listitem, null);
            viewHolder = new ViewHolder();
            viewHolder.des_imageview = (ImageView) convertView.findViewById(R.id.des_list_Imageview);
            viewHolder.des_textview = (TextView) convertView.findViewById(R.id.des_list_Textview);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Both keys must be present. A missing key makes get return null, and toString then throws
        // NullPointerException. The value is final so the click listener below can capture it.
        final String des_imgres02 =list03.get(position).get("shop_img").toString();

        viewHolder.des_textview.setText(list03.get(position).get("shop_content").toString());
        BitmapUtils bitmapUtils = new BitmapUtils(context);
        bitmapUtils.configDefaultLoadingImage(R.mipmap.img);
        bitmapUtils.configDefaultLoadFailedImage(R.mipmap.img);
        // RGB_565 stores 2 bytes per pixel instead of 4 and drops alpha. For example, a 200 x 200
        // image takes 80,000 bytes instead of 160,000.
        bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
        bitmapUtils.display(viewHolder.des_imageview, des_imgres02);

        // The listener is set on every bind, not only on inflate, so a recycled row opens its
        // current image rather than the one it showed before.
        viewHolder.des_imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent(context, Main.class);
                intent.putExtra("Image",des_imgres02);
                context.startActivity(intent);

            }
        });

        return convertView;
    }

    class ViewHolder{
        private ImageView des_imageview;
        private TextView des_textview;

    }
}
