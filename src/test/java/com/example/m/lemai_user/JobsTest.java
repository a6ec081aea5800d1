/*
 * Walks the app's screens end to end against the server and checks what each shows and stores: the
 * home list and carousel, the product page and its cart toggle, buy now, the carousel page, the
 * full-screen picture, the cart and order submission, the order lookup with pull reload, an
 * order's lines and an ordered product's page. Several tests share navigation helpers, and the
 * cart assertions read the same DBIDUS table the app writes.
 */
package com.example.m.lemai_user;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.Matrix;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.m.lemai_user.activity.Detailspage;
import com.example.m.lemai_user.activity.HomeActivity;
import com.example.m.lemai_user.activity.Main;
import com.example.m.lemai_user.activity.OrderActivity;
import com.example.m.lemai_user.activity.QueryOrderActivity;
import com.example.m.lemai_user.activity.User_QueryOrderShop_Activity;
import com.example.m.lemai_user.activity.User_QueryshopDetails_Activity;
import com.example.m.lemai_user.activity.ViewPagerActivity;
import com.example.m.lemai_user.adapter.Myadpter;
import com.example.m.lemai_user.sql.DBIDUS;

import org.json.JSONArray;
import org.json.JSONException;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One test a job of the app, each through the screens that lead to it. */
public class JobsTest extends AppTest {

    @Test
    public void homeListsTheProductsUnderTheCarousel() throws Exception {
        HomeActivity home = launchHome();
        ListView list = home.findViewById(R.id.home_listview);
        // One list header plus five products.
        assertEquals(1 + 5, list.getAdapter().getCount());
        View first = row(list, 1);
        assertEquals(Arrays.asList("红富士苹果", "9.9", "12.8", "120", "烟台红富士，脆甜多汁"), texts(first));
        assertEquals(Arrays.asList("Green Tea", "39", "45", "60", "Spring green tea, 250 g"), texts(row(list, 2)));
        ImageView image = first.findViewById(R.id.test_image);
        // Polls until the row's image holds a bitmap of width 64, which checks the picture load as
        // well as the texts.
        waitFor(() -> ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 64);
        // showCarousel skips products with an empty shop_imgppt, so only two of the five have
        // carousel images.
        assertEquals(2, ((LinearLayout) home.findViewById(R.id.home_carousel)).getChildCount());
        ((Myadpter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).add();
        // add() on the wrapped Myadpter must leave the count as it was.
        assertEquals(1 + 5, list.getAdapter().getCount());
    }

    @Test
    public void productPageShowsTheRowAndItsDescription() throws Exception {
        Detailspage page = openProduct(1);
        ListView list = page.findViewById(R.id.listview_test02);
        // Position 0 shows the tapped product's fields; the two description lines come after it
        // once their load ends.
        assertEquals(Arrays.asList("红富士苹果", "9.9", "12.8", "120", "烟台红富士，脆甜多汁"), texts(row(list, 0)));
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals(Arrays.asList("果园直采"), texts(row(list, 1)));
        assertEquals(Arrays.asList("冷链配送"), texts(row(list, 2)));
        click(page, R.id.backd);
        assertTrue(page.isFinishing());
    }

    @Test
    public void cartToggleAddsThenRemovesTheProduct() throws Exception {
        Detailspage page = openProduct(1);
        TextView add = page.findViewById(R.id.add_list);
        add.performClick();
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // The button's background shows the state: yiadd while the product is in the cart.
        assertEquals(R.mipmap.yiadd, shadowOf(add.getBackground()).getCreatedFromResId());
        // Opens the table for the test's own reads; db is static and the application context is
        // the same, so this is the database the page writes.
        DBIDUS.newInstance(page);
        assertEquals("红富士苹果", DBIDUS.selectDB("1").get(0).get("title"));
        add.performClick();
        assertEquals("取消添加成功", ShadowToast.getTextOfLatestToast());
        assertEquals(R.mipmap.add, shadowOf(add.getBackground()).getCreatedFromResId());
        // The second tap deletes the row again.
        assertEquals(0, DBIDUS.selectDB("1").size());
    }

    @Test
    public void buyNowPutsTheProductInTheCartAndOpensIt() throws Exception {
        Detailspage page = openProduct(2);
        click(page, R.id.detials_buy);
        OrderActivity order = next(page, OrderActivity.class);
        // Tag 2 is what buy now sends; my orders sends 1, as checkBlueberryPage checks.
        assertEquals("2", order.getIntent().getStringExtra("tag"));
        DBIDUS.newInstance(order);
        // A line put in by buy now starts at number 0.
        assertEquals("0", DBIDUS.selectDB("2").get(0).get("number"));
        ListView cart = order.findViewById(R.id.sql_listview);
        // Cart list header plus the one line.
        assertEquals(1 + 1, cart.getAdapter().getCount());
        assertEquals("Green Tea", texts(row(cart, 1)).get(0));
    }

    @Test
    public void carouselPageLoadsItsProductFromTheBroadcast() throws Exception {
        HomeActivity home = launchHome();
        LinearLayout carousel = home.findViewById(R.id.home_carousel);
        // Child 1 is the second product with a carousel picture; its shop_carouselid, 3, goes out
        // as id7.
        carousel.getChildAt(1).performClick();
        ViewPagerActivity page = next(home, ViewPagerActivity.class);
        assertEquals("3", page.getIntent().getStringExtra("id7"));
        checkBlueberryPage(page, (ListView) page.findViewById(R.id.viewpager_listview));
    }

    /** A page of product 3 (蓝莓): header, description, cart toggle, my orders, buy now and back. */
    private static void checkBlueberryPage(Activity page, ListView list) throws InterruptedException {
        // The header row exists before the product loads, so the wait also needs its first text to
        // be non-empty.
        waitFor(() -> list.getAdapter().getCount() == 3 && texts(row(list, 0)).get(0).length() > 0);
        assertEquals(Arrays.asList("蓝莓", "19.9", "25", "35", "新鲜蓝莓 125g 两盒"), texts(row(list, 0)));
        assertEquals(Arrays.asList("颗颗饱满"), texts(row(list, 1)));
        click(page, R.id.add_list2);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        DBIDUS.newInstance(page);
        HashMap<String, String> line = DBIDUS.selectDB("3").get(0);
        // title, description, robmoney and number as the page stores them, number starting at 0.
        assertEquals(Arrays.asList("蓝莓", "新鲜蓝莓 125g 两盒", "19.9", "0"),
                Arrays.asList(line.get("title"), line.get("description"), line.get("robmoney"), line.get("number")));
        click(page, R.id.myorder2);
        // Each click's intent is read right away, since getNextStartedActivity removes it.
        assertEquals("1", shadowOf(page).getNextStartedActivity().getStringExtra("tag"));
        click(page, R.id.detials_buy2);
        assertEquals("2", shadowOf(page).getNextStartedActivity().getStringExtra("tag"));
        click(page, R.id.backd2);
        assertTrue(page.isFinishing());
    }

    @Test
    public void fullScreenPictureMovesZoomsAndClosesOnTwoTaps() throws Exception {
        Detailspage page = openProduct(1);
        ListView list = page.findViewById(R.id.listview_test02);
        waitFor(() -> list.getAdapter().getCount() == 3);
        row(list, 1).findViewById(R.id.des_list_Imageview).performClick();
        Main main = next(page, Main.class);
        // The description row passes its picture address under Image.
        assertTrue(main.getIntent().getStringExtra("Image").endsWith("/market/img/red.png"));
        ImageView image = main.findViewById(R.id.image_view);
        float[] values = new float[9];
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 10));
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 60, 40));
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 60, 40));
        new Matrix(image.getImageMatrix()).getValues(values);
        // A drag from (10,10) to (60,40) translates the matrix by 50 and 30.
        assertEquals(50f, values[Matrix.MTRANS_X], 0.01f);
        assertEquals(30f, values[Matrix.MTRANS_Y], 0.01f);
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 10));
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 10, 10, 110, 10));
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 0, 10, 200, 10));
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 0, 10, 200, 10));
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 0, 10));
        new Matrix(image.getImageMatrix()).getValues(values);
        // The two fingers start 100 apart (10 to 110) and end 200 apart (0 to 200), so the scale
        // doubles.
        assertEquals(2f, values[Matrix.MSCALE_X], 0.01f);
        // Neither the drag nor the pinch counted as a tap.
        assertTrue(!main.isFinishing() && ShadowToast.shownToastCount() == 0);
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 30, 30));
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 30, 30));
        // The first tap only shows the toast; the second finishes the activity.
        assertEquals("双击退出", ShadowToast.getTextOfLatestToast());
        assertTrue(!main.isFinishing());
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 30, 30));
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 30, 30));
        assertTrue(main.isFinishing());
    }

    @Test
    public void cartChangesQuantitiesAndSubmitsTheOrder() throws Exception {
        Detailspage page = openProduct(1);
        // Opened before the insert because the test writes to the table directly.
        DBIDUS.newInstance(page);
        // A line at number 0, inserted before product 1's line, so it sorts first by _id and stays
        // out of the order.
        DBIDUS.insertDB("4", "Lemon", "http://203.0.113.10:9096/market/img/yellow.png", "Fresh", "6.5", "0");
        click(page, R.id.detials_buy);
        OrderActivity order = next(page, OrderActivity.class);
        ListView cart = order.findViewById(R.id.sql_listview);
        assertEquals("Lemon", texts(row(cart, 1)).get(0));
        View apple = row(cart, 2);
        apple.findViewById(R.id.main_details_shop_button3).performClick();
        apple.findViewById(R.id.main_details_shop_button3).performClick();
        apple.findViewById(R.id.main_details_shop_button1).performClick();
        // From number 0, two presses of main_details_shop_button3 and one of
        // main_details_shop_button1 leave product 1 at 1, and the row shows 1 × 9.9.
        assertEquals(Arrays.asList("红富士苹果", "烟台红富士，脆甜多汁", "9.9", "-", "1", "+", "9.9"), texts(row(cart, 2)));
        assertEquals("1", DBIDUS.selectDB("1").get(0).get("number"));
        click(order, R.id.shop_tijiao);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The total counts only product 1: 1 × 9.9, with the Lemon line adding nothing at 0.
        assertEquals("9.9", ((TextView) dialog.findViewById(R.id.totalprice)).getText().toString());
        ((EditText) dialog.findViewById(R.id.dailog_user_name)).setText("张三");
        ((EditText) dialog.findViewById(R.id.dailog_user_phone)).setText("13900000000");
        dialog.findViewById(R.id.dailog_tijiao).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("订单提交成功！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Reads back from the server what the submit created: one line, product 1, quantity 1.
        JSONArray lines = linesOf("张三");
        assertEquals(1, lines.length());
        assertEquals("红富士苹果", lines.getJSONObject(0).getString("order_name"));
        assertEquals("1", lines.getJSONObject(0).getString("order_quantity"));
        // The ordered line leaves the table while the Lemon line at number 0 stays.
        waitFor(() -> DBIDUS.selectDB("1").size() == 0);
        assertEquals(1, DBIDUS.selectDB("4").size());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Dismissing the success dialog reloads the cart: header plus the Lemon line.
        assertEquals(1 + 1, cart.getAdapter().getCount());
        click(order, R.id.shop_tijiao);
        // Only the Lemon line at 0 is left, so the total is 0.0.
        assertEquals("0.0", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.totalprice)).getText().toString());
        click(order, R.id.query_back);
        assertTrue(order.isFinishing());
    }

    /** What the stand-in holds of the buyer's first order: its lines, none while it has none. */
    private static JSONArray linesOf(String name) {
        try {
            JSONArray orders = new JSONArray(ask("SelectUserOrderInfo.php?name=" + URLEncoder.encode(name)
                    + "&phone=13900000000"));
            // SelectUserOrderInfo finds the buyer's orders by name and phone; the first one's
            // total and time then select its lines.
            return orders.length() == 0 ? new JSONArray() : new JSONArray(ask("SelectOrderInfo.php?total="
                    + orders.getJSONObject(0).getString("order_total") + "&times="
                    + URLEncoder.encode(orders.getJSONObject(0).getString("order_times")) + "&phone=13900000000"));
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** Order lookup from a product page's "my orders", for the buyer of one stand-in order. */
    private QueryOrderActivity openOrders() throws Exception {
        // Creates the order the lookup will find, before the app asks for it.
        order("19.9", "1");
        Detailspage page = openProduct(1);
        click(page, R.id.myorder);
        OrderActivity order = next(page, OrderActivity.class);
        ((EditText) order.findViewById(R.id.user_name)).setText("李四");
        ((EditText) order.findViewById(R.id.user_phone)).setText("13800000000");
        click(order, R.id.Order_query);
        QueryOrderActivity orders = next(order, QueryOrderActivity.class);
        ListView list = orders.findViewById(R.id.query_order_listview);
        // One header row plus the one order.
        waitFor(() -> list.getAdapter().getCount() == 1 + 1);
        return orders;
    }

    @Test
    public void orderLookupListsTheBuyersOrdersAndReloadsOnPull() throws Exception {
        QueryOrderActivity orders = openOrders();
        ListView list = orders.findViewById(R.id.query_order_listview);
        assertEquals("19.9", texts(row(list, 1)).get(1));
        // The first text is the order time, in yyyy-MM-dd HH:mm:ss form.
        assertTrue(texts(row(list, 1)).get(0).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // A second order that the list can only show after a reload.
        order("39.8", "2");
        // DOWN at y 5 with the top in view arms tracking; the MOVE to 400 is 395 pixels, more than
        // the pull header is tall, so UP starts the refresh.
        list.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 50, 5));
        list.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 50, 400));
        list.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 50, 400));
        // The reload shows two orders, not three, so the old rows were dropped.
        waitFor(() -> list.getAdapter().getCount() == 1 + 2);
        assertEquals("39.8", texts(row(list, 2)).get(1));
        click(orders, R.id.query_order_back);
        assertTrue(orders.isFinishing());
    }

    /** The lines of the first order, opened from the order lookup. */
    private User_QueryOrderShop_Activity openOrderLines() throws Exception {
        QueryOrderActivity orders = openOrders();
        ListView list = orders.findViewById(R.id.query_order_listview);
        // Position 1 is the first order after the header.
        list.performItemClick(null, 1, 1);
        User_QueryOrderShop_Activity lines = next(orders, User_QueryOrderShop_Activity.class);
        ListView lineList = lines.findViewById(R.id.user_queryorder_listview);
        // This list has no header, so one line means a count of 1.
        waitFor(() -> lineList.getAdapter().getCount() == 1);
        return lines;
    }

    @Test
    public void orderLinesShowTheOrderedProducts() throws Exception {
        User_QueryOrderShop_Activity lines = openOrderLines();
        ListView list = lines.findViewById(R.id.user_queryorder_listview);
        View line = row(list, 0);
        // Name, content, unit price and quantity as order() sent them.
        assertEquals(Arrays.asList("蓝莓", "c", "19.9", "1"), texts(line));
        ImageView image = line.findViewById(R.id.dd_image);
        waitFor(() -> ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 64);
        click(lines, R.id.quex);
        assertTrue(lines.isFinishing());
    }

    @Test
    public void orderedProductPageLoadsAndTakesItIntoTheCart() throws Exception {
        // The lines list has no header, so the click at position 0 below opens the first line.
        User_QueryOrderShop_Activity lines = openOrderLines();
        ((ListView) lines.findViewById(R.id.user_queryorder_listview)).performItemClick(null, 0, 0);
        User_QueryshopDetails_Activity page = next(lines, User_QueryshopDetails_Activity.class);
        checkBlueberryPage(page, (ListView) page.findViewById(R.id.user_queryshop_details_listview));
    }
}
