/*
 * Sends one queued feedback request to the server and then settles its queue record. The
 * constructor opens a database connection that stays open through the request and is closed at the
 * end of onPostExecute, so each instance should run once. doInBackground posts the queued input
 * data as a UTF-8 JSON body and parses the reply with Gson. Any exception sets one of two flags
 * and returns null. onPostExecute deletes the queue row on a "Success" status and otherwise marks
 * it failed and shows a toast.
 */
package com.zendalix.AsyncTask;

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

/********************************************************
 * Task Name            : SendFeedbackTask				*
 * Category             : Asyncronous Task				*
 * Purpose              : syncronize pending transaction *
 * information to server over WIFI/Mobile network 		*
 * 														*
 ********************************************************/
public class SendFeedbackTask extends AsyncTask<Void, Void, SimpleGsonModel>
{
	WebServiceQueueModel m;
	Context context;
	DataBaseHelper dbHelper;
	/**
	 * Set only in doInBackground's catch blocks: flag for an unreachable host, flag2 for any other
	 * exception; either one makes onPostExecute treat the send as failed.
	 */
	int flag=0,flag2=0;
	public SendFeedbackTask(Context context,WebServiceQueueModel m) throws SQLException
	{
		this.context=context;
		this.m=m;
		dbHelper = new DataBaseHelper(context);
		// Opening here lets onPostExecute use the connection without reopening it; if the database
		// cannot be opened, the SQLException reaches whoever builds the task.
		dbHelper.openDataBase();
	}
	
	@Override
	protected SimpleGsonModel doInBackground(Void... params) 
	{
		try {

			HttpClient httpClient = new DefaultHttpClient();
			httpClient.getParams().setParameter(
					CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
			HttpPost editpro_post = new HttpPost("http://ws.api.example/app/rest/user/addUserFeedback/");
			editpro_post.setHeader("Content-Type", "application/json; charset=utf-8");
			editpro_post.setEntity(new StringEntity(m.getInputData()
					.toString(), "UTF-8"));

			HttpResponse response = httpClient.execute(editpro_post);

			HttpEntity resEntity = response.getEntity();
			InputStream content = resEntity.getContent();
			Reader reader = new InputStreamReader(content);
			
			GsonBuilder gsonBuilder = new GsonBuilder();
			Gson gson = gsonBuilder.create();

			// A response body that parses to nothing leaves model null, and the next line then
			// throws into the generic catch.
			SimpleGsonModel model = gson.fromJson(reader,SimpleGsonModel.class);
			Utilities.systemOutPrint("FEEDBACK : Status : "+model.getStatus());
			// A missing status throws here and is handled as an error
			model.getStatus().equalsIgnoreCase("Success");
			return model;
		} catch (UnknownHostException e) {
			// Runs on the background thread; displayToastMsg shows the toast from the UI thread.
			Utilities.displayToastMsg(context.getApplicationContext(), context.getResources().getString(R.string.unable_connect_message));
			flag = 1;
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
			flag2 = 1;
		}
		// Reached only after a catch block, so a null result always comes with a flag set.
		return null;
	}

	@Override
	protected void onPostExecute(SimpleGsonModel result) {
		super.onPostExecute(result);
		if(flag==1 || flag2==1)
		{
			Utilities.updateQueueOnFailed(dbHelper, m);
			Utilities.displayToastMsg(context, context.getString(R.string.error_response));
		}
		else 
		{
			// result is non-null here because a null return always sets a flag; the compare
			// ignores case, so "SUCCESS" also counts.
			if(result.getStatus().equalsIgnoreCase("Success"))
			{
				String where = "ID = ?";
				String[] whereArgs = { String.valueOf(m.getId()) };
				// Deleting the row by its ID takes the request out of the queue.
				dbHelper.deleteRecords("WebServiceQueue", where, whereArgs);
			}
			else
			{
				Utilities.updateQueueOnFailed(dbHelper, m);
				Utilities.displayToastMsg(context, "Request Failed!");
			}
		}
		// Closes the connection opened in the constructor, on success and failure alike.
		dbHelper.close();
	} 
}
