/*
 * Checks that BillingManager still answers a purchase query whose callback it holds only through a
 * WeakReference. The caller drops its strong reference and a garbage collection runs before the
 * answer. The test first waits for onConnectSuccess, then queries and waits for the callback's ok
 * flag.
 */
package billing2;

import static com.jallatro.game.GameHarness.await;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.Purchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

@RunWith(RobolectricTestRunner.class)
public class PayBillingQueryTest {

    /** The purchase screen hands its purchase-query callback only weakly; a collection before Play answers must not lose it. */
    @Test
    public void purchaseQueryAnswersAfterGarbageCollection() {
        BillingManager manager = new BillingManager();
        AtomicBoolean connected = new AtomicBoolean();
        manager.connect(RuntimeEnvironment.getApplication(), new BillingManager.ConnectListener() {
            public void onConnectSuccess() {
                connected.set(true);
            }

            public void onError(String message) {
            }
        });
        await(connected::get);
        AtomicBoolean answered = new AtomicBoolean();
        Function3<Boolean, List<? extends Purchase>, String, Unit> callback = (ok, purchases, msg) -> {
            answered.set(ok);
            return Unit.INSTANCE;
        };
        manager.queryPurchases(RuntimeEnvironment.getApplication(), true, new WeakReference<>(callback));
        // After this, the WeakReference is the test's only path to the lambda. System.gc is only a
        // request, so a given run may not collect it.
        callback = null;
        System.gc();
        assertTrue(await(answered::get));
    }
}
