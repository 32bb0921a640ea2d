package com.norvavan;

import b.i.b_2;

public class RBApplication extends b_2 {
	@Override
	public void onCreate() {
		// Only forwards to the superclass; nothing else runs at application start here.
		super.onCreate();
	}
}
