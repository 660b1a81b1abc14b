/*
 * When a user is logged in, this service reads the stored seller id, lists the files in an
 * "AnnualMeeting" folder on a background thread, and starts one upload task for each file that
 * still exists. Each upload task sends the seller id, the file name and the encoded file contents
 * as JSON to the configured API. It deletes the file only when the reply code is "0000". The
 * seller_id field is shared by every upload task and is set before the listing starts. Files that
 * fail to upload stay on disk for a later start of the service.
 */
package com.elvelin.framework.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.IBinder;
import android.text.TextUtils;

import com.elvelin.framework.config.ApiConfig;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.HttpClient;
import com.elvelin.framework.util.JsonUtils;
import com.elvelin.framework.util.LoginChecker;
import com.elvelin.framework.util.NetworkUtils;
import com.yngmall.b2bapp.MaisidiApplication;

import java.io.File;

import org.json.JSONObject;

public class UploadWriteLogService extends Service{

	private int seller_id=0;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (!LoginChecker.isLoggedOut()) {
			SharedPreferences preferences=AppPreferences.getInstance().getPreferences();			
			// Defaults to 0 when no seller id is stored, and it must be assigned before execute
			// because the upload tasks read this field later.
			seller_id=preferences.getInt("seller_id",0);
			new LogFileListTask().execute();
		}
        return super.onStartCommand(intent, flags, startId);
    }
	
	
	private class LogFileListTask extends AsyncTask<String, Integer, File[]> {

		@Override
		protected File[] doInBackground(String... params) {
			return listLogFiles(params);
		}

		protected File[] listLogFiles(String... args) {
			File[] files = null;
			
			try {
				// The parent of getFilesDir is the app's data directory, so the folder sits beside
				// "files" rather than inside it.
				String path=MaisidiApplication.getInstance().getFilesDir().getParentFile().getPath()+File.separator+"AnnualMeeting"+File.separator;
				
				File dirFile = new File(path);
				// Creating the folder first means an existing directory is listed, so a fresh
				// install yields an empty array rather than a missing path; the boolean result is
				// ignored.
				dirFile.mkdirs();

				files = dirFile.listFiles();

			} catch (Exception e) {
				e.printStackTrace();
			}

			// This is null if any step threw or the listing failed; uploadFiles treats null and
			// empty alike as nothing to do.
			return files;
		}

		@Override
		protected void onPostExecute(File[] result) {
			handleFiles(result);
		}

		protected void handleFiles(File[] files) {
			try {
				uploadFiles(files);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		private void uploadFiles(File[] files) throws Exception {
			if (files == null || files.length == 0)
				return;

			for (File file : files) {
				if (file != null && file.exists()) {
					// Each file gets its own task so that the task's logFile field ties the server
					// reply to the right file.
					new UploadLogTask().execute(file);
				}
			}
		}
	}

	private class UploadLogTask extends AsyncTask<File, Integer, String> {
		/**
		 * This is set on the background thread and read again in onPostExecute to know which file
		 * to delete.
		 */
		private File logFile = null;

		@Override
		protected String doInBackground(File... files) {
			return uploadLog(files);
		}

		@Override
		protected void onPostExecute(String result) {
			handleResponse(result);
		}

		protected String uploadLog(File... files) {
			String response = null;

			try {
				// Only the first argument is used, matching the single file passed in uploadFiles.
				logFile = files[0];

				JSONObject jsonObject = new JSONObject();
				jsonObject.put("AnnualMeetingAction", "upload_annualmeeting_log");
				jsonObject.put("seller_id", seller_id);
				jsonObject.put("logname", logFile.getName());
				jsonObject.put("logdata", NetworkUtils.encodeFile(logFile.getPath()));

				// If reading, encoding or posting throws, the response stays null and the file is
				// kept.
				response = new HttpClient().post(jsonObject.toString(), ApiConfig.API_URL, ApiConfig.API_KEY);


			} catch (Exception e) {
				e.printStackTrace();
			}

			return response;
		}

		protected void handleResponse(String response) {
			try {
				parseResponse(response);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		private void parseResponse(String response) throws Exception {
			// Any exception from parsing is caught in handleResponse, so an unparsable reply also
			// leaves the file in place.
			BaseResponse obj = JsonUtils.fromJson(response, BaseResponse.class);

			if (obj != null && !TextUtils.isEmpty(obj.Code) && (obj.Code.equals("0000"))) {
				// Any code other than "0000" keeps the file, so it is sent again the next time the
				// service starts.
				logFile.delete();
			}
		}
	}
}
