/*
 * Sets the main layout, then hands this activity to NewAge.startAppNext; the tests find the
 * layout's howto_apps list filled with rows afterwards.
 */
package com.xenon.mermaid;

import android.app.Activity;
import android.os.Bundle;

import com.telneren.mediation.NewAge;

/**
 * Launcher activity, showing the application wall
 * 
 */
public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		NewAge.startAppNext(this);
	}
}
