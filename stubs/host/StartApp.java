/*
 * The host's part in a start of the app: Robolectric stands in for the Android device. Through the
 * tests' AppTest it starts the market server stand-in, points the app's HTTP at it through the JVM's
 * proxy setting, launches the manifest's launcher activity and lets the main looper run until the
 * product list has loaded; then it prints what the home screen shows, row by row. Run by the
 * README's start command.
 */
import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ListView;

import com.example.m.lemai_user.AppTest;
import com.example.m.lemai_user.R;

import org.junit.Test;

public class StartApp extends AppTest {
    @Test
    public void start() throws Exception {
        Activity home = launchHome();
        ListView list = (ListView) home.findViewById(R.id.home_listview);
        System.out.println("Home screen of " + home.getClass().getSimpleName() + ":");
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            System.out.println("  " + String.join(" | ", texts(row(list, i))));
        }
        System.out.println("  carousel: " + ((ViewGroup) home.findViewById(R.id.home_carousel)).getChildCount() + " pictures");
    }
}
