package soldelix;

import S1.g_2;
import S1.i_2;
import S1.j_2;
import S1.o_2;
import S1.u_2;

import app.model.SoldeLixAppPreset;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Supported apps. packageNames and activitiesByPackage are both derived from this list.
 */
public final class TargetApps {
	/**
	 * Two packages share the display name TikTok. Instagram has null where the others give a first
	 * number.
	 */
	public static final List<SoldeLixAppPreset> apps = i_2.j(new SoldeLixAppPreset[]{
			new SoldeLixAppPreset("com.ss.android.ugc.trill", "TikTok", 94.0f, 49.0f),
			new SoldeLixAppPreset("com.zhiliaoapp.musically", "TikTok", 94.0f, 49.0f),
			new SoldeLixAppPreset("com.ss.android.ugc.tiktok.lite", "TikTok Lite", 94.0f, 49.0f),
			new SoldeLixAppPreset("com.instagram.android", "Instagram", null, 64.0f),
			new SoldeLixAppPreset("com.google.android.youtube", "YouTube", 84.0f, 48.0f)
	});
	public static final Set<String> packageNames = o_2
			.z(apps.stream().map(s -> s.packageName)
					.collect(Collectors.toList()));

	public static final LinkedHashMap<String, Collection<String>> activitiesByPackage;

	static {
		int capacity = u_2.i(j_2.l(packageNames));
		LinkedHashMap<String, Collection<String>> map = new LinkedHashMap<>(capacity < 16 ? 16 : capacity);
		for (String s : packageNames) {
			// Any package other than Instagram or YouTube gets the TikTok activity names.
			map.put(s, e2.j_2.a(s, "com.instagram.android")
					? g_2.h(new String[]{"com.instagram.mainactivity.InstagramMainActivity",
					"com.instagram.activity.MainTabActivity"})
					: e2.j_2.a(s, "com.google.android.youtube")
					? g_2.h(new String[]{"com.google.android.apps.youtube.app.watchwhile.MainActivity",
					"com.google.android.youtube.app.honeycomb.Shell$HomeActivity"})
					: g_2.h(new String[]{"com.ss.android.ugc.aweme.main.MainActivity",
					"com.ss.android.ugc.aweme.splash.SplashActivity"})
			);
		}
		activitiesByPackage = map;
	}
}
