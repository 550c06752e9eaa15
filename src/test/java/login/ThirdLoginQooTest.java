package login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.jallatro.game.GameHarness;
import com.misavo.game.switchaccount.SwitchAccountActivity;
import com.qooapp.opensdk.QooAppOpenSDK;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.manager.DataManager;
import app.net.ApiCallback;
import app.net.ApiException;
import app.usercenter.ApiClient;

/** QooApp sign-in through QooLoginManager, its account logged in by the switch-account screen. */
@RunWith(RobolectricTestRunner.class)
public class ThirdLoginQooTest {
    private final List<String> heard = new ArrayList<>();
    private SwitchAccountActivity screen;

    /** Hands a signed-in account on as the screen's loginByOtherSdk takes it (its arguments in onLoginSuccess's order). */
    private final InputCharFilter listener = new InputCharFilter() {
        public void onLoginSuccess(String userOpenId, String name, String accessToken, String appToken, String openType) {
            heard.add("success " + userOpenId);
            screen.loginByOtherSdk(userOpenId, name, accessToken, appToken, openType);
        }
        public void onLoginFailed(String openType, String msg) { heard.add("failed " + openType + " " + msg); }
        public void onLoginCancel(String openType) { heard.add("cancel " + openType); }
        public void onLogoutSuccess() { heard.add("logout"); }
    };

    @Test
    public void qooAppAccountLogsInAsItsOwnUser() {
        AppActivity game = GameHarness.startGame();
        boolean[] done = {false};
        ApiClient.INSTANCE.loginWithThirdParty("6", "", null, "fb-token-q", "", new ApiCallback<JSONObject>() {
            public void onSuccess(JSONObject result) { done[0] = true; }
            public void onFailed(ApiException error) { }
        });
        GameHarness.await(() -> done[0]);
        String before = DataManager.getUserData().getUid();
        Cocos2dxJavascriptJavaBridge.evaluated.clear();
        screen = Robolectric.buildActivity(SwitchAccountActivity.class).setup().get();

        QooAppOpenSDK.setSignedInAccount("qoo-1", "Qoo Player");
        QooLoginManager.INSTANCE.login2(screen, listener);
        GameHarness.await(() -> !Cocos2dxJavascriptJavaBridge.evaluated.isEmpty());
        String uid = DataManager.getUserData().getUid();
        assertNotEquals(before, uid);
        assertEquals("window.callback.SDKLoginCallback(\"" + uid + "\")", Cocos2dxJavascriptJavaBridge.evaluated.get(0));
        assertEquals("24", DataManager.getUserData().getOpenType());
        assertEquals("Qoo Player", DataManager.getUserData().getUsername());

        QooAppOpenSDK.setSignedInAccount(null, null);
        QooLoginManager.INSTANCE.login2(game, listener);
        QooLoginManager.INSTANCE.logout2(game, listener);
        GameHarness.await(() -> heard.size() == 3);
        assertEquals("[success qoo-1, failed 24 user canceled login, logout]", heard.toString());
    }
}
