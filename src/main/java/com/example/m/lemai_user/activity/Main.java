/*
 * Full-screen viewer for one image URL from the "Image" extra. One finger drags the image and two
 * fingers pinch-zoom it, through a single Matrix applied to the ImageView after every touch event.
 * A press released at the same horizontal position counts as a tap. Two taps within two seconds
 * close the screen, and a Timer clears the pending-exit state once that window ends.
 */
package com.example.m.lemai_user.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.m.lemai_user.R;
import com.lidroid.xutils.BitmapUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 图片双击退出，单击触屏放大缩小移动
 */
public class Main extends Activity {

    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    /**
     * Current gesture: DRAG from the first finger down, ZOOM once a second finger lands far enough
     * away, and NONE after a second finger lifts.
     */
    private int mode = NONE;
    private Matrix matrix = new Matrix();
    /**
     * Snapshot of matrix taken when a gesture starts. Each move rebuilds matrix from it, so the
     * offset or scale is measured from the gesture start and does not pile up event by event.
     */
    private Matrix savedMatrix = new Matrix();
    private PointF start = new PointF();
    private PointF mid = new PointF();
    private float oldDist;
    /**
     * Raw x of the first finger down, compared on release to spot a tap.
     */
    float startx;
    private ImageView view;
    private RelativeLayout lin;

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image);
        Intent intent = getIntent();
        String image = intent.getStringExtra("Image");
        view = (ImageView) findViewById(R.id.image_view);
        BitmapUtils bitmapUtils = new BitmapUtils(this);
        bitmapUtils.configDefaultLoadingImage(R.mipmap.img);
        bitmapUtils.configDefaultLoadFailedImage(R.mipmap.img);
        // RGB_565 takes 2 bytes per pixel instead of 4, with no alpha channel.
        bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
        bitmapUtils.display(view, image);
        // The view's current size is copied, then fixed pixel margins of 100 are set at top and
        // bottom. The RelativeLayout params built from this copy carry those margins onto the
        // view.
        ViewGroup.MarginLayoutParams margin=new ViewGroup.MarginLayoutParams(view.getLayoutParams());
        margin.setMargins(0, 100, 0, 100);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(margin);
        view.setLayoutParams(layoutParams);

        view.setOnTouchListener(new View.OnTouchListener() {
            /**
             * 单指拖动，双指缩放，抬起且未移动时按双击退出处理
             */
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ImageView view = (ImageView) v;
                // Masking removes the pointer index bits, so a second finger's down and up match
                // the POINTER cases.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        savedMatrix.set(matrix);
                        start.set(event.getX(), event.getY());
                        mode = DRAG;
                        startx = event.getRawX();
                        break;
                    case MotionEvent.ACTION_UP:
                        // Only the x coordinate is compared, and it must match exactly. Any
                        // horizontal movement between press and release stops the release from
                        // counting as a tap.
                        if (startx == event.getRawX()) {
                            exitBy2Click();
                        }
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        // After a second finger lifts, moves are ignored until a new first-finger
                        // down restarts DRAG.
                        mode = NONE;
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        oldDist = spacing(event);
                        // Fingers closer than 10 pixels do not start a zoom, which keeps oldDist
                        // away from near-zero values that would make the ratio jump.
                        if (oldDist > 10f) {
                            savedMatrix.set(matrix);
                            midPoint(mid, event);
                            mode = ZOOM;
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (mode == DRAG) {
                            matrix.set(savedMatrix);
                            matrix.postTranslate(event.getX() - start.x, event.getY()
                                    - start.y);
                        } else if (mode == ZOOM) {
                            float newDist = spacing(event);
                            if (newDist > 10f) {
                                matrix.set(savedMatrix);
                                // The ratio is taken against the distance at the start of the
                                // pinch, e.g. 100 px growing to 150 px gives scale 1.5 about the
                                // midpoint.
                                float scale = newDist / oldDist;
                                matrix.postScale(scale, scale, mid.x, mid.y);
                            }
                        }
                        break;

                }
                // Applied for every event, and returning true consumes the event so later MOVE and
                // UP events keep coming to this listener.
                view.setImageMatrix(matrix);
                return true;
            }

            /**
             * 触碰两点间距离
             */
            private float spacing(MotionEvent event) {
                float x = event.getX(0) - event.getX(1);
                float y = event.getY(0) - event.getY(1);
                return (float) Math.sqrt(x * x + y * y);
            }

            /**
             * 触碰两点中点坐标
             */
            private void midPoint(PointF point, MotionEvent event) {
                float x = event.getX(0) + event.getX(1);
                float y = event.getY(0) + event.getY(1);
                point.set(x / 2, y / 2);
            }
        });
    }

    /**
     * Volatile because the Timer's background thread writes it while the UI thread reads it.
     */
    private volatile Boolean isExit = false;

    /**
     * 双击退出的处理方法
     */
    private void exitBy2Click() {
        // The first tap arms the exit and shows a hint; a second tap while it is still armed
        // finishes the activity.
        if (!isExit) {
            isExit = true; // 真: 确认再按一次退出
            Toast.makeText(this, "双击退出", Toast.LENGTH_SHORT).show();
            final Timer tExit = new Timer();
            // Disarms after 2000 ms. The timer is cancelled inside its single run so its thread
            // ends.
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false; // 取消退出
                    tExit.cancel();
                }
            }, 2000);
        } else {
            finish();
        }
    }
}
