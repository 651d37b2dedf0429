package com.elrozo.android.kr.service.impl.deep_links;

public final class R 
{
	private R() {}
}
