// Stand-in for the offers-wall SDK, which no package registry serves: it keeps the one
// instance that the game asks for and only says when its wall is asked to show.
package cn.waps;

import android.content.Context;

public class AppConnect {
	private static AppConnect instance;

	public static AppConnect getInstance(String appId, String channel, Context context) {
		if (instance == null)
			instance = new AppConnect();
		return instance;
	}

	public static AppConnect getInstance(Context context) {
		return getInstance(null, null, context);
	}

	public void showOffers(Context context) {
		System.out.println("AppConnect: offers wall asked to show");
	}
}
