/*
 * Sends token verification and third-party login requests through the shared ApiClient, and turns
 * each result into one Callback call on the attached view. Every callback checks getView first, so
 * a result that arrives after detach is dropped. Token verification reports onRequestSuccess or
 * onError, and third-party login reports onComplete or onFailure, each failure carrying the
 * ApiException's error message. Neither method passes the response JSON on to the view.
 */
package app.login2;

import app.net.ApiCallback;
import app.net.ApiException;
import app.presenter.PresenterBase;
import app.usercenter.ApiClient;

import org.json.JSONObject;

public class RequestPresenter extends PresenterBase<RequestPresenter.Callback> {
    public RequestPresenter(Callback view) {
        super(view);
    }

    public void loginWithToken(String token) {
        ApiClient.INSTANCE.verifyToken(
                token, new ApiCallback<JSONObject>() {
                    @Override
                    public void onFailed(ApiException e) {
                        if (getView() != null) {
                            getView().onError(e.getErrorMsg());
                        }
                    }

                    @Override
                    public void onSuccess(JSONObject data) {
                        if (getView() != null) {
                            getView().onRequestSuccess();
                        }
                    }
                });
    }

    /**
     * Passes all five values to ApiClient unchanged and in the same order, followed by the
     * callback.
     */
    public void loginWithThirdParty(String openType, String userOpenId, String otherAccountName, String accessToken, String appToken) {
        ApiClient.INSTANCE.loginWithThirdParty(
                openType, userOpenId, otherAccountName, accessToken, appToken, new ApiCallback<JSONObject>() {
                    @Override
                    public void onFailed(ApiException e) {
                        if (getView() != null) {
                            getView().onFailure(e.getErrorMsg());
                        }
                    }

                    @Override
                    public void onSuccess(JSONObject data) {
                        if (getView() != null) {
                            getView().onComplete();
                        }
                    }
                });
    }

    /**
     * onError comes from loginWithToken and onFailure from loginWithThirdParty, so the two kinds of
     * failure can be told apart.
     */
    public interface Callback {
        void onRequestSuccess();

        void onFailure(String errorMsg);

        void onComplete();

        void onError(String errorMsg);
    }
}
