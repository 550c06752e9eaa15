/*
 * Holds a view reference that subclasses read through getView until detach sets it to null.
 */
package app.presenter;

public abstract class PresenterBase<V> {
    private V view;

    public PresenterBase(V view) {
        this.view = view;
    }

    public final void detach() {
        this.view = null;
    }

    protected final V getView() {
        return view;
    }
}
