/*
 * Downloads an audio file into the audio store directory and reports percentage progress while it
 * is written. The file is named after the last path segment of the URL given to the constructor.
 * The result code gives the outcome: 0 when there is no SD card, 1 when the download finished or
 * the file already existed, 2 when cancelled and 3 on any error. Partial files are deleted on
 * cancel and on error so the exists-check does not mistake them for finished downloads.
 */
package com.news.asynctask;

import android.os.AsyncTask;
import android.util.Log;

import com.news.entity.Flags;
import com.news.util.FileAccess;
import com.news.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 从网络下载音频文件的异步任务
 *
 */
public class DownloadAudioAsyncTask extends AsyncTask<String, Integer, Integer> {

	protected String outFilename = "";
	
	/**
	 * 音频地址，本地文件名取其最后一段
	 * @param audioUrl
	 */
	public DownloadAudioAsyncTask(String audioUrl) {
		// E.g. a URL ending in "/b.mp3" gives STORE_AUDIO_DIR followed by "b.mp3"; the URL
		// actually fetched is params[0], which is passed separately.
		outFilename = new StringBuilder(Flags.STORE_AUDIO_DIR).append(audioUrl.substring(audioUrl.lastIndexOf("/") + 1)).toString();
	}

	@Override
	protected Integer doInBackground(String... params) {
		if(Utils.getSDCardExist()){
			URL url;
			HttpURLConnection conn = null;
			FileOutputStream out = null;
			File file = new File(outFilename);
			try{
				// An existing file counts as already downloaded: no request is made and 1 is
				// returned.
				if(!file.exists()){
					FileAccess.makeDir(Flags.STORE_AUDIO_DIR);
					url = new URL(params[0]);
					conn = (HttpURLConnection) url.openConnection();
					// A length of zero skips writing entirely, so no file is created, yet 1 is
					// still returned.
					int filesize = conn.getContentLength();
					InputStream is = conn.getInputStream();
					// a body of unknown length (-1) is written without progress
					if (filesize != 0) {
						out = new FileOutputStream(outFilename);
						byte[] buf = new byte[8192];
						int len;
						long total = 0;
						int lastProgress = 0;
						int progress;
						while((len=is.read(buf))!=-1){
							// set by cancel() while this loop runs
							if(isCancelled()){
								out.flush();		
								out.close();
								is.close();
								file.delete();
								return 2;
							}							
							out.write(buf, 0, len);
							total += len;
							// E.g. filesize 200000 after 8192 bytes gives 819200 / 200000 = 4. The
							// product is computed as a long so large files do not overflow, and
							// only increases are published, so each percentage is sent at most
							// once.
							progress = filesize > 0 ? (int) (total * 100 / filesize) : 0;
							if (progress > lastProgress) {
								lastProgress = progress;
								publishProgress(progress);
							}
						}		
						out.flush();		
						out.close();
					}
					is.close();	
				}									
			}
			catch(Exception e){
				Log.e("error", e.toString());
				// a broken download is closed and its partial file removed, so a later try downloads again
				try{ if(out != null) out.close(); }catch(Exception closeError){}
				if(conn != null) conn.disconnect();
				file.delete();
				return 3;
			}
			return 1;
		}
		return 0;
	}
	
}
