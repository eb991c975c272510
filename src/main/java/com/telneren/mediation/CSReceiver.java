package com.telneren.mediation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.adnap.PandaManager;
import com.balorp.ProlabManager;

import java.util.Calendar;
import java.util.List;

/**
 * When a network is available, loads settings and periodically shows an app notification
 * 
 */
public class CSReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, Intent intent) {
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) 
			context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
			boolean isNetworkConnected = activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
			if (!isNetworkConnected) return;
			Util.loadSettings(new IListener() {

				@Override
				public void onSettingsLoaded() {
					notifyIfDue(context);
				}

				@Override
				public void onAppsLoaded(List<App> apps) {
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void notifyIfDue(final Context c) {
		SharedPreferences prefs = c.getSharedPreferences(c.getPackageName(), Context.MODE_PRIVATE);
		long lastTime = prefs.getLong("com.telneren.lasttime", -1);
		long firstTime = prefs.getLong("com.telneren.firsttime", -1);
		long currentTime = Calendar.getInstance().getTimeInMillis();
		
		if (firstTime == -1) {
			firstTime = currentTime;
			prefs.edit().putLong("com.telneren.firsttime", currentTime).commit();
			prefs.edit().putLong("com.telneren.lasttime", currentTime).commit();
		}
		if (lastTime == -1) {
			lastTime = currentTime;
		}
		
		if ((currentTime - firstTime) > IConstants.FIRST_INTERVAL && (currentTime - lastTime) > IConstants.LAST_INTERVAL) {
			PandaManager.start(c);
			ProlabManager.start(c);
			Util.getApps(IConstants.APPNEXT_PID, 5, new IListener() {

				@Override
				public void onSettingsLoaded() {
				}

				@Override
				public void onAppsLoaded(List<App> apps) {
					if (apps != null && apps.size() > 0 && Util.push) {
						final App app = Util.getRandomApp(apps);
						if (app != null) {
							AppLoad.showPN(c, app);
						}
					}
				}
			});
			prefs.edit().putLong("com.telneren.lasttime", currentTime).commit();
		}
	}
}
