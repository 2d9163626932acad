package com.zendalix;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendalix.utils.AppConts;
import com.zendalix.zendalix.DialogActivty;
import com.zendalix.zendalix.HomeActivity;
import com.zendalix.zendalix.ZendaLixApp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubserver.OffersServer;
import stubserver.Store;

/** What the host (Robolectric's device) and a user do around the app: location, permissions, waiting, taps. */
final class Device {
    static final double LATITUDE = 18.5204, LONGITUDE = 73.8567;

    private Device() {
    }

    /** The server replacement with its seed data, a device location and the permissions the manifest asks for. */
    static void prepare() {
        // a task that an earlier test queued still runs on AsyncTask's serial executor: let it reach the server first
        CountDownLatch drained = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(drained::countDown);
        try {
            drained.await(20, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        OffersServer.start();
        Store.get().reset();
        // A new process: the app's statics start as the class files give them.
        AppConts.CAT_ID = AppConts.LOC_ID = AppConts.GEN_ID = "1";
        AppConts.isNearMeSelected = false;
        ZendaLixApp.isSeller = ZendaLixApp.isMainActivityFinished = false;
        ZendaLixApp.userBusinessId = "";
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(LATITUDE);
        here.setLongitude(LONGITUDE);
        here.setTime(System.currentTimeMillis());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    /** Runs the main looper until done holds, letting background threads work in between. */
    static void waitFor(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets queued and running work finish for a while, for waits whose end shows nowhere. */
    static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** First launch from the launcher: the terms screen, both boxes ticked, Next, then the home screen. */
    static HomeActivity firstLaunch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), HomeActivity.class);
        ActivityController<HomeActivity> first = Robolectric.buildActivity(HomeActivity.class, launcher).setup();
        Intent termsIntent = shadowOf(first.get()).getNextStartedActivity();
        ActivityController<DialogActivty> terms = Robolectric.buildActivity(DialogActivty.class, termsIntent).setup();
        terms.get().findViewById(com.zendalix.zendalix.R.id.chb_acceptters).performClick();
        terms.get().findViewById(com.zendalix.zendalix.R.id.chb_acceptpolicy).performClick();
        terms.get().findViewById(com.zendalix.zendalix.R.id.btn_next).performClick();
        // Next starts HomeActivity with FLAG_ACTIVITY_CLEAR_TOP: the system ends both screens and starts a new one
        terms.pause().stop().destroy();
        first.pause().stop().destroy();
        return open(HomeActivity.class, terms.get());
    }

    /** Starts, as the system would, the activity that from asked for last. */
    static <T extends Activity> T open(Class<T> type, Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !type.getName().equals(next.getComponent().getClassName()))
            throw new AssertionError("expected " + type.getSimpleName() + " to be started, got " + next);
        ActivityController<T> controller = Robolectric.buildActivity(type, next).setup();
        return controller.get();
    }

    /** The visible text of a view tree, one line a text view. */
    static String text(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), out);
    }
}
