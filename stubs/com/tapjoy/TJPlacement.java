// Stand-in for Tapjoy's TJPlacement: a content request answers request success, then content ready, on the main looper.
package com.tapjoy;

public class TJPlacement {
    private final String name;
    private final TJPlacementListener listener;
    private TJEntryPoint entryPoint;

    TJPlacement(String name, TJPlacementListener listener) {
        this.name = name;
        this.listener = listener;
    }

    public void setEntryPoint(TJEntryPoint entryPoint) {
        this.entryPoint = entryPoint;
    }

    public void requestContent() {
        Tapjoy.post(() -> {
            if (listener == null) return;
            // This always succeeds and makes no network request, unlike Tapjoy's, which fetches
            // content from its servers.
            listener.onRequestSuccess(this);
            listener.onContentReady(this);
        });
    }
}
