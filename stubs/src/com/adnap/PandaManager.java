// Stand-in for the PandaManager ad SDK, which no registry serves: starting it only logs one line.
package com.adnap;

import android.content.Context;
import android.util.Log;

public class PandaManager {

	public static void start(Context c) {
		Log.i("PandaManager", "started");
	}
}
