// Stand-in for the ad-wall SDK, which no package registry serves: it only says when its wall
// is asked to show.
package com.qq.e.appwall;

import android.content.Context;

public class GdtAppwall {
	public static void init(Context context, String appId, String posId) {
	}

	public static void showAppwall() {
		System.out.println("GdtAppwall: ad wall asked to show");
	}
}
