/*
 * Loads the chosen station's stream for RadiophonyService. It shows a cancellable loading dialog
 * first, then prepares a new MediaPlayer on a background thread. Back on the main thread it
 * dismisses the dialog and either starts playback with a Wi-Fi lock, player bar and notification,
 * or shows a network error toast. It reads and writes the service's static fields, so appContext
 * and station must be set before it is built.
 */
package com.torvemex.khmerradio;

import android.app.ProgressDialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.IOException;

class StreamLoadTask extends AsyncTask<String, Void, Boolean> {

	final RadiophonyService service;

	public StreamLoadTask(RadiophonyService service) {
		this.service = service;
		// The dialog is built on the playback context, the activity, since a dialog needs an
		// activity window to show.
		RadiophonyService.loadingDialog = new ProgressDialog(RadiophonyService.appContext);
	}

	protected Boolean loadStream(String... stream) {
		try {
			// prepare blocks until the stream is ready, which is why this runs in doInBackground.
			RadiophonyService.player = new MediaPlayer();
			RadiophonyService.player.setDataSource(RadiophonyService.station.getUrl());
			RadiophonyService.player.prepare();
			
			return true;
		} catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {
			return false;
		}
	}

	protected void onLoadResult(Boolean result){
		RadiophonyService.loadingDialog.dismiss();

		if (result) {
			// The lock keeps Wi-Fi running while the stream plays; stopPlayback releases it.
			this.service.wifiLock = ((WifiManager)RadiophonyService.appContext.getSystemService(Context.WIFI_SERVICE))
					.createWifiLock(WifiManager.WIFI_MODE_FULL, "RadiophonyLock");
			this.service.wifiLock.acquire();
			
			RadiophonyService.player.start();
			((MainActivity)RadiophonyService.appContext).showPlayerBar();
			this.service.showNotification();
		}
		else {
			Toast.makeText(RadiophonyService.appContext, RadiophonyService.appContext.getString(R.string.exception_network), Toast.LENGTH_SHORT).show();
			
		}
	}

	@Override
	protected Boolean doInBackground(String... stream) {
		return loadStream(stream);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		onLoadResult(result);
	}

	@Override
	protected void onPreExecute() {
		RadiophonyService.loadingDialog.setMessage(RadiophonyService.appContext.getString(R.string.mp_loading) + 
				" " + RadiophonyService.station.getName() + "...");
		RadiophonyService.loadingDialog.show();
		RadiophonyService.loadingDialog.setOnCancelListener(new LoadCancelListener(this));
	}

	@Override
	protected void onCancelled() {
		// The player that this load prepared goes, unless a later load has taken it over.
		if (RadiophonyService.loadTask == this)
			this.service.stopPlayback();
	}
}
