package display

/**
 * Scopes for when a display may be visible; no member is read in the code shown here.
 */
enum class VisibilityScope {
    CURRENT_ACTIVITY,
    FOREGROUND,
    BACKGROUND,
    ALL_TIME
}
