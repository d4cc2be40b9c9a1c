package com.lordavia.talkingcat;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
