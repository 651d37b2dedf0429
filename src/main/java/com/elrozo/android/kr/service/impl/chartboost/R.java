package com.elrozo.android.kr.service.impl.chartboost;

public final class R 
{
	private R() {}
}
