package app.util

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object RootShellUtils {
    /** Asks su for root (the system may prompt the user); true when granted. */
    suspend fun hasRootPermission(): Boolean = withContext(Dispatchers.IO) {
        RootShell.exec()
    }
}
