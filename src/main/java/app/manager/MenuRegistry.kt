package app.manager

/**
 * Holds the click listener of the floating user-centre menu; setting one replaces the previous.
 */
object MenuRegistry {
    private var clickListener: MenuClickListener? = null

    fun setClickListener(listener: MenuClickListener?) {
        clickListener = listener
    }
}
