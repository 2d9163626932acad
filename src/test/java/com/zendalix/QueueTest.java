/*
 * Checks how Utilities.makePendingServiceCalls drains the WebServiceQueue table against a stub
 * server whose Store records each call as the route, a space and the JSON body. Each test adds
 * rows through queue, which also notes in sent the call the server should receive. The test then
 * runs the drain and reads back the rows left, as "route attempt" strings from rows. It compares
 * them, and the calls made since a baseline count (kept by received to the queue's own routes),
 * with what it expects.
 */
package com.zendalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.database.Cursor;

import com.zendalix.models.WebServiceQueueModel;
import com.zendalix.utils.AppConts;
import com.zendalix.utils.DataBaseHelper;
import com.zendalix.utils.Utilities;
import com.zendalix.zendalix.HomeActivity;
import com.zendalix.zendalix.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import stubserver.Store;

/** Rows of WebServiceQueue sent by makePendingServiceCalls. */
@RunWith(AppTestRunner.class)
public class QueueTest {
    /**
     * The routes the queue can send; received keeps a call only when the text before its first
     * space is one of these, so no other server traffic enters the comparison.
     */
    private static final List<String> ROUTES = List.of("user/addFavoriteShop", "user/addToWishlist",
            "offer/sendUserOfferAction", "offer/addOffer", "business/registerSeller", "user/addUserFeedback", "offer/deleteOffer");
    private HomeActivity home;
    private DataBaseHelper db;
    private String pid;
    /**
     * Expected calls in queue order, each as route, space and JSON, the same form Store.calls()
     * uses.
     */
    private final List<String> sent = new ArrayList<>();

    @Before
    public void launch() {
        Device.prepare();
        home = Device.firstLaunch();
        // The personal id is read once it is non-empty, because several queued bodies embed it.
        Device.waitFor(() -> !Device.personalId(home).isEmpty());
        pid = Device.personalId(home);
        db = new DataBaseHelper(home);
    }

    @Test
    public void queuedRequestsReachTheServerAndLeaveTheQueue() throws Exception {
        // Baseline index: calls recorded before it, such as any made during launch, are left out
        // by received.
        int before = Store.get().calls().size();
        queue(1, "user/addFavoriteShop", "{\"personalId\":\"" + pid + "\",\"businessId\":\"103\"}");
        queue(1, "user/addToWishlist", "{\"personalId\":\"" + pid + "\",\"categoryId\":\"2\"}");
        queue(1, "offer/sendUserOfferAction", "{\"offerId\":\"3\",\"offerAction\":\"Like\"}");
        queue(1, "offer/addOffer", "{\"businessId\":\"101\",\"offerTitle\":\"Queued offer\",\"filePath\":\"\"}");
        queue(1, "business/registerSeller", "{\"personalId\":\"" + pid + "\",\"sellerName\":\"Queued Shop\"}");
        queue(1, "user/addUserFeedback", "{\"personalId\":\"" + pid + "\",\"feedbackMsg\":\"Queued\"}");
        queue(1, "offer/deleteOffer", "{\"offerId\":\"15\"}");

        Utilities.makePendingServiceCalls(db, home);
        // The sent calls are compared only once the table is empty; all seven sends succeed, so
        // they should then be recorded in queue order.
        Device.waitFor(() -> rows().isEmpty());

        assertEquals(sent, received(before));
    }

    /** Success deletes a row; a refused or failed call counts an attempt; a row past 3 attempts is dropped unsent. */
    @Test
    public void attemptsAreCountedAndLimitedToThree() throws Exception {
        int before = Store.get().calls().size();
        queue(1, "offer/sendUserOfferAction", "{\"offerId\":\"999\",\"offerAction\":\"Like\"}");
        queue(2, "offer/addOffer", "{\"offerTitle\":\"Image gone\",\"filePath\":\"/no/such/image.jpg\"}");
        queue(3, "user/addUserFeedback", "{\"personalId\":\"" + pid + "\",\"feedbackMsg\":\"Third try\"}");
        queue(4, "user/addToWishlist", "{\"personalId\":\"" + pid + "\",\"categoryId\":\"2\"}");

        Utilities.makePendingServiceCalls(db, home);
        // Rows queued at attempts 1, 2, 3 and 4. The offer action reaches the server but stays,
        // going from 1 to 2. The addOffer, whose image file does not exist, is not sent and goes
        // from 2 to 3. The feedback succeeds on its third attempt and is deleted. The wish list
        // row at 4 is dropped unsent.
        List<String> left = List.of("offer/sendUserOfferAction 2", "offer/addOffer 3");
        Device.waitFor(() -> rows().equals(left));

        // Only the offer action and the feedback reached the server, so sent entries 0 and 2 are
        // expected.
        assertEquals(List.of(sent.get(0), sent.get(2)), received(before));
    }

    /** A host that can't be found: the user is told, each row counts an attempt, no dialog stays. */
    @Test
    public void aHostThatCannotBeFoundCountsAnAttempt() throws Exception {
        queue(1, "offer/sendUserOfferAction", "{\"offerId\":\"3\",\"offerAction\":\"Like\"}");
        queue(1, "business/registerSeller", "{\"personalId\":\"" + pid + "\",\"sellerName\":\"Offline Shop\"}");
        queue(1, "user/addUserFeedback", "{\"personalId\":\"" + pid + "\",\"feedbackMsg\":\"Offline\"}");
        List<String> failed = List.of("offer/sendUserOfferAction 2", "business/registerSeller 2", "user/addUserFeedback 2");
        Dialog[] progress = new Dialog[1];
        // Each hosts line naming one of the two service hosts is blanked for the block's duration,
        // so those names can't be resolved; the dots in the regex match any character.
        Device.withHosts(line -> line.matches(".* (ws.backend|ws.api).example") ? "" : line, () -> {
            try {
                Utilities.makePendingServiceCalls(db, home);
            } catch (SQLException e) {
                throw new AssertionError(e);
            }
            // Taken as soon as the drain call returns, before the rows settle, so the final check
            // sees whether this same dialog was dismissed after the failures.
            progress[0] = ShadowDialog.getLatestDialog(); // the seller request's
            Device.waitFor(() -> rows().equals(failed));
        });
        assertTrue(ShadowToast.showedToast(home.getString(R.string.unable_connect_message)));
        assertFalse(progress[0].isShowing());
    }

    /** Queues a request as the app does, noting what the server should receive. */
    private void queue(int attempt, String route, String json) {
        db.addWebServiceQueueModel(new WebServiceQueueModel(attempt, 1, AppConts.WS_URL + route + "/", json));
        sent.add(route + " " + json);
    }

    /** The queue's calls the server received since before. */
    private static List<String> received(int before) {
        List<String> calls = Store.get().calls();
        return calls.subList(before, calls.size()).stream()
                .filter(c -> ROUTES.contains(c.substring(0, c.indexOf(' ')))).collect(Collectors.toList());
    }

    /** Each row's route and attempt count. */
    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        // Ordered by ID so the list follows insertion order; for example WS_URL +
        // "offer/addOffer/" with attempt 3 becomes "offer/addOffer 3".
        try (Cursor c = db.getReadableDatabase().rawQuery("SELECT WebUrl, Attempt FROM WebServiceQueue ORDER BY ID", null)) {
            while (c.moveToNext()) rows.add(c.getString(0).replace(AppConts.WS_URL, "").replaceAll("/$", "") + " " + c.getString(1));
        }
        return rows;
    }
}
