/*
 * Tests the push module: the alias report made at start-up, turning a JSON payload (or separate
 * strings and an extras map) into a QuavivikPushMessage, its Parcel round trip, and flag parsing.
 * waitForReport scans every body the shared server has received and returns the n-th whose alias
 * matches, so the two start-ups in startUpReportsAlias are told apart by their order.
 */
package com.quavivik.pushsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Parcel;
import android.provider.Settings;

import com.quavivik.jpnews.AppTestBase;
import com.quavivik.pushsdk.constant.Constants;
import com.quavivik.pushsdk.model.QuavivikPushMessage;
import com.quavivik.pushsdk.model.QuavivikPushMessage.Flags;
import com.quavivik.pushsdk.model.QuavivikPushMessageConvertor;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class PushSdkTest extends AppTestBase {
	private final Context context = RuntimeEnvironment.getApplication();

	/** The push start-up reports the device's alias to REPORT_URL (the stand-in). */
	@Test
	public void startUpReportsAlias() throws Exception {
		// The alias is derived from nanoTime so each run reports under a different alias, and
		// reports left from earlier runs are not mistaken for this one.
		String uid = String.valueOf(100000 + System.nanoTime() % 900000);
		// A fixed ANDROID_ID lets the reported deviceid be checked exactly.
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f6a7b8");
		// This start-up, with true and the user id, is expected to report ostype miui under that
		// alias; the later one, with false and -1, reports android.
		new ApplicationParticipant().onCreate(context, true, Long.parseLong(uid));
		JSONObject report = waitForReport(uid, 1);
		assertEquals(Constants.APP_ID, report.getString("appid"));
		assertEquals("miui", report.getString("ostype"));
		assertEquals("a1b2c3d4e5f6a7b8", report.getString("deviceid"));
		assertEquals(0, report.getJSONArray("tags").length());
		// With no tags stored yet, tags is an empty array and token is the empty string.
		assertEquals("", report.getString("token"));
		// no user id: the alias kept from before is reported again, with the stored tags as JSON strings
		context.getSharedPreferences("pushsdk", Context.MODE_PRIVATE).edit().putString(Constants.SHARE_DB_TAGS, "jp,news").commit();
		new ApplicationParticipant().onCreate(context, false, -1);
		// n = 2 selects the second report under this alias, the one from the start-up just made.
		JSONObject again = waitForReport(uid, 2);
		assertEquals("android", again.getString("ostype"));
		assertEquals(2, again.getJSONArray("tags").length());
		// Only bodies in which alias is written directly before "ostype":"android" are examined
		// here.
		for (String body : server.getReports()) {
			if (body.contains("\"alias\":\"" + uid + "\",\"ostype\":\"android\"")) {
				assertTrue(body, body.contains("\"jp\"") && body.contains("\"news\""));
			}
		}
	}

	@Test
	public void payloadToMessageAndParcel() throws Exception {
		// flags is a string of names joined by |, with spaces around the bar allowed; SOUND and
		// LIGHT together map to the single value DEFAULT_SOUND_LIGHT.
		QuavivikPushMessage msg = new QuavivikPushMessageConvertor().convert("{\"title\":\"新闻\",\"content\":\"正文\","
				+ "\"flags\":\"DEFAULT_SOUND | DEFAULT_LIGHT\",\"web_uri\":\"http://w.example/1\",\"mode\":2,\"audio\":\"a.mp3\"}");
		assertEquals(Flags.DEFAULT_SOUND_LIGHT, msg.getFlags());
		assertEquals("http://w.example/1", msg.getWebUrl());
		assertEquals(2, msg.getMode());
		// setDataPosition(0) rewinds the Parcel before reading; the copy must match on toString as
		// well as on each field checked after it.
		Parcel parcel = Parcel.obtain();
		msg.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		QuavivikPushMessage back = QuavivikPushMessage.CREATOR.createFromParcel(parcel);
		assertEquals(msg.toString(), back.toString());
		assertEquals("新闻", back.getTitle());
		assertEquals("a.mp3", back.getAudio());
		assertEquals(Flags.DEFAULT_SOUND_LIGHT, back.getFlags());
	}

	@Test
	public void flagsAndMalformedPayloads() {
		// Empty text gives DEFAULT_MUTE; the order of names does not matter (VIBRATE|SOUND gives
		// SOUND_VIBRATE), and DEFAULT_ALL absorbs any name added to it.
		assertEquals(Flags.DEFAULT_MUTE, QuavivikPushMessageConvertor.parseFlags(""));
		assertEquals(Flags.DEFAULT_SOUND_VIBRATE, QuavivikPushMessageConvertor.parseFlags("DEFAULT_VIBRATE|DEFAULT_SOUND"));
		assertEquals(Flags.DEFAULT_ALL, QuavivikPushMessageConvertor.parseFlags("DEFAULT_ALL|DEFAULT_SOUND"));
		// Text that is not JSON gives null instead of throwing.
		assertNull(new QuavivikPushMessageConvertor().convert("not json"));
		Map<String, String> extras = new HashMap<String, String>();
		extras.put("mode", "x");
		// From separate strings and an extras map: a mode that is not a number falls back to 0,
		// missing flags to DEFAULT_MUTE and a missing icon to null.
		QuavivikPushMessage msg = new QuavivikPushMessageConvertor().convert("t", "c", extras);
		assertEquals(0, msg.getMode());
		assertEquals(Flags.DEFAULT_MUTE, msg.getFlags());
		assertNull(msg.getIcon());
	}

	/** The n-th report the stand-in got with this alias. */
	private static JSONObject waitForReport(final String alias, final int n) throws Exception {
		// The result is held in a one-element array because the lambda cannot assign a local
		// variable it captures.
		final JSONObject[] found = new JSONObject[1];
		waitFor(() -> {
			int seen = 0;
			for (String body : server.getReports()) {
				JSONObject json = new JSONObject(body);
				// seen counts matching bodies in the order the server keeps them, so the n-th
				// match is the one taken.
				if (alias.equals(json.optString("alias")) && ++seen == n) {
					found[0] = json;
				}
			}
			// The list is scanned again from the start on each poll until n matches exist; once
			// set, found[0] stays.
			return found[0] != null;
		});
		return found[0];
	}
}
