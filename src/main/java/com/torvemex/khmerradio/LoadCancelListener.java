/*
 * When the user cancels the loading dialog, this cancels the pending stream load and stops the
 * service that started it.
 */
package com.torvemex.khmerradio;

import android.content.DialogInterface;

class LoadCancelListener implements DialogInterface.OnCancelListener {

	final StreamLoadTask loadTask;
	
	LoadCancelListener(StreamLoadTask task){
		this.loadTask = task;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		loadTask.cancel(true);
		loadTask.service.stopSelf();
	}

}
