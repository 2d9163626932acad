/*
 * Posts one queued favourite-shop request as a JSON body and settles its queue row from the
 * server's reply, with a progress dialog on screen while it runs. onPreExecute shows the dialog,
 * doInBackground sends the request and parses the reply, and onPostExecute dismisses the dialog
 * before deleting the row or passing it to the failure handler. The database helper is opened in
 * the constructor and closed at the end of onPostExecute.
 */
package com.zendalix.AsyncTask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zendalix.models.SimpleGsonModel;
import com.zendalix.models.WebServiceQueueModel;
import com.zendalix.zendalix.R;
import com.zendalix.utils.DataBaseHelper;
import com.zendalix.utils.Utilities;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.UnknownHostException;
import java.sql.SQLException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;

/**
 * 
 * This class is use to perform a async task that is add favorite shop
 * 
 */

public class AddToFavoriteTask extends
		AsyncTask<Void, Void, SimpleGsonModel> {

	Context context;
	WebServiceQueueModel m;
	DataBaseHelper dbHelper;
	ProgressDialog progressDialog;
	/**
	 * doInBackground sets flag on an unresolved host and flag2 on any other exception.
	 * onPostExecute reads them to pick the failure branch.
	 */
	int flag=0,flag2=0;

	public AddToFavoriteTask(Context context, WebServiceQueueModel m)
			throws SQLException {
		this.context=context;
		this.m=m;
		dbHelper=new DataBaseHelper(context);
		dbHelper.openDataBase();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The dialog shown here is dismissed first thing in onPostExecute, on success and failure
		// alike.
		progressDialog = ProgressDialog.show(context, "Please wait",
				"Loading...", true); 
	}



	@Override
	protected SimpleGsonModel doInBackground(Void... params) {
		try {
				HttpClient httpClient = new DefaultHttpClient();
				httpClient.getParams().setParameter(
						CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);

				HttpPost editpro_post = new HttpPost(
						"http://ws.backend.example/app/rest/user/addFavoriteShop/");
				editpro_post.setHeader("Content-Type","application/json; charset=utf-8");
				// The queued input text is sent unchanged, encoded as UTF-8 to match the charset
				// declared in the header.
				editpro_post.setEntity(new StringEntity(m.getInputData().toString(), "UTF-8"));
				HttpResponse response = httpClient.execute(editpro_post);
				HttpEntity resEntity = response.getEntity();
				InputStream content = resEntity.getContent();
				Reader reader = new InputStreamReader(content);
				GsonBuilder gsonBuilder1 = new GsonBuilder();
				Gson gson1 = gsonBuilder1.create();
				SimpleGsonModel model = gson1.fromJson(reader,
				SimpleGsonModel.class);
				// A reply that parses to null makes this line throw, which lands in the generic
				// catch and sets flag2.
				Utilities.systemOutPrint("FAVORITE : Status : "+model.getStatus());
				if (model.getStatus().equalsIgnoreCase(("Success"))) {
				}
				return model;
			
		} catch (UnknownHostException e) {
			// An unresolved host, for example with no network, shows a connection message and
			// returns null.
			Utilities.displayToastMsg(context.getApplicationContext()
					, context.getResources().getString(R.string.unable_connect_message));
			flag=1;
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
			flag2=1;
		}
		return null;

	}

	@Override
	protected void onPostExecute(SimpleGsonModel result) {
		super.onPostExecute(result);
		progressDialog.dismiss();
		// The status check is reached only when neither flag is set, so result is non-null here.
		// The case-insensitive match on "Success" removes the queue row keyed by the entry's ID.
		if(flag!=1 && flag2!=1){
			//if request was successful
			if(result.getStatus().equalsIgnoreCase("Success")){
				String where = "ID = ?";
				String[] whereArgs = { String.valueOf(m.getId()) };
				dbHelper.deleteRecords("WebServiceQueue", where, whereArgs);
			}
			else{
				// Any other status hands the entry to updateQueueOnFailed and shows a failure
				// toast.
				Utilities.updateQueueOnFailed(dbHelper, m);
				Utilities.displayToastMsg(context, "Request Failed!");
			}
		}
		else{
			//if request was not successful
			Utilities.updateQueueOnFailed(dbHelper, m);
			Utilities.displayToastMsg(context, context.getString(R.string.error_response));
		}
		// The helper from the constructor is released here on every branch.
		dbHelper.close();
	}

}
