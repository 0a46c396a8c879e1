/*
 * Downloads an update package from the starting intent's apkUrl extra to Flags.APK_PATH, shows its
 * progress in one custom notification, and on success opens the system installer. onCreate builds
 * and posts the notification and registers StopReceiver. On an app-quit broadcast, StopReceiver
 * clears the notification, cancels the download and stops the service, and onDestroy unregisters
 * it. Every finished download, good or bad, ends with stopSelf.
 */
package com.quavivik.jpnews;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.IBinder;
import android.view.View;
import android.widget.RemoteViews;

import com.news.entity.Flags;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DetectionSoftUpdateService extends BaseService {
	/**
	 * One ID for every notify and cancel call, so each update replaces the same notification.
	 */
	public static final int INIT_UPDATE_NOTIFY = 19988;
	private NotificationManager updateNotifMg;
	private Notification updateNotify;
	private StopReceiver receiver = null;
	private DownloadUpdateFilesTask downloadTask;

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		if (!Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			shortToast(R.string.sdcardUnavailable);
			stopSelf();
		} else {
			// a restart by the system brings no intent
			String apkUrl = intent == null ? null : intent.getStringExtra("apkUrl");
			if (apkUrl == null || apkUrl.equals("")) {
				shortToast(R.string.urlUnavailable);
				stopSelf();
			} else {
				// A start request while a download is still running is ignored, and the running
				// task continues.
				if (downloadTask == null
						|| downloadTask.getStatus() != AsyncTask.Status.RUNNING) {
					downloadTask = new DownloadUpdateFilesTask();
					downloadTask.execute(apkUrl);
				}
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		updateNotifMg = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);

		updateNotify = new Notification();
		updateNotify.contentView = new RemoteViews(getPackageName(),
				R.layout.notification);
		// The failure view stays hidden until onPostExecute shows it for a failed download.
		updateNotify.contentView
				.setViewVisibility(R.id.notify_download_fail, View.GONE);
		updateNotify.icon = android.R.drawable.stat_sys_download;

		final Intent i = new Intent(this, MainTabActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
				i, 0);
		updateNotify.contentIntent = pendingIntent;
		updateNotifMg.notify(INIT_UPDATE_NOTIFY, updateNotify);

		receiver = new StopReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Flags.INTENT_FILTER_NOSERVICE);
		registerReceiver(receiver, filter);
	}

	private void stopServiceSelf() {
		// cancel(true) interrupts the worker, and the download loop also checks isCancelled after
		// each chunk.
		if (downloadTask != null && downloadTask.getStatus() == AsyncTask.Status.RUNNING) {
			downloadTask.cancel(true);
		}
		stopSelf();
	}

	class StopReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			boolean isAppQuit = intent.getBooleanExtra(Flags.INTENT_EXTRA_APP_QUIT, false);
			if (isAppQuit) {
				updateNotifMg.cancel(INIT_UPDATE_NOTIFY);
				stopServiceSelf();
			}
		}
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	class DownloadUpdateFilesTask extends AsyncTask<String, Integer, File> {
		@Override
		protected File doInBackground(String... params) {
			HttpURLConnection conn = null;
			FileOutputStream out = null;
			try {
				URL url = new URL(params[0]);
				conn = (HttpURLConnection) url
						.openConnection();
				int length = conn.getContentLength();
				// A length of -1 (unknown) or 0 skips the download and returns null, which
				// onPostExecute treats as failure.
				if (length > 0) {
					InputStream is = conn.getInputStream();
					out = new FileOutputStream(Flags.APK_PATH);
					int readLen;
					int destPos = 0;
					byte[] buffer = new byte[8196];
					int currentPercent = 0, p;
					while ((readLen = is.read(buffer)) != -1) {
						out.write(buffer, 0, readLen);
						destPos += readLen;
						// The 100L makes the product a long so it cannot overflow int on large
						// files. Example: with length 2,000,000, after 100 reads of 8196 bytes,
						// 819,600 * 100 / 2,000,000 gives 40. Progress is published only when this
						// whole percent changes, so there are at most about 100 updates.
						p = (int) (destPos * 100L / length);
						if (p != currentPercent) {
							publishProgress(currentPercent = p);
						}
						if (isCancelled()) {
							break;
						}
					}
					out.flush();
					out.close();
					is.close();
					// Only a file of exactly the reported length is returned; a cancelled or short
					// download leaves destPos below length and falls through to null.
					if (destPos == length) {
						return new File(Flags.APK_PATH);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// a broken download closes its file and connection
				try {
					if (out != null) {
						out.close();
					}
				} catch (IOException closeError) {
				}
				if (conn != null) {
					conn.disconnect();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(File result) {
			if (result != null && result.exists()) {
				// Marks the downloaded file executable through a shell command; a failure here is
				// only logged and installation still proceeds.
				String cmd = "chmod +x " + result.getPath();
				try {
					Runtime.getRuntime().exec(cmd);
				} catch (IOException e) {
					e.printStackTrace();
				}
				Uri uri = Uri.fromFile(result);
				// ACTION_VIEW with the package-archive MIME type opens the system installer, and
				// FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a service context.
				Intent installIntent = new Intent(Intent.ACTION_VIEW);
				installIntent.setDataAndType(uri,
						"application/vnd.android.package-archive");
				installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				/* 该手机的震动 */
				updateNotify.vibrate = new long[] { 80, 80 };
				updateNotify.icon = android.R.drawable.stat_sys_download_done;

				updateNotify.defaults = Notification.DEFAULT_SOUND;

				updateNotify.contentIntent = PendingIntent.getActivity(
						DetectionSoftUpdateService.this, 0, installIntent, 0);

				// The finished notification is posted with sound and vibration and then cancelled
				// at once, so it signals completion without staying in the tray.
				updateNotifMg.notify(INIT_UPDATE_NOTIFY, updateNotify);
				updateNotifMg.cancel(INIT_UPDATE_NOTIFY);
				startActivity(installIntent);
			} else {
				// On failure the notification swaps its progress block for the failure view and
				// stays until tapped, since FLAG_AUTO_CANCEL clears it on tap.
				shortToast(R.string.updateFail);
				updateNotify.icon = android.R.drawable.stat_notify_error;
				updateNotify.flags = Notification.FLAG_AUTO_CANCEL;
				updateNotify.contentView.setViewVisibility(R.id.progressBlock,
						View.GONE);
				updateNotify.contentView.setViewVisibility(
						R.id.notify_download_fail, View.VISIBLE);
				updateNotifMg.notify(INIT_UPDATE_NOTIFY, updateNotify);
			}
			stopSelf();
		}

		@Override
		protected void onPreExecute() {
			// Resets the bar to 0 of 100 in determinate mode before the first chunk arrives.
			updateNotify.contentView.setProgressBar(R.id.notify_ProgressBar,
					100, 0, false);
			updateNotify.contentView.setTextViewText(R.id.text_percent, "0%");
			updateNotifMg.notify(INIT_UPDATE_NOTIFY, updateNotify);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			updateNotify.contentView.setProgressBar(R.id.notify_ProgressBar,
					100, values[0], false);
			updateNotify.contentView.setTextViewText(R.id.text_percent,
					values[0] + "%");
			updateNotifMg.notify(INIT_UPDATE_NOTIFY, updateNotify);
		}
	}
}
