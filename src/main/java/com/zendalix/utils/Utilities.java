package com.zendalix.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.zendalix.AsyncTask.AddOfferTask;
import com.zendalix.AsyncTask.AddToFavoriteTask;
import com.zendalix.AsyncTask.AddToWishListTask;
import com.zendalix.AsyncTask.DeleteOfferTask;
import com.zendalix.AsyncTask.LikeViewTask;
import com.zendalix.AsyncTask.RegisterAsSellerTask;
import com.zendalix.AsyncTask.SendFeedbackTask;
import com.zendalix.models.WebServiceQueueModel;

import java.sql.SQLException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static helpers for input validation, the soft keyboard, location, toasts, dates and the offline
 * web-service retry queue.
 */
public class Utilities {

    public static final Pattern REGEX_EMAIL_VALIDATION_PATTERN = Pattern
            .compile("^[a-zA-Z0-9_.+-]+@[a-zA-Z0-9-]+\\.[a-zA-Z0-9-.]+$");
    /**
     * Needs at least one digit and one lowercase letter, with 6 to 20 characters of any kind.
     * "abc123" matches and "ABCDEF1" does not.
     */
    private static final Pattern PASSWORD_PATTERN = Pattern.compile("((?=.*\\d)(?=.*[a-z]).{6,20})");
    public static boolean showConsolePrint = true;
    // username consist lowercase and numerics and min 6 characters and max 14 characters.
    private static Pattern usrNamePtrn = Pattern.compile("^[a-z0-9_]{6,14}$");
    // full name validation
    private static Pattern fullNamePtrn = Pattern.compile("^[A-Za-z]+\\s+[A-Za-z]{1,}$");
    // only alphabets
    private static Pattern onlyAlphaPtrn = Pattern.compile("^[A-Za-z]{1,15}$");
    // only numbers pattern
    private static Pattern onlyNumberPtrn = Pattern.compile("^[0-9]{0,18}$");


    /**
     * Hide Keyboard
     */
    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager)
                activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // nothing to hide when no view has focus
        if (activity.getCurrentFocus() == null)
            return;
        // Flag 0 also closes a keyboard opened with SHOW_FORCED, unlike hideKeyboard below.
        inputMethodManager.hideSoftInputFromWindow(
                activity.getCurrentFocus().getWindowToken(), 0);
    }

    /**
     * Verify String is null or empty or all white spaces
     *
     * @param param String to be verified
     * @return true if null or empty or all white spaces else false
     */
    public static boolean IsNullOrEmptyWhiteSpace(String param) {
        if (param == null || param.trim().length() == 0)
            return true;
        else
            return false;
    }

    /**
     * Validate password with regular expression
     *
     * @param pass txt password is validated for complexity
     * @return true valid password, false invalid password
     */
    public static boolean validatePassword(String pass) {
        // Pass only non-null text; check it with IsNullOrEmptyWhiteSpace first.
        Matcher mtch = PASSWORD_PATTERN.matcher(pass);
        return mtch.matches();
    }

    /**
     * Validate full name with regular expression
     *
     * @return true valid full name, false invalid full name
     */
    public static boolean validateFullName(String fullName) {
        Matcher mtch = fullNamePtrn.matcher(fullName);
        return mtch.matches();
    }

    /**
     * Validate username with regular expression
     *
     * @return true valid username, false invalid username
     */
    public static boolean validateUserName(String userName) {
        Matcher mtch = usrNamePtrn.matcher(userName);
        return mtch.matches();
    }

    /**
     * Validate only alphabets with regular expression
     *
     * @return true valid strName, false invalid strName
     */
    public static boolean onlyAlphabets(String strName) {
        Matcher mtch = onlyAlphaPtrn.matcher(strName);
        return mtch.matches();
    }

    /**
     * Validate only numbers with regular expression
     *
     * @return true valid strNumber, false invalid strNumber
     */
    public static boolean onlyNumbers(String strNumner) {
        Matcher mtch = onlyNumberPtrn.matcher(strNumner);
        return mtch.matches();
    }

    /**
     * Validate strings with regular expeessions
     *
     * @param oldEmail txt inputEmail is validated according to pattern matches
     * @return true for valid emailID, false for invalid emailID
     */
    public static boolean validateEmail(String oldEmail) {
        return REGEX_EMAIL_VALIDATION_PATTERN.matcher(oldEmail).matches();
    }

    // hide keyboard on button click listener
    public static boolean hideKeyboard(Activity context) {
        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // check if no view has focus:
        if (context.getCurrentFocus() == null)
            return false;

        // HIDE_NOT_ALWAYS leaves open a keyboard shown with SHOW_FORCED, as showKeyboard shows it.
        // The return is false when nothing has focus.
        return inputManager.hideSoftInputFromWindow(context.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    // show keyboard on button click listener
    public static void showKeyboard(Activity context) {
        InputMethodManager inputMgr
                = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // This toggles, so calling it while the keyboard is already up hides it.
        inputMgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    public static Typeface getMuseuo500Font(Activity activity) {
        // Reads from assets/fonts/, unlike APP_FONT, which sits at the assets root.
        return Typeface.createFromAsset(activity.getAssets(), "fonts/MuseoSans_500-webfont.ttf");
    }


    /**
     * Never returns null. It gives the GPS fix when one is available. Otherwise it returns the
     * default coordinates at once while a dialog asks the user to enable location; the dialog does
     * not block this method.
     */
    public static Location getUserLatLongLocation(final Activity activity) {
        Location userLoc = new Location("");

        // creating connection detector class instance
        ConnectionDetector cd = new ConnectionDetector(activity);
        // 1. get internet status
        cd.isConnectingToInternet(activity);

        final GPSTracker gps;
        // create class object
        gps = new GPSTracker(activity);
        // 2. check if GPS enabled
        if (gps.canGetLocation()) {

            double latitude = gps.getLatitude();
            double longitude = gps.getLongitude();
            System.out.println("<><><><>Your Location latitude:" + latitude
                    + ", longitude: " + longitude);

            userLoc.setLatitude(latitude);
            userLoc.setLongitude(longitude);

        } else {
            // Alert the user if the user's GPS disabled
            final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            // Not cancelable, so the back key does not dismiss it; only Retry or Cancel do.
            builder.setMessage(Html.fromHtml("<font color='#000000'><small>Please enable <b>'Location access'</b> from Settings and press retry. It is required for us to show you nearby offers.</small></font>")).setCancelable(false).setPositiveButton(Html.fromHtml("<font color='#000000'>Retry</font>"), new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, int id) {


                    // Retry relaunches the activity with its own intent, so the location lookup
                    // runs again from the start.
                    final Intent i1 = activity.getIntent();
                    activity.finish();
                    activity.startActivity(i1);
                    dialog.cancel();

                }
            }).setNegativeButton(Html.fromHtml("<font color='#000000'>Cancel</font>"), new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, final int id) {
                    dialog.cancel();

                }
            });
            final AlertDialog alertDialog = builder.create();
            alertDialog.show();
            // Cancel leaves the caller with these default coordinates.
            userLoc.setLatitude(AppConts.LOCATION.DEFAULT_LATITUDE);
            userLoc.setLongitude(AppConts.LOCATION.DEFAULT_LONGITUDE);
        }
        return userLoc;
    }

    public static void displayToastMsg(final Context context, final String message) {
        // This flag gates toasts as well as console output; when it is false nothing is shown.
        if (showConsolePrint) {
            // A task's background thread has no looper for a toast, so the UI thread shows it
            if (Looper.myLooper() != Looper.getMainLooper()) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        displayToastMsg(context, message);
                    }
                });
                return;
            }
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    /** Today as the server takes a created date, e.g. "2015-03-18". */
    public static String getCurrentDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    public static String getDateFormatted(String date) {
        // Turns "yyyy-MM-dd HH:mm:ss" into day/month/year with no zero padding, e.g. "2015-03-08
        // 09:05:00" gives "8/3/2015". Input that does not parse is returned unchanged.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d1 = null;
        try {
            d1 = dateFormat.parse(date);
            Calendar cal = Calendar.getInstance();
            cal.setTime(d1);
            int datevalue = cal.get(Calendar.DATE);
            int yearvalue = cal.get(Calendar.YEAR);
            // Calendar months start at 0, hence mon + 1.
            int mon = cal.get(Calendar.MONTH);
            date = datevalue + "/" + (mon + 1) + "/" + yearvalue;
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date;
    }

    public static void systemOutPrint(String message) {
        if (showConsolePrint) {
            System.out.println(message);
        }
    }

    /**
     * This function will make pending queue calls if any
     * Will get all the required pending data from local db table and will call that web service for data upload
     */
    public static void makePendingServiceCalls(DataBaseHelper dbHelper, Context context) throws SQLException {
        // Each endpoint's entries are fetched by their exact stored URL, so these strings must
        // equal the stored ones. Entries with 3 or fewer attempts are sent again. The tasks run
        // asynchronously, so this method returns before any upload finishes.
        ArrayList<WebServiceQueueModel> model;
        model = dbHelper.getWebServiceQueueModel("http://ws.offers.example/api/rest/user/addFavoriteShop/");
        for (WebServiceQueueModel m : model) {

            // Max number of attempts to retry is 3
            if (m.getNumofAttempt() <= 3) {
                new AddToFavoriteTask(context, m).execute();
            } else {
                String where = "ID" + " = ?";
                String[] whereArgs = {String.valueOf(m.getId())};
                // An entry past 3 attempts is removed from the queue and its data is never sent
                // again.
                dbHelper.deleteRecords("WebServiceQueue", where, whereArgs);
            }
        }
        ArrayList<WebServiceQueueModel> wishListModel;
        wishListModel =  dbHelper.getWebServiceQueueModel("http://ws.offers.example/api/rest/user/addToWishlist/");
        for (WebServiceQueueModel m : wishListModel) {

            if (m.getNumofAttempt() <= 3) {
                new AddToWishListTask(context, m).execute();
            } else {
                String where = "ID" + " = ?";
                String[] whereArgs = {String.valueOf(m.getId())};
                dbHelper.deleteRecords("WebServiceQueue", where, whereArgs);
            }
        }
        ArrayList<WebServiceQueueModel> likeViewModel;
        likeViewModel = dbHelper.getWebServiceQueueModel("http://ws.offers.example/api/rest/offer/sendUserOfferAction/");
        for (WebServiceQueueModel m : likeViewModel) {

            if (m.getNumofAttempt() <= 3) {
                new LikeViewTask(context, m).execute();
            } else {
                String where = "ID" + " = ?";
                String[] whereArgs = {String.valueOf(m.getId())};
                dbHelper.deleteRecords("WebServiceQueue", where, whereArgs);
            }
        }
        ArrayList<WebServiceQueueModel> addOfferModel;
        addOfferModel = dbHelper.getWebServiceQueueModel("http://ws.offers.example/api/rest/offer/addOffer/");
        for (WebServiceQueueModel m : addOfferModel) {

            if (m.getNumofAttempt() <= 3) {
                new AddOfferTask(context, m).execute();
            } else {
                String where = "ID" + " = ?";
                String[] whereArgs = {String.valueOf(m.getId())};
                dbHelper.deleteRecords("WebServiceQueue", where, whereArgs);
            }
        }
        ArrayList<WebServiceQueueModel> registerSellerModel;
        registerSellerModel = dbHelper.getWebServiceQueueModel("http://ws.offers.example/api/rest/business/registerSeller/");
        for (WebServiceQueueModel m : registerSellerModel) {

            if (m.getNumofAttempt() <= 3) {
                new RegisterAsSellerTask(context, m).execute();
            } else {
                String where = "ID" + " = ?";
                String[] whereArgs = {String.valueOf(m.getId())};
                dbHelper.deleteRecords("WebServiceQueue", where, whereArgs);
            }
        }
        ArrayList<WebServiceQueueModel> feedbackModel;
        feedbackModel = dbHelper.getWebServiceQueueModel("http://ws.offers.example/api/rest/user/addUserFeedback/");
        for (WebServiceQueueModel m : feedbackModel) {

            if (m.getNumofAttempt() <= 3) {
                new SendFeedbackTask(context, m).execute();
            } else {
                String where = "ID" + " = ?";
                String[] whereArgs = {String.valueOf(m.getId())};
                dbHelper.deleteRecords("WebServiceQueue", where, whereArgs);
            }
        }
        ArrayList<WebServiceQueueModel> deleteOfferModel;
        deleteOfferModel = dbHelper.getWebServiceQueueModel("http://ws.offers.example/api/rest/offer/deleteOffer/");
        for (WebServiceQueueModel m : deleteOfferModel) {

            if (m.getNumofAttempt() <= 3) {

                new DeleteOfferTask(context, m).execute();
            } else {
                String where = "ID" + " = ?";
                String[] whereArgs = {String.valueOf(m.getId())};
                dbHelper.deleteRecords("WebServiceQueue", where, whereArgs);
            }
        }
    }

    /**
     * This function will update queue is fails
     * Will update local db table if web service is failed
     * @param dbHelper, db object to perform db operations.
     * @param m, data object of web service queue model
     */
    public static void updateQueueOnFailed(DataBaseHelper dbHelper, WebServiceQueueModel m) {
        ContentValues values = new ContentValues();
        // The count rises by one per failure: an entry failing at 3 is stored as 4 and deleted on
        // the next makePendingServiceCalls pass. It is written as a string, and WebUrl and
        // InputData are rewritten with their current values.
        int Attempt = (m.getNumofAttempt() + 1);
        values.put("Attempt", Attempt + "");
        values.put("WebUrl", m.getWebURL());
        values.put("InputData", m.getInputData());
        String where = "ID" + " = ?";
        String[] whereArgs = {String.valueOf(m.getId())};
        dbHelper.updateTableRecords("WebServiceQueue", values, where, whereArgs);
    }
}
