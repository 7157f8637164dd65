package app.colorpicker

/**
 * Receives each colour the user picks for a floating window.
 */
fun interface ColorPickerListener {
    fun onColorChange(color: Int)
}
