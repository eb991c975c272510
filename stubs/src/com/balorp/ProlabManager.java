// Stand-in for the ProlabManager ad SDK, which no registry serves: starting it only logs one line.
package com.balorp;

import android.content.Context;
import android.util.Log;

public class ProlabManager {

	public static void start(Context c) {
		Log.i("ProlabManager", "started");
	}
}
