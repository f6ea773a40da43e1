/*
 * Sets up the game's only activity as a fullscreen, untitled, portrait window showing a
 * MainSurfaceView, then initializes the app-wall, statistics and offer SDKs. The static instance
 * exposes the running activity to other code, and showAD opens both ad walls.
 */
package com.callelor;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import cn.waps.AppConnect;

import com.qq.e.appwall.GdtAppwall;
import com.tencent.stat.StatService;

public class MainActivity extends Activity {
	public static MainActivity instance;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		// Developer mode is launched with the boolean extra "develop" set to true.
		MainSurfaceView.develop = getIntent().getBooleanExtra("develop", false) ? MainSurfaceView.OK : MainSurfaceView.NO;
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Window features must be requested before setContentView installs the content view.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(new MainSurfaceView(this));
		GdtAppwall.init(this, "YOUR_GDT_APP_ID", "YOUR_GDT_POS_ID");
		StatService.trackCustomEvent(this, "onCreate", "");
		AppConnect.getInstance(
				"YOUR_WAPS_APP_ID", "QQ", this);
	}
	/**
	 * Uses the SDKs initialized in onCreate, so call it only after onCreate has run.
	 */
	public static void showAD(Context context){
		GdtAppwall.showAppwall();
		AppConnect.getInstance(context).showOffers(context);
	}
}
