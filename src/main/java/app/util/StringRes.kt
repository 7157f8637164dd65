package app.util

/** The string resource this id names, in the app's language. */
fun Int.getStringRes(): String = CommonUtil.getStringRes(this)
