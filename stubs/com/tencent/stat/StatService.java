// Stand-in for the usage-statistics SDK, which no package registry serves: it records nothing.
package com.tencent.stat;

import android.content.Context;

public class StatService {
	public static void trackCustomEvent(Context context, String event, String value) {
	}
}
