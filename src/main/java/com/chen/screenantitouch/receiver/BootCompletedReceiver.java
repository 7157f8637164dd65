/*
 * Each broadcast it receives is logged at level 4 when AppLogger is enabled. It then asks
 * PermissionUtils to keep the floating service alive, reporting through a KeepLiveLogCallback, and
 * queues a BootSelfStartTask on the main thread with a 2000 delay.
 */
package com.chen.screenantitouch.receiver;

import tasks.BootSelfStartTask;

import app.click.KeepLiveLogCallback;

import app.accessibility.MainThreadDispatcher;

import app.logging.AppLogger;

import logging.Logger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.util.PermissionUtils;

public final class BootCompletedReceiver extends BroadcastReceiver {
	@Override
	public final void onReceive(Context context, Intent intent) {
		if (AppLogger.enabled) {
			Logger.tag("MyBootCompletedReceiver-" + Thread.currentThread())
					.log(4, null, "boot complete");
		}
		PermissionUtils.keepLiveFloatingService(context, false, new KeepLiveLogCallback(7));
		MainThreadDispatcher.postOnMain(2000L, new BootSelfStartTask(27));
	}
}
