/*
 * Drives the seller side of HomeActivity through its views under Robolectric, and checks what the
 * stub server's Store received. Native graphics mode is on, so bitmaps hold real pixels. The
 * helpers build on one another: becomeSeller registers and refreshes, openOwnShop and openAddOffer
 * reach the offer form, and fillOffer sets every field but the photo. pickPhoto plays the gallery,
 * media store and crop steps, and postOffer chains all of these and submits. The home list's last
 * row holds the shop's own offers; ownRow and ownCard find it, and isTeal tells whether a card
 * shows the posted photo.
 */
package com.zendalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zendalix.fragments.AddOfferFragment;
import com.zendalix.utils.CropImage;
import com.zendalix.zendalix.HomeActivity;
import com.zendalix.zendalix.R;
import com.zendalix.zendalix.ZendaLixApp;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.time.LocalDate;
import java.util.Locale;

import stubserver.Store;

/** Seller jobs: register, add an offer with a photo, delete it, invite customers. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SellerTest {
    private static final String SHOP = "Asha Stores", TITLE = "Mango Festival";
    /**
     * The photo's colour. isTeal accepts a centre pixel less than 30 away from it in each channel,
     * so JPEG compression and scaling still match.
     */
    private static final int TEAL = Color.rgb(0, 128, 128);
    private HomeActivity home;

    @Before
    public void launch() {
        Device.prepare();
        home = Device.firstLaunch();
        Device.listed(home);
    }

    @Test
    public void registersAsSellerAndTheNextSyncMakesTheShopItsOwn() throws Exception {
        becomeSeller();
        // The first registration sent. becomeSeller leaves the alternate number empty, hence the
        // empty string. createdDate is today in ISO form.
        JsonObject sent = Store.get().sellerRegistrations().get(0);
        assertEquals(SHOP, sent.get("sellerName").getAsString());
        assertEquals("9822000000", sent.get("sellerContactNo").getAsString());
        assertEquals("", sent.get("alternateContactNo").getAsString());
        assertEquals(LocalDate.now().toString(), sent.get("createdDate").getAsString());
        // Pressing Ok on the confirmation leaves no fragment on the back stack.
        assertEquals(0, home.getFragmentManager().getBackStackEntryCount());
        // After the refresh, the app's business id is the one the server assigned to this personal
        // id.
        assertEquals(Store.get().ownedBusinessId(sent.get("personalId").getAsString()), ZendaLixApp.userBusinessId);
    }

    @Test
    public void sellerFormNeedsNameAddressAndContactNumber() {
        Device.menuItem(home, R.id.action_seller).performClick();
        Device.settle(100);
        // A name of spaces alone counts as empty, so all three fields get error hints and no
        // registration is sent.
        type(R.id.seller_edt_sell_name, "   ");
        click(R.id.seller_btn_register);
        assertEquals("Please enter register informations", ShadowToast.getTextOfLatestToast());
        assertEquals("Please enter seller name", hint(R.id.seller_edt_sell_name));
        assertEquals("Please enter seller address", hint(R.id.seller_edt_sell_add));
        assertEquals("Please enter contact number", hint(R.id.seller_edt_cont_no));
        assertTrue(Store.get().sellerRegistrations().isEmpty());
    }

    @Test
    public void addsAnOfferWithAPhotoThatTheNextSyncLists() throws Exception {
        postOffer();
        JSONObject sent = sentOffer();
        assertEquals(ZendaLixApp.userBusinessId, sent.getString("businessOwnerId"));
        // The three ids follow the picks in fillOffer: category and location by flat position in
        // the expanded group, and the age and gender item by list position.
        assertEquals("3 2 4", sent.getString("categoryId") + " " + sent.getString("locationId") + " " + sent.getString("ageGenderId"));
        // fillOffer passes month 11 to updateDate, which counts months from 0, so this is
        // December; the end time is the last second of that day.
        assertEquals("Dec 31, 2030 11:59:59 PM", sent.getString("offerEnd"));
        // 999 less 15%: the price sent and the price listed (OfferDetails.getNewDiscountPrice) agree
        assertEquals("850", sent.getString("discountedPrice"));
        assertTrue(Store.get().offer("20").get("imageName").getAsString().endsWith(".jpg"));
        // The card is fetched again on each check because the row may be rebound; its thumbnail's
        // centre pixel must match the teal pickPhoto wrote.
        Device.waitFor(() -> ownCard() != null && isTeal(ownCard().<ImageView>findViewById(R.id.offer_rowitem_img_item_img).getDrawable()));
        // The card lists the title, then the shop, then the discounted price.
        assertTrue(Device.text(ownCard()).contains(TITLE + "\n" + SHOP + "\n₹850"));
    }

    /** A decimal price, a title in Devanagari, a device in Korean and a photo by its media store address. */
    @Test
    public void offerFormTakesADecimalPriceAnyScriptAndLanguageAndAMediaPhoto() throws Exception {
        becomeSeller();
        openAddOffer();
        Locale language = Locale.getDefault();
        // The default locale is Korean only while the pickers run, and finally restores it for
        // later tests; offerEnd still arrives with an English month.
        Locale.setDefault(Locale.KOREAN);
        try {
            fillOffer();
        } finally {
            Locale.setDefault(language);
        }
        String title = "\u0906\u092e \u092e\u0939\u094b\u0924\u094d\u0938\u0935";
        // Typed after fillOffer, so this escaped title replaces the Latin one and must reach the
        // server unchanged.
        type(R.id.add_off_edt_off_title, title);
        // A decimal printed price replaces 999; at 15% the price sent is still 850.
        type(R.id.add_off_edt_printed_price, "999.5");
        // A media store address, unlike the documents address postOffer picks; MediaStoreRow
        // answers the form's DATA query for it with the JPEG's path.
        pickPhoto(Uri.parse("content://media/external/images/media/7"));
        click(R.id.add_off_btn_add_offer);
        Device.waitFor(() -> Store.get().offer("20") != null);
        JSONObject sent = sentOffer();
        assertEquals(title, sent.getString("offerTitle"));
        assertEquals("Dec 31, 2030 11:59:59 PM", sent.getString("offerEnd"));
        assertEquals("850", sent.getString("discountedPrice"));
        assertTrue(Store.get().offer("20").get("imageName").getAsString().endsWith(".jpg"));
    }

    /** The camera's photo still reaches the crop when the form was made again while the camera was open. */
    @Test
    public void cameraPhotoOutlivesTheFormBeingMadeAgain() {
        becomeSeller();
        openAddOffer();
        // Installed as the media provider with an empty path; its call answers the scan of the
        // file handed to the camera with an empty Bundle.
        MediaStoreRow store = new MediaStoreRow("");
        ProviderInfo media = new ProviderInfo();
        media.authority = "media";
        // attachInfo gives the provider its context and authority before registration.
        store.attachInfo(home, media);
        ShadowContentResolver.registerProviderInternal("media", store);
        click(R.id.add_off_linlay_add_image);
        Dialog mode = ShadowDialog.getLatestDialog();
        // The camera option is chosen here; pickPhoto instead presses Ok on the dialog's preset
        // choice.
        mode.findViewById(R.id.dialog_pic_mode_rad_camera).performClick();
        mode.findViewById(R.id.dialog_pic_mode_btn_ok).performClick();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(home).getNextStartedActivityForResult().intent.getAction());
        FragmentManager fm = home.getFragmentManager();
        Fragment form = fm.findFragmentById(R.id.container);
        // The form is rebuilt from its saved state while the camera is open. commitNow attaches
        // the new fragment synchronously, before the result below is delivered to it.
        Fragment.SavedState state = fm.saveFragmentInstanceState(form);
        AddOfferFragment again = new AddOfferFragment();
        again.setInitialSavedState(state);
        fm.beginTransaction().replace(R.id.container, again, "FAV").commitNow();
        // The result carries an empty Intent, so the new fragment can reach the photo only through
        // the file path carried in its saved state.
        again.onActivityResult(AddOfferFragment.PICK_FROM_CAMERA, Activity.RESULT_OK, new Intent());
        Intent crop = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(CropImage.class.getName(), crop.getComponent().getClassName());
        String camerasFile = new File(Environment.getExternalStorageDirectory(), "tmp_shop_").getPath();
        // The crop must receive a path under external storage beginning with tmp_shop_, the file
        // handed to the camera.
        assertTrue(crop.getStringExtra("image-path").startsWith(camerasFile));
    }

    @Test
    public void addOfferStopsOnEmptyFieldsAndOnAMissingPhoto() {
        becomeSeller();
        openAddOffer();
        // With nothing filled in, each required field shows a hint and a toast asks for the
        // details.
        click(R.id.add_off_btn_add_offer);
        assertEquals("Please enter offer informations", ShadowToast.getTextOfLatestToast());
        assertEquals("Please select offer start date", hint(R.id.add_off_txt_offerstart));
        assertEquals("Please select offer end date", hint(R.id.add_off_txt_offerend));
        assertEquals("Please enter offer title", hint(R.id.add_off_edt_off_title));
        assertEquals("Please enter offer details", hint(R.id.add_off_edt_off_descp));
        fillOffer();
        click(R.id.add_off_btn_add_offer);
        // With every field but the photo set, the form stops at the image.
        assertEquals("Please select offer image", ShadowToast.getTextOfLatestToast());
        // Gives any request time to go out before checking that none did.
        Device.settle(300);
        assertTrue(Store.get().calls().stream().noneMatch(c -> c.startsWith("offer/addOffer")));
    }

    @Test
    public void deletesOwnOfferFromTheDetailPager() throws Exception {
        postOffer();
        Device.tap(list(), ownCard());
        Device.settle(100);
        Dialog detail = ShadowDialog.getLatestDialog();
        // An own offer opens a detail that offers delete in place of the favourite star.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.dialog_offer_linlay_delete_offer).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.dialog_offer_linlay_add_to_favorite).getVisibility());
        detail.findViewById(R.id.dialog_offer_linlay_delete_offer).performClick();
        // On the server, deletion shows as isOfferDeleted set to 1.
        Device.waitFor(() -> Store.get().offer("20").get("isOfferDeleted").getAsInt() == 1);
        detail.findViewById(R.id.dialog_offer_img_close).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // the list reloads 5 s after the pager opened
        // After the reload, the row of own offers holds no cards.
        Device.waitFor(() -> ownRow() != null && ownRow().getAdapter().getItemCount() == 0);
    }

    @Test
    public void invitesCustomersToTheOwnShop() {
        becomeSeller();
        openOwnShop();
        assertEquals("Add Customers", text(R.id.home_txt_tab_invite));
        click(R.id.home_linlay_tab_invite);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        // The invite is a chooser whose EXTRA_INTENT holds the text; the message ends in a
        // referrer of BI followed by the business id.
        String message = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(message, message.startsWith("Dear Customer,\n" + SHOP));
        assertTrue(message, message.endsWith("referrer=BI" + ZendaLixApp.userBusinessId));
    }

    /** The seller form filled (no alternate number), Register, Ok, then a refresh. */
    private void becomeSeller() {
        Device.menuItem(home, R.id.action_seller).performClick();
        Device.settle(100);
        type(R.id.seller_edt_sell_name, SHOP);
        type(R.id.seller_edt_sell_add, "7 FC Road, Pune");
        type(R.id.seller_edt_cont_no, "9822000000");
        click(R.id.seller_btn_register);
        // The registration must reach the server before the confirmation dialog is read.
        Device.waitFor(() -> !Store.get().sellerRegistrations().isEmpty());
        AlertDialog confirmation = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(confirmation).getTitle().toString().contains("Registered"));
        confirmation.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.settle(100);
        // The refresh is what makes ZendaLixApp.isSeller true, which the wait below relies on.
        click(R.id.img_refresh);
        Device.waitFor(() -> ZendaLixApp.isSeller);
    }

    /** The user's shop, listed last, tapped open. */
    private void openOwnShop() {
        // The shop sits one before the last row, which holds its offers; with 7 rows it is
        // position 5.
        int shop = list().getAdapter().getItemCount() - 2;
        Device.waitFor(() -> {
            // RecyclerView binds only rows near the visible area, so the test scrolls until a
            // holder exists at that position.
            list().scrollToPosition(shop);
            return list().findViewHolderForAdapterPosition(shop) != null;
        });
        Device.tap(list(), list().findViewHolderForAdapterPosition(shop).itemView);
        Device.settle(100);
        Device.waitFor(() -> SHOP.equals(text(R.id.header_txt_title)));
    }

    private void openAddOffer() {
        openOwnShop();
        assertEquals("Add Offer", text(R.id.home_txt_tab_wish));
        click(R.id.home_linlay_tab_wish);
        Device.waitFor(() -> home.findViewById(R.id.add_off_btn_add_offer) != null);
    }

    /** Electronics, Pune, Kids, today to 31-12-2030, title, details, 999 at 15%. */
    private void fillOffer() {
        pickChild(R.id.add_off_txt_cat, 3);
        pickChild(R.id.add_off_txt_loc, 2);
        click(R.id.add_off_txt_gender);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_filter_listview)).performItemClick(null, 3, 0);
        click(R.id.add_off_txt_offerstart);
        // Ok without changing the picker keeps its current date as the start.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_datepick_btn_ok).performClick();
        click(R.id.add_off_txt_offerend);
        Dialog end = ShadowDialog.getLatestDialog();
        ((DatePicker) end.findViewById(R.id.dialog_datepick_datepicker)).updateDate(2030, 11, 31);
        end.findViewById(R.id.dialog_datepick_btn_ok).performClick();
        type(R.id.add_off_edt_off_title, TITLE);
        type(R.id.add_off_edt_off_descp, "Alphonso mangoes by the dozen");
        type(R.id.add_off_edt_printed_price, "999");
        type(R.id.add_off_edt_discount_price, "15");
    }

    /** A teal JPEG picked from the gallery by its address, cropped and saved. */
    private void pickPhoto(Uri picked) throws Exception {
        click(R.id.add_off_linlay_add_image);
        // Ok on the mode dialog's preset choice starts the gallery pick.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_pic_mode_btn_ok).performClick();
        IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        File jpeg = new File(Environment.getExternalStorageDirectory(), "DCIM/mango.jpg");
        jpeg.getParentFile().mkdirs();
        // An 800 by 600 bitmap filled with TEAL, written as JPEG at quality 95 into DCIM.
        Bitmap photo = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        photo.eraseColor(TEAL);
        try (FileOutputStream out = new FileOutputStream(jpeg)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        // Replaces any earlier media provider with one that maps the picked address to this JPEG.
        ShadowContentResolver.registerProviderInternal("media", new MediaStoreRow(jpeg.getPath()));
        // the device's media documents provider, which gallery pickers answer through
        ResolveInfo documents = new ResolveInfo();
        documents.providerInfo = new ProviderInfo();
        documents.providerInfo.authority = "com.android.providers.media.documents";
        documents.providerInfo.packageName = "com.android.providers.media";
        documents.providerInfo.name = "MediaDocumentsProvider";
        // Registering it lets the documents address used by postOffer be recognised as coming from
        // an installed documents provider.
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), documents);
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        IntentForResult cropRequest = shadowOf(home).getNextStartedActivityForResult();
        // The crop activity is built from the exact intent the form started; after saving, its
        // result code and intent are fed back to the form.
        CropImage crop = Robolectric.buildActivity(CropImage.class, cropRequest.intent).setup().get();
        crop.findViewById(R.id.crop_image_btn_save).performClick();
        shadowOf(home).receiveResult(cropRequest.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
    }

    /** Register, add the offer, then refresh until the home list shows it. */
    private void postOffer() throws Exception {
        becomeSeller();
        openAddOffer();
        fillOffer();
        pickPhoto(Uri.parse("content://com.android.providers.media.documents/document/image%3A7"));
        click(R.id.add_off_btn_add_offer);
        // The stub server stores the new offer under id 20.
        Device.waitFor(() -> Store.get().offer("20") != null);
        click(R.id.img_refresh);
        Device.waitFor(() -> ownCard() != null);
    }

    /** The offer JSON that the server received last. */
    private static JSONObject sentOffer() throws Exception {
        JSONObject sent = null;
        for (String call : Store.get().calls())
            if (call.startsWith("offer/addOffer ")) sent = new JSONObject(call.substring(15));
        return sent;
    }

    /** The media store's row for the picked image. */
    private static final class MediaStoreRow extends ContentProvider {
        private final String path;

        MediaStoreRow(String path) {
            this.path = path;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor row = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            row.addRow(new Object[] {path});
            return row;
        }

        /** The store's scan of a file handed to the camera, which finds nothing yet. */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            return new Bundle();
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        /**
         * Writes change nothing and report no change.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private static boolean isTeal(Drawable d) {
        if (!(d instanceof BitmapDrawable)) return false;
        Bitmap b = ((BitmapDrawable) d).getBitmap();
        // The centre pixel is tested; for example (5, 120, 135) passes, since red is under 30 and
        // green and blue are 8 and 7 from 128.
        int c = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
        return Color.red(c) < 30 && Math.abs(Color.green(c) - 128) < 30 && Math.abs(Color.blue(c) - 128) < 30;
    }

    private RecyclerView list() {
        return (RecyclerView) home.findViewById(R.id.recyclerView1);
    }

    /** The own shop's offers row, last in the home list, scrolled into view. */
    private RecyclerView ownRow() {
        // The last adapter position holds the shop's own offers; the result is null while that row
        // is not yet bound.
        int last = list().getAdapter().getItemCount() - 1;
        list().scrollToPosition(last);
        RecyclerView.ViewHolder row = list().findViewHolderForAdapterPosition(last);
        return row == null ? null : (RecyclerView) row.itemView;
    }

    private View ownCard() {
        RecyclerView row = ownRow();
        // The row's first card, or null when the row is not bound.
        return row == null ? null : row.getChildAt(0);
    }

    private void pickChild(int field, int flatPosition) {
        click(field);
        ExpandableListView groups = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_filter_explistview);
        // With group 0 expanded, its header has flat position 0 and its children follow from 1, so
        // a flat position of 3 is its third child.
        groups.expandGroup(0);
        groups.performItemClick(null, flatPosition, 0);
    }

    private void click(int id) {
        home.findViewById(id).performClick();
    }

    private void type(int id, String s) {
        ((TextView) home.findViewById(id)).setText(s);
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private String hint(int id) {
        // String.valueOf turns a missing hint into "null" rather than throwing.
        return String.valueOf(((TextView) home.findViewById(id)).getHint());
    }
}
