/*
 * Shows offers from the local database grouped by business in a vertical list, and keeps that data
 * in step with a remote offer service through a chain of background tasks. loadOfferList reads
 * businesses and their filtered offers into AllOfferList, a business entry followed by its offer
 * list, and hands that list to a new adapter. When online, the popular flag or a stored
 * registration starts the chain at the business list; otherwise registration runs first, then the
 * filter download, then businesses. The business list then starts offer paging. Each offer page is
 * stored, its unknown owner businesses are fetched one by one through the shared pendingBusiness
 * queue, and the next page is requested until a page is empty or a request fails. Filter dialogs
 * and taps on list items change the static filter ids in AppConts or open detail screens, then
 * reload from the database.
 */
package com.zendalix.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.zendalix.adapters.ExpandableListAdapter;
import com.zendalix.adapters.GenderListAdapter;
import com.zendalix.adapters.HorizontalItemsViewHolder;
import com.zendalix.adapters.OfferItemAdapter;
import com.zendalix.adapters.ViewPagerAdapter;
import com.zendalix.models.AgeGenderModel;
import com.zendalix.models.BusinessGsonModel;
import com.zendalix.models.BusinessListGsonModel;
import com.zendalix.models.BusinessModel;
import com.zendalix.models.CategoryModel;
import com.zendalix.models.FilterModel;
import com.zendalix.models.FiltersListGsonModel;
import com.zendalix.models.GetOfferListModel;
import com.zendalix.models.LocationModel;
import com.zendalix.models.OfferModel;
import com.zendalix.models.RegistrationGsonModel;
import com.zendalix.zendalix.R;
import com.zendalix.zendalix.ZendaLixApp;
import com.zendalix.utils.AppConts;
import com.zendalix.utils.ConnectionDetector;
import com.zendalix.utils.DataBaseHelper;
import com.zendalix.utils.TextViewHelvetica;
import com.zendalix.utils.Utilities;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.UnknownHostException;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the three filter labels and as the list's item touch
 * listener, so taps on list rows are handled in onInterceptTouchEvent rather than by row click
 * listeners.
 */
public class HomeOfferFragment extends Fragment implements
		View.OnClickListener,RecyclerView.OnItemTouchListener {

	View rootView;
	/**
	 * dialog1 holds the open filter dialog and is read by the list listeners set up for it; dialog
	 * holds the offer detail dialog.
	 */
	Dialog dialog1, dialog;
	TextViewHelvetica txtFilterCategory, txtFilterPlace, txtFilterGender;
	RecyclerView recyclerView1;
	DataBaseHelper dbHelper;
	SharedPreferences sp;
	SharedPreferences.Editor editor;
	/**
	 * Set by loadOfferList to false once any business has at least one offer, so the tasks'
	 * onPreExecute skip the progress dialog when cached offers are already on screen.
	 */
	boolean showProgress = true;
	/**
	 * Records which filter dialog is open: 1 for category, 2 for location, 3 for age and gender.
	 * onChildClick reads it to decide whether a choice sets the category id or the location id.
	 */
	int filterSelected = 0;
	OfferItemAdapter adapter = null;
	/**
	 * One-shot search text from the arguments; loadOfferList applies it to its queries and then
	 * clears it, so later reloads run without it.
	 */
	String searchStr = "";
	/**
	 * Read from the arguments together with offerID; when true, a finished offer sync looks for
	 * the offer with that id in the rebuilt list and opens its detail dialog.
	 */
	boolean iswishclicked = false;
	String offerID = "00";
	/**
	 * Becomes 1 once the wish-list offer has been opened, so later syncs in this fragment don't
	 * open it again.
	 */
	int isBreak = 0;
	/**
	 * Created in onCreateView and shown by the tasks' onPreExecute. It is set to null after the
	 * first offer sync finishes, so tasks started later in the chain show no progress dialog.
	 */
	ProgressDialog progressDialog = null;
	/**
	 * From the arguments; when true and online, startup skips the registration check and goes
	 * straight to the business list.
	 */
	boolean ispopular = false;
	/**
	 * Read once in onCreateView; it is passed to the database queries and sent as coordinates with
	 * each offer page request.
	 */
	Location userLoc = null;
    /**
     * Reports a completed single tap, so onInterceptTouchEvent acts on taps and not on scroll
     * gestures.
     */
    private GestureDetector gestureDetector;
    /**
     * Sampled once when the view is created; onActivityCreated chooses between syncing and showing
     * only the cache from this value.
     */
    boolean isNetworkAvailable = false;
	/**
	 * Queue of owner business ids found in fetched offers but missing from the local database.
	 * Each GetBusinessTask fetches the head of the queue and removes it, and the tasks continue
	 * until the queue is empty.
	 */
	ArrayList<String> pendingBusiness = new ArrayList<String>();
	/**
	 * Flat list for the adapter, built only by loadOfferList. Even indexes hold a BusinessModel
	 * and the next odd index holds that business's ArrayList of OfferModel; onInterceptTouchEvent
	 * and the wish-list search cast entries by this layout.
	 */
	ArrayList<Object> AllOfferList = new ArrayList<Object>();

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_home_offer, container,
				false);
		// onActivityCreated reads this value to decide whether to start the sync chain or only
		// reload the cache.
		isNetworkAvailable = ConnectionDetector.networkStatus(getActivity());
		initUI();
		userLoc = Utilities.getUserLatLongLocation(getActivity());
		progressDialog = new ProgressDialog(getActivity(),
				ProgressDialog.THEME_HOLO_LIGHT);
		progressDialog.setMessage("Loading Zendalix Offers...");
		// The title view is held statically by the application class, so it must exist before this
		// fragment creates its view.
		ZendaLixApp.txtTitle.setText("Search Offers");
		return rootView;
	}

	private void initUI() {
		// Same preference file the tasks read for the registration state, the personal id and the
		// sync dates.
		sp = getActivity().getSharedPreferences("Pref_Zendalix",
				Context.MODE_PRIVATE);
		txtFilterCategory = (TextViewHelvetica) rootView
				.findViewById(R.id.home_spin_filter_category);
		txtFilterPlace = (TextViewHelvetica) rootView
				.findViewById(R.id.home_spin_filter_location);
		txtFilterGender = (TextViewHelvetica) rootView
				.findViewById(R.id.home_spin_filter_gender);
		recyclerView1 = (RecyclerView) rootView.findViewById(R.id.recyclerView1);

        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView1.setLayoutManager(llm);
		// Declares that the list's own size doesn't depend on its contents, so adapter changes
		// don't trigger a relayout of the list itself.
		recyclerView1.setHasFixedSize(true);

	}

	/**
	 * Opens the database, reads the arguments, shows the cached offers, sets up the header and
	 * listeners, then starts the network chain that fits the current state.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        // Clears entries left from an earlier view of this fragment before the cached offers are
        // loaded.
        AllOfferList.clear();
		Bundle bundle = null;
		try {
            dbHelper = new DataBaseHelper(getActivity());
			// The database has to be open before loadOfferList and the filter dialogs query it.
			dbHelper.openDataBase();

			bundle = getArguments();
			iswishclicked = false;
			// A null argument bundle throws on this call. The catch below then skips the rest of
			// this block, including the filter click listeners, while the block after it still
			// runs.
			iswishclicked = bundle.getBoolean("iswishclicked");
			ispopular = bundle.getBoolean("ispopular");
			offerID = bundle.getString("offerID");
            // Shows the cached offers before any network result arrives.
            loadOfferList();

			// For a wish-list entry an offer sync starts right away; its onPostExecute opens the
			// requested offer once it appears in the rebuilt list.
			if (iswishclicked) {
				new GetOfferListTask().execute();
			}

			// The header labels and tab styles are static views of the application class, so this
			// screen resets them each time it is entered.
			ZendaLixApp.txtAddOffer.setText("Wish List");
			ZendaLixApp.txtAddCustomer.setText("Invite Friends");
			ZendaLixApp.home_txt_tab_home.setTypeface(null,Typeface.BOLD);
			ZendaLixApp.home_txt_tab_fav.setTypeface(null,Typeface.NORMAL);
			ZendaLixApp.txtAddCustomer.setTypeface(null,Typeface.NORMAL);
			ZendaLixApp.txtAddOffer.setTypeface(null,Typeface.NORMAL);
			ZendaLixApp.header_txt_location.setVisibility(View.GONE);
			
	        // Only single taps are reported as handled, which lets onInterceptTouchEvent tell a
	        // tap from a scroll.
	        gestureDetector = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener()
	        {
	            @Override
	            public boolean onSingleTapUp(MotionEvent e)
	            {
	                return true;
	            }

	        });

			txtFilterCategory.setOnClickListener(this);
			txtFilterPlace.setOnClickListener(this);
			txtFilterGender.setOnClickListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// The filter labels follow the static ids in AppConts, which outlive this fragment, so
			// earlier choices reappear; the place label is reset to Nearby here in every case.
			txtFilterCategory.setText(dbHelper
					.getCatagoryName(AppConts.CAT_ID));
			
			if(AppConts.CAT_ID.equals("1")){
				
				txtFilterCategory.setText("All Categories");
			}
			
			txtFilterPlace.setText("Nearby");
			txtFilterGender.setText(dbHelper.getGenderName(AppConts.GEN_ID));
            // From here on, every touch on the list passes through onInterceptTouchEvent before
            // the rows receive it.
            recyclerView1.addOnItemTouchListener(this);

			if (bundle != null) {
				// The search text is read after the first loadOfferList has already run, so it
				// applies to the next reload, which comes after a sync or a filter change.
				String prcSearchStr = bundle.getString("SEARCHSTR");
				if (prcSearchStr != null)
					searchStr = prcSearchStr;
			}

			// Chooses where the sync chain starts. The popular view goes straight to businesses.
			// Otherwise an unregistered device registers first, followed by filters and then
			// businesses, and a registered device fetches businesses. Without network, a toast is
			// shown and the cached offers are reloaded.
			if (isNetworkAvailable && ispopular) {
				new GetBusinessesTask().execute();
			} else if (isNetworkAvailable) {
				if (!sp.getBoolean("REGISTER_STATUS", false))
					new RegisterAsyncTask().execute();
				else
					new GetBusinessesTask().execute();
			} else {
				Utilities.displayToastMsg(getActivity(),
						getString(R.string.error_slow_network));
                loadOfferList();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens a full-screen pager over one business's offers at the tapped index, logs an analytics
	 * event for it, and schedules an offer sync for five seconds later.
	 */
	private void displayOfferDetailDialog(ArrayList<OfferModel> offerList,
			int position) throws SQLException {

		// Analytics is wrapped on its own, so a tracking failure still lets the dialog open.
		try {
			ZendaLixApp.tracker().setScreenName("OfferDetail");
			ZendaLixApp.tracker().send(
                    new HitBuilders.EventBuilder("Offer", "OfferClicked").setLabel("OfferId=" + offerList.get(position).getOfferDetails().getOfferId())
					.build());
		} catch (Exception e) {
			e.printStackTrace();
		}

		dialog = new Dialog(getActivity(), R.style.MY_DIALOG);
		Window window = dialog.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.dialog_dim_color)));
		dialog.setContentView(R.layout.dialog_offer_details);

		ViewPager viewPager = (ViewPager) dialog
				.findViewById(R.id.dialog_offer_view_pager);
		// Keeps one page alive on each side of the current one, so the neighbouring offer is ready
		// when the user swipes.
		viewPager.setOffscreenPageLimit(1);
		ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(getActivity(),
				offerList, dialog);
		viewPager.setAdapter(pagerAdapter);
		// The position is an index into offerList, computed by the caller from the touched card or
		// from the wish-list search.
		viewPager.setCurrentItem(position);

		dialog.show();

		Handler handler = new Handler();
		// Nothing cancels this post, so the sync runs five seconds later whether or not the dialog
		// is still open.
		handler.postDelayed(new Runnable() {
			public void run() {
				new GetOfferListTask().execute();
			}
		}, 5000);
	}

	@Override
	public void onClick(View v) {

		// Only the three filter labels are registered with this listener; any other view id is
		// ignored.
		switch (v.getId()) {

		case R.id.home_spin_filter_category:
			filterSelected = 1;
			displayFilterDialog(1);
			break;

		case R.id.home_spin_filter_location:
			filterSelected = 2;
			displayFilterDialog(2);
			break;

		case R.id.home_spin_filter_gender:
			filterSelected = 3;
			displayFilterDialog(3);
			break;

		default:
			break;
		}

	}

	/**
	 * Builds a new dialog on every open and fills it from the local database: category and
	 * location use the expandable list, age and gender the flat list.
	 */
	private void displayFilterDialog(int filterType) {

		dialog1 = new Dialog(getActivity());
		// requestFeature has to come before setContentView, because Android rejects window
		// features requested after content has been added.
		dialog1.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog1.setContentView(R.layout.dialog_filters);
		dialog1.getWindow().setBackgroundDrawable(
				new ColorDrawable(getResources().getColor(
						R.color.dialog_dim_color)));

		String title = "";
		ArrayList<FilterModel> filterList = null;
		ArrayList<AgeGenderModel> genderList = null;

		switch (filterType) {
		case 1:
			title = "Category";
			filterList = dbHelper.getCategoryFilters();
			setUpFilterExpanList(filterList, title);
			break;

		case 2:
			title = "Location";
			filterList = dbHelper.getLocationFilters();
			setUpFilterExpanList(filterList, title);
			break;

		case 3:
			title = "Age & Gender";
			genderList = dbHelper.getAgeGenderFilters();
			setUpGenderFilterList(genderList, title);
			break;
		default:
			break;
		}

		// An unknown filterType still shows the dialog, with its lists left unfilled.
		dialog1.show();
	}

	/**
	 * Uses the same dialog layout as the other filters but hides the expandable list and shows the
	 * plain list instead.
	 */
	private void setUpGenderFilterList(
			final ArrayList<AgeGenderModel> genderList, String title) {
		TextViewHelvetica txtFilterName = (TextViewHelvetica) dialog1
				.findViewById(R.id.dialog_filter_txt_filter_name);
		txtFilterName.setText(title);
		ExpandableListView expListView = (ExpandableListView) dialog1
				.findViewById(R.id.dialog_filter_explistview);
		expListView.setVisibility(View.GONE);
		ListView listView = (ListView) dialog1.findViewById(R.id.dialog_filter_listview);
		listView.setVisibility(View.VISIBLE);
		GenderListAdapter adapter = new GenderListAdapter(getActivity(),
				genderList);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The position indexes genderList directly, because the adapter was built from
				// that same list.
				AgeGenderModel model = genderList.get(position);
				AppConts.GEN_ID = model.getAgeGenderId();
				txtFilterGender.setText(model.getGender());
				dialog1.dismiss();
                loadOfferList();
			}
		});
	}

	/**
	 * Fills the expandable list with groups and their sub-entries, each group led by an "All"
	 * entry, and wires a selection to either the category id or the location id.
	 */
	private void setUpFilterExpanList(
			final ArrayList<FilterModel> filterList, String title) {
		TextViewHelvetica txtFilterName = (TextViewHelvetica) dialog1
				.findViewById(R.id.dialog_filter_txt_filter_name);
		txtFilterName.setText(title);
		HashMap<String, List<FilterModel>> childList = new HashMap<String, List<FilterModel>>();

		// Puts an entry carrying the group's own id at the front of each group's sub-list, so
		// picking it filters by the whole group. For example, a group named Food with id 5 gets a
		// first child named All Food with id 5. The models are changed in place.
		Iterator<FilterModel> filterIterator = filterList.iterator();
		while (filterIterator.hasNext()) {
			FilterModel fl = filterIterator.next();
			FilterModel all = new FilterModel();
			all.setId(fl.getId());
			all.setMenuName("All " + fl.getMenuName());
			fl.getSubMenuList().add(0, all);
		}

		// Children are keyed by group name, so two groups with the same name share one map entry,
		// and the later group wins.
		filterIterator = filterList.iterator();
		while (filterIterator.hasNext()) {
			FilterModel fl = filterIterator.next();
			childList.put(fl.getMenuName(), fl.getSubMenuList());
		}

		// Only the location dialog shows the near-me choice.
		if (title.equalsIgnoreCase("Location")) {
			TextViewHelvetica txtNearMe = (TextViewHelvetica) dialog1
					.findViewById(R.id.dialog_filter_txt_near_me);
			txtNearMe.setVisibility(View.VISIBLE);
			txtNearMe.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog1.dismiss();
					txtFilterPlace.setText("Nearby");
					// The near-me list is rebuilt and the location id is set before the reload, so
					// loadOfferList queries with both.
					setupOfferWithNearby();
					AppConts.LOC_ID = "1";
					loadOfferList();
				}
			});
		}

		ExpandableListView expandableListView = (ExpandableListView) dialog1
				.findViewById(R.id.dialog_filter_explistview);
		expandableListView.setGroupIndicator(null);

		ExpandableListAdapter expandableListAdapter = new ExpandableListAdapter(
				getActivity(), filterList, childList);

		expandableListView.setAdapter(expandableListAdapter);

		// Only categories and locations reach this method, so any title other than Category
		// updates the place label.
		final TextViewHelvetica txt = title.equalsIgnoreCase("Category") ? txtFilterCategory
				: txtFilterPlace;

		// childlistner
		expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				dialog1.dismiss();
				txt.setText(filterList.get(groupPosition).getSubMenuList()
						.get(childPosition).getMenuName());

				// onClick set filterSelected before the dialog opened: 1 sets the category id, and
				// any other value reaching this listener sets the location id.
				if (filterSelected == 1) {
					AppConts.CAT_ID = ""
							+ filterList.get(groupPosition).getSubMenuList()
									.get(childPosition).getId();
				} else {
					// Choosing a concrete location turns near-me mode off.
					if (AppConts.isNearMeSelected)
						AppConts.isNearMeSelected = false;
					AppConts.LOC_ID = ""
							+ filterList.get(groupPosition).getSubMenuList()
									.get(childPosition).getId();

				}

				loadOfferList();
				return false;
			}
		});

	}
	
	/**
	 * Turns near-me mode on and replaces the shared AppConts.nearMeList with the local businesses,
	 * ordered by distance from userLoc.
	 */
	private void setupOfferWithNearby(){
		
		AppConts.isNearMeSelected = true;
		ArrayList<BusinessModel> nearMeBusinessList = dbHelper
				.getUniqueBusinessList(userLoc);
		// Sorting is skipped for an empty list; the shared list is still cleared and refilled
		// below.
		if (nearMeBusinessList.size() > 0) {

			Collections.sort(nearMeBusinessList,
					new Comparator<BusinessModel>() {
						// Businesses with distance DONT_SHOW_KM_NO are placed after those with a known
						// distance. The rest are ordered by ascending distance, for example 120
						// before 450.
						public int compare(BusinessModel l1, BusinessModel l2) {
							int ret = 0;
							if (l1.getDistance() == l2.getDistance())
								ret = 0;
							else if (l2.getDistance() == AppConts.DONT_SHOW_KM_NO)
								ret = -1;
							else if (l1.getDistance() == AppConts.DONT_SHOW_KM_NO)
								ret = 1;
							else
								ret = new Integer(l1.getDistance())
										.compareTo(new Integer(l2
												.getDistance()));
							return ret;
						}
					});
		}
		
		// The shared list is refilled in place rather than reassigned, so any holder of the same
		// list object sees the new contents.
		AppConts.nearMeList.clear();
		AppConts.nearMeList.addAll(nearMeBusinessList);
	}
	
	/**
	 * Replaces the fragment in R.id.container with one that shows all offers of the tapped
	 * business. The transaction is added to the back stack, so pressing back returns to this
	 * screen.
	 */
	private void loadAllBusinessOffer(BusinessModel bm) {

		Bundle bundle = new Bundle();
		bundle.putParcelable("BUSINESS", bm);
		Fragment mContent = new OfferCategoryFragment();
		mContent.setArguments(bundle);
		getFragmentManager()
				.beginTransaction()
				.addToBackStack("CAT")
				.replace(R.id.container, mContent, "CAT")
				.commit();
	}

	/**
	 * Rebuilds AllOfferList from the database and sets a new adapter. GetOfferListTask and
	 * GetBusinessTask call it when they finish, and so do the filter dialogs and the offline
	 * start.
	 */
	private void loadOfferList() {
		Calendar c = Calendar.getInstance();

		// Expired offers are deleted before reading. The current time is formatted in the same
		// pattern that getDateTime parses, using the device's default locale.
		String currDate = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss aa").format(c.getTime());
		Utilities.systemOutPrint("Current time taken for deleting older records : " + currDate);
        dbHelper.deleteExpiredOffers(currDate);

		
		int isProgress = 0;
        AllOfferList.clear();

		// A non-empty business list also refreshes the near-me list before the offers are read.
		ArrayList<BusinessModel> businessList = dbHelper.getHomeBusinesses(userLoc);
		if (businessList.size() > 0) {
            setupOfferWithNearby();
		}

		for (BusinessModel bm : businessList) {

			// setting user isSeller variable
			if (bm.getPersonalId().equalsIgnoreCase(sp.getString("PERSONAL_ID", ""))) {
				ZendaLixApp.userBusinessId = bm.getBusinessId();
				ZendaLixApp.isSeller = true;
			}

			String businessId = bm.getBusinessId();
			// Business id "1" turns on the latest-offer flag of the query. Id "2" is queried as
			// "1" without that flag, so for id "2" the call becomes (false, "1", ...).
			boolean islattestoffer = businessId
					.equalsIgnoreCase("1") ? true : false;
					
			if(businessId.equalsIgnoreCase("2")){
						
				businessId = "1" ;
			}
						
			// Each query also applies the search text, the business's own offer sort order and the
			// current category, location and gender ids.
			ArrayList<OfferModel> offerList = dbHelper.getOffersByBusinessIdOrderBy(
							islattestoffer, businessId, userLoc, searchStr,
							bm.getOfferSortOrder(), AppConts.CAT_ID,
							AppConts.LOC_ID, AppConts.GEN_ID);

            // A business and its offers are added as a pair even when offerList is empty, which
            // keeps the even and odd index layout intact.
            AllOfferList.add(bm);
			AllOfferList.add(offerList);

			if (offerList.size() > 0)
				isProgress = isProgress + 1;
		}

		// Example: three businesses with 0, 2 and 0 offers give isProgress 1, so showProgress
		// becomes false and later tasks run without the progress dialog.
		if (isProgress > 0)
			showProgress = false;
		else
			showProgress = true;

		// The search applies only to this build; later reloads query with an empty search.
		searchStr = "";
		// The adapter receives the same list object that the next call clears and refills.
		adapter = new OfferItemAdapter(AllOfferList);
		recyclerView1.setAdapter(adapter);
	}

	/**
	 * Converts a server date in the "MMM dd, yyyy hh:mm:ss aa" pattern to epoch milliseconds,
	 * reading its English month names whatever the device language. An unparseable date gives 0.
	 */
	private long getDateTime(String updatedate) {

		long time = 0;
		try {
			DateFormat dateFormat = new SimpleDateFormat(
					"MMM dd, yyyy hh:mm:ss aa", Locale.US);
			Date date = dateFormat.parse(updatedate);
			time = date.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return time;
	}

    /**
     * Sees every touch on the list and acts only on single taps. It returns false, so scrolling
     * and the rows' own touch handling continue.
     */
    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

        View child =recyclerView1.findChildViewUnder(e.getX(), e.getY());

        // child is null when the touch falls outside any row.
        if(child!=null && gestureDetector.onTouchEvent(e))
        {
            int position = recyclerView1.getChildAdapterPosition(child);

            // Even positions are business headers and open that business's offers; odd positions
            // are rows of offer cards.
            if (AllOfferList.get(position) instanceof BusinessModel) {
                BusinessModel bm = (BusinessModel) AllOfferList.get(position);
                loadAllBusinessOffer(bm);
            } else {

                View childCard = recyclerView1.findChildViewUnder(e.getX(), e.getY());
                HorizontalItemsViewHolder horizontalItemsViewHolder = (HorizontalItemsViewHolder)recyclerView1.findViewHolderForAdapterPosition(position);

                // The touch point is made relative to the touched row by subtracting the row's
                // position, and the row's holder maps it to a card index.
                int grandChildPosition = horizontalItemsViewHolder.getChildItemPosition(e.getX()-childCard.getX(), e.getY()-childCard.getY());

                // Only card indexes 0 through 9 open a detail dialog; any other value, including a
                // negative one, is ignored.
                if(grandChildPosition >=0 && grandChildPosition<10)
                {
                    try {
                        displayOfferDetailDialog( (ArrayList<OfferModel>) AllOfferList.get(position), grandChildPosition);
                    } catch (SQLException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }

        return false;
    }

    /**
     * onInterceptTouchEvent never claims a touch, so this callback receives none.
     */
    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }


	/**
	 * Requests offers from the service using a stored date, the user's ids and coordinates, and
	 * upserts the returned offers into the Offers table. onPostExecute then continues paging,
	 * reloads the list and opens a pending wish-list offer.
	 */
	public class GetOfferListTask extends AsyncTask<String, Void, GetOfferListModel> {

		/**
		 * flag becomes 1 after an unknown-host failure and flag2 after malformed JSON;
		 * onPostExecute chooses its message from them.
		 */
		int flag = 0, flag2 = 0;

		@Override
		protected GetOfferListModel doInBackground(String... params) {

			try {
				HttpClient httpClient = new DefaultHttpClient();
				httpClient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);

				JSONObject jsonObject = new JSONObject();
				// While a business id other than empty or "0" is stored, its creation date is sent
				// in place of the latest offer date. A successful reply resets both values below,
				// so later pages go back to LATEST_OFF_UPD_DATE.
				if (sp.getString("business_id", "0").equals("")|| sp.getString("business_id", "0").equals("0"))
					jsonObject.put("updatedDate",
							sp.getString("LATEST_OFF_UPD_DATE",
									"Jan 01, 2015 3:29:36 PM"));
				else
					jsonObject.put("updatedDate",
							sp.getString("business_createdate",
									"Jan 01, 2015 3:29:36 PM"));

				jsonObject.put("personalId", sp.getString("PERSONAL_ID", ""));
				jsonObject.put("businessId",
						sp.getString("business_id", "0"));
				// userLoc has to be non-null here; a null location throws and lands in the generic
				// catch, so the task returns null.
				jsonObject.put("latitude",Double.toString(userLoc.getLatitude()));
				jsonObject.put("longitude",Double.toString(userLoc.getLongitude()));

				Utilities.systemOutPrint("Offers : JSON : "+ jsonObject.toString());

				HttpPost editpro_post = new HttpPost("https://ws.offers-api.example/service/rest/offer/getLatestOffers/");
				editpro_post.setHeader("Content-Type","application/json; charset=utf-8");
				editpro_post.setEntity(new StringEntity(jsonObject.toString()));

				HttpResponse response = httpClient.execute(editpro_post);
				// Get the response
				HttpEntity resEntity = response.getEntity();

				InputStream content = resEntity.getContent();
				Reader reader = new InputStreamReader(content);
				// Using Gson to Convert JSON
				GsonBuilder gsonBuilder = new GsonBuilder();
				Gson gson = gsonBuilder.create();

				// The whole response is parsed in one pass; a body that isn't valid JSON throws
				// JsonSyntaxException, which sets flag2.
				GetOfferListModel model = gson.fromJson(reader,GetOfferListModel.class);

				if (model.getStatus().equalsIgnoreCase("Success")) {
                    // Clears the stored business id and date on every successful reply, even an
                    // empty one, so they are used for a single request.
                    SharedPreferences.Editor editor = sp.edit();
					editor.putString("business_id", "0");
					editor.putString("business_createdate", "");
					editor.commit();

					if (model.getResult().size() > 0) {
						ArrayList<OfferModel> offerList = model.getResult();

						for (OfferModel of : offerList) {
							OfferModel.OfferDetails od = of.getOfferDetails();
							ContentValues cv = new ContentValues();
							cv.put("offerId", od.getOfferId());
							cv.put("imageName", od.getImageName());
							cv.put("imageLocation", od.getImageLocation());
							cv.put("offerTitle", od.getOfferTitle());
							cv.put("offerDescription",od.getOfferDescription());
							cv.put("printedPrice", od.getPrintedPrice());
							cv.put("percentageDiscount",od.getPercentageDiscount());
							cv.put("offerStart", od.getOfferStart());
							cv.put("offerEnd", od.getOfferEnd());
							cv.put("offerAvailableIn",od.getOfferAvailableIn());
							cv.put("isFreeHomeDelivery",od.getIsFreeHomeDelivery());
							cv.put("tags", od.getTags());
							cv.put("isOfferActive", od.getIsOfferActive());
							cv.put("businessId", od.getBusinessId());
							cv.put("categoryId", od.getCategoryId());
							cv.put("locationId", od.getLocationId());
							cv.put("ageGenderId", od.getAgeGenderId());
							cv.put("cntLikes", of.getCntLikes());
							cv.put("cntViews", of.getCntViews());
							cv.put("popularityScore",of.getPopularityScore());
							cv.put("businessOwnerId",od.getBusinessOwnerId());
							cv.put("createdDate", od.getCreatedDate());
							// updatedDate is stored as epoch milliseconds through getDateTime,
							// while the other dates are stored as received.
							cv.put("updatedDate",getDateTime(od.getUpdatedDate()));
							cv.put("isOfferDeleted",od.getIsOfferDeleted());

							// Works as an upsert keyed by offerId: an existing row is updated and
							// a new offer is inserted, so repeated pages don't duplicate offers.
							if (dbHelper.isOfferPresent(od.getOfferId()))
								dbHelper.updateTableRecords("Offers", cv,
										"offerId = ?",
										new String[] { od.getOfferId() });
							else
								dbHelper.insertRecord("Offers", cv);
						}

						// save latest updated offers date.
						SharedPreferences.Editor editor3 = sp.edit();
						// The next request sends the updated date of the last offer in the
						// response's own order, stored as the raw string and not converted.
						editor3.putString("LATEST_OFF_UPD_DATE",
								offerList.get(offerList.size() - 1)
										.getOfferDetails().getUpdatedDate());
						editor3.commit();
					}
				}

				// A model is returned for any status; only a Success reply changes the database or
				// the preferences.
				return model;
			} catch (UnknownHostException e) {

				// doInBackground runs off the UI thread, so the toast is posted to the activity's
				// UI thread.
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(
								getActivity(),
								getResources().getString(
										R.string.unable_connect_message),
								Toast.LENGTH_SHORT).show();
					}
				});

				flag = 1;
				e.printStackTrace();
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
				flag2 = 1;
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Reached after any caught failure; onPostExecute then relies on the flags to pick a
			// message.
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The try also absorbs failures such as getActivity returning null after the fragment
			// has been detached.
			try {
				if (showProgress && !getActivity().isFinishing()
						&& progressDialog != null)
					progressDialog.show();
			} catch (Exception e) {
			}
		}

		@Override
		protected void onPostExecute(GetOfferListModel result) {
			super.onPostExecute(result);

			// Only a successful, non-empty page continues the chain. Each outcome branch ends in
			// the reload below.
			if (flag != 1) {
				if (flag2 != 1) {
					if (result != null) {
						if (result.getStatus().equalsIgnoreCase("Success")) {

							if (result.getResult().size() > 0) {
								// The set removes repeated owner ids, so each missing owner is
								// queued at most once per page.
								Set<String> set = new HashSet<String>();
								for (OfferModel om : result.getResult()) {
									set.add(om.getOfferDetails()
											.getBusinessOwnerId());
								}

								for (String s : set) {
									if (!dbHelper.isBusinessPresent(s))
										pendingBusiness.add(s);
								}

								// If no owners are missing, the next page is fetched straight
								// away. Otherwise the owners are fetched first, and
								// GetBusinessTask resumes the offer paging after the last one.
								if (pendingBusiness.size() == 0)
									new GetOfferListTask().execute();
								else
									new GetBusinessTask()
											.execute(pendingBusiness.get(0));

							}
						} else
							Utilities.displayToastMsg(getActivity(), "Msg Error"+ result.getMsg());

					}
				} else
					Utilities.displayToastMsg(getActivity(),
							getString(R.string.error_response));
			} else
				Utilities.displayToastMsg(getActivity(),
						getString(R.string.error_slow_network));

            // Runs after every outcome branch above, so the list is redrawn from the database even
            // when the request failed.
            loadOfferList();

			// Open the offer detail for the offer requested through the wish list
			if (iswishclicked && isBreak == 0) {
				try {

					int cnt = 0;

					for (int i = 0; i < AllOfferList.size(); i++) {

                        if (!(AllOfferList.get(i) instanceof BusinessModel)) {
                            cnt = 0;
                            for (OfferModel om : (ArrayList<OfferModel>) AllOfferList
                                    .get(i)) {
                                if (om.getOfferDetails().getOfferId()
                                        .equalsIgnoreCase(offerID)) {
                                    displayOfferDetailDialog( (ArrayList<OfferModel>) AllOfferList
                                            .get(i), cnt);
                                    isBreak = 1;
                                    break;
                                }
                                cnt++;
                            }

                            if (isBreak == 1)
                                break;
                        }
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			try {

				if (progressDialog != null && progressDialog.isShowing())
					progressDialog.dismiss();

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The finally block clears the reference even if dismiss throws, so no later task
				// shows this dialog.
				progressDialog = null;
			}

		}

	}
	
	
	

	/**
	 * Fetches one business by its id, sent as plain text, and inserts it into the Business table.
	 * onPostExecute works through pendingBusiness one id per task.
	 */
	public class GetBusinessTask extends AsyncTask<String, Void, BusinessGsonModel> {
		int flag = 0, flag2 = 0;

		@Override
		protected BusinessGsonModel doInBackground(String... params) {

			try {
				HttpClient httpClient = new DefaultHttpClient();
				httpClient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);

				HttpPost editpro_post = new HttpPost("https://ws.offers-api.example/service/rest/business/getBusiness");
				editpro_post.setHeader("Content-Type","text/plain; charset=utf-8");
				editpro_post.setEntity(new StringEntity(params[0]));

				HttpResponse response = httpClient.execute(editpro_post);
				// Get the response
				HttpEntity resEntity = response.getEntity();

				InputStream content = resEntity.getContent();

				

				// A null content stream sets flag, which is reported as a slow network.
				if (content != null) {
					Reader reader = new InputStreamReader(content);
					// Using Gson to Convert JSON
					GsonBuilder gsonBuilder = new GsonBuilder();
					Gson gson = gsonBuilder.create();

					BusinessGsonModel model = gson.fromJson(reader,
							BusinessGsonModel.class);

					Utilities.systemOutPrint("Business : Status : "
							+ model.getStatus()+params[0]);

					if (model.getStatus().equalsIgnoreCase("Success")) {
						BusinessModel bm = model.getResult();

						ContentValues cv = new ContentValues();
						cv.put("businessId", bm.getBusinessId());
						cv.put("personalId", bm.getPersonalId());
						cv.put("businessName", bm.getBusinessName());
						cv.put("logo", bm.getLogo());
						cv.put("description", bm.getDescription());
						cv.put("businessMobileId", bm.getBusinessMobileId());
						cv.put("businessEmailId", bm.getBusinessEmailId());
						cv.put("businessAddress", bm.getBusinessAddress());
						cv.put("nearestLandmark", bm.getNearestLandmark());
						cv.put("parking", bm.getParking());
						cv.put("displayName", bm.getDisplayName());
						cv.put("displayContactNo", bm.getDisplayContactNo());
						cv.put("displayEmailId", bm.getDisplayEmailId());
						cv.put("pincodeId", bm.getPincodeId());
						cv.put("latitude", bm.getLatitude());
						cv.put("longitude", bm.getLongitude());
						cv.put("shopName", bm.getShopName());
						cv.put("businessSortOrder",
								bm.getBusinessSortOrder());
						cv.put("offerSortOrder", bm.getOfferSortOrder());
						cv.put("status", bm.getStatus());
						cv.put("businessInfoCreatedDate",
								bm.getBusinessInfoCreatedDate());
						
						// No presence check is done here, because GetOfferListTask queues only ids
						// that isBusinessPresent reports as missing.
						dbHelper.insertRecord("Business", cv);
					
					}
					return model;
				} else {
					flag = 1;
				}

			} catch (UnknownHostException e) {
				Utilities.displayToastMsg(
						getActivity(),
						getResources().getString(
								R.string.unable_connect_message));
				flag = 1;
				e.printStackTrace();
			} catch (JsonSyntaxException j) {
				j.printStackTrace();
				flag2 = 1;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		/**
		 * Example: with pendingBusiness [A, B], the task for A removes A and starts one for B; the
		 * task for B removes B, finds the queue empty and starts the next offer page. A failure or
		 * a non-Success reply stops the chain and leaves the queue as it is.
		 */
		@Override
		protected void onPostExecute(BusinessGsonModel result) {
			super.onPostExecute(result);
			if (flag != 1) {
				if (flag2 != 1) {
					if (result != null) {
						if (result.getStatus().equalsIgnoreCase("Success")) {
							if(pendingBusiness.size()>0)
							pendingBusiness.remove(0);
							if(pendingBusiness.size()>0)
							new GetBusinessTask().execute(pendingBusiness.get(0));
							else
							new GetOfferListTask().execute();
						} else
							Utilities.displayToastMsg(getActivity(),
									"Msg Error" + result.getMsg());
					}
				} else
					Utilities.displayToastMsg(getActivity(),
							getString(R.string.error_response));
			} else
				Utilities.displayToastMsg(getActivity(),
						getString(R.string.error_slow_network));
			
          // Reloads after each business, so new business headers appear as they arrive.
          loadOfferList();
		}
	}

	/**
	 * Downloads the category, location and age-gender filter values, stores them and resets the
	 * filter ids, then hands over to GetBusinessesTask.
	 */
	public class GetFiltersListTask extends
			AsyncTask<Void, Void, FiltersListGsonModel> {
		int flag = 0, flag2 = 0;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				if (showProgress && !getActivity().isFinishing()
						&& progressDialog != null)
					progressDialog.show();
			} catch (Exception e) {
			}
		}

		@Override
		protected FiltersListGsonModel doInBackground(Void... params) {
			try {
				HttpClient httpClient = new DefaultHttpClient();
				httpClient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);

				// No entity is set, so the POST goes out without a body.
				HttpPost editpro_post = new HttpPost("https://ws.offers-api.example/service/rest/uiConfig/getUpdatedFilters/");
				editpro_post.setHeader("Content-Type","text/plain; charset=utf-8");

				HttpResponse response = httpClient.execute(editpro_post);
				// Get the response
				HttpEntity resEntity = response.getEntity();

				InputStream content = resEntity.getContent();
				if (content != null) {
					Reader reader = new InputStreamReader(content);
					// Using Gson to Convert JSON
					GsonBuilder gsonBuilder = new GsonBuilder();
					Gson gson = gsonBuilder.create();

					FiltersListGsonModel model = gson.fromJson(reader,
							FiltersListGsonModel.class);

					Utilities.systemOutPrint("Filters : Status : "
							+ model.getStatus());
					if (model.getStatus().equalsIgnoreCase("Success")) {

						ArrayList<CategoryModel> categoryList = model
								.getResult().getCategory();
						ArrayList<AgeGenderModel> ageGenderList = model
								.getResult().getAgeGender();
						ArrayList<LocationModel> locationList = model
								.getResult().getLocation();

						for (CategoryModel cm : categoryList) {
							ContentValues cv = new ContentValues();
							cv.put("categoryId", cm.getCategoryId());
							cv.put("parentCategoryId",
									cm.getParentCategoryId());
							cv.put("name", cm.getCategoryName());
							cv.put("description", cm.getDescription());
							cv.put("isActive", cm.getIsActive());
							dbHelper.insertRecord("Category", cv);
						}

						for (AgeGenderModel gm : ageGenderList) {
							ContentValues cv = new ContentValues();
							cv.put("ageGenderId", gm.getAgeGenderId());
							cv.put("ageGroup", gm.getAgeGroup());
							cv.put("gender", gm.getGender());
							cv.put("status", gm.getStatus());
							dbHelper.insertRecord("AgeGender", cv);
						}

						for (LocationModel lm : locationList) {
							ContentValues cv = new ContentValues();
							cv.put("locationId", lm.getLocationId());
							cv.put("parentLocationId",
									lm.getParentLocationId());
							cv.put("locationName", lm.getLocationName());
							cv.put("status", lm.getStatus());
							dbHelper.insertRecord("Location", cv);
						}
						
						// A successful download resets the current category, location and gender
						// ids to the ids the database gives for all values, which clears any
						// earlier filter choice.
						AppConts.CAT_ID = dbHelper.getCatIdForAll();
						AppConts.LOC_ID = dbHelper.getLocIdForAll();
						AppConts.GEN_ID = dbHelper.getGenIdForAll();

					}

					return model;

				} else {
					flag = 1;
				}
			} catch (UnknownHostException e) {

				Utilities.displayToastMsg(
						getActivity(),
						getResources().getString(
								R.string.unable_connect_message));
				flag = 1;
				e.printStackTrace();
			} catch (JsonSyntaxException j) {
				j.printStackTrace();
				flag2 = 1;
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(FiltersListGsonModel result) {
			super.onPostExecute(result);

			try {
				if (flag != 1) {
					if (flag2 != 1) {
						if (result != null) {
							if (result.getStatus().equalsIgnoreCase("Success")) {
								SharedPreferences.Editor editor = sp.edit();
								editor.commit();
							} else
								Utilities.displayToastMsg(
										getActivity(),
										"Msg Error" + result.getMsg());
						}
					}

				}

				// Reached for failures and non-Success replies too, so businesses and offers are
				// still fetched after a failed filter download.
				new GetBusinessesTask().execute();
			} catch (Exception e) {

				// If starting the next task throws, the progress dialog is closed here.
				if (progressDialog != null && progressDialog.isShowing())
					progressDialog.dismiss();
			}
		}
	}

	/**
	 * Registers the device as a buyer, stores the returned personal id and marks registration as
	 * done, then starts the filter download; a failed reply leads to a retry dialog.
	 */
	public class RegisterAsyncTask extends
			AsyncTask<Void, Void, RegistrationGsonModel> {
		int flag = 0;

		/**
		 * Both values are read from preferences when the task object is constructed, not when it
		 * runs.
		 */
		String registrationId = sp.getString("registration_id", "");
		String imieNo = sp.getString("PREF_IMIE", "");

		@Override
		protected RegistrationGsonModel doInBackground(Void... params) {

			try {
				HttpClient httpClient = new DefaultHttpClient();
				httpClient.getParams().setParameter(
						CoreProtocolPNames.PROTOCOL_VERSION,
						HttpVersion.HTTP_1_1);
				JSONObject jsonObject = new JSONObject();

				// The stored registration id serves as the login and the stored PREF_IMIE value as
				// the password. The referral part carries only the stored referrer id, with its
				// other fields empty.
				JSONObject jsonUser = new JSONObject();
				jsonUser.put("loginId", registrationId);
				jsonUser.put("role", "Buyer");
				jsonUser.put("password", imieNo);

				JSONObject jsonReferal = new JSONObject();
				jsonReferal.put("referredById", sp.getString("REFERRER_ID", ""));
				jsonReferal.put("referredId", "");
				jsonReferal.put("referredDate", "");
				jsonReferal.put("isReferralAccepted", "");

				jsonObject.put("user", jsonUser);
				jsonObject.put("referral", jsonReferal);

				HttpPost editpro_post = new HttpPost(
						"https://ws.offers-api.example/service/rest/user/registerUser/");
				editpro_post.setHeader("Content-Type",
						"application/json; charset=utf-8");
				editpro_post.setEntity(new StringEntity(jsonObject.toString()));

				HttpResponse response = httpClient.execute(editpro_post);
				// Get the response
				HttpEntity resEntity = response.getEntity();

				InputStream content = resEntity.getContent();
				Reader reader = new InputStreamReader(content);
				// Using Gson to Convert JSON
				GsonBuilder gsonBuilder = new GsonBuilder();
				Gson gson = gsonBuilder.create();
				RegistrationGsonModel model = gson.fromJson(reader,
						RegistrationGsonModel.class);
				return model;

			} catch (UnknownHostException e) {
				Utilities.displayToastMsg(
						getActivity(),
						getResources().getString(
								R.string.unable_connect_message));
				flag = 1;
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				if (showProgress && !getActivity().isFinishing()
						&& progressDialog != null)
					progressDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void onPostExecute(RegistrationGsonModel result) {
			super.onPostExecute(result);
			try {
				if (flag != 1) {
					// A null result or any non-Success status counts as a failure. An unknown-host
					// failure sets flag 1 and skips both branches, so no retry dialog appears in
					// that case.
					if (result != null && result.getStatus().equalsIgnoreCase("Success")) {
						editor = sp.edit();
						editor.putBoolean("REGISTER_STATUS", true);
						editor.putString("PERSONAL_ID", result.getResult()
								.getPersonalId());
						editor.commit();
						new GetFiltersListTask().execute();
					} else {
						if (progressDialog != null
								&& progressDialog.isShowing())
							progressDialog.dismiss();
						// The retry dialog is skipped while the activity is finishing, since no
						// dialog can be shown on it then.
						if (!getActivity().isFinishing())
							showDialog();
					}
				}
			} catch (Exception e) {
			}
		}
	}
	
	

	/**
	 * Fetches the businesses linked to the stored personal id and replaces the FavBusiness table
	 * with them, then starts offer paging on success.
	 */
	public class GetBusinessesTask extends
			AsyncTask<String, Void, BusinessListGsonModel> {
		int flag = 0, flag2 = 0;

		@Override
		protected BusinessListGsonModel doInBackground(String... params) {

			try {

				HttpClient httpClient = new DefaultHttpClient();
				httpClient.getParams().setParameter(
						CoreProtocolPNames.PROTOCOL_VERSION,
						HttpVersion.HTTP_1_1);

				HttpPost editpro_post = new HttpPost(
						"https://ws.offers-api.example/service/rest/business/getBusinesses/");
				editpro_post.setHeader("Content-Type",
						"application/json; charset=utf-8");
				// The body is the personal id string itself, not a JSON object.
				editpro_post.setEntity(new StringEntity(sp.getString(
						"PERSONAL_ID", "")));

				HttpResponse response = httpClient.execute(editpro_post);
				// Get the response
				HttpEntity resEntity = response.getEntity();

				InputStream content = resEntity.getContent();

				Reader reader = new InputStreamReader(content);
				// Using Gson to Convert JSON
				BusinessListGsonModel model = null;
				// Parse errors are caught here and leave model null, so the method returns null
				// and onPostExecute shows nothing for that case.
				try {
					GsonBuilder gsonBuilder = new GsonBuilder();
					Gson gson = gsonBuilder.create();

					model = gson.fromJson(reader, BusinessListGsonModel.class);

				} catch (JsonSyntaxException j) {
					j.printStackTrace();

				} catch (JsonIOException e) {
					e.printStackTrace();
				}
				if (model != null)
					if (model.getStatus().equalsIgnoreCase("Success")) {
						// The table is flushed only when the reply lists at least one business, so
						// an empty list keeps the earlier rows.
						if (model.getResult().size() > 0) {
							dbHelper.flushTable("FavBusiness");
							ArrayList<BusinessModel> businessesList = model.getResult();
							for (BusinessModel bm : businessesList) {
								ContentValues cv = new ContentValues();
								cv.put("businessId", bm.getBusinessId());
								cv.put("personalId", bm.getPersonalId());
								cv.put("businessName", bm.getBusinessName());
								cv.put("logo", bm.getLogo());
								cv.put("description", bm.getDescription());
								cv.put("businessMobileId",
										bm.getBusinessMobileId());
								cv.put("businessEmailId",
										bm.getBusinessEmailId());
								cv.put("businessAddress",
										bm.getBusinessAddress());
								cv.put("nearestLandmark",
										bm.getNearestLandmark());
								cv.put("parking", bm.getParking());
								cv.put("displayName", bm.getDisplayName());
								cv.put("displayContactNo",
										bm.getDisplayContactNo());
								cv.put("displayEmailId",
										bm.getDisplayEmailId());
								cv.put("pincodeId", bm.getPincodeId());
								cv.put("latitude", bm.getLatitude());
								cv.put("longitude", bm.getLongitude());
								cv.put("shopName", bm.getShopName());
								cv.put("businessSortOrder",
										bm.getBusinessSortOrder());
								cv.put("offerSortOrder",
										bm.getOfferSortOrder());
								cv.put("status", bm.getStatus());
								cv.put("businessInfoCreatedDate",
										bm.getBusinessInfoCreatedDate());
								
								dbHelper.insertRecord("FavBusiness", cv);
							}
						}

					} 

				return model;
			} catch (UnknownHostException e) {
				// The value 11 marks an unknown host apart from the other failures, which set 1,
				// so onPostExecute can show different messages.
				flag = 11;
				e.printStackTrace();
			} catch (JsonSyntaxException j) {
				j.printStackTrace();
				flag2 = 1;
			} catch (Exception e) {
				e.printStackTrace();
				// any other failure, such as a dropped connection, is a slow network
				flag = 1;
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				if (showProgress && !getActivity().isFinishing()
						&& progressDialog != null)
					progressDialog.show();
			} catch (Exception e) {
			}
		}

		@Override
		protected void onPostExecute(BusinessListGsonModel result) {
			super.onPostExecute(result);

			// Checks run in order: unknown host, then other failures, then malformed JSON, then
			// the reply status. Only a Success status continues to GetOfferListTask.
			if (flag != 11) {
				if (flag != 1) {
					if (flag2 != 1) {
						if (result != null) {
							if (result.getStatus().equalsIgnoreCase("Success"))
								new GetOfferListTask().execute();
							else {
								if (progressDialog != null
										&& progressDialog.isShowing())
									progressDialog.dismiss();

								Utilities.displayToastMsg(getActivity(), "Msg Error" + result.getMsg());
							}
						}
					} else {
						if (progressDialog != null
								&& progressDialog.isShowing())
							progressDialog.dismiss();
						Utilities.displayToastMsg(getActivity(), getString(R.string.error_response));
					}

				} else {
					if (progressDialog != null && progressDialog.isShowing())
						progressDialog.dismiss();
					Utilities.displayToastMsg(getActivity(), getString(R.string.error_slow_network));
				}
			} else {
				Utilities.displayToastMsg(getActivity(), getResources().getString(R.string.unable_connect_message));
			}
		}
	}

	/**
	 * Shows a non-cancelable dialog after a failed registration. Retry runs registration again
	 * unless it has succeeded in the meantime, and Cancel disables clicks across the activity's
	 * parent layout.
	 */
	public void showDialog() {

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				getActivity(), AlertDialog.THEME_HOLO_LIGHT);
		alertDialogBuilder.setCancelable(false);
		alertDialogBuilder.setTitle(" Registration failed!! ");
		alertDialogBuilder
				.setMessage("Not able to connect to ZendaLix \nPlease try again.");
		alertDialogBuilder.setPositiveButton("Retry",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

						// The preference is checked again because another registration may have
						// completed while the dialog was open.
						if (!sp.getBoolean("REGISTER_STATUS", false))
							new RegisterAsyncTask().execute();

						dialog.dismiss();
					}
				});

		alertDialogBuilder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						LinearLayout parent = (LinearLayout) getActivity().findViewById(
								R.id.parent);
						// Walks the direct children of R.id.parent and, for relative and linear
						// layouts, their direct children. For a frame layout child, this
						// fragment's filter labels and list are disabled instead of that child's
						// own children.
						for (int i = 0; i < parent.getChildCount(); i++) {
							View v = parent.getChildAt(i);
							v.setClickable(false);
							if (v instanceof RelativeLayout) {
								for (int j = 0; j < ((RelativeLayout) v)
										.getChildCount(); j++) {
									((RelativeLayout) v).getChildAt(j)
											.setClickable(false);
								}
							}

							else if (v instanceof FrameLayout) {
								txtFilterCategory.setClickable(false);
								txtFilterPlace.setClickable(false);
								txtFilterGender.setClickable(false);
								recyclerView1.setClickable(false);
							}

							else if (v instanceof LinearLayout) {
								for (int j = 0; j < ((LinearLayout) v)
										.getChildCount(); j++) {
									((LinearLayout) v).getChildAt(j)
											.setClickable(false);
								}
							}
						}
						dialog.dismiss();
					}
				});

		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

}
