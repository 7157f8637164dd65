package app.floating2

/** State of the flow floating window, held as Compose state by the view model. */
enum class FlowFloatingWindowState {
    NONE
}
