/*
 * Decides whether one scanned screen counts as an eligible short-video page. ScreenScanner fills a
 * Page from its accessibility tree walk and passes it to isEligible. That method first applies
 * orientation, keyboard and bottom-navigation gates, then a per-package rule built from resource
 * ids, selected ids, tab flags and the activity name. Page holds these values in final fields and
 * compares them by value.
 */
package soldelix;

import kotlin.collections.SetsKt;

import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashSet;

public final class PageRules {
	/**
	 * Any of landscape, an editable field or no bottom navigation returns false before the package
	 * is examined, and only the listed package strings can ever return true, since every other
	 * package falls through to default.
	 */
	public static boolean isEligible(Page page) {
		if (page.landscape || page.hasEditableField) return false;
		if (!page.hasBottomNavigation) return false;
		LinkedHashSet<String> ids = page.ids;
		switch (page.packageName) {
			case "com.zhiliaoapp.musically":
			case "com.ss.android.ugc.trill":
			case "com.ss.android.ugc.tiktok.lite":
				// Passes only when the first bottom tab was seen selected and the activity is one
				// of these two; a package with no cached activity arrives with a name outside this
				// set and fails.
				return page.tiktokHomeSelected && SetsKt.setOf(new String[]{"com.ss.android.ugc.aweme.main.MainActivity",
						"com.ss.android.ugc.aweme.splash.SplashActivity"}).contains(page.activityName);
			case "com.instagram.android":
				// Needs clips_tab among the selected visible ids, and an on-screen
				// action_bar_search_edit_text overrides it, so an open search makes the page
				// ineligible even with the tab selected.
				return page.selectedIds.contains("clips_tab") && (ids.isEmpty()
						|| ids.stream().noneMatch(id -> Intrinsics.areEqual(id, "action_bar_search_edit_text")));
			case "com.google.android.youtube":
				// Needs the second-tab flag, a pivot_bar id and none of the search or player ids;
				// for example ids {pivot_bar, reel_player} pass, while {pivot_bar, watch_panel}
				// fail.
				return page.youtubeShortsSelected && ids.contains("pivot_bar")
						&& (ids.isEmpty()
						|| ids.stream().noneMatch(id -> SetsKt.setOf(new String[]{"search_edit_text",
						"search_query", "search_box",
						"watch_player", "watch_panel",
						"fullscreen_player"
				}).contains(id)));
			default:
				return false;
		}
	}

	/**
	 * Immutable-reference snapshot of one scan; the two id sets are the scanner's own sets, stored
	 * by reference rather than copied.
	 */
	public static final class Page {
		public final String packageName;
		public final String activityName;
		public final boolean landscape;
		public final boolean hasBottomNavigation;
		public final boolean hasEditableField;
		public final LinkedHashSet<String> ids;
		public final LinkedHashSet<String> selectedIds;
		public final boolean youtubeShortsSelected;
		public final boolean tiktokHomeSelected;

		public Page(String packageName, String activityName, boolean landscape, boolean hasBottomNavigation, boolean hasEditableField,
								LinkedHashSet<String> ids, LinkedHashSet<String> selectedIds,
								boolean youtubeShortsSelected, boolean tiktokHomeSelected) {
			super();
			this.packageName = packageName;
			this.activityName = activityName;
			this.landscape = landscape;
			this.hasBottomNavigation = hasBottomNavigation;
			this.hasEditableField = hasEditableField;
			this.ids = ids;
			this.selectedIds = selectedIds;
			this.youtubeShortsSelected = youtubeShortsSelected;
			this.tiktokHomeSelected = tiktokHomeSelected;
		}

		@Override
		public boolean equals(Object other) {
			if (this == other) return true;
			if (!(other instanceof Page)) return false;
			return packageName.equals(((Page) other).packageName)
					&& activityName.equals(((Page) other).activityName)
					&& landscape == ((Page) other).landscape
					&& hasBottomNavigation == ((Page) other).hasBottomNavigation
					&& hasEditableField == ((Page) other).hasEditableField
					&& ids.equals(((Page) other).ids)
					&& selectedIds.equals(((Page) other).selectedIds)
					&& youtubeShortsSelected == ((Page) other).youtubeShortsSelected
					&& tiktokHomeSelected == ((Page) other).tiktokHomeSelected;
		}

		@Override
		public int hashCode() {
			// Folds the fields with the usual multiply-by-31 chain, using Boolean.hashCode's 1231
			// for true and 1237 for false, so pages that are equal also hash alike.
			return (((((((((packageName.hashCode() * 31 + activityName.hashCode()) * 31 + (landscape ? 1231 : 1237)) * 31) + (hasBottomNavigation ? 1231 : 1237)) * 31) + (hasEditableField ? 1231 : 1237)) * 31 + ids.hashCode()) * 31
					+ selectedIds.hashCode()) * 31 + (youtubeShortsSelected ? 1231 : 1237)) * 31 + (tiktokHomeSelected ? 1231 : 1237);
		}

		@Override
		public String toString() {
			return "Page(packageName=" + packageName + ", activityName=" + activityName
					+ ", landscape=" + landscape + ", hasBottomNavigation=" + hasBottomNavigation
					+ ", hasEditableField=" + hasEditableField + ", ids=" + ids
					+ ", selectedIds=" + selectedIds + ", youtubeShortsSelected=" + youtubeShortsSelected
					+ ", tiktokHomeSelected=" + tiktokHomeSelected + ")";
		}

	}
}
