/*
 * Application class; extending MultiDexApplication enables multidex, and onCreate adds nothing.
 */
package com.norvavan;

import androidx.multidex.MultiDexApplication;

public class RBApplication extends MultiDexApplication {
	@Override
	public void onCreate() {
		super.onCreate();
	}
}
