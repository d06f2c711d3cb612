/*
 * Runs stream playback as a started service whose state lives in static fields shared with
 * StreamLoadTask and MainActivity. appContext and station must be set through setPlaybackContext
 * before the service starts, since the load task uses both. Each start stops any earlier player
 * and runs a new load task, which prepares the player off the main thread, starts it and calls
 * showNotification to go foreground. stopPlayback releases the player, Wi-Fi lock and foreground
 * notification.
 */
package com.torvemex.khmerradio;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.torvemex.khmerradio.model.RadioStation;

public class RadiophonyService extends Service {
	/**
	 * Set to the running service in onCreate; getInstance builds a bare object only when no
	 * service has been created yet.
	 */
	private static RadiophonyService instance;
	/**
	 * Page index put into the notification's intent, so tapping the notification reopens
	 * MainActivity on that list.
	 */
	public static int selectedList;
	static StreamLoadTask loadTask;
	static RadioStation station;
	/**
	 * Replaced by each load task and null after stopPlayback, which is how isPlaying tells there
	 * is no player.
	 */
	static MediaPlayer player;
	/**
	 * The load task casts this to MainActivity to show the player bar, so it must be that
	 * activity.
	 */
	static Context appContext;
	static ProgressDialog loadingDialog;
	WifiManager.WifiLock wifiLock;

	public static RadiophonyService getInstance(){
		if (instance == null)
			instance = new RadiophonyService();
		return instance;
	}

	public static void setPlaybackContext(Context context, RadioStation station) {
		RadiophonyService.appContext = context;
		RadiophonyService.station = station;
	}

	final void showNotification() {
		Bundle extras = new Bundle();
		extras.putInt("list",  RadiophonyService.selectedList);

		// FLAG_UPDATE_CURRENT replaces the extras of an existing pending intent, so the list index
		// stays current.
		PendingIntent pendingIntent = PendingIntent.getActivity(
				this.getApplicationContext(),
				0,
				new Intent(this.getApplicationContext(), MainActivity.class)
				.putExtras(extras),
				PendingIntent.FLAG_UPDATE_CURRENT
				);

		Notification note;
		// Before Honeycomb the notification is filled field by field; newer versions use the
		// builder, with the station logo, found by name as logo_<logo>, as the large icon.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			note = new Notification();
			note.tickerText = RadiophonyService.station.getName();
			note.icon = R.drawable.ic_stat_play;
			note.flags |= Notification.FLAG_ONGOING_EVENT;
			note.contentIntent = pendingIntent;
		}
		else {
			NotificationCompat.Builder builder = new NotificationCompat.Builder(RadiophonyService.appContext)
			.setContentTitle(RadiophonyService.station.getName())
			.setSmallIcon(R.drawable.ic_stat_play)
			.setLargeIcon(BitmapFactory.decodeResource(appContext.getResources(), 
					appContext.getResources().getIdentifier("drawable/" + "logo_" + RadiophonyService.station.getLogo(), "drawable", appContext.getPackageName())))
					.setOngoing(true)
					.setContentIntent(pendingIntent);
			note = builder.build();
		}

		// Notification id 1 keeps the service in the foreground while playing;
		// stopForeground(true) in stopPlayback removes it.
		startForeground(1, note);

	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate(){
		// Points getInstance at the real service; this first player is released by the
		// stopPlayback at the start of onStartCommand.
		instance = this;
		player = new MediaPlayer();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// What the last load left (an unused, failed or ended player, its lock and notification)
		// goes before the new one.
		stopPlayback();
		loadTask = new StreamLoadTask(this);
		loadTask.execute();

		// With START_NOT_STICKY the system does not restart the service after killing it.
		return START_NOT_STICKY;
	}

	/**
	 * Cancelling fires the dialog's LoadCancelListener; a dialog already dismissed after loading
	 * is left alone.
	 */
	public void cancelLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.cancel();
		}
	}

	public void stopPlayback() {
		// Cleanup runs whenever a player is left, playing or not; player is nulled so isPlaying
		// reports false afterwards.
		if (player != null) {
			if (player.isPlaying())
				player.stop();
			player.release();
			player = null;
			
			if (wifiLock != null && wifiLock.isHeld())
				wifiLock.release();
			stopForeground(true);
		}
	}

	@Override
	public void onDestroy() {
		// Releasing the player while a load still prepares it could block; a cancelled load
		// releases it in onCancelled once the prepare returns.
		if (loadTask.getStatus() != AsyncTask.Status.RUNNING)
			stopPlayback();
	}

	/**
	 * False while a load is still preparing, because the player is only started once the load
	 * succeeds.
	 */
	public boolean isPlaying() {
		return player != null && player.isPlaying();
	}

	public RadioStation getStation() {
		return station;
	}
}
