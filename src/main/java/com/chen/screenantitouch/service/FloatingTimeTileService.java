package com.chen.screenantitouch.service;

import app.click.DispatchAction;

import app.floating.ToggleTileService;

import app.floating2.FloatingWindowViewModel;

public final class FloatingTimeTileService extends ToggleTileService {
	@Override
	public final void onClick() {
		super.onClick();
		runWhenPermitted(new DispatchAction(9, this));
	}

	@Override
	public final void onStartListening() {
		super.onStartListening();
		// Tile state follows isFloatTimeShown on the shared view model, refreshed each time
		// listening starts.
		setTileActive(FloatingWindowViewModel.instance.isFloatTimeShown);
	}
}
