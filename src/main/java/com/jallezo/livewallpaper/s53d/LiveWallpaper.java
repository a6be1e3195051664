/*
 * Wallpaper service that builds a new LiveWallpaperEngine on each onCreateEngine and returns the
 * engine it creates.
 */
package com.jallezo.livewallpaper.s53d;

import android.service.wallpaper.WallpaperService;

import app.layout.LiveWallpaperEngine;

public class LiveWallpaper extends WallpaperService {
	@Override
	public Engine onCreateEngine() {
		return new LiveWallpaperEngine(this).createEngine(this);
	}
}
