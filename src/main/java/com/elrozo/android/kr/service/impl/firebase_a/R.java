package com.elrozo.android.kr.service.impl.firebase_a;

public final class R 
{
	private R() {}
}
