/*
 * Decides the first screen at launch and never stays open itself. It creates the storage
 * directories when external storage is mounted, then opens the guide on the first run or the main
 * tabs on later runs.
 */
package com.quavivik.jpnews;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.news.entity.Flags;
import com.news.entity.InitInfo;
import com.news.util.FileAccess;
import com.news.util.Utils;

/**
 * 启动页：SD卡可用时建好存储目录，第一次运行进引导页，以后直接进主界面
 */
public class WelcomeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When external storage is not mounted, the directories are skipped without any message.
		if (Utils.getSDCardExist()) {
			FileAccess.makeDir(InitInfo.PATH);
			FileAccess.makeDir(Flags.STORE_ARTICLE_DIR);
			FileAccess.makeDir(Flags.STORE_AUDIO_DIR);
			FileAccess.makeDir(Flags.STORE_IMAGE_DIR);
		}
		// 引导页只在第一次运行时出现
		SharedPreferences settings = getSharedPreferences("welcome", MODE_PRIVATE);
		Intent it;
		// A missing key counts as a first run. The flag is cleared before the guide starts, so the
		// guide is not shown again even if the user leaves it early.
		if (settings.getBoolean("isFirstRun", true)) {
			settings.edit().putBoolean("isFirstRun", false).commit();
			it = new Intent(this, GuideActivity.class);
		} else {
			it = new Intent(this, MainTabActivity.class);
		}
		startActivity(it);
		// finish removes the start screen from the back stack, so pressing Back on the next screen
		// does not return here.
		finish();
	}
}
