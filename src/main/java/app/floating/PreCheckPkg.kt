package app.floating

/**
 * A package that SkipAdDetector checks before it scans, with its check values.
 */
data class PreCheckPkg(val packageName: String, val checks: List<Int>)
