package tasks

import soldelix.ScreenScanner

/**
 * Kind 2: one periodic scan of the active window for the follow-app anti-burn groups, then the
 * next one is scheduled.
 */
class ScanTask(val kind: Int, val scanner: ScreenScanner) : Runnable {
    override fun run() {
        scanner.scheduled = false
        scanner.scanActiveWindow()
        scanner.schedule()
    }
}
