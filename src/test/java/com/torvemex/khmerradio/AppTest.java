/*
 * Drives the splash screen, MainActivity and its station pages under Robolectric, then checks what
 * the screen, the player service and its notification show after each user action. setUp clears
 * the static fields of RadiophonyService, sends paused AsyncTask work to the background list and
 * registers two stream URLs with ShadowMediaPlayer before it builds a fresh MainActivity. A tap
 * goes through click() to StationFragment, tap() then runs the service the tap asked for, and
 * idle() finishes the load, so each test picks the moment a stream becomes ready. The tap, the
 * service and the activity share state through the static fields of RadiophonyService.
 */
package com.torvemex.khmerradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Proxy;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app's screens, driven as a user drives them. Streams play only where their URL is registered
 * with ShadowMediaPlayer; nothing connects to a station.
 */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

	/**
	 * These names must match rows in the seeded station table, since names() and click() find rows
	 * by these exact strings.
	 */
	static final String KSP = "Voice of Koh Santepheap";
	static final String KAMSAN = "Kamsan FM 94.5 MHz";
	static final String KSP_BB = "Voice of Koh Santepheap (BB)";

	ActivityController<MainActivity> controller;
	MainActivity main;
	/** Background work of the stream loads, run when a test says so. */
	List<Runnable> background = new ArrayList<>();

	@Before
	public void setUp() {
		// The service keeps its player, station, dialog and selected page in static fields, which
		// outlive a test in the same JVM; clearing them keeps one test from seeing another test's
		// player.
		RadiophonyService.player = null;
		RadiophonyService.station = null;
		RadiophonyService.loadingDialog = null;
		RadiophonyService.selectedList = 0;
		// Load tasks queue here instead of running, so a test can check the loading dialog before
		// idle() lets the load go on.
		ShadowPausedAsyncTask.overrideExecutor(background::add);
		for (String url : new String[] {"http://sc-2.khmerlive.tv:8000/;listen.mp3", "http://sc-vayo4.khmerlive.tv:8000/;"}) {
			// MediaInfo(1000, 0) gives each stream a 1000 ms duration and no preparation delay, so
			// a stream ends after one second of looper time.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1000, 0));
		}
		// setup() runs the whole start of the activity through to visible, so both pages have
		// their lists when a test reads them.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
	}

	ListView rows(int page) {
		// Page 0 is National and page 1 is Favorite, as pagesListNationalAndFavouriteStations
		// checks.
		return ((ListFragment) main.fragments.get(page)).getListView();
	}

	List<?> names(int page) {
		ListView list = rows(page);
		// Items are read through the ListView's current adapter, and a refresh replaces that
		// adapter, so callers read again after every change.
		Object[] names = new Object[list.getCount()];
		for (int i = 0; i < names.length; i++) {
			names[i] = list.getItemAtPosition(i);
		}
		return Arrays.asList(names);
	}

	int drawableOf(View row, int id) {
		// getCreatedFromResId gives the drawable resource the ImageView was given, which is
		// compared with R.drawable ids.
		return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** Taps the row. */
	void click(int page, String name) {
		ListView list = rows(page);
		// indexOf gives -1 for a name that is not on the page, so callers pass a listed name; the
		// position also serves as the row id.
		int position = names(page).indexOf(name);
		// This reaches StationFragment.onListItemClick, which sets the playback context and asks
		// the activity to play.
		list.performItemClick(list.getChildAt(position), position, position);
	}

	/** Taps the row and runs the service that the tap starts, as the system would. */
	RadiophonyService tap(int page, String name) {
		click(page, name);
		// Robolectric records the start request but never runs the service, so it is built from
		// that intent and started with startId 1; getNextStartedService consumes the intent, so
		// each tap pairs with its own.
		return Robolectric.buildService(RadiophonyService.class, shadowOf(main).getNextStartedService())
				.create().startCommand(0, 1).get();
	}

	/** Lets the stream loads finish and their results arrive. */
	void idle() {
		// The queued load work runs on the test thread, and idling the main looper then delivers
		// whatever it posted back; clearing the list keeps work from running twice.
		for (Runnable work : background) {
			work.run();
		}
		background.clear();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void launchShowsSplashThenMain() {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
		ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class, launch).create();
		// Idling to created + 1999 ms leaves the clock 1 ms short of two seconds after creation,
		// so no activity may have started yet; the next 1 ms crosses the two-second mark.
		long created = SystemClock.uptimeMillis();
		SplashActivity splash = controller.get();
		assertNotNull(splash.findViewById(R.id.splash_image).getAnimation());
		controller.start().resume().visible();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(created + 1999 - SystemClock.uptimeMillis()));
		assertNull(shadowOf(splash).peekNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
		assertEquals(R.anim.fade_in, shadowOf(splash).getPendingTransitionEnterAnimationResourceId());

		// Back on a second splash finishes it, and after 2000 ms nothing has been started, so back
		// also drops the jump to the main screen.
		SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
		again.onBackPressed();
		assertTrue(again.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertNull(shadowOf(again).getNextStartedActivity());
	}

	@Test
	public void pagesListNationalAndFavouriteStations() {
		assertEquals("National", main.pagerAdapter.getPageTitle(0));
		assertEquals("Favorite", main.pagerAdapter.getPageTitle(1));
		assertEquals(14, names(0).size());
		assertEquals(Arrays.asList(KSP, "Hangmeas FM104.5MHz"), names(0).subList(0, 2));
		// The Favorite page holds exactly the two seeded favourites, in the same order as on the
		// National page.
		assertEquals(Arrays.asList(KSP, "Hangmeas FM104.5MHz"), names(1));
		View row = rows(0).getChildAt(0);
		assertEquals(KSP, ((TextView) row.findViewById(R.id.row_label)).getText().toString());
		assertEquals(R.drawable.logo_ksp, drawableOf(row, R.id.row_logo));
		assertEquals(R.drawable.row_idle, drawableOf(row, R.id.row_play));

		// A second MainActivity still lists 14 stations, so building the screen again does not
		// seed the rows twice.
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(14, ((ListFragment) again.fragments.get(0)).getListAdapter().getCount());
	}

	@Test
	public void tapPlaysStationAndASecondTapSwitches() {
		RadiophonyService service = tap(0, KSP);
		// The loading dialog is up at this point, before idle() lets the load finish.
		ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals("Loading " + KSP + "...", shadowOf(loading).getMessage().toString());
		idle();

		assertFalse(loading.isShowing());
		assertTrue(RadiophonyService.player.isPlaying());
		assertTrue(service.wifiLock.isHeld());
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_bar).getVisibility());
		assertEquals(KSP, ((TextView) main.findViewById(R.id.main_bar_station)).getText().toString());
		assertEquals(R.drawable.logo_ksp, drawableOf(main.findViewById(R.id.main_bar), R.id.main_bar_logo));
		Notification note = shadowOf(service).getLastForegroundNotification();
		assertEquals(KSP, note.extras.getString(Notification.EXTRA_TITLE));
		// The playing station's row shows main_play in place of row_idle.
		assertEquals(R.drawable.main_play, drawableOf(rows(0).getChildAt(0), R.id.row_play));

		MediaPlayer first = RadiophonyService.player;
		tap(0, KAMSAN);
		idle();
		// END means release() was called on the first player once the switch went through.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
		assertNotNull(shadowOf(main).getNextStoppedService());
		assertTrue(RadiophonyService.player.isPlaying());
		assertEquals(KAMSAN, ((TextView) main.findViewById(R.id.main_bar_station)).getText().toString());
		assertEquals(R.drawable.row_idle, drawableOf(rows(0).getChildAt(0), R.id.row_play));
		assertEquals(R.drawable.main_play, drawableOf(rows(0).getChildAt(names(0).indexOf(KAMSAN)), R.id.row_play));

		// Once the stream has ended, a tap starts the next one without a stop first.
		service = tap(0, KSP);
		idle();
		MediaPlayer ended = RadiophonyService.player;
		WifiManager.WifiLock lock = service.wifiLock;
		// With the registered 1000 ms duration, one second of looper time plays the stream to its
		// end.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(ended.isPlaying());
		click(0, KAMSAN);
		// The same service instance gets the second start with startId 2, since no stop was asked
		// for; its old player and Wi-Fi lock are released and a new lock is held.
		service.onStartCommand(shadowOf(main).getNextStartedService(), 0, 2);
		idle();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(ended).getState());
		assertFalse(lock.isHeld());
		assertTrue(service.wifiLock.isHeld());
		assertTrue(RadiophonyService.player.isPlaying());
	}

	@Test
	public void streamThatFailsShowsNetworkError() {
		// This station's stream fails to prepare here, so the dialog closes, a network-error toast
		// shows and the bar stays hidden.
		tap(0, KSP_BB);
		idle();
		assertFalse(RadiophonyService.loadingDialog.isShowing());
		assertEquals(main.getString(R.string.exception_network), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, main.findViewById(R.id.main_bar).getVisibility());
	}

	@Test
	public void backOnLoadingDialogCancelsAndStopsService() {
		RadiophonyService service = tap(0, KSP);
		// Back is pressed while the load is still queued, before idle() lets it run.
		RadiophonyService.loadingDialog.onBackPressed();
		idle();
		assertTrue(RadiophonyService.loadTask.isCancelled());
		assertTrue(shadowOf(service).isStoppedBySelf());
		assertNull(RadiophonyService.player);
	}

	@Test
	public void leavingMidLoadCancelsIt() {
		RadiophonyService service = tap(0, KSP);
		ProgressDialog loading = RadiophonyService.loadingDialog;
		List<MediaPlayer> loaded = new ArrayList<>();
		// The screen is left while the stream is being prepared.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> {
			loaded.add(player);
			controller.pause().stop();
		});
		idle();
		assertTrue(RadiophonyService.loadTask.isCancelled());
		assertFalse(loading.isShowing());
		assertTrue(shadowOf(service).isStoppedBySelf());
		// Only the one player created during the load exists, and it is released.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(loaded.get(0)).getState());
	}

	@Test
	public void pauseStopsPlayback() {
		RadiophonyService service = tap(0, KSP);
		idle();
		MediaPlayer player = RadiophonyService.player;
		NotificationManager notes = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		// The foreground notification is the only one posted while playing, and pausing removes
		// it.
		assertEquals(1, shadowOf(notes).size());

		main.findViewById(R.id.main_pause).performClick();
		idle();
		assertNotNull(shadowOf(main).getNextStoppedService());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		assertFalse(service.wifiLock.isHeld());
		assertEquals(0, shadowOf(notes).size());
		assertEquals(View.GONE, main.findViewById(R.id.main_bar).getVisibility());
		assertEquals(R.drawable.row_idle, drawableOf(rows(0).getChildAt(0), R.id.row_play));
	}

	@Test
	public void longPressTogglesFavourite() {
		ListView list = rows(0);
		int position = names(0).indexOf(KAMSAN);
		// The long press is sent straight to the listener that StationFragment installed; the
		// refresh that follows replaces the adapters, so the list and position are read again
		// before the second press.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(position), position, position);
		// Two seeded favourites plus the one just marked make three.
		assertEquals(3, names(1).size());
		assertTrue(names(1).contains(KAMSAN));

		list = rows(0);
		position = names(0).indexOf(KAMSAN);
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(position), position, position);
		assertFalse(names(1).contains(KAMSAN));
		assertEquals(2, names(1).size());
	}

	@Test
	public void notificationReopensThePageThatStartedPlaying() {
		// A tap on page 1 sets selectedList to 1, and the notification's content intent carries
		// that page back to a new MainActivity.
		RadiophonyService service = tap(1, KSP);
		idle();
		Intent back = shadowOf(shadowOf(service).getLastForegroundNotification().contentIntent).getSavedIntent();

		MainActivity reopened = Robolectric.buildActivity(MainActivity.class, back).setup().get();
		assertEquals(1, reopened.pager.getCurrentItem());
		assertEquals(View.VISIBLE, reopened.findViewById(R.id.main_bar).getVisibility());
		assertEquals(KSP, ((TextView) reopened.findViewById(R.id.main_bar_station)).getText().toString());
	}

	/**
	 * Robolectric records no startActivityIfNeeded, which goes straight to the system's task
	 * manager; this one keeps the intent that it is handed.
	 */
	@Implements(className = "android.app.ActivityTaskManager", isInAndroidSdk = false)
	public static class RecordingTaskManager {
		/**
		 * Holds the last Intent passed to any call on the proxy; it is static because the shadow
		 * method is static.
		 */
		static Intent started;

		@Implementation
		protected static Object getService() throws ClassNotFoundException {
			Class<?> service = Class.forName("android.app.IActivityTaskManager");
			// The proxy takes every method of the hidden interface and keeps any Intent argument
			// it gets.
			return Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[] {service}, (proxy, method, args) -> {
				for (Object arg : args == null ? new Object[0] : args) {
					if (arg instanceof Intent) {
						started = (Intent) arg;
					}
				}
				// int and boolean methods get their zero values, because a proxy that returns null
				// for a primitive return type throws; all other methods get null.
				return method.getReturnType() == int.class ? 0 : method.getReturnType() == boolean.class ? false : null;
			});
		}
	}

	@Test
	@Config(shadows = RecordingTaskManager.class)
	public void menuOpensAboutAndExitEndsTheApp() {
		assertTrue(shadowOf(main).clickMenuItem(R.id.menu_about));
		assertEquals(AboutActivity.class.getName(), RecordingTaskManager.started.getComponent().getClassName());
		assertNotNull(Robolectric.buildActivity(AboutActivity.class).setup().get().findViewById(android.R.id.content));

		// The Exit item ends the process; the test JVM refuses that so it can go on.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				// Throwing stops System.exit from ending the JVM, and the message carries the
				// status for the assertion below.
				throw new SecurityException("exit " + status);
			}
		});
		try {
			shadowOf(main).clickMenuItem(R.id.menu_exit);
			fail("Exit did not end the process");
		} catch (SecurityException expected) {
			assertEquals("exit 0", expected.getMessage());
		} finally {
			// Restored in finally, so later tests and the JVM's own exit run without the exit
			// check.
			System.setSecurityManager(null);
		}
		// The activity was finishing before it asked the process to exit.
		assertTrue(main.isFinishing());
	}

	@Test
	public void adsLoadAndInterstitialShows() {
		// The interstitial load posts its result to the main looper, so idle() delivers it; the
		// test then expects the interstitial dialog to be showing.
		idle();
		assertFalse(((TextView) main.findViewById(R.id.adView)).getText().toString().isEmpty());
		AlertDialog ad = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(ad.isShowing());
		assertTrue(shadowOf(ad).getMessage().toString().contains("interstitial"));
	}
}
