package com.telneren.mediation;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xenon.mermaid.R;

import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Provide base functions for application wall
 * 
 */
public class NewAge {

	/**
	 * Show the application wall, from Appnext or from the own server depending on the settings
	 */
	public static void startAppNext(final Activity c) {
		Util.loadSettings(new IListener() {

			@Override
			public void onSettingsLoaded() {
				if (Util.appwall) {
					startAppWall(c);
				} else {
					startMyAppWall(c);
				}
			}

			@Override
			public void onAppsLoaded(List<App> apps) {
			}
		});
	}

	private static void startAppWall(final Activity c) {
		final LinearLayout appsList = c.findViewById(R.id.howto_apps);
		if (appsList != null) {
			Util.getApps(IConstants.APPNEXT_PID, 3, new IListener() {

				@Override
				public void onSettingsLoaded() {
				}

				@Override
				public void onAppsLoaded(List<App> apps) {
					if (apps != null && apps.size() > 0) {
						for (final App app : apps) {
							final Bitmap image = Util.getBitmapFromURL(app.getUrlImg());
							showApp(c, appsList, app.getUrlApp(), image, app.getTitle(), app.getDesc());
						}
					}
				}
			});
		}
	}

	private static void startMyAppWall(final Activity c) {
		final LinearLayout appsList = c.findViewById(R.id.howto_apps);
		if (appsList != null) {
			new AsyncTask() {

				@Override
				protected Object doInBackground(Object... params) {
					try {
						String url = IConstants.SERVER + "/api/telneren.php";
						JSONArray apps = new JSONObject(Util.readUrl(url)).getJSONArray("apps");
						if (apps != null) {
							for (int i = 0; i < apps.length(); i++) {
								JSONObject jApp = apps.getJSONObject(i).getJSONObject("app");
								String id = jApp.getString("id");
								final Bitmap image = Util.getBitmapFromURL(IConstants.SERVER + "/images/" + id + ".png");
								showApp(c, appsList, "market://details?id=" + jApp.getString("package"), image, jApp.getString("title"), jApp.getString("desc"));
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				}

			}.execute();
		}
	}

	private static void showApp(final Activity c, final LinearLayout appsList, final String urlApp, final Bitmap image, final String appTitle, final String appDesc) {
		c.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				layout.setMargins(10, 10, 10, 10);
				layout.addRule(RelativeLayout.BELOW, R.id.howto_linearlayout);
				appsList.setLayoutParams(layout);

				final RelativeLayout l = new RelativeLayout(c);
				l.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
				l.setPadding(10, 0, 10, 15);
				l.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							c.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urlApp)));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				l.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							l.setBackgroundColor(Color.rgb(6, 19, 54));
						}
						return false;
					}
				});

				ImageView imageView = new ImageView(c);
				imageView.setId(new Random().nextInt());
				imageView.setImageBitmap(image);
				layout = new RelativeLayout.LayoutParams(72, 72);
				layout.setMargins(4, 0, 10, 0);
				layout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
				imageView.setLayoutParams(layout);

				TextView title = new TextView(c);
				title.setId(new Random().nextInt());
				layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				layout.addRule(RelativeLayout.RIGHT_OF, imageView.getId());
				title.setLayoutParams(layout);
				title.setTextAppearance(c, R.style.NotificationTitle);
				title.setText(appTitle);

				TextView text = new TextView(c);
				layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				layout.addRule(RelativeLayout.RIGHT_OF, imageView.getId());
				layout.addRule(RelativeLayout.BELOW, title.getId());
				text.setLayoutParams(layout);
				text.setTextAppearance(c, R.style.NotificationText);
				text.setText(appDesc);

				l.addView(imageView);
				l.addView(title);
				l.addView(text);
				appsList.addView(l);
			}
		});
	}
}
