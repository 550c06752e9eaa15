package app.manager

/**
 * Switches of this build of the SDK. The user-centre switch follows the server's init data
 * (productConfig.isShowFloat); the others keep their build defaults.
 */
object AppConfig {
    /* 是否接入 Google Play（登录/游戏服务） */
    var googlePlayEnabled = true

    /* 是否接入 Facebook 登录 */
    var facebookEnabled = true

    /* 沙盒订单：已校验的订单不再上报 */
    var isSandbox = false

    /* 悬浮菜单/用户中心 */
    var isUserCenterEnabled = false

    /* 登录与协议页显示 logo */
    var showLogo = false

    /* 注册需要邮箱验证码 */
    var isMailVerifyEnabled = false
}
