/*
 * Robolectric tests that pin the app's rules and failure paths: the cart store behind DBIDUS, the
 * carousel page adding a product to the cart or taking it out, editing the cart, refused order
 * submissions and lookups, the JSON parsers' handling of partial or non-array input, and the HTTP
 * helpers' results when a call fails. Each test starts an activity through Robolectric, passing
 * "id7" (a product id) or "tag" (which OrderActivity screen to show) as the intent extra. Before
 * asserting, it drains the main looper or waits for a condition, then checks toasts, dialogs, list
 * rows and the store's rows. Some tests stop the shared server to force the unreachable-server
 * path.
 */
package com.example.m.lemai_user;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.m.lemai_user.activity.OrderActivity;
import com.example.m.lemai_user.activity.ViewPagerActivity;
import com.example.m.lemai_user.asynctask.MyPagerAsyncTask;
import com.example.m.lemai_user.asynctask.User_QueryOrdershop_AsyncTask;
import com.example.m.lemai_user.sql.DBIDUS;
import com.example.m.lemai_user.utils.Details_Jsulis;
import com.example.m.lemai_user.utils.Jsulis;
import com.example.m.lemai_user.utils.Myhttp;
import com.example.m.lemai_user.utils.ParserJson;
import com.example.m.lemai_user.utils.User_QueryshopDetails_HttpUtils;
import com.example.m.lemai_user.utils.User_QueryshopDetails_Jsulis;
import com.example.m.lemai_user.utils.user_queryorder_Json;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.function.Function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The rules and error paths that the jobs rest on. */
public class RulesTest extends AppTest {

    /**
     * Collects the value under key from each row, in row order; a row without that key gives null
     * at its position, because HashMap.get returns null.
     */
    private static List<String> column(List<HashMap<String, String>> rows, String key) {
        List<String> values = new ArrayList<>();
        for (HashMap<String, String> row : rows) {
            values.add(row.get(key));
        }
        return values;
    }

    @Test
    public void cartStoreSelectsUpdatesAndDeletesByNumber() {
        DBIDUS.newInstance(RuntimeEnvironment.getApplication());
        // The store starts empty, so the ids the later asserts expect are exactly the rows
        // inserted below.
        assertEquals(0, DBIDUS.selectDB(null).size());
        DBIDUS.insertDB("1", "a", "i", "d", "1.5", "0");
        DBIDUS.insertDB("2", "b", "i", "d", "2", "0");
        DBIDUS.insertDB("3", "c", "i", "d", "3", "0");
        // The asserts below pin the effect: only row "2" is returned by selectDB_number("0")
        // afterwards, and deleteDB_number("0") removes exactly that row, leaving 1 and 3.
        DBIDUS.updateDB_number("4", "2");
        assertEquals(Arrays.asList("2"), column(DBIDUS.selectDB_number("0"), "id"));
        DBIDUS.deleteDB_number("0");
        assertEquals(Arrays.asList("1", "3"), column(DBIDUS.selectDB(null, null), "id"));
        // updateDB_num rewrites "number" on every remaining row, so both rows 1 and 3 read "5".
        DBIDUS.updateDB_num("5");
        assertEquals(Arrays.asList("5", "5"), column(DBIDUS.selectDB(null, null), "number"));
    }

    private ViewPagerActivity carouselPage(String id) {
        return carouselController(id).get();
    }

    /**
     * setup() takes the activity through create, start, resume and visible, so its load of product
     * "id7" has begun when this returns.
     */
    private ActivityController<ViewPagerActivity> carouselController(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewPagerActivity.class).putExtra("id7", id);
        return Robolectric.buildActivity(ViewPagerActivity.class, intent).setup();
    }

    @Test
    public void closedCarouselPageLeavesTheNextPageItsProduct() throws Exception {
        // The first page loads product 3, whose first row text is "蓝莓", and is then destroyed. A
        // fresh page for product 1 must still show its own name rather than anything left over
        // from the closed page.
        ActivityController<ViewPagerActivity> first = carouselController("3");
        ListView firstList = first.get().findViewById(R.id.viewpager_listview);
        waitFor(() -> texts(row(firstList, 0)).get(0).equals("蓝莓"));
        first.pause().stop().destroy();
        ListView list = carouselPage("1").findViewById(R.id.viewpager_listview);
        waitFor(() -> texts(row(list, 0)).get(0).equals("红富士苹果"));
    }

    @Test
    public void carouselCartTapBeforeTheProductLoadsAddsNothing() throws Exception {
        // No product has id 99, so the load ends in the data-error toast, and the waitFor makes
        // sure the load has finished before the tap.
        ViewPagerActivity page = carouselPage("99");
        waitFor(() -> "服务器返回数据异常".equals(ShadowToast.getTextOfLatestToast()));
        click(page, R.id.add_list2);
        assertEquals("请检查网络", ShadowToast.getTextOfLatestToast());
        assertEquals(0, DBIDUS.selectDB(null, null).size());
    }

    @Test
    public void carouselProductAlreadyInTheCartLeavesItOnTheFirstTap() throws Exception {
        DBIDUS.newInstance(RuntimeEnvironment.getApplication());
        // Product 3 is already in the cart before the page opens, so the page must treat its first
        // tap as a removal rather than an add.
        DBIDUS.insertDB("3", "蓝莓", "i", "d", "19.9", "0");
        ViewPagerActivity page = carouselPage("3");
        ListView list = page.findViewById(R.id.viewpager_listview);
        waitFor(() -> texts(row(list, 0)).get(0).equals("蓝莓"));
        click(page, R.id.add_list2);
        assertEquals("取消添加成功", ShadowToast.getTextOfLatestToast());
        // After the removal, the button's background is back to the "add" picture, matching the
        // now-empty cart row for id 3.
        assertEquals(R.mipmap.add, shadowOf(page.findViewById(R.id.add_list2).getBackground()).getCreatedFromResId());
        assertEquals(0, DBIDUS.selectDB("3").size());
    }

    /**
     * Opens the submit dialog, fills in name and phone, and presses its submit button. The looper
     * is then idled so that whatever the click posted, such as validation, dialogs or the network
     * start, runs before the caller asserts. The dialog is returned for reading its fields.
     */
    private static Dialog submit(OrderActivity order, String name, String phone) {
        click(order, R.id.shop_tijiao);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dailog_user_name)).setText(name);
        ((EditText) dialog.findViewById(R.id.dailog_user_phone)).setText(phone);
        dialog.findViewById(R.id.dailog_tijiao).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void cartDeletesOnALongPressAndRefusesAnIncompleteOrUnsentOrder() throws Exception {
        DBIDUS.newInstance(RuntimeEnvironment.getApplication());
        DBIDUS.insertDB("1", "a", "i", "d", "1.5", "0");
        DBIDUS.insertDB("2", "b", "i", "d", "2", "0");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class).putExtra("tag", "2");
        OrderActivity order = Robolectric.buildActivity(OrderActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView cart = order.findViewById(R.id.sql_listview);
        cart.getOnItemLongClickListener().onItemLongClick(cart, null, 1, 1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("2"), column(DBIDUS.selectDB(null, null), "id"));
        // One cart row remains; the count of 2 includes one more entry that the adapter holds
        // besides cart rows.
        assertEquals(1 + 1, cart.getAdapter().getCount());

        // The remaining row still has number "0", so even a complete name and phone give the error
        // title.
        submit(order, "张三", "13900000000");
        assertEquals("订单提交错误！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        row(cart, 1).findViewById(R.id.main_details_shop_button3).performClick();
        // Clearing the latest alert makes the next title check read a dialog raised by the second
        // submit, not the one left from the first.
        ShadowAlertDialog.reset();
        // An empty name is refused just like a zero quantity, and neither refusal changes the
        // stored number.
        submit(order, "", "13900000000");
        assertEquals("订单提交错误！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals(Arrays.asList("1"), column(DBIDUS.selectDB(null, null), "number"));

        order = Robolectric.buildActivity(OrderActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        cart = order.findViewById(R.id.sql_listview);
        // The rebuilt screen reads the stored number back: name b, "d", price 2, quantity 1, and 2
        // × 1 = 2.0 as the row's sum.
        assertEquals(Arrays.asList("b", "d", "2", "-", "1", "+", "2.0"), texts(row(cart, 1)));
        // With the server stopped, the next submit passes validation and then fails to connect.
        server.stop();
        ShadowAlertDialog.reset();
        Dialog dialog = submit(order, "张三", "13900000000");
        // The dialog's total is 2.0, the single row's price 2 times quantity 1.
        assertEquals("2.0", ((TextView) dialog.findViewById(R.id.totalprice)).getText().toString());
        waitFor(() -> "无法连接到服务器".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(Arrays.asList("1"), column(DBIDUS.selectDB(null, null), "number"));
    }

    @Test
    public void orderLookupRefusesAnEmptyField() {
        // Tag "1" shows the lookup screen. Only the name is filled, so the query must be refused
        // with an alert and start no activity.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class).putExtra("tag", "1");
        OrderActivity order = Robolectric.buildActivity(OrderActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) order.findViewById(R.id.user_name)).setText("李四");
        click(order, R.id.Order_query);
        assertEquals("查询错误", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertNull(shadowOf(order).getNextStartedActivity());
    }

    @Test
    public void parsersKeepTheRowsBeforeAMissingKeyAndRefuseNonArrays() {
        // One object holding every key any of these parsers reads, so a failure here can only come
        // from the short middle object.
        String full = "{\"id\":\"1\",\"shop_name\":\"n\",\"shop_content\":\"c\",\"shop_money\":\"2\","
                + "\"shop_img_url\":\"u\",\"shop_stock\":\"3\",\"shop_robmoney\":\"1\",\"shop_mainId\":\"1\","
                + "\"shop_imgppt\":\"\",\"shop_img\":\"u\",\"order_shopId\":\"1\",\"order_times\":\"t\","
                + "\"order_total\":\"2\",\"order_name\":\"n\",\"order_content\":\"c\",\"order_each\":\"1\","
                + "\"order_imgUrl\":\"u\",\"order_quantity\":\"2\"}";
        // MyPagerAsyncTask and User_QueryOrdershop_AsyncTask are built only to reach their
        // parserJson. The null constructor arguments are never used by the parse.
        List<Function<String, List<?>>> parsers = Arrays.asList(ParserJson::parserJson, Jsulis::parserJson,
                Details_Jsulis::parserJson, User_QueryshopDetails_Jsulis::parserJson, user_queryorder_Json::parserJson,
                new MyPagerAsyncTask(RuntimeEnvironment.getApplication())::parserJson,
                new User_QueryOrdershop_AsyncTask(null, null, null, null)::parserJson,
                json -> {
                    List<HashMap<String, String>> list = new ArrayList<>();
                    // parseHomePath fills the list it is given rather than returning one, so this
                    // adapter hands it a fresh list and returns it.
                    User_QueryshopDetails_HttpUtils.parseHomePath(json, null, list);
                    return list;
                });
        for (Function<String, List<?>> parser : parsers) {
            // The array [full, {"id":"2"}, full] must give exactly one row. The first object is
            // kept, and parsing stops at the second object's missing keys, so the third full
            // object is dropped too.
            assertEquals(1, parser.apply("[" + full + ",{\"id\":\"2\"}," + full + "]").size());
            // Text that is not a JSON array gives an empty list, not an exception.
            assertEquals(0, parser.apply("服务器错误").size());
        }
    }

    @Test
    public void httpGivesEmptyForAnErrorStatusAndNullWhenNothingAnswers() {
        // Nothing.php matches no case in MarketServer.handle, which answers 404; getPost turns
        // that error status into "".
        assertEquals("", new Myhttp().getPost("http://203.0.113.10:9096/market/controller/Nothing.php"));
        server.stop();
        // Once the server is stopped nothing answers, and getPost gives null. This is distinct
        // from the "" it gives for an error status.
        assertNull(new Myhttp().getPost("http://203.0.113.10:9096/market/controller/SelectShop.php"));
        // getData gives an empty array, not null, when the call fails, so callers can read length
        // without a null check.
        assertEquals(0, User_QueryshopDetails_HttpUtils.getData("http://203.0.113.1:9096/market/controller/GetShop.php").length);
    }
}
