/*
 * Hosts the "More" tab as a list of rows that all route to one click handler: most rows open
 * another screen, while cache clearing and update checking run as background tasks. Both tasks
 * share the progressDialog field: each task's onPreExecute creates and shows it, and its
 * onPostExecute dismisses it. The update check reads a "downloadUrl|versionCode" string from
 * CheckUpdateAsyncTask and compares the code with the installed version. Only after the user
 * confirms does it hand the URL to DetectionSoftUpdateService.
 */
package com.quavivik.jpnews;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.news.asynctask.CheckUpdateAsyncTask;
import com.news.entity.Flags;
import com.news.util.FileAccess;
import com.news.util.GetMobileInfo;
import com.news.util.Utils;

/**
 * 这个类作为菜单项“更多”点击之后的处理类，主要用来完成账户设置、收藏、关于我们、反馈、精品推荐、清除缓存、检查更新、退出等功能
 */
public class MoreActivity extends BaseActivityForTab implements View.OnClickListener
{
	/**
	 * Created anew by whichever task starts and dismissed when that task finishes, so it only
	 * refers to a live dialog while a task is running.
	 */
	private ProgressDialog progressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more);
		// Every row uses this activity as its listener, so onClick tells the rows apart by view
		// id.
		findViewById(R.id.rl_accountSetting).setOnClickListener(this);
		findViewById(R.id.rl_collect).setOnClickListener(this);
		findViewById(R.id.rl_about).setOnClickListener(this);
		findViewById(R.id.rl_feedback).setOnClickListener(this);
		findViewById(R.id.rl_goodApps).setOnClickListener(this);
		findViewById(R.id.rl_clearCache).setOnClickListener(this);
		findViewById(R.id.rl_checkUpdate).setOnClickListener(this);
		findViewById(R.id.rl_quit).setOnClickListener(this);
	}

	public void onClick(View v)
	{
		Intent it;
		switch(v.getId())
		{
		case R.id.rl_accountSetting:
			it = new Intent(MoreActivity.this, AccountSettingActivity.class);
			startActivity(it);
			break;
		case R.id.rl_collect:
			it = new Intent(MoreActivity.this, CollectActivity.class);
			startActivity(it);
			break;
		case R.id.rl_about:
			it = new Intent(this, AboutActivity.class);
			startActivity(it);
			break;
		case R.id.rl_feedback:
			// Feedback opens in whatever app handles ACTION_VIEW for this URI, not inside the app.
			Uri uri = Uri.parse("http://m.feedback.example/feedback/?alias=android_hj_new_jp");
			Intent it1= new Intent(Intent.ACTION_VIEW, uri);
			 startActivity(it1);
			break;
		case R.id.rl_goodApps:
			it = new Intent(this, RecommendMoreActivity.class);
			startActivity(it);
			break;
		case R.id.rl_clearCache: 
			// Nothing is deleted until the user confirms; the null negative listener just closes
			// the dialog.
			new AlertDialog.Builder(this)
			.setTitle(R.string.sureDelete)
			.setPositiveButton(R.string.Confirm, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface arg0, int arg1)
				{
					new DeleteFileThread().execute();
				}
			})
			.setNegativeButton(R.string.Cancel, null)
			.show();
			
			break;
		case R.id.rl_checkUpdate:
			// When offline, no task starts and no progress dialog appears; only the toast is
			// shown.
			if(Utils.networkIsAvailable(this))
			{
				GetVersionThread gvt = new GetVersionThread();
				gvt.execute();
			}else
			{
				shortToast(R.string.NetWorkUnavailable);
			}
			
			break;
		case R.id.rl_quit:
			Utils.quitHintDialog(this);
			break;
		}
	}
	
	/**
	 * Extends the shared update-check task, adding only the UI around its result string.
	 */
	private class GetVersionThread extends CheckUpdateAsyncTask
	{
		protected void onPostExecute(final String result)
		{
			super.onPostExecute(result);
			// Dismissed before branching, so the dialog also closes when the server reply could
			// not be parsed (null).
			progressDialog.dismiss();
			if(result == null)
			{
				shortToast(R.string.serverParseError);
			}else
			{
				// the version follows the last '|', so a '|' in the url stays there
				String[] twoPart = result.split("\\|(?=[^|]*$)", 2);
				final String downLoadUrl = twoPart[0];
				int latestVersion = Integer.parseInt(twoPart[1]);
				int version = GetMobileInfo.getVersionCode(MoreActivity.this);
				// An equal version code also counts as up to date, so the update dialog appears
				// only for a strictly higher code.
				if(latestVersion <= version)
				{
					shortToast(R.string.newestVersion);
				}else
				{
					
					new AlertDialog.Builder(MoreActivity.this)
					.setTitle(R.string.updateSoftware)
					.setMessage(R.string.suggestDownLoadNewVersion)
					.setNegativeButton(R.string.Cancel, null)
					.setPositiveButton(R.string.Confirm, new DialogInterface.OnClickListener() 
					{
						public void onClick(DialogInterface dialog, int which)
						{
							// The download runs in the service, carrying the URL as the "apkUrl"
							// extra; this activity does not track it afterwards.
							Intent intent = new Intent(MoreActivity.this, DetectionSoftUpdateService.class);
							intent.putExtra("apkUrl", downLoadUrl);
							startService(intent);
						}
					})
					.show();
				}
			}
		}
		protected void onPreExecute()
		{
			super.onPreExecute();
			// Runs on the UI thread before the background work starts, so the dialog is showing
			// before any result can arrive.
			progressDialog = new ProgressDialog(MoreActivity.this);
			progressDialog.setTitle(R.string.getVersionCode);
			progressDialog.setMessage(getString(R.string.PleaseWait));
			progressDialog.show();
			progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
					// Consuming the back key keeps the user from dismissing the dialog while the
					// task runs; every other key falls through.
					if(keyCode == KeyEvent.KEYCODE_BACK)//按下返回键
					{
						return true;
					}
					return false;
				}
			});
		}
		
	}
	/**
	 * Clears the cached image and audio folders off the UI thread and reports the outcome in a
	 * toast.
	 */
	private class DeleteFileThread extends AsyncTask<Void, Void, Boolean>
	{
		protected void onPreExecute()
		{
			super.onPreExecute();
			progressDialog = new ProgressDialog(MoreActivity.this);
			progressDialog.setMessage(getString(R.string.onDeleting));
			progressDialog.show();
			progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if(keyCode == KeyEvent.KEYCODE_BACK)//按下返回键
					{
						return true;
					}
					return false;
				}
			});
		}

		protected Boolean doInBackground(Void... args)
		{
			// "&" so the audio folder is cleared even when the image folder fails
			return (FileAccess.deleteFile(Flags.STORE_IMAGE_DIR) 
					& FileAccess.deleteFile(Flags.STORE_AUDIO_DIR));
		}
		
		protected void onPostExecute(Boolean result)
		{
			progressDialog.dismiss();
			// The result is true only when both folder deletions returned true.
			if(result){
				shortToast(R.string.deleteSuccess);
			}
			else{
				shortToast(R.string.deleteFail);
			}
			super.onPostExecute(result);
		}
	}
	
	
	
}
