package com.zendalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.zendalix.zendalix.DialogActivty;
import com.zendalix.zendalix.HomeActivity;
import com.zendalix.zendalix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The terms on the first launch, the home screen after, and Back there. */
@RunWith(AppTestRunner.class)
public class StartTest {

    /** Next on the terms waits for both boxes; later launches go straight home. */
    @Test
    public void termsOnFirstLaunchOnly() {
        Device.prepare();
        HomeActivity first = Robolectric.buildActivity(HomeActivity.class, Device.launcher()).setup().get();
        Intent shown = shadowOf(first).peekNextStartedActivity();
        assertEquals(DialogActivty.class.getName(), shown.getComponent().getClassName());
        assertEquals("Terms", shown.getStringExtra("from"));
        DialogActivty terms = Device.open(DialogActivty.class, first);
        terms.findViewById(R.id.chb_acceptters).performClick();
        terms.findViewById(R.id.btn_next).performClick();
        assertNull("Next with one box ticked", shadowOf(terms).getNextStartedActivity());
        terms.findViewById(R.id.chb_acceptpolicy).performClick();
        terms.findViewById(R.id.btn_next).performClick();
        Device.open(HomeActivity.class, terms);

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
        home.findViewById(R.id.toobar_img_search).performClick();
        home.findViewById(R.id.home_linlay_tab_fav).performClick();
        Device.waitFor(() -> home.getFragmentManager().getBackStackEntryCount() == 1);
        assertTrue(search.isShown());

        back(home);
        assertFalse("search bar closed", search.isShown());
        assertTrue(home.findViewById(R.id.toobar_img_search).isShown());
        assertEquals(1, home.getFragmentManager().getBackStackEntryCount());

        back(home);
        Device.waitFor(() -> home.getFragmentManager().getBackStackEntryCount() == 0);
        assertTrue(home.getFragmentManager().findFragmentByTag("HOME").isVisible());
        assertFalse(home.isFinishing());

        back(home);
        assertTrue("the app leaves", home.isFinishing());
    }

    private static void back(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
