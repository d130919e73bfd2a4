package com.fenratix.amigo;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
