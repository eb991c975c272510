/*
 * Robolectric tests of the app wall and of settings loading, run against the local HTTP server
 * that StandIn starts. Each test first has StandIn.serve write or delete settings.json and reset
 * the cached settings. It then launches MainActivity and polls its howto_apps list through
 * StandIn.waitFor until the expected rows appear. The appwall flag picks the source: true shows
 * offers from the offer-wall endpoint, while false or missing settings shows the server's own
 * apps. Rows are read back as title, description and image size, and tapping one is checked for
 * its pressed colour and the link it opens.
 */
package com.telneren.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xenon.mermaid.MainActivity;
import com.xenon.mermaid.R;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppWallTest {

	/**
	 * Builds the settings JSON that the server returns; only appwall and push vary, while onstart
	 * and bubble are always true and icon is always false.
	 */
	static String settings(boolean appwall, boolean push) {
		return "{\"onstart\":true,\"appwall\":" + appwall + ",\"bubble\":true,\"push\":" + push + ",\"icon\":false}";
	}

	private Activity activity;

	/** Starts the launcher activity and waits for that many rows on its wall */
	private LinearLayout wall(String settings, int rows) throws Exception {
		StandIn.serve(settings);
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		LinearLayout apps = activity.findViewById(R.id.howto_apps);
		StandIn.waitFor(10000, () -> apps.getChildCount() >= rows);
		// The first wait stops as soon as enough rows exist; this fixed half-second of looper
		// pumping then lets any late extra rows arrive, so the count check below also catches too
		// many rows.
		StandIn.waitFor(500, () -> false);
		assertEquals(rows, apps.getChildCount());
		return apps;
	}

	/** Each row as "title|description|image width x height" */
	private static List<String> rows(LinearLayout apps) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < apps.getChildCount(); i++) {
			ViewGroup row = (ViewGroup) apps.getChildAt(i);
			// Assumes each row holds an ImageView with a bitmap as child 0 and the title and
			// description TextViews as children 1 and 2; any other row layout fails here with a
			// ClassCastException.
			Bitmap image = ((BitmapDrawable) ((ImageView) row.getChildAt(0)).getDrawable()).getBitmap();
			rows.add(((TextView) row.getChildAt(1)).getText() + "|" + ((TextView) row.getChildAt(2)).getText() + "|" + image.getWidth() + "x" + image.getHeight());
		}
		return rows;
	}

	@Test
	public void mainActivityShowsTheWallBelowItsHeader() {
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) main.findViewById(R.id.howto_apps).getLayoutParams();
		assertEquals(R.id.howto_linearlayout, params.getRules()[RelativeLayout.BELOW]);
	}

	private static CountDownLatch loadSettings() {
		CountDownLatch loaded = new CountDownLatch(1);
		Util.loadSettings(new IListener() {

			@Override
			public void onSettingsLoaded() {
				loaded.countDown();
			}

			@Override
			public void onAppsLoaded(List<App> apps) {
			}
		});
		return loaded;
	}

	@Test
	public void settingsAreReadFromTheServerAndKeptTenMinutes() throws Exception {
		StandIn.serve(settings(false, true));
		assertTrue(loadSettings().await(10, TimeUnit.SECONDS));
		assertTrue(Util.onstart && !Util.appwall && Util.bubble && Util.push && !Util.icon);

		// Changing the file on disk must not change the flags: the second load falls within the
		// ten-minute keep, so the listener runs before loadSettings returns (count already 0), and
		// appwall stays false while push stays true.
		Files.writeString(StandIn.DATA.resolve("settings.json"), settings(true, false));
		assertEquals(0, loadSettings().getCount());
		assertTrue(!Util.appwall && Util.push);
	}

	@Test
	public void offerWallShowsTheFirstThreeOffers() throws Exception {
		// With appwall true the three rows come from the offer-wall endpoint, in the order the
		// server lists them.
		LinearLayout apps = wall(settings(true, false), 3);
		assertEquals(List.of("Offer 1|Offer 1, described|10x5", "Offer 2|Offer 2, described|20x10", "Offer 3|Offer 3, described|30x15"), rows(apps));
	}

	@Test
	public void ownWallShowsTheServersApps() throws Exception {
		LinearLayout apps = wall(settings(false, false), 2);
		assertEquals(List.of("Seven|The seventh app|4x2", "Eight|The eighth app|6x3"), rows(apps));
	}

	@Test
	public void withoutSettingsTheOwnWallStillShows() throws Exception {
		// Null settings delete settings.json, so the server answers 404; the wall must still fall
		// back to the own app list.
		LinearLayout apps = wall(null, 2);
		assertEquals("Seven", ((TextView) ((ViewGroup) apps.getChildAt(0)).getChildAt(1)).getText());
	}

	@Test
	public void tappingARowColoursItAndOpensItsLink() throws Exception {
		ViewGroup row = (ViewGroup) wall(settings(false, false), 2).getChildAt(1);
		// ACTION_DOWN must set the pressed background colour; the ACTION_UP ten milliseconds later
		// counts as the tap, which must start exactly one view intent for the row's market link.
		row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertEquals(Color.rgb(6, 19, 54), ((ColorDrawable) row.getBackground()).getColor());
		row.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
		shadowOf(activity.getMainLooper()).idle();
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("market://details?id=com.example.eight", opened.getDataString());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
