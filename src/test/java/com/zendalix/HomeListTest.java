package com.zendalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zendalix.models.FilterModel;
import com.zendalix.zendalix.HomeActivity;
import com.zendalix.zendalix.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.regex.Pattern;

import stubserver.Store;

/** Issue "Server replacement and the home screen's sync": the home list, its filters, search, taps and wish launch. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeListTest {

    /** A new user syncs every page and shop; each business shows its header and a row of the server's offers. */
    @Test
    public void syncShowsEachBusinessWithItsOffers() {
        Device.prepare();
        follow("101"); // a shop the server's next new user already follows
        HomeActivity home = Device.firstLaunch();
        synced(home);
        RecyclerView list = list(home);
        assertEquals("All Offers\n", Device.text(list.getChildAt(0)));
        assertEquals("Popular Offers\n", Device.text(list.getChildAt(2)));
        JSONObject shop = store("business", "101");
        // the app's rough distance from (18.5204, 73.8567) to the shop at (18.5308, 73.8774)
        assertEquals(s(shop, "businessName") + ",\n" + s(shop, "nearestLandmark") + "\n3km\n", Device.text(list.getChildAt(4)));
        RecyclerView all = (RecyclerView) list.getChildAt(1);
        all.scrollBy(3000, 0); // a swipe to the row's end
        assertEquals("Load More\n", Device.text(all.getLayoutManager().findViewByPosition(10)));
    }

    /** Category (with its sub-categories), location, Nearby, age & gender and search narrow the rows; refresh resets. */
    @Test
    public void filtersSearchAndRefreshNarrowTheRows() {
        Device.prepare();
        HomeActivity home = Device.firstLaunch();
        synced(home);
        home.findViewById(R.id.home_spin_filter_category).performClick();
        pick("Electronics", "All Electronics");
        assertEquals(section(o -> s(o, "categoryId").matches("3|7|8")), titles(home));

        home.findViewById(R.id.img_refresh).performClick();
        Device.waitFor(() -> count(home) == 11);
        home.findViewById(R.id.home_spin_filter_location).performClick();
        pick("Pune", "Kothrud");
        assertEquals(section(o -> s(o, "locationId").equals("6")), titles(home));
        assertEquals("All Categories|Kothrud|All", labels(home));
        home.findViewById(R.id.home_spin_filter_location).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_filter_txt_near_me).performClick();
        assertEquals(11, count(home));
        RecyclerView all = (RecyclerView) list(home).getChildAt(1);
        for (int i = 1; i < all.getChildCount(); i++)
            assertTrue("nearest first", km(all.getChildAt(i - 1)) <= km(all.getChildAt(i)));

        home.findViewById(R.id.home_spin_filter_gender).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_filter_listview)).performItemClick(null, 2, 2);
        assertEquals(section(o -> s(o, "ageGenderId").equals("3")), titles(home));

        home.findViewById(R.id.img_refresh).performClick();
        home.findViewById(R.id.toobar_img_search).performClick();
        EditText search = (EditText) home.findViewById(R.id.toobar_edt_search);
        search.setText("jeans");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        List<String> jeans = section(o -> (s(o, "offerTitle") + s(o, "tags")).toLowerCase().contains("jeans"));
        Device.waitFor(() -> titles(home).equals(jeans));
    }

    /** An offer opens the detail pager on it; "Load More" or a header opens the business's offers as a grid. */
    @Test
    public void offerLoadMoreAndHeaderOpenTheirOffers() {
        Device.prepare();
        follow("101");
        HomeActivity home = Device.firstLaunch();
        synced(home);
        RecyclerView all = (RecyclerView) list(home).getChildAt(1);
        String third = Device.text(all.getChildAt(2)).split("\n")[0];
        tap(home, all.getChildAt(2));
        assertEquals(third, detail());
        ShadowDialog.getLatestDialog().dismiss();

        all.scrollBy(3000, 0);
        tap(home, all.getLayoutManager().findViewByPosition(10));
        Device.waitFor(() -> home.findViewById(R.id.business_grid_view) != null);
        assertEquals(section(o -> true).size(), ((GridView) home.findViewById(R.id.business_grid_view)).getCount());

        home.getFragmentManager().popBackStack();
        Device.waitFor(() -> list(home) != null && list(home).getChildCount() == 6);
        tap(home, list(home).getChildAt(4));
        Device.waitFor(() -> home.findViewById(R.id.business_grid_view) != null);
        assertEquals("Sharma Fashion Hub,", ((TextView) home.findViewById(R.id.header_txt_title)).getText().toString());
        assertEquals(1, ((GridView) home.findViewById(R.id.business_grid_view)).getCount());
    }

    /** A later launch with the extras a notification sends opens that offer's detail once the offers are synced. */
    @Test
    public void wishLaunchOpensTheOffer() {
        Device.prepare();
        synced(Device.firstLaunch());
        Robolectric.buildActivity(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)
                .putExtra("iswishclicked", true).putExtra("offerID", "7")).setup();
        Device.waitFor(() -> detail() != null);
        assertEquals(s(store("offer", "7"), "offerTitle"), detail());
    }

    /** Waits (moving the clock on, as Picasso hands images over late) until the list shows 11 synced section offers. */
    private static void synced(HomeActivity home) {
        try {
            Device.waitFor(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
                return count(home) == 11 && unsynced(home) == null;
            });
        } catch (AssertionError e) {
            assertNull(unsynced(home));
            assertEquals("All Offers cards", 11, count(home));
        }
    }

    /** A card of the list that the server does not back (title, shop, price, discount, section distance, image). */
    private static String unsynced(HomeActivity home) {
        RecyclerView list = list(home);
        for (int i = 1; i < list.getChildCount(); i += 2) {
            RecyclerView cards = (RecyclerView) list.getChildAt(i);
            for (int j = 0; j < cards.getChildCount(); j++) {
                String shown = Device.text(cards.getChildAt(j));
                JSONObject o = server().stream().filter(x -> shown.startsWith(s(x, "offerTitle") + "\n")).findFirst().orElse(null);
                if (o == null) return "not on the server: " + shown;
                int p = Integer.parseInt(s(o, "printedPrice")), d = Integer.parseInt(s(o, "percentageDiscount"));
                if (!shown.matches(Pattern.quote(s(o, "offerTitle") + "\n" + s(o, "offerAvailableIn") + "\n₹" + (p - p * d / 100))
                        + " *\n" + d + "% Off\n" + (s(o, "businessId").equals("1") ? "\\d+km\n" : ""))) return shown;
                Drawable img = ((ImageView) cards.getChildAt(j).findViewById(R.id.offer_rowitem_img_item_img)).getDrawable();
                if (!(img instanceof BitmapDrawable) || ((BitmapDrawable) img).getBitmap().getPixel(24, 24)
                        != BitmapFactory.decodeFile("stubs/server/images/" + s(o, "imageName")).getPixel(24, 24))
                    return "no image on " + shown;
            }
        }
        return null;
    }

    /** The home list, laid out on a 1080x1920 screen. */
    private static RecyclerView list(HomeActivity home) {
        layout(home.getWindow().getDecorView());
        return (RecyclerView) home.findViewById(R.id.recyclerView1);
    }

    private static void layout(View screen) {
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
    }

    /** How many cards the All Offers row holds. */
    private static int count(HomeActivity home) {
        RecyclerView list = list(home);
        return list == null || list.getChildCount() < 2 ? -1 : ((RecyclerView) list.getChildAt(1)).getAdapter().getItemCount();
    }

    /** The sorted titles shown in the All Offers row. */
    private static List<String> titles(HomeActivity home) {
        RecyclerView all = (RecyclerView) list(home).getChildAt(1);
        List<String> out = new ArrayList<>();
        for (int j = 0; j < all.getChildCount(); j++) out.add(Device.text(all.getChildAt(j)).split("\n")[0]);
        out.sort(null);
        return out;
    }

    private static String labels(HomeActivity home) {
        return ((TextView) home.findViewById(R.id.home_spin_filter_category)).getText() + "|"
                + ((TextView) home.findViewById(R.id.home_spin_filter_location)).getText() + "|"
                + ((TextView) home.findViewById(R.id.home_spin_filter_gender)).getText();
    }

    private static int km(View card) {
        return Integer.parseInt(((TextView) card.findViewById(R.id.distance)).getText().toString().replace("km", ""));
    }

    /** The sorted titles of the server's All Offers section (business "1") that match. */
    private static List<String> section(Predicate<JSONObject> match) {
        List<String> out = new ArrayList<>();
        for (JSONObject o : server()) if (s(o, "businessId").equals("1") && match.test(o)) out.add(s(o, "offerTitle"));
        out.sort(null);
        return out;
    }

    private static List<JSONObject> server() {
        List<JSONObject> out = new ArrayList<>();
        for (int id = 1; store("offer", "" + id) != null; id++) out.add(store("offer", "" + id));
        return out;
    }

    private static String s(JSONObject o, String key) {
        return o.optString(key);
    }

    /** The store's offer or business by id, read as text (its Gson types live outside the sandbox). */
    private static JSONObject store(String what, String id) {
        try {
            Object found = Store.class.getMethod(what, String.class).invoke(Store.get(), id);
            return found == null ? null : new JSONObject(found.toString());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The title on the shown page of the offer detail pager, or null when none shows. */
    private static String detail() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing() || !d.getWindow().getDecorView().isAttachedToWindow()) return null;
        ViewPager pager = (ViewPager) d.findViewById(R.id.dialog_offer_view_pager);
        layout(d.getWindow().getDecorView());
        for (int i = 0; pager != null && i < pager.getChildCount(); i++)
            if (pager.getChildAt(i).getLeft() == pager.getScrollX())
                return ((TextView) pager.getChildAt(i).findViewById(R.id.dialog_offer_txt_item_name)).getText().toString();
        return null;
    }

    /** A finger's tap on a view of the laid-out home list, as the screen sends it to the list. */
    private static void tap(HomeActivity home, View target) {
        RecyclerView list = (RecyclerView) home.findViewById(R.id.recyclerView1);
        int[] at = new int[2], in = new int[2];
        target.getLocationInWindow(at);
        list.getLocationInWindow(in);
        float x = at[0] - in[0] + target.getWidth() / 2f, y = at[1] - in[1] + target.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        Device.waitFor(() -> true);
    }

    /** Picks a child of a group in the open filter dialog's expandable list. */
    private static void pick(String group, String child) {
        ExpandableListView view = (ExpandableListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_filter_explistview);
        ExpandableListAdapter a = view.getExpandableListAdapter();
        for (int g = 0; g < a.getGroupCount(); g++)
            for (int c = 0; c < a.getChildrenCount(g); c++)
                if (((FilterModel) a.getGroup(g)).getMenuName().equals(group) && ((FilterModel) a.getChild(g, c)).getMenuName().equals(child)) {
                    view.expandGroup(g);
                    view.performItemClick(null, view.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), c);
                    return;
                }
        throw new AssertionError("no " + group + "/" + child + " to pick");
    }

    /** Tells the server that its next new user (the seed's firstPersonalId) follows a shop. */
    private static void follow(String businessId) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("https://ws.offers-api.example/service/rest/user/addFavoriteShop").openConnection();
            c.setDoOutput(true);
            c.getOutputStream().write(("{\"personalId\":\"1001\",\"businessId\":\"" + businessId + "\"}").getBytes());
            assertEquals(200, c.getResponseCode());
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
