package com.callelor;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
