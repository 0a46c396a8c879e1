/*
 * Exercises the shared library helpers against the in-process news API server from AppTestBase:
 * cached audio playback, two-step background/foreground tasks, plain downloads, recording, sound
 * effects and storage paths. The helpers work on real threads and report back through the main
 * looper, so each result is polled with waitFor, which also idles that looper. The write helper
 * fakes cached files of a chosen length. The field helper pulls the Android objects a helper keeps
 * privately, so their Robolectric shadows can be inspected.
 */
package com.quavivik.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaRecorder;
import android.media.SoundPool;
import android.os.Looper;

import com.quavivik.common.concurrent.SequenceTaskScheduler;
import com.quavivik.common.download.DownloadHelper;
import com.quavivik.common.media.AudioRecordHelper;
import com.quavivik.common.media.MediaPlayHelper;
import com.quavivik.common.media.SoundPoolHelper;
import com.quavivik.common.storage.HJStorageHelper;
import com.quavivik.common.util.SecurityUtils;
import com.quavivik.jpnews.AppTestBase;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;

public class CommonLibTest extends AppTestBase {
	private final Context context = RuntimeEnvironment.getApplication();

	/** A cached audio play - background download (SequenceTask), then the foreground step plays the file. */
	@Test
	public void playsAudioUrlThroughCache() throws Exception {
		// Every data source gets a 5000 ms media info, so the shadow player can prepare whatever
		// path the helper hands it without the path being known here.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(5000, 0));
		final MediaPlayHelper helper = MediaPlayHelper.instance(context);
		String url = "http://127.0.0.1:" + server.getPort() + "/lesson.mp3";
		final List<String> prepared = new ArrayList<String>();
		// The prepared callback adds one entry per play, so the list size counts finished prepares
		// across the three plays below.
		helper.play(url, mp -> prepared.add("ok"), null);
		waitFor(() -> prepared.size() == 1);
		// the cache file is named by the lower-case MD5 of the address
		File cached = new File(helper.buildVoiceFilePath(url));
		assertEquals(new File(HJStorageHelper.getExternalAudioCacheDir(context), SecurityUtils.MD5.get32MD5String(url) + ".mp3"), cached);
		// More than 1000 bytes means the real download landed, not an empty or truncated file.
		assertTrue(cached.length() > 1000);
		assertTrue(helper.isPlaying());

		// held file: played again without a download
		write(cached, 3);
		helper.play(url, mp -> prepared.add("ok"), null);
		waitFor(() -> prepared.size() == 2);
		assertEquals(3, cached.length());
		// an empty file counts as missing: downloaded again
		write(cached, 0);
		helper.play(url, mp -> prepared.add("ok"), null);
		waitFor(() -> prepared.size() == 3);
		assertTrue(cached.length() > 1000);
		helper.stopPlay();
		assertFalse(helper.isPlaying());
	}

	@Test
	public void backgroundStepThenForegroundStep() throws Exception {
		final List<Thread> threads = new ArrayList<Thread>();
		// The first runnable must run off the main thread and the second on it; the second only
		// runs once waitFor idles the main looper.
		SequenceTaskScheduler.execute(() -> threads.add(Thread.currentThread()), () -> threads.add(Thread.currentThread()));
		waitFor(() -> threads.size() == 2);
		assertNotEquals(Looper.getMainLooper().getThread(), threads.get(0));
		assertEquals(Looper.getMainLooper().getThread(), threads.get(1));
	}

	@Test
	public void downloadsToFileOrReportsFailure() throws Exception {
		final File target = new File(context.getCacheDir(), "d.mp3");
		final List<Integer> codes = new ArrayList<Integer>();
		DownloadHelper.OnDownloadListener listener = new DownloadHelper.OnDownloadListener() {
			public void onStart() {
			}

			public void onSuccess(int statusCode, File file) {
				codes.add(statusCode);
			}

			public void onFailure(int statusCode, File file) {
				// Failures are stored negated, so one list tells a 200 success from a 404 failure.
				codes.add(-statusCode);
			}
		};
		String base = "http://127.0.0.1:" + server.getPort();
		DownloadHelper.simpleDownload(base + "/d.mp3", target.getPath(), listener);
		waitFor(() -> codes.size() == 1);
		assertEquals(200, (int) codes.get(0));
		assertTrue(target.length() > 1000);
		// This reuses the same target path with an address the server does not serve, which must
		// end in onFailure with 404.
		DownloadHelper.simpleDownload(base + "/nothing.txt", target.getPath(), listener);
		waitFor(() -> codes.size() == 2);
		assertEquals(-404, (int) codes.get(1));
	}

	@Test
	public void recordsIntoAudioCache() throws Exception {
		AudioRecordHelper helper = AudioRecordHelper.instance(context);
		// buildRecordFilePath puts the name plus ".amr" under the audio cache directory, as the
		// next assertion pins down.
		File old = new File(AudioRecordHelper.buildRecordFilePath("take"));
		assertEquals(new File(HJStorageHelper.getExternalAudioCacheDir(context), "take.amr"), old);
		write(old, 3);
		helper.startRecord(old.getPath());
		assertFalse(old.exists()); // an earlier take is removed
		// The recorder is private to the helper and is read by reflection so its shadow can be
		// checked.
		ShadowMediaRecorder recorder = shadowOf((MediaRecorder) field(helper, "mMediaRecorder"));
		assertEquals(old.getPath(), recorder.getOutputPath());
		assertEquals(MediaRecorder.AudioSource.MIC, recorder.getAudioSource());
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
		helper.startRecord(); // no name: record.amr
		// The field is read again so the checks see whichever recorder the second start left
		// there.
		recorder = shadowOf((MediaRecorder) field(helper, "mMediaRecorder"));
		assertEquals(AudioRecordHelper.buildRecordFilePath(), recorder.getOutputPath());
		assertTrue(recorder.getOutputPath().endsWith("/audio/record.amr"));
		helper.stopRecord();
		// The recorder checked here is the one from the no-name start; stopRecord must leave it
		// released.
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
	}

	@Test
	public void playsSoundEffectByKey() throws Exception {
		File sound = new File(context.getCacheDir(), "ding.ogg");
		// Ten zero bytes are enough for the pool to load the path and record it as played.
		write(sound, 10);
		SoundPoolHelper helper = SoundPoolHelper.instance();
		// Key 7 is the caller's own handle for the sound; play looks the sound up by this key.
		helper.addSound(context, 7, sound.getPath());
		// the played stream's id comes back, for stop, pause and resume
		int stream = helper.play(context, 7, true);
		assertTrue(shadowOf((SoundPool) field(helper, "mSoundPool")).wasPathPlayed(sound.getPath()));
		assertNotEquals(0, stream);
		helper.stop(stream);
		helper.release();
		// After release, play returns 0 for the same key.
		assertEquals(0, helper.play(context, 7, false));
	}

	@Test
	public void storagePaths() throws Exception {
		// The SD-card store path must end in the app's own folder.
		assertTrue(HJStorageHelper.getSDCardStorePath(context).endsWith("/HJApp/jpnews"));
		File cache = HJStorageHelper.getExternalCacheDir(context);
		// Getting the external cache dir must also leave a ".nomedia" marker file in it.
		assertTrue(new File(cache, ".nomedia").exists());
		// a plain file in the way of a cache folder is replaced by the folder
		write(new File(cache, "image"), 1);
		File image = HJStorageHelper.getExternalImageCacheDir(context);
		assertEquals(new File(cache, "image"), image);
		assertTrue(image.isDirectory());
		// The audio cache path is the cache dir plus "/audio".
		assertEquals(cache.getPath() + "/audio", HJStorageHelper.getExternalAudioCachePath(context));
		// cache file names: lower-case hex MD5 of the UTF-8 text
		assertEquals("900150983cd24fb0d6963f7d28e17f72", SecurityUtils.MD5.get32MD5String("abc"));
		assertEquals("00110af8b4393ef3f72c50be5b332bec", SecurityUtils.MD5.get32MD5String("日本語"));
	}

	/**
	 * Overwrites the file with length zero bytes; a length of 0 leaves an empty file.
	 */
	private static void write(File file, int length) throws Exception {
		FileOutputStream out = new FileOutputStream(file);
		out.write(new byte[length]);
		out.close();
	}

	private static Object field(Object owner, String name) throws Exception {
		// getDeclaredField only sees fields declared on the object's own runtime class, not
		// inherited ones, and throws NoSuchFieldException otherwise.
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}
}
