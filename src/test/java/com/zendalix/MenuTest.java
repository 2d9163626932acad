/*
 * Checks each popup-menu item and the screen it opens. launch runs before every test: it prepares
 * the device, passes the first launch and waits until the server has given a personal id, kept in
 * pid. Feedback is checked in the Store, the info screens by their visible text and the
 * invitations by the chooser intent they start.
 */
package com.zendalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.zendalix.zendalix.DialogActivty;
import com.zendalix.zendalix.HomeActivity;
import com.zendalix.zendalix.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import stubserver.Store;

/** The items of the popup menu and the screens they open. */
@RunWith(AppTestRunner.class)
public class MenuTest {
    private HomeActivity home;
    private String pid;

    @Before
    public void launch() {
        Device.prepare();
        home = Device.firstLaunch();
        // The personal id comes from the server in the background, and the assertions below
        // compare against it.
        Device.waitFor(() -> !Device.personalId(home).isEmpty());
        pid = Device.personalId(home);
    }

    @Test
    public void feedbackIsCheckedQueuedAndSent() {
        DialogActivty feedback = openFromMenu(R.id.action_feedback);
        EditText message = feedback.findViewById(R.id.layout_feedback_edt_feed_msg);
        // Submitting an empty message sets an error on the field and keeps the screen open.
        feedback.findViewById(R.id.btn_submitt).performClick();
        assertEquals("Enter feedback!", String.valueOf(message.getError()));
        assertFalse(feedback.isFinishing());

        message.setText("More shops in Kothrud please");
        feedback.findViewById(R.id.btn_submitt).performClick();
        // The screen finishes at once, but the feedback reaches the Store only later, so it is
        // polled.
        assertTrue(feedback.isFinishing());
        Device.waitFor(() -> !Store.get().feedback().isEmpty());
        String stored = String.valueOf(Store.get().feedback());
        // The stored feedback is checked by substrings of its JSON for both the personal id and
        // the message.
        assertTrue(stored, stored.contains("\"personalId\":\"" + pid + "\"")
                && stored.contains("\"feedbackMsg\":\"More shops in Kothrud please\""));
    }

    @Test
    public void aboutContactAndPolicyOpenAndCloseBackHome() {
        // The About text carries the personal id; each screen's cancel must close it and leave the
        // home header at Search Offers.
        String[] shown = {"Personal Id : " + pid + "\nApp Version : 1.0", "Write to us at support@company.example",
                "It does not sell your data"};
        int[] items = {R.id.action_about, R.id.action_contact, R.id.action_policy};
        for (int i = 0; i < items.length; i++) {
            DialogActivty screen = openFromMenu(items[i]);
            String text = Device.text(screen.getWindow().getDecorView());
            assertTrue(text, text.contains(shown[i]));
            screen.findViewById(R.id.cancel).performClick();
            assertTrue(screen.isFinishing());
            assertEquals("Search Offers", ((TextView) home.findViewById(R.id.header_txt_title)).getText().toString());
        }
    }

    @Test
    public void inviteAndShareOfferTheInvitationWithThePersonalId() {
        // The tab and both menu items must each start the same kind of invitation.
        home.findViewById(R.id.home_linlay_tab_invite).performClick();
        assertInvitation();
        Device.menuItem(home, R.id.action_invite).performClick();
        assertInvitation();
        Device.menuItem(home, R.id.action_share).performClick();
        assertInvitation();
    }

    private void assertInvitation() {
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text must end with the referrer made of PI and the personal id.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("&referrer=PI" + pid));
    }

    private DialogActivty openFromMenu(int id) {
        Device.menuItem(home, id).performClick();
        // Device.open fails unless DialogActivty was the activity started last, then builds it as
        // the system would.
        return Device.open(DialogActivty.class, home);
    }
}
