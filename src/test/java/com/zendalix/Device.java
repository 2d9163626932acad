package com.zendalix;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zendalix.models.FilterModel;
import com.zendalix.utils.AppConts;
import com.zendalix.zendalix.DialogActivty;
import com.zendalix.zendalix.HomeActivity;
import com.zendalix.zendalix.R;
import com.zendalix.zendalix.ZendaLixApp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.UnaryOperator;
import java.util.stream.Collectors;

import stubserver.OffersServer;
import stubserver.Store;

/** What the device and a user do around the app: location, permissions, waiting, taps. */
final class Device {
    /** The server with its seed data, a device location and the permissions the manifest asks for. */
    static void prepare() {
        // let a task an earlier test queued on AsyncTask's serial executor reach the server first
        CountDownLatch drained = new CountDownLatch(1);
        // The executor is serial, so this runnable runs only after every task queued before it.
        // Awaiting it waits for those tasks, up to 20 seconds.
        AsyncTask.SERIAL_EXECUTOR.execute(drained::countDown);
        try {
            drained.await(20, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // The store is reset after the server is up, so every test starts from the same seed data.
        OffersServer.start();
        Store.get().reset();
        // a new process: the app's statics start afresh
        AppConts.CAT_ID = AppConts.LOC_ID = AppConts.GEN_ID = "1";
        AppConts.isNearMeSelected = false;
        ZendaLixApp.isSeller = ZendaLixApp.isMainActivityFinished = false;
        ZendaLixApp.userBusinessId = "";
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
        // HomeListTest's expected distances, such as 3km to the shop at (18.5308, 73.8774), are
        // measured from this point.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(18.5204);
        here.setLongitude(73.8567);
        here.setTime(System.currentTimeMillis());
        // With GPS enabled and this last fix, GPSTracker reports canGetLocation true and this
        // point's coordinates.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    /** Runs the main looper until done holds, letting background threads work. */
    static void waitFor(BooleanSupplier done) {
        // One 20-second deadline covers the whole wait. Each pass idles the main looper before
        // checking done.
        long deadline = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out waiting");
            try {
                // The 10 ms sleep gives background threads real time to progress between passes.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs with the host names of stubs/server/hosts, each line changed by edit ("" drops it). */
    static void withHosts(UnaryOperator<String> edit, Runnable run) throws IOException {
        // The JVM resolves host names from the file named by jdk.net.hosts.file, so rewriting it
        // changes where the app's requests go.
        Path hosts = Paths.get(System.getProperty("jdk.net.hosts.file"));
        List<String> lines = Files.readAllLines(Paths.get("stubs/server/hosts"));
        // A line that edit maps to "" is written empty, which drops it.
        Files.write(hosts, lines.stream().map(edit).collect(Collectors.toList()));
        try {
            run.run();
        } finally {
            // The unedited lines are written back even when run throws, so later tests resolve
            // hosts as before.
            Files.write(hosts, lines);
        }
    }

    /** Lets queued and running work go on for a while. */
    static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        // settle(0) still idles the main looper once, because waitFor idles before its first
        // check.
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** First launch: the terms, both boxes ticked, Next, then the home screen. */
    static HomeActivity firstLaunch() {
        ActivityController<HomeActivity> first = Robolectric.buildActivity(HomeActivity.class, launcher()).setup();
        // The first launch starts the terms screen instead of showing the home list.
        Intent termsIntent = shadowOf(first.get()).getNextStartedActivity();
        ActivityController<DialogActivty> terms = Robolectric.buildActivity(DialogActivty.class, termsIntent).setup();
        terms.get().findViewById(R.id.chb_acceptters).performClick();
        terms.get().findViewById(R.id.chb_acceptpolicy).performClick();
        terms.get().findViewById(R.id.btn_next).performClick();
        // Next starts HomeActivity with FLAG_ACTIVITY_CLEAR_TOP: both screens end, a new one starts
        terms.pause().stop().destroy();
        first.pause().stop().destroy();
        // open reads the start request from the terms screen, since its Next button starts the new
        // HomeActivity.
        return open(HomeActivity.class, terms.get());
    }

    /** The launcher's intent. */
    static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), HomeActivity.class);
    }

    /** The home list, once it holds rows. */
    static RecyclerView listed(Activity home) {
        RecyclerView list = home.findViewById(R.id.recyclerView1);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return list;
    }

    /** The personal id the server gave, "" before. */
    static String personalId(Context app) {
        return app.getSharedPreferences("Pref_Zendalix", 0).getString("PERSONAL_ID", "");
    }

    static void layout(Activity a) {
        layout(a.getWindow().getDecorView());
    }

    /** Lays a view tree out on a 1080x1920 screen. */
    static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /** A finger's tap on the middle of target, given to the list that holds it. */
    static void tap(ViewGroup list, View target) {
        int[] a = new int[2], b = new int[2];
        target.getLocationInWindow(a);
        list.getLocationInWindow(b);
        // Coordinates are relative to the list. Example: target at x=540 in the window, list at
        // x=0, width 300 gives x=690.
        float x = a[0] - b[0] + target.getWidth() / 2f, y = a[1] - b[1] + target.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up comes 50 ms after the down, far below the long-press timeout, so it counts as a
        // tap.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs click handlers that the touch posted to the main looper.
        settle(0);
    }

    /** Picks a child of a group in the open filter dialog. */
    static void pick(String group, String child) {
        ExpandableListView view = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_filter_explistview);
        ExpandableListAdapter a = view.getExpandableListAdapter();
        // The first group and child whose menu names match are picked.
        for (int g = 0; g < a.getGroupCount(); g++)
            for (int c = 0; c < a.getChildrenCount(g); c++)
                if (((FilterModel) a.getGroup(g)).getMenuName().equals(group)
                        && ((FilterModel) a.getChild(g, c)).getMenuName().equals(child)) {
                    // The group must be expanded first. Flat positions only exist for children of
                    // expanded groups.
                    view.expandGroup(g);
                    view.performItemClick(null, view.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), c);
                    return;
                }
        throw new AssertionError("no " + group + "/" + child + " to pick");
    }

    /** The item of the menu popup, opened. */
    static View menuItem(Activity home, int id) {
        home.findViewById(R.id.img_menu).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (!popup.isShowing()) throw new AssertionError("menu not shown");
        return popup.getContentView().findViewById(id);
    }

    /** Starts, as the system would, the activity that from asked for last. */
    static <T extends Activity> T open(Class<T> type, Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // With nothing started, the message reads "got null".
        if (next == null || !type.getName().equals(next.getComponent().getClassName()))
            throw new AssertionError("expected " + type.getSimpleName() + " to be started, got " + next);
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** The visible text of a view tree, one line a text view. */
    static String text(View view) {
        // A hidden view adds nothing, and neither do its children. An empty text view adds no
        // line.
        if (view.getVisibility() != View.VISIBLE) return "";
        String out = view instanceof TextView && ((TextView) view).length() > 0 ? ((TextView) view).getText() + "\n" : "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            out += text(((ViewGroup) view).getChildAt(i));
        return out;
    }
}
