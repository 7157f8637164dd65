/*
 * Handles a row choice in one of two single-choice dialogs, where which is the chosen row's index.
 * Kind 0 treats target as the activity and switches the app language; any other kind treats target
 * as an IntArray of night-mode values and saves and applies the chosen one.
 */
package app.dialog

import android.app.Application
import android.content.Context
import android.content.DialogInterface
import app.floating2.FloatingWindowViewModel
import app.util.Prefs
import com.activity.DeveloperActivity
import compat.LocaleHelper
import androidx.appcompat.app.AppCompatDelegate

class DialogClickListener(
    val kind: Int,
    val target: Any?
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        when (kind) {
            0 -> {
                dialog.dismiss()
                // The row index maps straight into SUPPORTED_LANGUAGES, so the dialog rows must be
                // listed in that same order.
                val languageCode = LocaleHelper.SUPPORTED_LANGUAGES[which]
                val activity = target as DeveloperActivity
                require(languageCode in LocaleHelper.SUPPORTED_LANGUAGES)
                // Picking the language already saved only closes the dialog.
                if (languageCode != LocaleHelper.getSavedLanguage(activity)) {
                    activity.getSharedPreferences("data", Context.MODE_PRIVATE)
                        .edit()
                        .putString("overseas_language", languageCode)
                        .apply()
                    LocaleHelper.setLanguage(activity, languageCode)
                    // Observers of localeChangedLiveData are notified only when applyLocale
                    // returns true.
                    if (LocaleHelper.applyLocale(activity.applicationContext as Application)) {
                        FloatingWindowViewModel.localeChangedLiveData.value = Unit
                    }
                }
            }
            else -> {
                val themeId = (target as IntArray)[which]
                Prefs.editor.putInt("overseas_theme", themeId)
                Prefs.editor.apply()
                // The theme id is saved and the dialog dismissed before setDefaultNightMode is called.
                dialog.dismiss()
                AppCompatDelegate.setDefaultNightMode(themeId)
            }
        }
    }
}
