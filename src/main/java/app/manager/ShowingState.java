/*
 * Four constants naming display states: none, half, whole and menu showing.
 */
package app.manager;

public enum ShowingState {
    NO_SHOWING,
    HALF_SHOWING,
    WHOLE_SHOWING,
    MENU_SHOWING
}
