/*
 * Robolectric test that starts the game through the harness and checks that the activity and a
 * callback reached the shared singletons, and that data reports ready.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.jallatro.game.GameHarness;
import com.jallatro.game.JSWrapper;
import com.misavo.game.SDKImpl;

import app.manager.CallbackRegistry;
import app.manager.DataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    @Test
    public void startHandsTheActivityAndCallbackToTheSdk() {
        AppActivity activity = GameHarness.startGame();
        assertSame(activity, JSWrapper.getInstance().getmActivity());
        assertSame(activity, SDKImpl.getInstance().getActivity());
        // The prefix match also accepts classes nested in JSWrapper, whose names continue with a
        // dollar sign.
        assertTrue(CallbackRegistry.INSTANCE.getSdkCallback().getClass().getName().startsWith(JSWrapper.class.getName()));
        assertTrue("init data from the server", DataManager.isReady());
    }
}
