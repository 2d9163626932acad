/*
 * Shows one of two screens, chosen by the "from" string extra. For "Terms" it loads two web pages,
 * enables the next button only once both acceptance boxes are ticked, then saves the acceptance in
 * shared preferences and opens the home screen; when offline it shows a retry dialog instead. Any
 * other value runs initUI, which opens the database and wires cancel and submit, and then
 * setUpViewContent, which reveals the matching hidden section. Submitting in "Feedback" mode
 * queues a request in the database and sends pending requests when online. onDestroy closes the
 * database that initUI opened.
 */
package com.zendalix.zendalix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zendalix.models.WebServiceQueueModel;
import com.zendalix.utils.AppConts;
import com.zendalix.utils.ConnectionDetector;
import com.zendalix.utils.DataBaseHelper;
import com.zendalix.utils.Utilities;

import java.sql.SQLException;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogActivty extends Activity
{
	/**
	 * Mode passed in the intent; the back key and the submit button read it again after onCreate.
	 */
	String from;
	EditText edtFeedbackMsg;
	SharedPreferences sp;
	/**
	 * These two flags track the two checkboxes; the next button acts only when both are true.
	 */
	boolean isAllowpolicy = false;
	boolean isAllowters = false;
	DataBaseHelper dbHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must run before any setContentView call, or the framework throws because content has
		// already been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_dialoug_activty);
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		// Requires a "from" string extra; with no extras, or no value under that key, this line or
		// the next throws NullPointerException.
		from = getIntent().getExtras().getString("from");
		if (from.equals("Terms"))
		{
			// Replaces the layout set above with the terms layout, so only this path uses the
			// terms views.
			setContentView(R.layout.layout_terms_policy);
			// Offline, only the retry dialog is shown and none of the views below are wired.
			if (ConnectionDetector.networkStatus(DialogActivty.this) == false)
			{
				showDialog(DialogActivty.this, "Network connection failed", "Please check your network\nconnection and try again.");
			}
			else
			{
				WebView terms = (WebView) findViewById(R.id.web_terms);
				terms.setBackgroundColor(Color.TRANSPARENT);
				terms.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
				WebSettings webSettings = terms.getSettings();
				webSettings.setJavaScriptEnabled(true);
				terms.setWebViewClient(new myWebClient());
				if (ConnectionDetector.networkStatus(DialogActivty.this) == true)
				{
					terms.loadUrl(" http://www.company.example/TOU.html");
				}

				WebView policy = (WebView) findViewById(R.id.web_policy);
				policy.setBackgroundColor(Color.TRANSPARENT);
				policy.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
				WebSettings webSettingspolicy = policy.getSettings();
				webSettingspolicy.setJavaScriptEnabled(true);
				policy.setWebViewClient(new myWebClient());
				if (ConnectionDetector.networkStatus(DialogActivty.this) == true)
				{
					policy.loadUrl("http://www.company.example/PP.html");
				}

				final Button btn_next = (Button) findViewById(R.id.btn_next);
				// The button starts inactive; the checkbox listeners switch it between the active
				// and rounded backgrounds.
				btn_next.setClickable(false);
				final CheckBox chb_acceptters = (CheckBox) findViewById(R.id.chb_acceptters);
				// Records this box's state, recolours its text, then recomputes the button from
				// both flags, e.g. terms ticked with policy unticked leaves the button inactive.
				chb_acceptters.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
				{
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
					{
						if (isChecked)
						{
							isAllowters = true;
							chb_acceptters.setTextColor(getResources().getColor(R.color.terms_cond_color));
						}
						else
						{
							chb_acceptters.setTextColor(getResources().getColor(R.color.black_color));
							isAllowters = false;
						}
						if (isAllowters == true && isAllowpolicy == true)
						{
							btn_next.setClickable(true);
							// setBackground exists from API 16; older devices use the deprecated
							// setBackgroundDrawable with the same drawable.
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
							{
								btn_next.setBackground(DialogActivty.this.getResources().getDrawable(R.drawable.next_active_background));
							}
							else
							{
								btn_next.setBackgroundDrawable(DialogActivty.this.getResources().getDrawable(R.drawable.next_active_background));
							}
						}
						else
						{
							btn_next.setClickable(false);
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
							{
								btn_next.setBackground(DialogActivty.this.getResources().getDrawable(R.drawable.web_rounded_background));
							}
							else
							{
								btn_next.setBackgroundDrawable(DialogActivty.this.getResources().getDrawable(R.drawable.web_rounded_background));
							}
						}
					}
				});

				final CheckBox chb_acceptpolicy = (CheckBox) findViewById(R.id.chb_acceptpolicy);
				// Same logic as the terms box, driven by the policy flag.
				chb_acceptpolicy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
				{
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
					{

						if (isChecked)
						{
							isAllowpolicy = true;
							chb_acceptpolicy.setTextColor(getResources().getColor(R.color.terms_cond_color));
						}
						else
						{
							isAllowpolicy = false;
							chb_acceptpolicy.setTextColor(getResources().getColor(R.color.black_color));
						}
						if (isAllowters == true && isAllowpolicy == true)
						{
							btn_next.setClickable(true);
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
							{
								btn_next.setBackground(DialogActivty.this.getResources().getDrawable(R.drawable.next_active_background));
							}
							else
							{
								btn_next.setBackgroundDrawable(DialogActivty.this.getResources().getDrawable(R.drawable.next_active_background));
							}
						}
						else
						{
							btn_next.setClickable(false);
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
							{
								btn_next.setBackground(DialogActivty.this.getResources().getDrawable(R.drawable.web_rounded_background));
							}
							else
							{
								btn_next.setBackgroundDrawable(DialogActivty.this.getResources().getDrawable(R.drawable.web_rounded_background));
							}
						}
					}
				});

				btn_next.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{

						// setOnClickListener makes a view clickable, so this check, not the
						// setClickable calls, keeps the button from acting until both boxes are
						// ticked.
						if (isAllowters == true && isAllowpolicy == true)
						{
							SharedPreferences sp = getSharedPreferences("Pref_Zendalix", Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = sp.edit();
							editor.putBoolean("PREF_ISACCEPT_TERMS", true);
							// commit writes synchronously, so the acceptance flag is stored before
							// the home screen starts.
							editor.commit();
							Intent i = new Intent(DialogActivty.this, HomeActivity.class);
							// If HomeActivity is already in the task, the activities above it are
							// cleared.
							i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(i);
						}
					}
				});
			}
		}
		else
		{
			// Must run before setUpViewContent, which reads the preferences loaded here.
			initUI();

			try
			{
				setUpViewContent(from);
			}
			catch (PackageManager.NameNotFoundException e)
			{
				// Only the "About" case can throw; the error is printed and the screen stays open.
				e.printStackTrace();
			}
		}
	}

	/**
	 * Keeps link navigation inside the same WebView instead of handing URLs to another app.
	 */
	public class myWebClient extends WebViewClient
	{
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			// Returning true tells the WebView that the load was handled here.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url)
		{
		}
	}

	/**
	 * Dialog cannot be dismissed by back or an outside tap, so the user must choose Retry or
	 * Cancel.
	 */
	public void showDialog(Context c, String Title, String Message)
	{
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(c, AlertDialog.THEME_HOLO_LIGHT);
		alertDialogBuilder.setCancelable(false);
		alertDialogBuilder.setTitle(Title);
		alertDialogBuilder.setMessage(Message);
		alertDialogBuilder.setPositiveButton("Retry", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int id)
			{
				dialog.dismiss();
				// Finishes this instance and starts a new one in "Terms" mode, which checks the
				// network again from the start.
				finish();
				// restart this screen to retry loading the terms
				Intent intent = new Intent(DialogActivty.this, DialogActivty.class);
				intent.putExtra("from", "Terms");
				startActivity(intent);
			}
		});
		alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int id)
			{
				dialog.dismiss();
				finish();
				// Sets the app-wide static flag after finishing this screen.
				ZendaLixApp.isMainActivityFinished = true;
			}
		});

		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	/**
	 * The back key is consumed in every mode, returning true, but it closes the screen only
	 * outside "Terms" mode, so the terms screen cannot be left with back.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
				if (!from.equals("Terms"))
					finish();

				break;

			default:
				// volume and other keys keep their usual action
				return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	/**
	 * Loads preferences, opens the database, and binds cancel, submit and the feedback field; the
	 * current layout must contain all three ids.
	 */
	private void initUI()
	{
		sp = getSharedPreferences("Pref_Zendalix", Context.MODE_PRIVATE);

		try
		{
			dbHelper = new DataBaseHelper(this);
			dbHelper.openDataBase();
		}
		catch (SQLException e)
		{
			// An open failure is printed and not rethrown, so the screen still appears.
			e.printStackTrace();
		}
		
		ImageView cancel = (ImageView) findViewById(R.id.cancel);
		cancel.setOnClickListener(new OnViewClickedListener());
		Button btn_submitt = (Button) findViewById(R.id.btn_submitt);
		btn_submitt.setOnClickListener(new OnViewClickedListener());
		edtFeedbackMsg = (EditText) findViewById(R.id.layout_feedback_edt_feed_msg);
	}

	/**
	 * One listener class serves both buttons and branches on the clicked view's id.
	 */
	public class OnViewClickedListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
				case R.id.btn_submitt:
					callRespectiveService(from);
					break;

				case R.id.cancel:
					finish();
					// Writes to the static title view in ZendaLixApp, which must have been
					// assigned before cancel is tapped.
					ZendaLixApp.txtTitle.setText("Search Offers");
					break;

				default:
					break;
			}
		}
	}

	/**
	 * Makes one hidden section visible; an unmatched value changes nothing, and a null value
	 * throws NullPointerException in the string switch.
	 */
	public void setUpViewContent(String from) throws PackageManager.NameNotFoundException
	{
		switch (from)
		{
			case "About":
				LinearLayout layout_about = (LinearLayout) findViewById(R.id.layout_about);
				PackageManager manager = this.getPackageManager();
				// Throws NameNotFoundException, which onCreate catches.
				PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
				String version = info.versionName;
				TextView txtAbout = (TextView) findViewById(R.id.layout_about_txt);
				// The personal id is an empty string when none is stored yet.
				String about = "About ZendaLix\n\nPersonal Id : " + sp.getString("PERSONAL_ID", "") + "\nApp Version : " + version + "\nZendalix App for Android 4.x+ " + "\nCopyright " + '\u00A9' + " 2015, Example Technologies Pvt Ltd" + "\nEmail : support@company.example";
				txtAbout.setText(about);
				layout_about.setVisibility(View.VISIBLE);
				break;

			case "Contact":
				LinearLayout layout_contact = (LinearLayout) findViewById(R.id.layout_contact);
				layout_contact.setVisibility(View.VISIBLE);
				break;

			case "Policy":
				LinearLayout layout_policy = (LinearLayout) findViewById(R.id.layout_policy);
				layout_policy.setVisibility(View.VISIBLE);
				break;

			case "Feedback":
				LinearLayout layout_feedback = (LinearLayout) findViewById(R.id.layout_feedback);
				layout_feedback.setVisibility(View.VISIBLE);
				break;

			default:
				break;
		}
	}

	/**
	 * Only "Feedback" does work; every other mode shows a toast.
	 */
	private void callRespectiveService(String from)
	{
		switch (from)
		{
			case "Feedback":
				if (validates())
				{

					try
					{
						//{"personalId":"","businessId":"","feedbackMsg":""}
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("personalId", sp.getString("PERSONAL_ID", ""));
						// Business id is sent only for sellers; other users send an empty string.
						jsonObject.put("businessId", ZendaLixApp.isSeller ? ZendaLixApp.userBusinessId : "");
						jsonObject.put("feedbackMsg", edtFeedbackMsg.getText().toString().trim());
						// adding feedback to queue
						dbHelper.addWebServiceQueueModel(new WebServiceQueueModel(1, 1, AppConts.WS_URL + "user/addUserFeedback/", jsonObject.toString()));
						Utilities.systemOutPrint(">JSON::" + jsonObject.toString());
						
						if (ConnectionDetector.networkStatus(this))
							Utilities.makePendingServiceCalls(dbHelper, this);
					}
					catch (JSONException | SQLException e)
					{
						e.printStackTrace();
					}
					// Once validation passes, the screen closes whether or not the queue write
					// succeeded.
					finish();
				}
				break;

			default:
				Toast.makeText(this, "Not yet Implemented...", Toast.LENGTH_SHORT).show();
				break;
		}
	}
	
	/**
	 * dbHelper is null in "Terms" mode because initUI never runs there, hence the check.
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (dbHelper != null)
		{
			dbHelper.close();
		}
	}

	/**
	 * Trims the message before testing it, so "   " counts as empty; the field then shows an error
	 * and false is returned.
	 */
	private boolean validates()
	{
		boolean isValidated = true;

		if (Utilities.IsNullOrEmptyWhiteSpace(edtFeedbackMsg.getText().toString().trim()))
		{
			isValidated = false;
			edtFeedbackMsg.setError("Enter feedback!");
		}

		return isValidated;
	}
}
