package com.elrozo.android.kr.service.impl.crashlytics;

public final class R 
{
	private R() {}
}
