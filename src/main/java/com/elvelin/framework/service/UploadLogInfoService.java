/*
 * Uploads every stored log-info row for the current seller and deletes those rows once the server
 * accepts them. A start command with a positive seller_id runs LogInfoLoadTask. That task reads
 * all rows from LogInfoDao off the main thread and, if there are rows and a network, passes them
 * to LogInfoUploadTask. The upload task remembers the list it sent, so only those rows are deleted
 * on success.
 */
package com.elvelin.framework.service;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.text.TextUtils;

import com.elvelin.framework.config.ApiConfig;
import com.elvelin.framework.db.LogInfoDao;
import com.elvelin.framework.entry.LogInfoEntity;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.HttpClient;
import com.elvelin.framework.util.JsonUtils;
import com.elvelin.framework.util.Logger;
import com.elvelin.framework.util.NetworkUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 上传日志详情服务
 */
public class UploadLogInfoService extends Service {

	private String tag = this.getClass().getSimpleName();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Logger.debug(tag, "onCreate");
	}

	@Override
	public void onDestroy() {
		Logger.debug(tag, "onDestroy");
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logger.debug(tag, "onStartCommand");
		// A seller_id of 0, which is the default when none is stored, starts no task.
		if (AppPreferences.getInstance().getPreferences().getInt("seller_id", 0) > 0) {
			new LogInfoLoadTask().execute();
		}

		return super.onStartCommand(intent, flags, startId);
	}

	class LogInfoLoadTask extends AsyncTask<String, Void, List<LogInfoEntity>> {

		@Override
		protected List<LogInfoEntity> doInBackground(String... params) {
			return loadLogs(params);
		}

		@Override
		protected void onPostExecute(List<LogInfoEntity> logInfoEntities) {
			dispatchLogs(logInfoEntities);
		}

		protected List<LogInfoEntity> loadLogs(String... params) {
			return LogInfoDao.getInstance().queryAll();
		}

		protected void dispatchLogs(List<LogInfoEntity> logInfoEntities) {
			// A null or empty list, or no network, stops the service without uploading; the rows
			// stay in the database for a later start.
			if (logInfoEntities != null && logInfoEntities.size() != 0) {
				if (!NetworkUtils.isNetworkAvailable()) {
					stopSelf();
				} else {
					new LogInfoUploadTask().execute(logInfoEntities);
				}
			} else {
				stopSelf();
			}
		}
	}

	class LogInfoUploadTask extends AsyncTask<List<LogInfoEntity>, Void, String> {

		/**
		 * Set in doInBackground and read in onPostExecute, so the delete covers exactly the rows
		 * that were sent, even if new rows were added in the meantime.
		 */
		private List<LogInfoEntity> logs;

		@Override
		protected String doInBackground(List<LogInfoEntity>... params) {
			return uploadLogs(params);
		}

		@Override
		protected void onPostExecute(String s) {
			handleUploadResult(s);
		}

		protected String uploadLogs(List<LogInfoEntity>... params) {
			String response = null;
			try {
				logs = params[0];
				UploadRequest request = new UploadRequest();
				request.content = logs;
				String content = JsonUtils.toJson(request);
				response = new HttpClient().post(content, ApiConfig.SELLER_ACTION, ApiConfig.SELLER_URL);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		protected void handleUploadResult(String s) {
			BaseResponse response = JsonUtils.fromJson(s, BaseResponse.class);
			if (response != null) {
				if (!TextUtils.isEmpty(response.Code)) {
					// Only code "0000" deletes. Any other reply, or a failed post, keeps the rows
					// for the next run.
					if (response.Code.equals("0000")) {
						LogInfoDao.getInstance().delete(logs);
					}
				}
			}
			stopSelf();
		}
	}

	class UploadRequest implements Serializable {

		private static final long serialVersionUID = 1L;

		public String sellerAction = "seller_set_infologs";
		public List<LogInfoEntity> content;
		/**
		 * Read when the request object is built, that is at upload time, with 0 if no seller id is
		 * stored.
		 */
		public int seller_id = AppPreferences.getInstance().getPreferences().getInt("seller_id", 0);
	}
}
