/*
 * Uploads one queued offer to the server as a multipart POST, attaching an image file when the
 * queued JSON names one, and then settles the queue row based on the reply. The constructor opens
 * a database helper on the caller's thread. doInBackground sends the request and parses the JSON
 * reply. onPostExecute then deletes the queue row or hands it to the failure handler, and closes
 * the helper. The two flags carry the error outcome from the background step to onPostExecute.
 */
package com.zendalix.AsyncTask;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.zendalix.models.SimpleGsonModel;
import com.zendalix.models.WebServiceQueueModel;
import com.zendalix.zendalix.R;
import com.zendalix.utils.DataBaseHelper;
import com.zendalix.utils.Utilities;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.sql.SQLException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.json.JSONObject;

/**
 * 
 * This class is use to perform a async task that is add offers (Multipart)
 * 
 */

public class AddOfferTask extends
		AsyncTask<Void, Void, SimpleGsonModel> {

	Context context;
	WebServiceQueueModel m;
	DataBaseHelper dbHelper;
	/**
	 * doInBackground sets flag to 1 when the host cannot be resolved and flag2 to 1 on any other
	 * exception. Either one sends onPostExecute down the failure branch.
	 */
	int flag=0,flag2=0;

	/**
	 * The helper opened here is closed only at the end of onPostExecute. A SQLException from
	 * opening it reaches the caller before any task exists.
	 */
	public AddOfferTask(Context context, WebServiceQueueModel m)
			throws SQLException {
		this.context=context;
		this.m=m;
		dbHelper=new DataBaseHelper(context);
		dbHelper.openDataBase();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
	}



	@SuppressWarnings("resource")
	@Override
	protected SimpleGsonModel doInBackground(Void... params) {
		try {
				// The same boundary goes into the Content-Type header and the multipart entity. If
				// the two differed, the server could not split the body into parts.
				String BOUNDARY = "--shopmitrafileuploadboundary--";
				HttpClient httpClient = new DefaultHttpClient();
				httpClient.getParams().setParameter(
						CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);

				HttpPost editpro_post = new HttpPost(
						"http://ws.backend.example/app/rest/offer/addOffer/");
				editpro_post.setHeader("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
				editpro_post.setHeader("Accept", "application/json");
				
				JSONObject obj= new JSONObject(m.getInputData());
				
				String imgPath="";
				
				// isNull is true both for a missing key and for JSON null, so {"filePath":null}
				// leaves imgPath empty.
				if(!obj.isNull("filePath")){
					imgPath=obj.getString("filePath");
				}

				MultipartEntity reqEntity = new MultipartEntity(
						HttpMultipartMode.BROWSER_COMPATIBLE,BOUNDARY,
						Charset.defaultCharset());

				reqEntity.addPart("offer", new StringBody(m.getInputData(), Charset.forName("UTF-8")));

				// A path such as "/sdcard/a.jpg" adds a file part. An empty path, or the text
				// "null" in any case, sends only the offer part.
				if (!imgPath.isEmpty() && imgPath != null
						&& !imgPath.equalsIgnoreCase("null")) {
					System.out.println(imgPath + ".....ImagePath");
					File img_file1 = new File(imgPath);
					reqEntity.addPart("file", new FileBody(img_file1));

				} else {
					System.out.println("Image not Selected");
				}
				editpro_post.setEntity(reqEntity);
				HttpResponse response = httpClient.execute(editpro_post);
				HttpEntity resEntity = response.getEntity();
				// The HTTP status code is only logged. Success is judged from the status field of
				// the parsed body.
				int statusCode=response.getStatusLine().getStatusCode();
				Utilities.systemOutPrint("ADD OFFER STATUS CODE >> " + statusCode);

				InputStream content = resEntity.getContent();
				Reader reader = new InputStreamReader(content);

				GsonBuilder gsonBuilder = new GsonBuilder();
				Gson gson = gsonBuilder.create();
				Type mapType = new TypeToken<SimpleGsonModel>() {
				}.getType();
				SimpleGsonModel model = gson.fromJson(reader, mapType);
				Utilities.systemOutPrint("ADD OFFER : Status : "+model.getStatus());

				return model;
			
		} catch (UnknownHostException e) {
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
		// Both flags at 0 means result holds a parsed model. Its status is compared ignoring case,
		// so "SUCCESS" also deletes the queue row whose ID matches the entry.
		if(flag!=1 && flag2!=1){
			//if request was successful
			if(result.getStatus().equalsIgnoreCase("Success")){
				String where = "ID = ?";
				String[] whereArgs = { String.valueOf(m.getId()) };
				dbHelper.deleteRecords("WebServiceQueue", where, whereArgs);
			}
			else{
				Utilities.updateQueueOnFailed(dbHelper, m);
				Utilities.displayToastMsg(context, "Request Failed!");
			}
		}
		else{
			//if request was not successful
			Utilities.updateQueueOnFailed(dbHelper, m);
			Utilities.displayToastMsg(context, context.getString(R.string.error_response));
		}
		// Runs on every branch, after the queue row has been deleted or passed to
		// updateQueueOnFailed.
		dbHelper.close();
	}

}
