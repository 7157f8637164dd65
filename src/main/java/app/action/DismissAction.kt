package app.action

/**
 * The action of a dialog button or cancel that only closes the dialog: the dialogs dismiss
 * themselves, so running it changes nothing. The id tells the call sites apart (9 and 10 on the
 * skip-ad screen, 22 and 23 in the group options dialog, 28 when leaving anti-burn editing, 14
 * for a declined overlay-permission prompt, 2 to 8 in the group menu's dialogs).
 */
class DismissAction(val id: Int) : () -> Unit {
    override fun invoke() {
    }
}
