/*
 * Handles the IME action key of the watermark text field. It logs the current text when logging is
 * on and, on Done, clears focus and hides the keyboard.
 */
package app.click

import android.content.Context
import android.view.KeyEvent
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import app.logging.AppLogger
import logging.Logger
import com.chen.screenantitouch.activity.WaterMarkActivity

class WaterMarkEditorListener(val activity: WaterMarkActivity, val input: AppCompatEditText) : TextView.OnEditorActionListener {
    override fun onEditorAction(view: TextView, actionId: Int, event: KeyEvent?): Boolean {
        val text = view.text.toString()
        if (AppLogger.enabled) {
            Logger.tag("WaterMarkActivity-" + Thread.currentThread()).log(4, null, text)
        }
        // 6 is EditorInfo.IME_ACTION_DONE; other actions are only logged.
        if (actionId == 6) {
            input.clearFocus()
            val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(input.windowToken, 0)
        }
        // Returning true marks every action as handled, so the default IME behaviour does not run.
        return true
    }
}
