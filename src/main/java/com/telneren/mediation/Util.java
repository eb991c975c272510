package com.telneren.mediation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *  General utility methods and loaded settings
 *  
 */
public class Util {
	
	public static boolean onstart = false;
	public static boolean appwall = false;
	public static boolean bubble = false;
	public static boolean push = false;
	public static boolean icon = false;
	
	private static long lastSettingsUpdate = 0;

	public static void loadSettings(final IListener l) {
		final long currentTime = Calendar.getInstance().getTimeInMillis();
		if ((currentTime - lastSettingsUpdate) > IConstants.SETTINGS_UPDATE_INTERVAL) {
			lastSettingsUpdate = currentTime;
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						JSONObject json = fetchSettingsJSON();
						Util.onstart = json.getBoolean("onstart");
						Util.appwall = json.getBoolean("appwall");
						Util.bubble = json.getBoolean("bubble");
						Util.push = json.getBoolean("push");
						Util.icon = json.getBoolean("icon");
						l.onSettingsLoaded();
					} catch (Exception e) {
						e.printStackTrace();
						l.onSettingsLoaded();
					}
				}
			}).start();
		} else {
			l.onSettingsLoaded();
		}
	}

	public static void getApps(final String pID, final int cnt, final IListener l) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					JSONObject json = fetchAppsJSON(cnt, pID);
					if (json != null) {
						JSONArray appsJson = json.getJSONArray("apps");
						if (appsJson.length() > 0) {
							List<App> apps = new ArrayList<App>();
							for (int i = 0; i < appsJson.length(); i++) {
								JSONObject o = appsJson.getJSONObject(i);
								App app = new App();
								app.setTitle(o.getString("title"));
								app.setDesc(o.getString("desc"));
								app.setUrlImg(o.getString("urlImg"));
								app.setUrlApp(o.getString("urlApp"));
								apps.add(app);
							}
							l.onAppsLoaded(apps);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	public static App getRandomApp(List<App> apps) {
		try {
			if (apps != null && apps.size() > 0) {
				final int index = new Random().nextInt(apps.size());
				App app = apps.get(index);
				apps.remove(app);
				return app;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private static JSONObject fetchAppsJSON(int cnt, String pID) throws Exception {
		String url = IConstants.APPNEXT_SERVER + "/offerWallApi.aspx?id=" + pID + "&cnt=" + cnt + "&type=json";
		return new JSONObject(readUrl(url));
	}

	private static JSONObject fetchSettingsJSON() throws Exception {
		return new JSONObject(readUrl(IConstants.CONFIG_URL));
	}
	
	public static String readUrl(String urlString) throws Exception {
		BufferedReader reader = null;
		try {
			URL url = new URL(urlString);
			reader = new BufferedReader(new InputStreamReader(url.openStream()));
			StringBuffer buffer = new StringBuffer();
			char[] chars = new char[1024];
			int read;
			while ((read = reader.read(chars)) != -1) {
				buffer.append(chars, 0, read);
			}
			return buffer.toString();
		} finally {
			if (reader != null) {
				reader.close();
			}
		}
	}

	public static Bitmap getBitmapFromURL(String src) {
		Bitmap myBitmap = null;
		HttpURLConnection connection = null;
		try {
			URL url = new URL(src);
			connection = (HttpURLConnection) url.openConnection();
			connection.setDoInput(true);
			connection.connect();
			InputStream input = connection.getInputStream();
			myBitmap = BitmapFactory.decodeStream(input);
			input.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		return myBitmap;
	}

	public static Bitmap scaleBitmap(Bitmap photo, int newHeight, Context context) {
		float densityMultiplier = context.getResources().getDisplayMetrics().density;
		int h = (int) (newHeight * densityMultiplier);
		int w = (int) (h * photo.getWidth() / ((double) photo.getHeight()));
		return Bitmap.createScaledBitmap(photo, w, h, true);
	}
}
