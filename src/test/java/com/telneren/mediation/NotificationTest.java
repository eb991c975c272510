/*
 * Robolectric tests of the notification offers that a broadcast triggers. Each test seeds the
 * package-named shared preferences with first and last run times, sends a connectivity-change or
 * user-present broadcast, and polls the main looper via StandIn.waitFor. A notification must
 * appear only when the app is past its first run, the network is up and push is on. The last-run
 * time must advance whenever the check ran. Posted notifications are inflated, and their title,
 * text, image height and tap intent are compared with the served offers.
 */
package com.telneren.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.xenon.mermaid.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

	private static final long HOUR = 3600000L;

	private Application app;
	private SharedPreferences prefs;
	private ShadowNotificationManager notifications;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
		notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	/**
	 * Fakes earlier runs, with the first run 25 hours ago and the last run 7 hours ago, and
	 * returns that last-run time so callers can tell whether the broadcast advanced it.
	 */
	private long pastRuns() {
		long now = System.currentTimeMillis();
		prefs.edit().putLong("com.telneren.firsttime", now - 25 * HOUR).putLong("com.telneren.lasttime", now - 7 * HOUR).commit();
		return now - 7 * HOUR;
	}

	private void assertOfferPostedOn(String action) throws Exception {
		StandIn.serve(AppWallTest.settings(false, true));
		long lastTime = pastRuns();
		app.sendBroadcast(new Intent(action));
		StandIn.waitFor(10000, () -> notifications.size() > 0);
		assertEquals(1, notifications.size());
		// The handler must have stored a newer last-run time than the seeded one.
		assertTrue(prefs.getLong("com.telneren.lasttime", 0) > lastTime);

		Notification notification = notifications.getAllNotifications().get(0);
		// Applying the RemoteViews inflates the notification layout into real views, so its fields
		// can be read.
		View content = notification.contentView.apply(app, new FrameLayout(app));
		String title = ((TextView) content.findViewById(R.id.title)).getText().toString();
		// Any of the first five offers is accepted, so the test does not depend on which offer
		// gets picked.
		assertTrue(title, title.matches("Offer [1-5]"));
		assertEquals(title + ", described", ((TextView) content.findViewById(R.id.text)).getText().toString());
		assertEquals(150, ((BitmapDrawable) ((ImageView) content.findViewById(R.id.image)).getDrawable()).getBitmap().getHeight());
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, tap.getAction());
		// The package id ends in the offer number: "Offer 3".substring(6) is "3", which gives
		// com.example.offer3.
		assertEquals("market://details?id=com.example.offer" + title.substring(6), tap.getDataString());
	}

	@Test
	public void networkChangePostsAnOffer() throws Exception {
		assertOfferPostedOn(ConnectivityManager.CONNECTIVITY_ACTION);
	}

	@Test
	public void unlockPostsAnOffer() throws Exception {
		assertOfferPostedOn(Intent.ACTION_USER_PRESENT);
	}

	@Test
	public void firstRunNoNetworkOrNoPushPostsNothing() throws Exception {
		StandIn.serve(AppWallTest.settings(false, true));
		app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		// With no seeded prefs this is a first run: both times must be recorded as equal, and
		// nothing may be posted.
		StandIn.waitFor(10000, () -> prefs.contains("com.telneren.lasttime"));
		assertEquals(prefs.getLong("com.telneren.firsttime", 0), prefs.getLong("com.telneren.lasttime", 1));
		assertEquals(0, notifications.size());

		// With push off, the last-run time must still advance, but no notification may appear
		// within a further second.
		StandIn.serve(AppWallTest.settings(false, false));
		long lastTime = pastRuns();
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		StandIn.waitFor(10000, () -> prefs.getLong("com.telneren.lasttime", 0) > lastTime);
		StandIn.waitFor(1000, () -> notifications.size() > 0);
		assertEquals(0, notifications.size());

		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With a null active network the handler must stop before it touches the last-run time, so
		// the seeded value stays.
		shadowOf(connectivity).setActiveNetworkInfo((NetworkInfo) null);
		StandIn.serve(AppWallTest.settings(false, true));
		long stillLastTime = pastRuns();
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		StandIn.waitFor(1000, () -> notifications.size() > 0);
		assertEquals(stillLastTime, prefs.getLong("com.telneren.lasttime", 0));
		assertEquals(0, notifications.size());
	}
}
