/*
 * Checks the news utilities against fixed inputs. It covers JSON parsing into NewsEntity, time
 * formats, HTML filters that strip embeds and font sizes, list and grid adapters, and the head
 * image loader's cache and callback. Each test builds its own data and asserts exact strings,
 * visibility flags or call counts.
 */
package com.news.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.news.entity.Flags;
import com.news.entity.NewsEntity;
import com.news.entity.Topic;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.quavivik.jpnews.AppTestBase;
import com.quavivik.jpnews.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class NewsUtilRulesTest extends AppTestBase {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void jsonToNewsEntities() throws Exception {
		// Two elements; the second has empty strings in every text field, which must parse without
		// error.
		List<NewsEntity> list = Utils.parseJsonDataToNewsList("[{\"ContentID\":101,\"Title\":\"敬語\",\"Description\":\"d\","
				+ "\"ImageUrl\":\"http://i/1.png\",\"MediaUrl\":\"http://f/1.mp3\",\"LastUpdateTime\":\"2025-06-12 09:30:00\"},"
				+ "{\"ContentID\":102,\"Title\":\"t\",\"Description\":\"\",\"ImageUrl\":\"\",\"MediaUrl\":\"\",\"LastUpdateTime\":\"x\"}]");
		assertEquals(2, list.size());
		NewsEntity first = list.get(0);
		assertEquals(101, first.getContentID());
		assertEquals("敬語|d|http://i/1.png|http://f/1.mp3|2025-06-12 09:30:00", first.getTitle() + "|" + first.getDescription()
				+ "|" + first.getImageUrl() + "|" + first.getMediaUrl() + "|" + first.getLastUpdateTime());
		assertEquals(102, list.get(1).getContentID());
		// a topic's list has no image
		NewsEntity item = Utils.getEntityByJSONObjectForTheme(new JSONObject(
				"{\"ContentID\":7,\"Title\":\"t\",\"Description\":\"d\",\"MediaUrl\":\"\",\"LastUpdateTime\":\"x\"}"));
		assertEquals(7, item.getContentID());
		// No ImageUrl key is read for topic items, and the test expects NewsEntity to report an
		// unset image URL as "".
		assertEquals("", item.getImageUrl());
	}

	@Test
	public void timeFormats() throws Exception {
		String now = DataProcessing.getStrTime();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Formatting and then parsing must give back the same text, which proves both strings use
		// the yyyy-MM-dd HH:mm:ss pattern.
		assertEquals(now, format.format(format.parse(now)));
		assertEquals(Flags.START_TIME, format.format(format.parse(Flags.START_TIME)));
		// The generated time must be within 5000 ms of the clock, so it uses the device's time
		// zone.
		assertTrue(Math.abs(format.parse(now).getTime() - System.currentTimeMillis()) < 5000);
		// 999 ms is below one second and rounds down to 0:00. 65000 ms gives 1:05, and 3599000
		// still has no hour part. 3725000 ms is 1 h 2 min 5 s, so it gains an hour field: 1:02:05.
		assertEquals("0:00", DataProcessing.stringForTime(999));
		assertEquals("1:05", DataProcessing.stringForTime(65000));
		assertEquals("59:59", DataProcessing.stringForTime(3599000));
		assertEquals("1:02:05", DataProcessing.stringForTime(3725000));
	}

	@Test
	public void storyHtmlFilters() {
		// The OBJECT block, including the newline inside it, and a self-closed embed are both
		// removed; the surrounding paragraphs are kept.
		assertEquals("<p>a</p><p>b</p>", DataProcessing.filterEmbedContent(
				"<p>a</p><OBJECT width=\"400\"><param name=\"movie\" value=\"x.swf\">\n<embed src=\"x.swf\"></embed></OBJECT><embed src=\"y.swf\"/><p>b</p>"));
		// Only the font-size declaration and the size attribute are removed; the color settings
		// stay.
		assertEquals("<span style=\"color:red\">x</span><font color=\"red\">y</font>", DataProcessing.filterFontSize(
				"<span style=\"font-size: 20px;color:red\">x</span><font size=\"5\" color=\"red\">y</font>"));
	}

	@Test
	public void rowsShowAudioMarkAndMoreTile() {
		// The image loader must be initialized before the adapters ask it to load images.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
		NewsEntity audio = new NewsEntity();
		audio.setTitle("有声");
		audio.setMediaUrl("http://file.news-api.example/audio/a.mp3");
		audio.setImageUrl("http://img.news-api.example/story/a.png");
		NewsEntity plain = new NewsEntity();
		plain.setTitle("无声");
		plain.setLastUpdateTime("2025-06-12 09:30:00");
		ListView listView = new ListView(context);
		NewsListAdapter adapter = new NewsListAdapter(context, Arrays.asList(audio, plain), listView);
		View row = adapter.getView(0, null, listView);
		assertEquals("有声", ((TextView) row.findViewById(R.id.list_text_title)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.list_image_audio_icon).getVisibility());
		// Passing the old row back in checks that reuse clears the audio mark set for the first
		// item.
		row = adapter.getView(1, row, listView); // a reused row loses the mark
		assertEquals("2025-06-12 09:30:00", ((TextView) row.findViewById(R.id.list_text_desc)).getText().toString());
		assertEquals(View.GONE, row.findViewById(R.id.list_image_audio_icon).getVisibility());

		Topic topic = new Topic();
		topic.setTopicID(3);
		topic.setIconUrl("http://img.news-api.example/topic/3.png");
		Topic more = new Topic();
		// A topic id of -1 marks the more tile, which shows a title but no visible icon.
		more.setTopicID(-1);
		more.setTopicTitle("更多");
		GridView grid = new GridView(context);
		TopicGridAdapter topics = new TopicGridAdapter(context, Arrays.asList(topic, more), grid);
		assertEquals(View.VISIBLE, topics.getView(0, null, grid).findViewById(R.id.topic_image_icon).getVisibility());
		View tile = topics.getView(1, null, grid);
		assertEquals("更多", ((TextView) tile.findViewById(R.id.topic_text_title)).getText().toString());
		assertTrue(tile.findViewById(R.id.topic_image_icon).getVisibility() != View.VISIBLE);
	}

	@Test
	public void headImageLoadedOnceThenHeld() throws Exception {
		// The nanoTime suffix makes the URL unique, so no cached image from an earlier run can
		// satisfy the first call.
		String url = "http://img.news-api.example/head/loader-" + System.nanoTime() + ".png";
		final List<Object[]> calls = new ArrayList<Object[]>();
		AsyncHeadImageLoader.HeadImageCallback callback = new AsyncHeadImageLoader.HeadImageCallback() {
			public void imageLoaded(Drawable imageDrawable, Long contentID) {
				calls.add(new Object[] { imageDrawable, contentID });
			}
		};
		// The first call returns null and later reports through the callback with contentID 101.
		assertNull(new AsyncHeadImageLoader().loadDrawable(url, 101, callback));
		waitFor(() -> calls.size() == 1);
		assertNotNull(calls.get(0)[0]);
		assertEquals(101L, calls.get(0)[1]);
		// A second loader gets the same drawable back directly for the same URL, so the cache is
		// shared across instances.
		assertSame(calls.get(0)[0], new AsyncHeadImageLoader().loadDrawable(url, 102, callback));
		// The pause gives any stray second callback time to arrive before the count is checked.
		Thread.sleep(100);
		waitFor(() -> true);
		assertEquals(1, calls.size());
	}
}
