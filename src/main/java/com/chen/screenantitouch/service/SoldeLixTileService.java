/*
 * A tile service that runs DispatchAction code 4 through runWhenPermitted on each click. Each time
 * listening starts, it takes its active state from isSoldeLixShown on the shared view model.
 */
package com.chen.screenantitouch.service;

import app.click.DispatchAction;

import app.floating.ToggleTileService;

import app.floating2.FloatingWindowViewModel;

public final class SoldeLixTileService extends ToggleTileService {
	@Override
	public final void onClick() {
		super.onClick();
		runWhenPermitted(new DispatchAction(4, this));
	}

	@Override
	public final void onStartListening() {
		super.onStartListening();
		setTileActive(FloatingWindowViewModel.instance.isSoldeLixShown);
	}
}
