/*
 * Inspects the foreground window through the accessibility service and tells the floating-window
 * view model whether it shows an eligible short-video page. scanActiveWindow walks the active
 * window's nodes breadth-first within a budget and gathers resource ids, selection, editing and
 * bottom-bar evidence. It adds an input-method window check, builds a PageRules.Page and publishes
 * the verdict through updateFollowAppGroups. schedule posts ScanTask on the main-thread handler
 * after the configured interval, and cancel removes it. Every obtained AccessibilityNodeInfo is
 * recycled in a finally block or a drain loop.
 */
package soldelix;

import kotlin.Pair;

import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityWindowInfo;

import com.chen.screenantitouch.model.AppFloatGroupConfig;
import com.chen.screenantitouch.service.FloatingService;

import app.logging.AppLogger;
import kotlin.jvm.internal.Intrinsics;
import logging.Logger;
import kotlin.text.StringsKt;
import tasks.ScanTask;
import app.floating2.FloatingWindowViewModel;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 视频类型检测类
 */
public final class ScreenScanner {
	public final FloatingService service;
	/**
	 * Shared with TargetApps, so a package is a scan target only if it has a preset there.
	 */
	public final Set<String> targetPackages = TargetApps.packageNames;
	public final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Read during scans to get the activity name for a package; a missing entry becomes an empty
	 * name, and cancel clears the map.
	 */
	public final LinkedHashMap<String, String> activityByPackage = new LinkedHashMap<>();
	public final ScanTask scanTask = new ScanTask(2, this);
	public boolean scheduled;
	/**
	 * Last logged (package, eligible) pair, so a log line is written only when either value
	 * changes.
	 */
	public Pair<String, Boolean> lastResult;

	public ScreenScanner(FloatingService service) {
		this.service = service;
	}

	/**
	 * Skips up to three levels of single-child wrappers, then requires at least three children and
	 * checks the child at index tab for visible, clickable and selected. For example, a bar whose
	 * only child holds five tabs is unwrapped once, and tab 1 is the second of those five. It
	 * works on an obtained copy, so the caller's node stays usable.
	 */
	public static boolean isTabSelected(AccessibilityNodeInfo node, int tab) {
		final int maxDepth = 3;
		int minChildren = 3;
		AccessibilityNodeInfo current = AccessibilityNodeInfo.obtain(node);
		try {
			for (int i = 0; i < maxDepth && current.getChildCount() == 1; i++) {
				AccessibilityNodeInfo child = current.getChild(0);
				if (child == null) return false;
				current.recycle();
				current = child;
			}
			if (current.getChildCount() < minChildren) return false;
			AccessibilityNodeInfo selected = current.getChild(tab);
			if (selected == null) return false;
			try {
				return selected.isVisibleToUser() && selected.isClickable() && selected.isSelected();
			} finally {
				selected.recycle();
			}
		} finally {
			current.recycle();
		}
	}

	/**
	 * Scans at most once per call: the first group with a target package and status 3 triggers the
	 * scan, and the loop then breaks. A missing root or a non-target package publishes no package
	 * with false. The service's own window returns with no update, so the previous verdict stays.
	 */
	public final void scanActiveWindow() {
		FloatingService floatingService = this.service;
		FloatingWindowViewModel viewModel = FloatingWindowViewModel.instance;
		if (viewModel.isAdvancedVideoOptimization) {
			ArrayList<AppFloatGroupConfig> soldeLixScreenGroups = viewModel.getSoldeLixScreenGroups();
			if (!soldeLixScreenGroups.isEmpty()) {
				for (AppFloatGroupConfig group : soldeLixScreenGroups) {
					if (targetPackages.contains(group.getPkgName()) && group.getStatus() == 3) {
						AccessibilityNodeInfo rootNode;
						// A throwing getRootInActiveWindow is treated the same as having no active
						// window.
						try {
							rootNode = floatingService.getRootInActiveWindow();
						} catch (Throwable e) {
							rootNode = null;
						}
						if (rootNode == null) {
							FloatingWindowViewModel.instance.updateFollowAppGroups(targetPackages, null, false);
							return;
						}

						try {
							CharSequence rootPackageName = rootNode.getPackageName();
							String currentPackage = rootPackageName != null ? rootPackageName.toString() : null;
							if (currentPackage == null) {
								currentPackage = "";
							}
							if (currentPackage.equals(floatingService.getPackageName())) {
								return;
							}
							if (!targetPackages.contains(currentPackage)) {
								FloatingWindowViewModel.instance.updateFollowAppGroups(targetPackages, null, false);
								return;
							}
							LinkedHashSet<String> ids = new LinkedHashSet<>();
							LinkedHashSet<String> selectedIds = new LinkedHashSet<>();
							DisplayMetrics metrics = floatingService.getResources().getDisplayMetrics();
							// The width-based first-tab check runs for the remaining packages
							// only; the two excluded packages rely on their id-based rules.
							boolean checkNav = !currentPackage.equals("com.google.android.youtube") && !currentPackage.equals("com.instagram.android");
							ArrayDeque<AccessibilityNodeInfo> pending = new ArrayDeque<>();
							pending.add(AccessibilityNodeInfo.obtain(rootNode));

							int budget = 0;
							boolean editable = false;
							boolean hasBottomNav = false;
							boolean shortsSelected = false;
							boolean tiktokHomeSelected = false;

							try {
								label: while (true) {
									// Caps the walk at 800 nodes to bound work on deep trees,
									// recycling whatever is still queued when it stops.
									if (pending.isEmpty() || budget >= 800) {
										while (!pending.isEmpty()) {
											(pending.removeFirst()).recycle();
										}
										break label;
									}
									budget++;
									AccessibilityNodeInfo node = pending.removeFirst();
									try {
										// continue still runs the finally recycle, and because
										// this node's children are never queued, its whole
										// invisible subtree is skipped.
										if (!node.isVisibleToUser()) {
											continue;
										}

										String viewId = node.getViewIdResourceName();
										// Keeps the text after ":id/", or the whole name when that
										// marker is absent; for example "pkg:id/clips_tab" becomes
										// "clips_tab".
										String resourceId = viewId != null ? StringsKt.substringAfter(viewId, ":id/", viewId) : null;
										if (resourceId != null) {
											ids.add(resourceId);
											if (node.isSelected()) selectedIds.add(resourceId);
										}

										editable = editable || node.isEditable();
										Rect bounds = new Rect();
										node.getBoundsInScreen(bounds);

										// Bottom-bar heuristic: at least three children, at least
										// 80% of the screen width, a height of 32–96 dp and a
										// bottom edge within 32 dp of the screen bottom. At
										// density 3 on a 1080x2400 screen, that means width ≥ 864
										// px, height 96–288 px and bottom ≥ 2304 px.
										if (node.getChildCount() >= 3
												&& bounds.width() >= metrics.widthPixels * 0.8f
												&& ((int) (32 * metrics.density)) <= (bounds.height())
												&& bounds.height() <= (int) (96 * metrics.density)
												&& bounds.bottom >= metrics.heightPixels - (metrics.density * 32)) {
											hasBottomNav = true;
											if (checkNav) {
												tiktokHomeSelected = tiktokHomeSelected || isTabSelected(node, 0);
											}
										}

										if (Intrinsics.areEqual(resourceId, "pivot_bar")
												|| Intrinsics.areEqual(resourceId, "tab_bar")) {
											hasBottomNav = true;
										}

										if (currentPackage.equals("com.google.android.youtube")
												&& Intrinsics.areEqual(resourceId, "pivot_bar")) {
											// Overwritten at each pivot_bar node, so the last one
											// visited decides.
											shortsSelected = isTabSelected(node, 1);
										}

										for (int i = 0, childCount = node.getChildCount(); i < childCount; i++) {
											AccessibilityNodeInfo child = node.getChild(i);
											if (child != null) {
												pending.add(child);
											}
										}
									} finally {
										node.recycle();
									}
								}
							} catch (Throwable t) {
								// On any failure the queue is drained and recycled before
								// rethrowing, so queued copies are not leaked.
								while (!pending.isEmpty()) {
									(pending.removeFirst()).recycle();
								}
								throw t;
							}


							boolean keyboardShown = false;
							try {
								List<AccessibilityWindowInfo> windows = floatingService.getWindows();
								// Window type 2 is TYPE_INPUT_METHOD, so this detects an on-screen
								// keyboard; if getWindows throws, the keyboard counts as hidden.
								keyboardShown = !windows.isEmpty()
										&& windows.stream().anyMatch(window -> window.getType() == 2);
							} catch (Throwable ignored) {
							}
							// Either an editable node or a keyboard window fills hasEditableField,
							// which alone makes the page ineligible.
							boolean keyboardVisible = editable || keyboardShown;

							String activityName = activityByPackage.get(currentPackage);
							if (activityName == null) activityName = "";
							boolean isLandscape = floatingService.getResources()
									.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

							PageRules.Page page = new PageRules.Page(
									currentPackage,
									activityName,
									isLandscape,
									hasBottomNav,
									keyboardVisible,
									ids,
									selectedIds,
									shortsSelected,
									tiktokHomeSelected
							);
							boolean isValid = PageRules.isEligible(page);
							if (!Intrinsics.areEqual(lastResult, new Pair<>(currentPackage, isValid))) {
								String msg = String.format("package=%s, activity=%s, show=%s, nav=%s, keyboard=%s",
										currentPackage,
										activityName,
										isValid,
										hasBottomNav,
										keyboardShown
								);
								if (AppLogger.enabled) {
									Logger.tag("OverseasSoldeLix-" + Thread.currentThread()).log(4, null, msg);
								}
								lastResult = new Pair<>(currentPackage, isValid);
							}

							FloatingWindowViewModel.instance.updateFollowAppGroups(targetPackages, currentPackage, isValid);
						} finally {
							rootNode.recycle();
						}
						// 确认一次就行了，不允许检查其他的
						break;
					}
				}
			}
		}
	}

	public final void schedule() {
		FloatingWindowViewModel viewModel = FloatingWindowViewModel.instance;
		if (viewModel.isAdvancedVideoOptimization && !scheduled) {
			scheduled = true;
			// While scheduled is true a second call posts nothing, so at most one task is pending;
			// cancel resets the flag.
			handler.postDelayed(scanTask, viewModel.advancedVideoDetectionIntervalMillis);
		}
	}

	public final void cancel() {
		handler.removeCallbacks(scanTask);
		scheduled = false;
		activityByPackage.clear();
	}
}
