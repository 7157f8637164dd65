package click

import android.view.View
import app.ui.dialog.MessageDialog

/**
 * Kind 9: the confirm button of the overlay-permission prompt closes it and runs its action.
 */
class MessageDialogConfirmListener(val kind: Int, val dialog: MessageDialog) : View.OnClickListener {
    override fun onClick(view: View) {
        dialog.dismiss()
        dialog.provider.invoke()
    }
}
