/*
 * Holds the relative endpoint paths of the app's server API as public static strings, grouped by
 * feature: payment, account, content pages, orders, VIP and records. None has a scheme or host, so
 * a caller must join each one to a base address before sending a request. The fields are not
 * final, so any code can reassign a path at runtime, and every later reader gets the new value.
 */
package com.norridor.youke.Utils;

/**
 * Paths ending in "=" expect an id appended directly: requestNoticeDetailsUrl + "42" gives
 * "index/notice?noticeId=42". Those paths, like the index/agreement ones, already carry a query
 * string, so extra parameters must be joined with "&", not "?". The agreement pages share one path
 * and differ only in the type value (2 to 7), so another document of that kind needs only another
 * type value. The other paths carry no query string, so a first parameter added to them starts
 * with "?".
 */
public class CommonUrl {

    /**
     * APP的接口
     **/

    //支付宝支付
    public static String payAlipay = "pay/newAli";
    //微信支付
    public static String payWeixin = "pay/newWeChat";

    // 会员权益
    public static String requestHuiyuanquanyiUrl = "index/huiyuanquanyi";

    //关于我们
    public static String requestAboutUsUrl = "index/agreement?type=5";

    // 公告详情
    public static String requestNoticeDetailsUrl = "index/notice?noticeId=";

    // 新闻详情
    public static String requestGetNewsDetailsUrl = "index/news?newsId=";

    // 轮播图
    public static String requestBannerUrl = "index/banner?bannerId=";

    // 信贷攻略
    public static String requestConsultDetailsUrl = "index/consult?consultId=";

    // 分享
    public static String requestFenXiangUrl = "index/fenxiang?loanerId=";

    // 常见问题
    public static String requestProblemDetailsUrl = "index/problem?problemId=";

    // 获取地区
    public static String requestGetAreaListUrl = "region/getRegionList";

    // 获取登陆MacId
    public static String requestGetLoginMacIdUrl = "loaner/getLoanerMacId";

    // 获取登陆信息
    public static String requestLoginInfoUrl = "loaner/login";

    // 短信验证码登录
    public static String requestLoginMesUrl = "loaner/loginSms";

    // 获取注册信息
    public static String requestRegisterInfoUrl = "loaner/register";

    // 测试用于判断手机号码是否存在
    public static String requestPhoneHasExist = "User/IsExistUserTel.ashx";

    // 忘记密码
    public static String requestForgetPasswordUrl = "loaner/forgetPassword";

    // 修改密码
    public static String requestEditPasswordUrl = "loaner/setMyPassword";

    // 修改头像
    public static String requestEditAvatarUrl = "fileUpload/uploadHeader";

    // 获取昵称姓名
    public static String requestGetUserNameUrl = "loaner/getMyInfo";

    // 更新手机号码
    public static String requestUpdatePhoneUrl = "loaner/updatePhone";

    // 清除用户信息接口
    public static String requestUserDeleteUrl = "loaner/deleteLoaner";

    // 资质认证信息
    public static String requestSubmitCertificationUrl = "loaner/certification";

    // 资质认证获取
    public static String requestGetCertificationUrl = "loaner/getFailReason";

    // 获取个人二维码
    public static String requestGetWeiCodeUrl = "code/getCode";

    // 获取验证码
    public static String requestSendCodeUrl = "sendCode";

    // 获取验证码
    public static String requestSendMsgCodeUrl = "sendSms";

    // 支付类型
    public static String requestPayAmountUrl = "buy/payAmount";

    // 成功记录
    public static String requestRecordsListUrl = "buy/tradRecords";

    // 时间校对
    public static String requestCheckTimeUrl = "time/checkTime";

    // 时间校对
    public static String requestCheckWelfareTimeUrl = "time/welfareTime";

    // 排行榜
    public static String requestGetSaleListUrl = "sale/getSaleList";

    // 附近地图
    public static String requestGetMapListUrl = "map/getMapList";

    // 优惠券
    public static String requestGetCouponListUrl = "coupon/getCouponList";

    // 用户指南
    public static String requestUserXieyiUrl = "index/agreement?type=7";

    // 今日复抢
    public static String requestGetSnatchListUrl = "snatch/getSnatchList";

    // 轮播图
    public static String requestGetBannerListUrl = "banner/getBannerList";

    // 信贷攻略
    public static String requestGetConsultListUrl = "consult/getConsultList";

    // 获取最新公告
    public static String requestNoticeListUrl = "notice/getNewNoticeList";

    // 常见问题
    public static String requestGetProblemListUrl = "problem/getProblemList";

    // 最新资讯
    public static String requestGetNewsListUrl = "news/getNewsList";

    // 全部资讯
    public static String requestGetAllNewsListUrl = "news/getAllNewsList";

    // 资质证件
    public static String requestQualificationListUrl = "qualification/getQualificationList";

    // 根据会员等级获取资质
    public static String requestGetQualificationListUrl = "vip/getQualificationListByVip";

    // 上传压缩
    public static String requestGenerateImageUrl = "fileUpload/GenerateImage";

    // 借款协议
    public static String requestXinDaiGongYueUrl = "index/agreement?type=2";

    // 信贷规范
    public static String requestXinDaiGuiFanUrl = "index/agreement?type=3";

    // 隐私协议
    public static String requestYinSiXieYiUrl = "index/agreement?type=4";

    // 注册协议
    public static String requestAgreementUrl = "index/agreement?type=6";

    // 公告查询
    public static String getPublicListUrl = "public/getPublicList";

    // VIP信息
    public static String requestGetVipListUrl = "vip/getVipList";

    // 查询退单
    public static String requestChargeBackOrderUrl = "order/chargebackOrder";

    // 会员统计
    public static String requestGetPushListUrl = "push/getPushList";

    // 资金记录
    public static String getCoinRecordListUrl = "coinRecord/getCoinRecordList";

    // 借款人列表
    public static String requestGetBackOrderUrl = "order/getBackOrder";

    // 借款人详情
    public static String requestBorrowerDetailsUrl = "borrower/getBorrowerDetails";

    // 借款订单
    public static String requestMyOrderListUrl = "order/getMyOrderList";

    // 借款订单
    public static String requestMyOrderHisListUrl = "order/getMyOrderHisList";

    // 订单沟通
    public static String requestMyOrderDetailsUrl = "order/getMyOrderDetails";

    // 解锁订单
    public static String requestUnlockOrderUrl = "order/unlockOrder";

    // 推广记录
    public static String requestPushHistoryListUrl = "push/getPushHistoryList";


}
