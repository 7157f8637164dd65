/*
 * Abstract base for the main screen, which uses the activity_main layout and does its setup in
 * initViews. That setup loads the floating-window configs, binds the feature cards, and on API 25
 * and later refreshes launcher shortcuts; subclasses supply the dynamic shortcuts through
 * fillShortcuts. onNewIntent records curFloatingViewId and can launch an image picker, and
 * onActivityResult copies the picked image into app storage and posts the view id with the path to
 * FloatingWindowViewModel.selectImageLiveData. Request code 10001 is handled as the return from an
 * overlay-permission request, and requestOverlayPermission is the gate features call before
 * needing that permission.
 */
package app.main;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.net.Uri;
import android.os.Build;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.activity.OnBackPressedCallback;

import com.chen.screenantitouch.R;
import com.chen.screenantitouch.activity.SplashActivity;
import com.chen.screenantitouch.widget.ItemCardView;

import app.accessibility.AccessibilityClickBlocker;
import app.accessibility.FeedbackKt;
import app.action.DismissAction;
import app.click.MenuItemClickListener;
import app.click.KeepLiveLogCallback;
import app.floating2.FloatingWindowViewModel;
import app.logging.AppLogger;
import logging.Logger;
import app.ui.dialog.MessageDialog;
import app.util.CommonUtil;
import app.util.FileUtil;
import app.util.PermissionUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.UUID;
import kotlin.Pair;
import kotlin.text.StringsKt;

public abstract class BaseMainActivity extends BaseActivity {

    /**
     * Written on every onNewIntent and read when an album result arrives; while it is still null,
     * a picked image is copied but never published.
     */
    public Long curFloatingViewId;
    public boolean pendingSelect;

    public static final int DEFAULT_MODE = 0;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_main;
    }

    /**
     * Whatever the subclass adds becomes the complete set of dynamic shortcuts, so leaving the
     * list empty removes every dynamic shortcut.
     */
    public abstract void fillShortcuts(ArrayList shortcutsList);

    @Override
    public void initViews() {
        // Back sends the whole task to the background instead of finishing this activity, so the
        // activity and its state stay alive.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public final void handleOnBackPressed() {
                moveTaskToBack(true);
            }
        });
        if (AppLogger.enabled) {
            Logger.tag("MainActivity-" + Thread.currentThread()).log(4, null, "initParams");
        }
        FloatingWindowViewModel floatingWindowViewModel = FloatingWindowViewModel.instance;
        // initConfigs must run before isHideRecentTask is read, since the flag is taken from the
        // loaded configs.
        floatingWindowViewModel.initConfigs(this);
        if (floatingWindowViewModel.isHideRecentTask) {
            PermissionUtils.setRecentsExcluded(this, true, false);
        }
        PermissionUtils.keepLiveFloatingService(this, false, new KeepLiveLogCallback(6));
        bindCards();
        // ShortcutManager is only available from API 25, so older devices skip all shortcut work.
        if (Build.VERSION.SDK_INT >= 25) {
            updateShortcuts();
        }
    }

    /**
     * Returns true only when the overlay permission is already granted; otherwise it shows a
     * dialog with prompt as its message and returns false, so callers must stop when this returns
     * false.
     */
    public final boolean requestOverlayPermission(int requestCode, String prompt) {
        if (FeedbackKt.isOverlayPermissionGranted(this)) {
            return true;
        }
        MessageDialog messageDialog = new MessageDialog(this, new OverlayPermissionAction(this, requestCode), new DismissAction(14));
        messageDialog.message = prompt;
        messageDialog.show();
        return false;
    }

    /**
     * Each card except fl_anti_touch_lock_setting is required: a missing view throws
     * IllegalArgumentException and aborts initViews. The CardClickListener index (0 to 8) is what
     * selects each card's action, so a card's content and its index must change together. The
     * content is decided here and not by the view id; for example, fl_help shows the language
     * card.
     */
    public void bindCards() {
        View quickThingsView = findViewById(R.id.fl_quick_things);
        if (quickThingsView == null) {
            throw new IllegalArgumentException("Required value was null.");
        }
        ItemCardView quickThingsCard = (ItemCardView) quickThingsView;
        quickThingsCard.setTitle(CommonUtil.getStringRes(R.string.str_quick_things));
        quickThingsCard.setImage(R.drawable.ic_quick_things);
        quickThingsCard.setTip(CommonUtil.getStringRes(R.string.str_quick_things_tip));
        quickThingsCard.setOnClickListener(new CardClickListener(this, 0));
        View antiTouchSettingsView = findViewById(R.id.fl_anti_touch_setting);
        if (antiTouchSettingsView == null) {
            throw new IllegalArgumentException("Required value was null.");
        }
        ItemCardView antiTouchSettingsCard = (ItemCardView) antiTouchSettingsView;
        antiTouchSettingsCard.setTitle(CommonUtil.getStringRes(R.string.card_anti_touch_settings_title));
        antiTouchSettingsCard.setImage(R.drawable.ic_card_anti_touch_settings);
        antiTouchSettingsCard.setOnClickListener(new CardClickListener(this, 1));
        View antiBurnView = findViewById(R.id.fl_american_tiktok_anti_touch);
        if (antiBurnView == null) {
            throw new IllegalArgumentException("Required value was null.");
        }
        ItemCardView antiBurnCard = (ItemCardView) antiBurnView;
        antiBurnCard.setTitle(CommonUtil.getStringRes(R.string.card_anti_burn_title));
        antiBurnCard.setImage(R.drawable.ic_card_anti_burn);
        antiBurnCard.setOnClickListener(new CardClickListener(this, 2));
        View quickStartAppView = findViewById(R.id.fl_app_lock);
        if (quickStartAppView == null) {
            throw new IllegalArgumentException("Required value was null.");
        }
        ItemCardView quickStartAppCard = (ItemCardView) quickStartAppView;
        quickStartAppCard.setTitle(CommonUtil.getStringRes(R.string.card_quick_start_app_title));
        quickStartAppCard.setImage(R.drawable.ic_card_quick_start_app);
        quickStartAppCard.setOnClickListener(new CardClickListener(this, 3));
        // Optional card: casting null yields null, so layouts without this view simply skip it.
        ItemCardView antiBurnSettingsCard = (ItemCardView) findViewById(R.id.fl_anti_touch_lock_setting);
        if (antiBurnSettingsCard != null) {
            antiBurnSettingsCard.setTitle(CommonUtil.getStringRes(R.string.card_anti_burn_settings_title));
            antiBurnSettingsCard.setImage(R.drawable.ic_card_anti_burn_settings);
            antiBurnSettingsCard.setOnClickListener(new CardClickListener(this, 4));
        }
        View languageView = findViewById(R.id.fl_help);
        if (languageView == null) {
            throw new IllegalArgumentException("Required value was null.");
        }
        ItemCardView languageCard = (ItemCardView) languageView;
        languageCard.setTitle(CommonUtil.getStringRes(R.string.card_language_title));
        languageCard.setTip(CommonUtil.getStringRes(R.string.card_language_tip));
        languageCard.setImage(R.drawable.ic_card_language);
        languageCard.setOnClickListener(new CardClickListener(this, 5));
        View watermarkView = findViewById(R.id.fl_quick_things_setting);
        if (watermarkView == null) {
            throw new IllegalArgumentException("Required value was null.");
        }
        ItemCardView watermarkCard = (ItemCardView) watermarkView;
        watermarkCard.setTitle(CommonUtil.getStringRes(R.string.card_watermark_title));
        watermarkCard.setImage(R.drawable.ic_card_watermark);
        watermarkCard.setOnClickListener(new CardClickListener(this, 6));
        View skipAdView = findViewById(R.id.fl_set);
        if (skipAdView == null) {
            throw new IllegalArgumentException("Required value was null.");
        }
        ItemCardView skipAdCard = (ItemCardView) skipAdView;
        skipAdCard.setTitle(CommonUtil.getStringRes(R.string.card_skip_ad_title));
        skipAdCard.setImage(R.drawable.ic_card_skip_ad);
        skipAdCard.setOnClickListener(new CardClickListener(this, 7));
        // Only this card gets an AccessibilityClickBlocker as its accessibility delegate.
        skipAdCard.setAccessibilityDelegate(new AccessibilityClickBlocker());
        View settingsView = findViewById(R.id.fl_quick_start_anti_touch);
        if (settingsView == null) {
            throw new IllegalArgumentException("Required value was null.");
        }
        ItemCardView settingsCard = (ItemCardView) settingsView;
        settingsCard.setTitle(CommonUtil.getStringRes(R.string.card_settings_title));
        settingsCard.setImage(R.drawable.ic_card_settings);
        settingsCard.setTip(CommonUtil.getStringRes(R.string.card_settings_tip));
        settingsCard.setOnClickListener(new CardClickListener(this, 8));
    }

    /**
     * Runs in two phases. The first repairs pinned shortcuts, and any failure in it is logged and
     * swallowed so the second phase still runs. The second replaces the dynamic shortcuts and is
     * not guarded, so its exceptions reach the caller.
     */
    public void updateShortcuts() {
        if (AppLogger.enabled) {
            Logger.tag("MainActivity-" + Thread.currentThread()).log(4, null, "initShortcuts");
        }
        ShortcutManager shortcutManager = getSystemService(ShortcutManager.class);
        // Throws NullPointerException at once if the system returns no ShortcutManager.
        Objects.requireNonNull(shortcutManager);
        try {
            // Pinned SplashActivity shortcuts without FLAG_ACTIVITY_CLEAR_TOP are rebuilt with NEW_TASK | CLEAR_TOP on the last intent.
            List<ShortcutInfo> pinnedShortcuts = shortcutManager.getPinnedShortcuts();
            ArrayList updatedShortcuts = new ArrayList();
            Iterator<ShortcutInfo> it = pinnedShortcuts.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                ShortcutInfo shortcutInfo = it.next();
                Integer lastIndex = null;
                Intent intent = shortcutInfo.getIntent();
                if (intent == null) {
                    shortcutInfo = null;
                } else {
                    ComponentName component = intent.getComponent();
                    // A pinned shortcut is rebuilt only when all three hold: it targets
                    // SplashActivity, its is_shortcut extra is true, and CLEAR_TOP is absent.
                    // Rebuilt shortcuts carry CLEAR_TOP, so they fail this test on later launches
                    // and the repair is not repeated.
                    if (Objects.equals(component != null ? component.getClassName() : null, SplashActivity.class.getName()) && intent.getBooleanExtra("is_shortcut", false) && (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) == 0) {
                        Intent[] intents = shortcutInfo.getIntents();
                        // An empty intents array is treated like null, so that shortcut is left
                        // unchanged.
                        Intent[] nonEmptyIntents = (intents == null || intents.length != 0) ? intents : null;
                        CharSequence shortLabel;
                        if (nonEmptyIntents == null || (shortLabel = shortcutInfo.getShortLabel()) == null) {
                            shortcutInfo = null;
                        } else {
                            // Flags are added to new Intent copies rather than to the objects
                            // returned by getIntents.
                            ArrayList intentCopies = new ArrayList(nonEmptyIntents.length);
                            for (Intent sourceIntent : nonEmptyIntents) {
                                intentCopies.add(new Intent(sourceIntent));
                            }
                            Intent[] copiedIntents = (Intent[]) intentCopies.toArray(new Intent[0]);
                            // nonEmptyIntents is non-empty here, so lastIndex is always set and the throw
                            // below cannot be reached.
                            if (copiedIntents.length != 0) {
                                lastIndex = Integer.valueOf(copiedIntents.length - 1);
                            }
                            if (lastIndex == null) {
                                throw new NoSuchElementException("Array is empty.");
                            }
                            // Only the last intent gets the flags; with intents [A, B], lastIndex
                            // is 1, so B gets NEW_TASK | CLEAR_TOP and A is left as it was.
                            copiedIntents[lastIndex.intValue()].addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            // The rebuilt info sets only the id, short label and intents; the id
                            // is what makes updateShortcuts replace the existing pinned shortcut.
                            shortcutInfo = new ShortcutInfo.Builder(this, shortcutInfo.getId()).setShortLabel(shortLabel).setIntents(copiedIntents).build();
                        }
                    } else {
                        shortcutInfo = null;
                    }
                }
                if (shortcutInfo != null) {
                    updatedShortcuts.add(shortcutInfo);
                }
            }
            // The system is only called when at least one shortcut was rebuilt.
            if (!updatedShortcuts.isEmpty()) {
                shortcutManager.updateShortcuts(updatedShortcuts);
            }
        } catch (Throwable exception) {
            if (AppLogger.enabled) {
                Logger.tag("MainActivity-" + Thread.currentThread()).error(exception, "updatePinnedGroupShortcuts");
            }
        }
        ArrayList dynamicShortcuts = new ArrayList();
        fillShortcuts(dynamicShortcuts);
        // This replaces all previously published dynamic shortcuts with the subclass's list.
        shortcutManager.setDynamicShortcuts(dynamicShortcuts);
    }

    public void shareApp() {
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Object data;
        String imagePath;
        // Every result is logged, including those with request codes not handled below.
        super.onActivityResult(requestCode, resultCode, intent);
        String msg = "onActivityResult, requestCode: " + requestCode + ", resultCode: " + resultCode + ", data: " + (intent != null ? intent.getData() : null);
        AppLogger.e("MainActivity", msg);
        // Overlay-permission return: if permission is granted, all anti-touch windows are shown
        // unless isShowAntiTouchFree is set; if it is denied, a toast is shown. Each path returns
        // here.
        if (requestCode == 10001) {
            if (FeedbackKt.isOverlayPermissionGranted(this)) {
                FloatingWindowViewModel floatingWindowViewModel = FloatingWindowViewModel.instance;
                if (floatingWindowViewModel.isShowAntiTouchFree) {
                    return;
                }
                floatingWindowViewModel.showAllAntiTouchFloatingWindow(true);
                return;
            }
            CommonUtil.showToast(0, CommonUtil.getStringRes(R.string.overlay_permission_denied));
            return;
        }
        // Only album results with a data URI go on; a cancelled picker with a null intent, or any
        // other request code, ends here.
        if (requestCode != 10002 || intent == null || (data = intent.getData()) == null) {
            return;
        }
        // Copy the picked image into app storage; fall back to the original URI on failure.
        Uri uri = (Uri) data;
        long startTime = System.currentTimeMillis();
        AppLogger.e("FileUtil", "saveUriToLocal, uri: " + uri);
        // The image directory under getFilesDir is created on first use.
        String imageDir = getFilesDir() + "/image";
        if (!new File(imageDir).exists()) {
            new File(imageDir).mkdir();
            AppLogger.e("FileUtil", "mkdir, " + imageDir);
        }
        String namePrefix = imageDir + "/" + System.currentTimeMillis() + "_";
        // The name is the current millis, an underscore, then the UUID with its 4 dashes removed
        // (32 hex characters), so it reads <millis>_<32 hex>, with no extension.
        String localPath = namePrefix + StringsKt.replace(UUID.randomUUID().toString(), "-", "", false);
        File file = new File(localPath);
        try {
            InputStream inputStream = getContentResolver().openInputStream(uri);
            // A null stream and any exception both leave imagePath null, which falls back to the URI
            // text below.
            if (inputStream != null) {
                // try-with-resources closes both streams even when the copy throws; the catch
                // below then turns such a failure into the URI fallback.
                try (inputStream; FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                    FileUtil.copyStream(inputStream, fileOutputStream);
                }
                // localPath is only taken after copyStream returns without throwing.
                imagePath = localPath;
            } else {
                imagePath = null;
            }
        } catch (Throwable exception) {
            if (AppLogger.enabled) {
                Logger.tag("FileUtil-" + Thread.currentThread()).error(exception, "saveUriToLocal");
            }
            imagePath = null;
        }
        // From here imagePath is either a local file path or a URI string, and whatever consumes the
        // pair must accept both.
        if (imagePath == null) {
            imagePath = uri.toString();
        }
        // Start and end times are used only for the cost log line.
        long endTime = System.currentTimeMillis();
        AppLogger.e("MainActivity", "REQUEST_CODE_ALBUM, curFloatingViewId: " + this.curFloatingViewId + ", uri: " + uri + " path: " + imagePath);
        AppLogger.e("MainActivity", "REQUEST_CODE_ALBUM, startTime: " + startTime + ", endTime: " + endTime + ", cost: " + (endTime - startTime));
        Long floatingViewId = this.curFloatingViewId;
        // The pair (view id, path) is posted only when a view id was recorded, and the task is
        // then sent to the background.
        if (floatingViewId != null) {
            FloatingWindowViewModel.instance.selectImageLiveData.setValue(new Pair<>(Long.valueOf(floatingViewId.longValue()), imagePath));
            moveTaskToBack(true);
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_overflow, menu);
        return true;
    }

    /** The options menu holds the overflow menu's items and runs them as the overflow does. */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The overflow listener gets the first chance; super handles the item only when that
        // listener returns false.
        return new MenuItemClickListener(2, this).onMenuItemClick(item) || super.onOptionsItemSelected(item);
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        boolean isSelectImage = intent.getBooleanExtra("key_is_select_image", false);
        // Every new intent overwrites the id, with 0 when the extra is absent, even when no image
        // is requested.
        this.curFloatingViewId = Long.valueOf(intent.getLongExtra("key_cur_floating_view_id", 0L));
        String msg = "onNewIntent, isSelectImage: " + isSelectImage + ", curFloatingViewId: " + this.curFloatingViewId;
        if (AppLogger.enabled) {
            Logger.tag("MainActivity-" + Thread.currentThread()).log(4, null, msg);
        }
        if (isSelectImage) {
            // GET_CONTENT with OPENABLE asks for a URI that openInputStream can read in
            // onActivityResult; the result comes back under request code 10002.
            Intent pickIntent = new Intent("android.intent.action.GET_CONTENT");
            pickIntent.setType("image/*");
            pickIntent.addCategory("android.intent.category.OPENABLE");
            startActivityForResult(pickIntent, 10002);
        }
    }
}
