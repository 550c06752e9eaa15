package floatwindow

object WindowRegistry {
    /**
     * Keyed by FloatConfig.tag; a null id never matches.
     */
    private val windows = HashMap<String, FloatWindow>()

    /**
     * The floating window shown under id, or null.
     */
    fun findWindow(id: String?): FloatWindow? = id?.let { windows[it] }
}
