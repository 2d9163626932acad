/*
 * Drives HomeActivity under Robolectric through the first-launch terms screen, the Back key and a
 * delayed device registration, and checks that a failed database copy is made again later. Each
 * activity test begins with Device.prepare() and builds activities from Device.launcher() with
 * setup(). Started screens are read from the shadow's queue of started intents. The registration
 * tests block AsyncTask.SERIAL_EXECUTOR with a task waiting on a latch, so any background work
 * queued on that executor after it cannot run until letGo releases it.
 */
package com.zendalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.zendalix.fragments.FavoriteFragment;
import com.zendalix.utils.DataBaseHelper;
import com.zendalix.zendalix.DialogActivty;
import com.zendalix.zendalix.HomeActivity;
import com.zendalix.zendalix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;

/** The terms on the first launch, the home screen after, and Back there. */
@RunWith(AppTestRunner.class)
public class StartTest {

    /** Next on the terms waits for both boxes; later launches go straight home. */
    @Test
    public void termsOnFirstLaunchOnly() {
        Device.prepare();
        HomeActivity first = Robolectric.buildActivity(HomeActivity.class, Device.launcher()).setup().get();
        // peekNextStartedActivity leaves the intent in the queue, unlike getNextStartedActivity
        // further down, which removes what it returns.
        Intent shown = shadowOf(first).peekNextStartedActivity();
        assertEquals(DialogActivty.class.getName(), shown.getComponent().getClassName());
        assertEquals("Terms", shown.getStringExtra("from"));
        DialogActivty terms = Device.open(DialogActivty.class, first);
        terms.findViewById(R.id.chb_acceptters).performClick();
        terms.findViewById(R.id.btn_next).performClick();
        // With only the terms box ticked, Next must start nothing, so both boxes are needed.
        assertNull("Next with one box ticked", shadowOf(terms).getNextStartedActivity());
        terms.findViewById(R.id.chb_acceptpolicy).performClick();
        terms.findViewById(R.id.btn_next).performClick();
        Device.open(HomeActivity.class, terms);

        // This launch comes after the terms were accepted in the first one, so it must open no
        // terms screen.
        HomeActivity later = Robolectric.buildActivity(HomeActivity.class, Device.launcher()).setup().get();
        assertNull("a later launch starts no terms screen", shadowOf(later).getNextStartedActivity());
        Device.listed(later);
    }

    /** Back closes an open search bar, then pops the fragment history, then leaves. */
    @Test
    public void backClosesSearchThenPopsThenLeaves() {
        Device.prepare();
        HomeActivity home = Device.firstLaunch();
        View search = home.findViewById(R.id.toobar_edt_search);
        // Search is opened before the tab switch, which shows that the tab click leaves the search
        // bar open.
        home.findViewById(R.id.toobar_img_search).performClick();
        home.findViewById(R.id.home_linlay_tab_fav).performClick();
        // Fragment transactions commit asynchronously, so the back stack count is polled rather
        // than read at once.
        Device.waitFor(() -> home.getFragmentManager().getBackStackEntryCount() == 1);
        assertTrue(search.isShown());

        // The first Back only closes the search bar, and the Favourite entry stays on the back
        // stack.
        back(home);
        assertFalse("search bar closed", search.isShown());
        assertTrue(home.findViewById(R.id.toobar_img_search).isShown());
        assertEquals(1, home.getFragmentManager().getBackStackEntryCount());

        back(home);
        // The second Back pops the Favourite entry and brings back the fragment tagged HOME
        // without finishing.
        Device.waitFor(() -> home.getFragmentManager().getBackStackEntryCount() == 0);
        assertTrue(home.getFragmentManager().findFragmentByTag("HOME").isVisible());
        assertFalse(home.isFinishing());

        // With nothing left to close or pop, the third Back finishes the activity.
        back(home);
        assertTrue("the app leaves", home.isFinishing());
    }

    /** Registration that ends after the user opened a tab leaves that tab in front. */
    @Test
    public void registrationEndingLaterLeavesTheTabTheUserOpened() {
        CountDownLatch hold = new CountDownLatch(1);
        HomeActivity home = registering(hold).get();
        // An empty container shows the launch is still waiting on the held executor.
        assertNull(home.getFragmentManager().findFragmentById(R.id.container));
        home.findViewById(R.id.home_linlay_tab_fav).performClick();
        letGo(hold);
        // The tab chosen while waiting must stay in front after the registration result arrives.
        assertTrue(home.getFragmentManager().findFragmentById(R.id.container) instanceof FavoriteFragment);
    }

    /** Registration that ends while the app is in the background: the list is there on return. */
    @Test
    public void registrationEndingInTheBackgroundShowsTheListOnReturn() {
        CountDownLatch hold = new CountDownLatch(1);
        ActivityController<HomeActivity> launch = registering(hold);
        // The activity is stopped with saved state before the release, so the result arrives while
        // it is in the background.
        launch.pause().saveInstanceState(new Bundle()).stop();
        letGo(hold);
        launch.restart().resume();
        Device.listed(launch.get());
    }

    /** A first copy of the database that fails leaves no file, so the next start copies it again. */
    @Test
    public void aFailedDatabaseCopyIsMadeAgainAtTheNextStart() {
        Application app = RuntimeEnvironment.getApplication();
        Context unreadable = new ContextWrapper(app) {
            @Override
            public AssetManager getAssets() {
                // Every asset read through this context fails, so the first copy breaks.
                throw new IllegalStateException("the asset can't be read");
            }
        };
        // The helper must report the failure as an Error, even though the exception thrown here is
        // an IllegalStateException.
        assertThrows(Error.class, () -> new DataBaseHelper(unreadable).createDataBase());
        // No file may remain, so the helper below has to copy the database again.
        assertFalse(app.getDatabasePath("ZendalixDB.sqlite").exists());
        DataBaseHelper db = new DataBaseHelper(app);
        try {
            db.createDataBase();
        } catch (IOException e) {
            // The test method declares no checked exceptions, so a failed second copy fails the
            // test here.
            throw new AssertionError(e);
        }
        // The Offers table, looked up in sqlite_master, proves the second copy is complete.
        try (Cursor c = db.getReadableDatabase().rawQuery("SELECT name FROM sqlite_master WHERE name = 'Offers'", null)) {
            assertTrue(c.moveToFirst());
        }
    }

    /** A later launch whose registration (the stored id gone, as after an update) waits for hold. */
    private static ActivityController<HomeActivity> registering(CountDownLatch hold) {
        Device.prepare();
        // Removing registration_id from the private preferences (mode 0) after a first launch
        // makes the next launch register again.
        Device.firstLaunch().getSharedPreferences("Pref_Zendalix", 0).edit().remove("registration_id").commit();
        // SERIAL_EXECUTOR runs one task at a time in order, so this blocked task holds back every
        // task queued after it until hold counts down.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                hold.await();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        return Robolectric.buildActivity(HomeActivity.class, Device.launcher()).setup();
    }

    /** Lets the registration finish and its result reach the screen. */
    private static void letGo(CountDownLatch hold) {
        hold.countDown();
        CountDownLatch done = new CountDownLatch(1);
        // This marker runs only after the work queued ahead of it, so once it has run, the
        // background part is done. settle then lets the result reach the screen.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        Device.waitFor(() -> done.getCount() == 0);
        Device.settle(50);
    }

    private static void back(Activity activity) {
        // An Activity acts on Back at key up, after a matching key down, so both events are sent.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
