/*
 * Declares the presets for the supported packages and derives two lookups from them: the package
 * set that the scanner uses as its targets, and a map from each package to its accepted activity
 * names. Both are built once during static initialization.
 */
package soldelix;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;

import app.model.SoldeLixAppPreset;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public final class TargetApps {
	/**
	 * The set and the map are keyed on the first argument only, so entries may share a display
	 * name.
	 */
	public static final List<SoldeLixAppPreset> apps = CollectionsKt.listOf(new SoldeLixAppPreset[]{
			new SoldeLixAppPreset("com.ss.android.ugc.trill", "TikTok", 94.0f, 49.0f),
			new SoldeLixAppPreset("com.zhiliaoapp.musically", "TikTok", 94.0f, 49.0f),
			new SoldeLixAppPreset("com.ss.android.ugc.tiktok.lite", "TikTok Lite", 94.0f, 49.0f),
			new SoldeLixAppPreset("com.instagram.android", "Instagram", null, 64.0f),
			new SoldeLixAppPreset("com.google.android.youtube", "YouTube", 84.0f, 48.0f)
	});
	/**
	 * Collected into a set, so a repeated package in the preset list collapses to one entry.
	 */
	public static final Set<String> packageNames = CollectionsKt
			.toSet(apps.stream().map(preset -> preset.packageName)
					.collect(Collectors.toList()));

	public static final LinkedHashMap<String, Collection<String>> activitiesByPackage;

	static {
		// Kotlin's mapCapacity sizes for a 0.75 load factor: five packages give 5/0.75+1,
		// truncated to 7, which the floor then raises to 16.
		int capacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(packageNames, 10));
		LinkedHashMap<String, Collection<String>> map = new LinkedHashMap<>(capacity < 16 ? 16 : capacity);
		for (String packageName : packageNames) {
			// Any package other than the two named here gets the aweme activity pair, so a newly
			// added preset inherits it by default.
			map.put(packageName, Intrinsics.areEqual(packageName, "com.instagram.android")
					? SetsKt.setOf(new String[]{"com.instagram.mainactivity.InstagramMainActivity",
					"com.instagram.activity.MainTabActivity"})
					: Intrinsics.areEqual(packageName, "com.google.android.youtube")
					? SetsKt.setOf(new String[]{"com.google.android.apps.youtube.app.watchwhile.MainActivity",
					"com.google.android.youtube.app.honeycomb.Shell$HomeActivity"})
					: SetsKt.setOf(new String[]{"com.ss.android.ugc.aweme.main.MainActivity",
					"com.ss.android.ugc.aweme.splash.SplashActivity"})
			);
		}
		activitiesByPackage = map;
	}
}
