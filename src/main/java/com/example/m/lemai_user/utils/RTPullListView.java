/*
 * Turns a downward drag that starts with the top row in view into a refresh callback, showing the
 * pull state as text in a header it adds itself. startY and release carry the gesture from DOWN
 * through MOVE to UP. The caller resets the header text with onRefreshComplete when its reload
 * ends.
 */
package com.example.m.lemai_user.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView that reloads when pulled down from its top. Its own header comes first, so the
 * positions it hands on count that header.
 */
public class RTPullListView extends ListView {
    private TextView header;
    private OnRefreshListener refreshListener;
    /**
     * -1 means no pull is being tracked.
     */
    private float startY = -1;
    private boolean release = false;

    public RTPullListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setPadding(0, 20, 0, 20);
        header.setText("下拉刷新");
        addHeaderView(header, null, false);
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    public void setonRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void onRefreshComplete() {
        header.setText("下拉刷新");
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A pull counts only when it starts with the header in sight.
                startY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (startY >= 0 && refreshListener != null) {
                    // The pull arms once the finger has moved further than the header is tall:
                    // with a 60-pixel header, a DOWN at y 5 and a MOVE to y 100 give 95 > 60, so
                    // release is set.
                    release = ev.getY() - startY > header.getHeight();
                    header.setText(release ? "松开刷新" : "下拉刷新");
                }
                break;
            case MotionEvent.ACTION_UP:
                if (release) {
                    release = false;
                    header.setText("正在刷新");
                    refreshListener.onRefresh();
                }
                startY = -1;
                break;
        }
        // Every event still reaches ListView, so a pull also scrolls normally.
        return super.onTouchEvent(ev);
    }
}
