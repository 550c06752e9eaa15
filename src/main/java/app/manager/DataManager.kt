/*
 * Keeps the SDK's user session and init state in one singleton. parseLoginData fills authToken,
 * userData and tips from a JSON response and records the login. For a new user it also reports the
 * login and notifies the register callback. userBindInfo and getQGUserData build fresh SDK-facing
 * objects from the stored UserData on every read. parseBindData and parseUserCenterData refresh
 * parts of that state. reset clears the user fields but leaves authToken, initData and isReady as
 * they are.
 */
package app.manager

import accountlog.EventTracker
import account3.AccountCache
import android.util.Log
import com.google.gson.Gson
import com.misavo.game.SDKImpl
import com.misavo.game.bean.QGRoleInfo
import com.misavo.game.bean.QGUserBindInfo
import com.misavo.game.bean.QGUserData
import com.misavo.game.http.bean.InitData
import com.misavo.game.http.bean.LoginData
import com.misavo.game.http.bean.NoticeBean
import com.misavo.game.http.bean.UserCenterData
import com.misavo.game.http.bean.UserData
import com.misavo.game.innerbean.BindInfo

/**
 * 用户与初始化数据管理
 */
object DataManager {

    /* 是否手动关闭自动登录 */
    @JvmStatic
    var isManualCloseAutoLogin = false

    /* 用户账号数据模型 */
    @JvmStatic
    var userData: UserData? = null
        /**
         * Replaced only by parseLoginData and cleared by reset. parseBindData changes the bindInfo
         * inside it instead of replacing it.
         */
        private set

    /* 登录提示信息 */
    @JvmStatic
    var tips: String? = null
        private set

    /* 用户中心 */
    @JvmStatic
    var userCenterData: UserCenterData? = null
        private set

    /* IToken */
    @JvmStatic
    var authToken: String? = null
        /**
         * Written only by parseLoginData, which may set it to null. reset does not clear it.
         */
        private set

    /* 是否已经登录 */
    @JvmStatic
    var isLoggedIn = false

    @JvmStatic
    var deviceId: String = ""

    @JvmStatic
    var sessionTag: String = ""

    /* 初始化数据 */
    @JvmStatic
    var initData = InitData()
        set(value) {
            field = value
            // Any assignment sets isReady, even when the same value is assigned again. Nothing
            // here sets it back to false, because reset leaves it alone.
            isReady = true
        }

    /* Init finished: true once init data from the server has been set. */
    @JvmStatic
    var isReady = false
        private set

    /* 公告 */
    @JvmStatic
    var notices: List<NoticeBean> = emptyList()

    @JvmStatic
    var serviceAgreementUrl: String = ""

    @JvmStatic
    var privacyPolicyUrl: String = ""

    @JvmStatic
    var agreementUrl: String = ""

    /* 角色信息 */
    private var roleInfo: QGRoleInfo? = null

    @JvmStatic
    fun updateRoleInfo(roleInfo: QGRoleInfo?) {
        // Only stored here. reset clears it.
        this.roleInfo = roleInfo
    }

    /**
     * 转换成Sdk用户绑定信息
     */
    val userBindInfo: QGUserBindInfo
        get() {
            // A new object is built on each read, so changes made to it never reach userData.
            val userBindInfo = QGUserBindInfo()
            val userBase = userData
            // With no userData, the returned object keeps all of QGUserBindInfo's defaults.
            if (userBase != null) {
                val bindInfo = userBase.bindInfo
                if (bindInfo != null) {
                    // Each platform is copied only when its entry is non-null. A missing entry
                    // leaves that platform's flag and name at their defaults.
                    val facebook = bindInfo.bindFB
                    if (facebook != null) {
                        userBindInfo.isBindFacebook = facebook.isBind()
                        userBindInfo.fbAccountName = facebook.otherAccountName
                    }
                    val google = bindInfo.bindGoogle
                    if (google != null) {
                        userBindInfo.isBindGoogle = google.isBind()
                        userBindInfo.googleAccountName = google.otherAccountName
                    }
                    val email = bindInfo.bindEmail
                    if (email != null) {
                        userBindInfo.isBindEmail = email.isBind()
                        userBindInfo.emailAccountName = email.otherAccountName
                    }
                    val vk = bindInfo.bindVK
                    if (vk != null) {
                        userBindInfo.isBindVk = vk.isBind()
                        userBindInfo.vkAccountName = vk.otherAccountName
                    }
                    val play = bindInfo.bindPlay
                    if (play != null) {
                        userBindInfo.isBindPlay = play.isBind()
                        userBindInfo.playAccountName = play.otherAccountName
                    }
                    val line = bindInfo.bindLine
                    if (line != null) {
                        userBindInfo.isBindLine = line.isBind()
                        userBindInfo.lineAccountName = line.otherAccountName
                    }
                    val twitter = bindInfo.bindTwitter
                    if (twitter != null) {
                        userBindInfo.isBindTwitter = twitter.isBind()
                        userBindInfo.twitterAccountName = twitter.otherAccountName
                    }
                    val naver = bindInfo.bindNaver
                    if (naver != null) {
                        userBindInfo.isBindNaver = naver.isBind()
                        userBindInfo.naverAccountName = naver.otherAccountName
                    }
                    // For this entry only the bind flag is copied; no account name is set.
                    val hi94 = bindInfo.bd94hi
                    if (hi94 != null) {
                        userBindInfo.isBind94Hi = hi94.isBind()
                    }
                    val tapTap = bindInfo.bdTapTap
                    if (tapTap != null) {
                        userBindInfo.isBindTapTap = tapTap.isBind()
                        userBindInfo.tapTapAccountName = tapTap.otherAccountName
                    }
                    val ppid = bindInfo.bdPPID
                    if (ppid != null) {
                        userBindInfo.isBindPPID = ppid.isBind()
                        userBindInfo.ppidAccountName = ppid.otherAccountName
                    }
                    val apple = bindInfo.signApple
                    if (apple != null) {
                        userBindInfo.isBindApple = apple.isBind()
                        userBindInfo.appleAccountName = apple.otherAccountName
                    }
                    val tiktok = bindInfo.bdTiktok
                    if (tiktok != null) {
                        userBindInfo.isBindTikTok = tiktok.isBind()
                        userBindInfo.tiktokAccountName = tiktok.otherAccountName
                    }
                }
                // A null mobile leaves the phone fields untouched. A non-null value is always
                // copied into phoneNum, and only a non-empty value marks the phone as bound.
                val phone = userBase.mobile
                if (phone != null) {
                    if (phone.isNotEmpty()) {
                        userBindInfo.setBindPhone(true)
                    } else {
                        userBindInfo.setBindPhone(false)
                    }
                    userBindInfo.phoneNum = phone
                }
            }
            return userBindInfo
        }

    /**
     * 转换成Sdk用户账号信息
     */
    @JvmStatic
    fun getQGUserData(): QGUserData? {
        // The object is created before the null check and is thrown away when userData is null.
        val data = QGUserData()
        val userBase = userData
        if (userBase == null) return null
        data.uid = userBase.uid
        data.displayUid = userBase.displayUid
        data.userName = userBase.username
        data.token = userBase.token
        data.isGuest = userBase.isGuest
        data.isNewUser = userBase.isNewUser
        data.isPreReg = userBase.isPreRegister
        val openType = userBase.openType
        // A stored value other than null, empty or "0" is passed through. Otherwise the value
        // comes from isGuest: for example, a guest with "0" gets "1", and a non-guest with null
        // gets "13".
        data.openType = if (!openType.isNullOrEmpty() && openType != "0") {
            openType
        } else {
            if (userBase.isGuest) "1" else "13"
        }
        return data
    }

    @JvmStatic
    fun parseUserCenterData(body: String?): Boolean {
        return try {
            // Gson returns null for a null or empty body. In that case the previous userCenterData
            // is kept and the method still returns true. Malformed JSON throws, which is logged
            // and returns false.
            val userCenterData = Gson().fromJson(body, UserCenterData::class.java)
            if (userCenterData != null) {
                this.userCenterData = userCenterData
            }
            true
        } catch (e: Exception) {
            Log.w("QGDataManager", "parseUserCenterData " +  e.message)
            false
        }
    }

    @JvmStatic
    fun parseBindData(body: String?) {
        try {
            // The parsed value takes effect only when userData exists. Otherwise, and on a parse
            // error, nothing changes and the caller gets no signal.
            val bindInfo = Gson().fromJson(body, BindInfo::class.java)
            if (bindInfo != null) {
                userData?.bindInfo = bindInfo
            }
        } catch (e: Exception) {
            Log.w("QGDataManager", "parseBindData " +  e.message)
        }
    }

    @JvmStatic
    fun parseLoginData(bodyStr: String, type: Int): Boolean {
        try {
            // A null model (no login data) changes nothing and returns false.
            val model = Gson().fromJson(bodyStr, LoginData::class.java)
            if (model != null) {
                // All three fields are overwritten together with whatever the response holds,
                // including nulls.
                authToken = model.authToken
                userData = model.userData
                tips = model.tips
            } else {
                return false
            }
            // The login type is recorded only after a non-null parse. If this call throws, the
            // fields above are already assigned but the method returns false.
            AccountCache.getInstance().recordLogin(type)

            // 新用户登录 回调新用户登录成功
            val user = userData
            // The new-user branch reads userData after the assignment above.
            if (user != null && user.isNewUser) {
                val uid = user.uid
                val username = user.username
                var openType = user.openType
                val related = ""
                Log.d("QGDataManager", "new User:$uid $openType")
                // Because related is empty, the third argument is openType as a string. A null
                // openType becomes the text "null".
                EventTracker.trackNewUser(uid, username, related + openType)

                // When no register callback is present, the safe call skips notification and the
                // method still returns true.
                val registerCallback = SDKImpl.getInstance().getRegisterCallback()
                registerCallback?.succeed(uid, username)
            }
            return true
        } catch (e: Exception) {
            Log.w("QGDataManager", "parseLoginData " + e.message)
            return false
        }
    }

    @JvmStatic
    fun reset() {
        // authToken is not cleared, but hasValidSession still turns false because userData is now
        // null.
        userData = null
        tips = null
        userCenterData = null
        isLoggedIn = false

        roleInfo = null
    }

    @JvmStatic
    fun hasValidSession(): Boolean {
        // Both parts are needed: with userData set and authToken "" or null, the result is false.
        return userData != null && !authToken.isNullOrEmpty()
    }
}
