/*
 * Uploads all rows from LogDao to the log endpoint and removes them after the server confirms.
 * Each start command runs LogLoadTask, which reads the rows off the main thread. With rows and a
 * network, it hands them to LogUploadTask; otherwise the service stops and the rows wait for a
 * later start. The request body holds only the list, under "data".
 */
package com.elvelin.framework.service;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.text.TextUtils;

import com.elvelin.framework.config.ApiConfig;
import com.elvelin.framework.db.LogDao;
import com.elvelin.framework.entry.LogEntity;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.util.HttpClient;
import com.elvelin.framework.util.JsonUtils;
import com.elvelin.framework.util.Logger;
import com.elvelin.framework.util.NetworkUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 上传日志服务
 */
public class UploadLogService extends Service {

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
		// Every start command triggers a fresh load; no stored seller id is checked first.
		new LogLoadTask().execute();
		return super.onStartCommand(intent, flags, startId);
	}

	class LogLoadTask extends AsyncTask<String, Void, List<LogEntity>> {

		@Override
		protected List<LogEntity> doInBackground(String... params) {
			return loadLogs(params);
		}

		@Override
		protected void onPostExecute(List<LogEntity> logEntities) {
			dispatchLogs(logEntities);
		}

		protected List<LogEntity> loadLogs(String... params) {
			return LogDao.getInstance().queryAll();
		}

		/**
		 * A null or empty list, or no network, stops the service and leaves the rows in place.
		 */
		protected void dispatchLogs(List<LogEntity> logEntities) {
			if (logEntities != null && logEntities.size() != 0) {
				if (!NetworkUtils.isNetworkAvailable()) {
					stopSelf();
				} else {
					new LogUploadTask().execute(logEntities);
				}
			} else {
				stopSelf();
			}
		}
	}

	class LogUploadTask extends AsyncTask<List<LogEntity>, Void, String> {
		/**
		 * The list actually sent, kept so that the delete on success removes only those rows and
		 * not ones logged after the query.
		 */
		private List<LogEntity> logs;

		@Override
		protected String doInBackground(List<LogEntity>... params) {
			return uploadLogs(params);
		}

		@Override
		protected void onPostExecute(String s) {
			handleUploadResult(s);
		}

		protected String uploadLogs(List<LogEntity>... params) {
			String response = null;
			UploadRequest uploadRequest = new UploadRequest();
			// The same list object is both the request payload and the record of what to delete.
			uploadRequest.data = logs = params[0];
			String content = JsonUtils.toJson(uploadRequest);
			try {
				response = new HttpClient().post(content, ApiConfig.LOG_ACTION, ApiConfig.LOG_URL);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		/**
		 * Code 0000 deletes the rows that were sent. Any other result keeps every row. The service
		 * stops either way.
		 */
		protected void handleUploadResult(String s) {
			BaseResponse response = JsonUtils.fromJson(s, BaseResponse.class);
			if (response != null) {
				if (!TextUtils.isEmpty(response.Code)) {
					if (response.Code.equals("0000")) {
						LogDao.getInstance().delete(logs);
					}
				}
			}
			stopSelf();
		}
	}

	class UploadRequest implements Serializable {

		private static final long serialVersionUID = 1L;

		public List<LogEntity> data;
	}
}
