/*
 * Base for the app's end-to-end tests: each test gets a fresh MarketServer, started before and
 * stopped after it. The helpers drive the UI the way a user would: launch from the launcher
 * intent, click views, follow the intent an activity started, read a row's texts and build touch
 * events. Background loads finish only while waitFor idles the main looper, so every check on
 * loaded data goes through it.
 */
package com.example.m.lemai_user;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.example.m.lemai_user.activity.Detailspage;
import com.example.m.lemai_user.activity.HomeActivity;
import com.example.m.lemai_user.utils.Myhttp;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import market.MarketServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app in Robolectric against the market server stand-in, reached through the proxy setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected MarketServer server;

    @Before
    public void startServer() throws Exception {
        server = new MarketServer(0);
        // Plain-HTTP requests, whatever host they name, are sent to the proxy, so the app's fixed
        // server address is served by this local server.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    @After
    public void stopServer() {
        // Stopped after each test so the next test starts with a new server instance.
        server.stop();
    }

    /** Lets the main looper and the clock run until done, ten seconds at most. */
    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Each turn checks done, then advances the main looper and its clock by 100 ms and sleeps
        // 20 ms of real time so worker threads such as the AsyncTask downloads can finish; the
        // 10-second limit is real time.
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** The activity that {@code from} started last, started with the intent the app gave it. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent it returns, so two calls see two different
        // starts.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, and the idle then runs what
        // those steps posted.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view the list shows at position, its headers counted. */
    protected static View row(ListView list, int position) {
        // Goes through the ListView's own adapter, which wraps the headers when there are any, so
        // position 0 is the first header.
        return list.getAdapter().getView(position, null, list);
    }

    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Depth first in child order; Button and EditText are TextViews, so their texts count too,
        // as the cart's - and + show.
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    protected static MotionEvent touch(int action, float... xy) {
        // xy holds x,y pairs, one pair per pointer: touch(ACTION_MOVE, 0, 10, 200, 10) gives
        // pointer 0 at (0,10) and pointer 1 at (200,10).
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < properties.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Down time and event time are 0, with precision 1 and no meta state, flags or source.
        return MotionEvent.obtain(0, 0, action, properties.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** The home screen, started from the launcher, with its list loaded. */
    protected static HomeActivity launchHome() throws InterruptedException {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Checks that HomeActivity is what the launcher starts.
        assertEquals(HomeActivity.class.getName(), launch.getComponent().getClassName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
        ListView list = home.findViewById(R.id.home_listview);
        // More than one item means the header plus at least one loaded product.
        waitFor(() -> list.getAdapter().getCount() > 1);
        return home;
    }

    /** The product page of the home list's row (1 for the first product). */
    protected static Detailspage openProduct(int position) throws InterruptedException {
        HomeActivity home = launchHome();
        ListView list = home.findViewById(R.id.home_listview);
        // The position counts the header, matching HomeActivity's position - 1.
        list.performItemClick(null, position, position);
        return next(home, Detailspage.class);
    }

    /** Asks the stand-in what the app would ask it. */
    protected static String ask(String call) {
        return new Myhttp().getPost("http://203.0.113.10:9096/market/controller/" + call);
    }

    /** Sends the stand-in one order line of 蓝莓 (product 3), as the cart's submit does. */
    protected static void order(String total, String quantity) {
        ask("ShopOrder.php?id=3&name=" + URLEncoder.encode("蓝莓") + "&content=c"
                + "&imgUrl=http://203.0.113.10:9096/market/img/blue.png&each=19.9&total=" + total
                + "&quantity=" + quantity + "&phone=13800000000&contents=&username=" + URLEncoder.encode("李四"));
    }
}
