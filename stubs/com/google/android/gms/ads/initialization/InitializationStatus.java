// Stand-in for Google Mobile Ads' InitializationStatus (adapter name -> status).
package com.google.android.gms.ads.initialization;

import java.util.Map;

public interface InitializationStatus {
    Map<String, Object> getAdapterStatusMap();
}
