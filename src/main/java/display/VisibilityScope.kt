package display

/**
 * Scopes for when a display may be visible.
 */
enum class VisibilityScope {
    CURRENT_ACTIVITY,
    FOREGROUND,
    BACKGROUND,
    ALL_TIME
}
