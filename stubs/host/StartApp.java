/*
 * The host's part in a start of the app: Robolectric stands in for the Android device. Starts the
 * market server stand-in, points the app's HTTP at it through the JVM's proxy setting, launches the
 * manifest's launcher activity, lets the main looper run until the product list has loaded and
 * prints what the home screen shows, row by row. Run by the README's start command; asserts nothing.
 */
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.example.m.lemai_user.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import market.MarketServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        MarketServer server = new MarketServer(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity home = Robolectric.buildActivity(launcher, launch).setup().get();
        ListView list = (ListView) home.findViewById(R.id.home_listview);
        for (long end = System.currentTimeMillis() + 10000;
             list.getAdapter().getCount() <= list.getHeaderViewsCount() && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("Home screen of " + launcher.getSimpleName() + ":");
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            List<String> texts = new ArrayList<>();
            collect(list.getAdapter().getView(i, null, list), texts);
            System.out.println("  " + String.join(" | ", texts));
        }
        System.out.println("  carousel: " + ((ViewGroup) home.findViewById(R.id.home_carousel)).getChildCount() + " pictures");
        server.stop();
    }

    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
