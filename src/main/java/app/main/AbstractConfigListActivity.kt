/*
 * Lists one floating-window type's group configs in a RecyclerView, and handles shortcut launches,
 * list updates and the self-start switch through the shared FloatingWindowViewModel singleton.
 * Subclasses supply getFloatType, which filters the view model's configs and picks the shortcut
 * and toast wording, plus openGroup, onGroupItemClick and onConfigUpdated. initViews builds the
 * list and then passes the launch intent to handleIntent, and onNewIntent sends later intents down
 * the same path. The adapter is created lazily on first use and shared by setupRecyclerView, every
 * notify call and onResume.
 */
package app.main

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.click.AddGroupClickListener
import app.click.KeepLiveLogCallback
import app.floating2.FloatingWindowViewModel
import app.logging.AppLogger
import app.model.AppInfo
import app.ui.AppGroupAdapter
import app.ui.dialog.DetailDialog
import app.util.CommonUtil
import app.util.PermissionUtils
import com.chen.screenantitouch.R
import com.chen.screenantitouch.activity.SplashActivity
import com.chen.screenantitouch.model.AppFloatGroupConfig
import ui.dialog.AppSelectDialog

abstract class AbstractConfigListActivity : BaseActivity() {

   /**
    * Untyped Lazy, so the adapter property below casts its value to AppGroupAdapter; nothing is
    * built until the first read.
    */
   val adapterLazy: Lazy<*> = lazy(ActivityFunction(this, DEFAULT_INDEX))

   abstract fun openGroup(groupKey: String, position: Int, fromShortcut: Boolean)

   abstract fun onGroupItemClick(groupKey: String, position: Int, view: View)

   abstract fun onConfigUpdated(config: AppInfo)

   final override fun getLayoutId(): Int {
      return R.layout.activity_group
   }

   /**
    * handleIntent runs last, so a shortcut's openGroup call happens after the RecyclerView and
    * adapter are already in place.
    */
   final override fun initViews() {
      PermissionUtils.keepLiveFloatingService(this, false, KeepLiveLogCallback(4))
      setupRecyclerView()

      FloatingWindowViewModel.instance.groupLabel = null

      val intent = getIntent()
      handleIntent(intent)
   }

   abstract fun getFloatType(): String

   /**
    * Returns with a toast when the launcher cannot pin shortcuts. The intent carries the same
    * is_shortcut and group_key extras that handleIntent reads. The groupKey doubles as the
    * shortcut id, so pinning the same group again reuses that id. The title uses the burn-screen
    * label only when getFloatType is "soldeLixScreen" and the floating-window label otherwise.
    */
   fun createShortcut(config: AppFloatGroupConfig, icon: Drawable) {
      if (!ShortcutManagerCompat.isRequestPinShortcutSupported(this)) {
         val msg = getString(R.string.not_support_create_launch_shortcut)
         CommonUtil.showToast(0, msg)
         return
      }

      val intent = Intent(this, SplashActivity::class.java)
      intent.setFlags(
         Intent.FLAG_ACTIVITY_CLEAR_TOP or
            Intent.FLAG_ACTIVITY_NEW_TASK
      )
      intent.putExtra("is_shortcut", true)
      intent.putExtra("group_key", config.groupKey)
      intent.putExtra("float_type", getFloatType())
      intent.setAction("android.intent.action.VIEW")

      val shortcutId = config.groupKey
      val shortcutTitle = if (getFloatType() == "soldeLixScreen") {
         getString(
            R.string.group_shortcut,
            config.appName,
            getString(R.string.burn_screen_window)
         )
      } else {
         getString(
            R.string.group_shortcut,
            config.appName,
            getString(R.string.floating_window)
         )
      }

      // -1 is PixelFormat.OPAQUE, so fully opaque icons get a bitmap without an alpha channel and
      // all others keep ARGB_8888.
      val bitmapConfig = if (icon.opacity == -1) {
         Bitmap.Config.RGB_565
      } else {
         Bitmap.Config.ARGB_8888
      }
      // Bitmap.createBitmap needs a positive width and height, so the icon must report an
      // intrinsic size.
      val bitmap = Bitmap.createBitmap(
         icon.intrinsicWidth,
         icon.intrinsicHeight,
         bitmapConfig
      )
      val canvas = Canvas(bitmap)
      icon.setBounds(0, 0, icon.intrinsicWidth, icon.intrinsicHeight)
      icon.draw(canvas)
      val iconCompat = IconCompat.createWithBitmap(bitmap)

      // Below API 26 the pin request falls back to the launcher's install-shortcut broadcast
      val shortcutInfo = ShortcutInfoCompat.Builder(this, shortcutId)
         .setShortLabel(shortcutTitle)
         .setIcon(iconCompat)
         .setIntents(arrayOf(intent))
         .build()
      ShortcutManagerCompat.requestPinShortcut(this, shortcutInfo, null)
   }

   /**
    * Returns true when any non-deleted config in floatingWindowConfigs belongs to this group.
    * Otherwise it shows a hint naming the app and the type label (input for "antiTouch", burn for
    * anything else) and clicks that row's remove_button. The click fires only if the row at
    * position is currently laid out, because findViewByPosition returns null for rows that are off
    * screen.
    */
   fun checkGroupExists(config: AppFloatGroupConfig, position: Int): Boolean {
      val vm = FloatingWindowViewModel.instance
      val hasConfig = vm.floatingWindowConfigs.any {
         !it.isDelete && it.group == config.groupKey
      }
      if (!hasConfig) {
         val typeName = if (getFloatType() == "antiTouch") {
            getString(R.string.config_group_input)
         } else {
            getString(R.string.config_group_burn)
         }
         val msg = getString(
            R.string.group_create_hint,
            config.appName,
            typeName
         )
         CommonUtil.showToast(1, msg)

         val rv = requireNotNull(findViewById<RecyclerView>(R.id.app_group_recycler))
         val rowView = rv.getLayoutManager()?.findViewByPosition(position)
         if (rowView != null) {
            val button = rowView.findViewById<AppCompatImageView>(R.id.remove_button)
            if (button != null) {
               button.performClick()
            }
         }
      }
      return hasConfig
   }

   @SuppressLint("NotifyDataSetChanged")
   open fun setupRecyclerView() {
      val rv = requireNotNull(findViewById<RecyclerView>(R.id.app_group_recycler))
      rv.setLayoutManager(LinearLayoutManager(this))
      rv.setAdapter(adapter)

      val headerView = findViewById<View>(R.id.icon_header)
      val addButton = headerView?.findViewById<View>(R.id.btn_add_app)
      if (addButton != null) {
         addButton.setOnClickListener(AddGroupClickListener(8, adapter))
      }
   }

   val adapter: AppGroupAdapter
      get() = adapterLazy.value as AppGroupAdapter

   /**
    * Acts only when is_shortcut is true. The group key is looked up, then its config is located in
    * this activity's type-filtered list. A config that is missing, or that belongs to another
    * float type (indexOf gives -1), gives a toast instead of opening.
    */
   fun handleIntent(intent: Intent) {
      val fromShortcut = intent.getBooleanExtra("is_shortcut", false)
      val groupKey = intent.getStringExtra("group_key") ?: ""
      if (fromShortcut) {
         val vm = FloatingWindowViewModel.instance
         val config = vm.findFloatGroupConfig(groupKey)
         val configList = vm.getFloatGroupConfigsByType(getFloatType())
         val position = configList.indexOf(config)
         if (config == null || position == -1) {
            val msg = getString(R.string.config_not_found)
            CommonUtil.showToast(0, msg)
            return
         }
         openGroup(groupKey, position, true)
      }
   }

   /**
    * currentSize is read after the view model has changed. For an insert at index 2 with 5 configs
    * now stored, it calls notifyItemInserted(2) and then notifyItemRangeChanged(2, 3), so rows 2
    * to 4 rebind. An insert index above currentSize is ignored. A change at the last index (index
    * equals currentSize) skips the range refresh.
    */
   fun updateListItem(targetListIndex: Int, isRemove: Boolean) {
      val vm = FloatingWindowViewModel.instance
      val configList = vm.getFloatGroupConfigsByType(getFloatType())
      val currentSize = configList.size
      if (!isRemove) {
         if (targetListIndex >= currentSize + 1) {
            return
         }
         adapter.notifyItemInserted(targetListIndex)
      } else {
         adapter.notifyItemRemoved(targetListIndex)
      }
      if (targetListIndex != currentSize) {
         adapter.notifyItemRangeChanged(targetListIndex, currentSize - targetListIndex)
      }
   }

   /**
    * Turning the switch off applies at once. Turning it on without hasPermission only shows the
    * missing-overlay-permission question. Otherwise a DetailDialog opens, and its second action is
    * a SelfStartAction that holds the target status, config and position.
    */
   fun onSelfStartToggled(targetStatus: Boolean, config: AppFloatGroupConfig, position: Int, hasPermission: Boolean) {
      val selfStartMsg = "selfStartOpenWindow targetStatus: $targetStatus"
      if (AppLogger.enabled) {
         AppLogger.create("ConfigListActivity-").log(4, null, selfStartMsg)
      }

      if (!targetStatus) {
         applySelfStart(targetStatus, config, position)
         return
      }

      if (!hasPermission) {
         PermissionUtils.showDefaultQuestionDialog(
            this,
            R.string.missing_system_alert_window_permission,
            ActivityFunction(this, 1),
            {}
         )
         return
      }

      val title = getString(R.string.allow_auto_boot)
      val message = getString(R.string.allow_auto_boot_message1)
      val tipMsg = getString(R.string.allow_auto_boot_tip)
      val action = ActivityFunction(this, 2)
      val negativeAction = SelfStartAction(this, targetStatus, config, position)
      DetailDialog(this, title, message, tipMsg, action, negativeAction, "", null, false).show()
   }

   /**
    * Stores a copy with a fresh updateTime and the new selfStart value, then rebinds only that
    * row. The toast uses tip1 when the switch is turned on and tip2 when it is turned off.
    */
   fun applySelfStart(targetStatus: Boolean, config: AppFloatGroupConfig, position: Int) {
      val newConfig = config.copy(
         updateTime = System.currentTimeMillis(),
         selfStart = targetStatus
      )
      val vm = FloatingWindowViewModel.instance
      vm.modifyFloatGroupConfig(newConfig)

      adapter.notifyItemChanged(position)
      val msg = if (targetStatus) getString(R.string.allow_auto_boot_tip1) else getString(R.string.allow_auto_boot_tip2)
      CommonUtil.showToast(0, msg)
   }

   /**
    * Without the installed-apps permission, it shows a tip, asks the view model to refresh its app
    * list, and stops. Otherwise it opens the app picker under the tag "AppSelectFragment", with an
    * AppSelectListener holding this activity and the dialog.
    */
   fun getMyPermission(): Unit {
      val hasPermission = PermissionUtils.checkInstalledAppsPermission(this)
      val msg = "checkInstalledAppsPermission: $hasPermission"
      if (AppLogger.enabled) {
         AppLogger.create("ConfigListActivity-").log(4, null, msg)
      }

      if (!hasPermission) {
         val tip = getString(R.string.need_permission_tip)
         CommonUtil.showToast(1, tip)
         FloatingWindowViewModel.instance.refreshAppList(applicationContext)
         return
      }

      val dialog = AppSelectDialog()
      val args = Bundle()
      args.putString("title", "")
      dialog.setArguments(args)
      dialog.onSelected = AppSelectListener(this, dialog)
      dialog.show(getSupportFragmentManager(), "AppSelectFragment")
   }

   @SuppressLint("NotifyDataSetChanged")
   final override fun onResume() {
      super.onResume()
      val vm = FloatingWindowViewModel.instance
      if (vm.isAccessibilitySettingsOpened && !vm.isScreenOn) {
         vm.isAccessibilitySettingsOpened = false
         CommonUtil.showToast(1, CommonUtil.getStringRes(R.string.notification_start_soldelix_tip))
      }
      adapter.notifyDataSetChanged()
   }

   final override fun onNewIntent(intent: Intent) {
      super.onNewIntent(intent)
      handleIntent(intent)
   }

   companion object {

      /**
       * Used only as the index given to ActivityFunction for adapterLazy.
       */
      private val DEFAULT_INDEX: Int = 0
   }

   /** The list adapter's add-app action (installed-apps permission, then the app picker). */
   class PermissionCheckFunction(@JvmField val b: AbstractConfigListActivity) : () -> Unit {
      override fun invoke() = b.getMyPermission()
   }

   /** The list adapter's row tap: opens the group. */
   class BooleanActionFunction(@JvmField val b: AbstractConfigListActivity) : (String, Int, Boolean) -> Unit {
      override fun invoke(groupKey: String, position: Int, fromShortcut: Boolean) = b.openGroup(groupKey, position, fromShortcut)
   }

   /** The list adapter's manage icon: shows the group's menu at that view. */
   class ViewActionFunction(@JvmField val b: AbstractConfigListActivity) : (String, Int, View) -> Unit {
      override fun invoke(groupKey: String, position: Int, view: View) = b.onGroupItemClick(groupKey, position, view)
   }
}
