/*
 * Holds app-wide constants (integer codes, label arrays, a bank name list and the default customer
 * filter groups) and one lazily created CommonCode instance. That instance carries shared state:
 * the last location, the last payment result, the province list and the timestamp used by
 * isFastDoubleClick. Code reaches that state through getInstance. The static helpers return new
 * lists on each call, so a caller can change them without affecting other callers.
 */
package com.norridor.youke.Utils;

import com.amap.api.location.AMapLocation;
import com.norridor.youke.loginManager.model.CityListModel;
import com.norridor.youke.mainManager.model.OrderPayBackModel;
import com.norridor.youke.orderManager.model.CustomerFilterModel;

import java.util.ArrayList;
import java.util.List;

public class CommonCode {

    /**
     * Starts at 0, so the first call after the instance is created always returns false.
     */
    private long lastClickTime;

    public boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // The window is 5000 ms, and the timestamp is updated only when a call is let through, so
        // rejected calls do not extend it: calls at t, t+3000 and t+6000 return false, true and
        // false. A negative gap, as after the clock is set back, counts as not fast.
        if (0 <= timeD && timeD < 5000) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * 后台传的vip等级从-1开始，对应nameVIP下标从0开始
     */
    public static String getVIPName(int level) {
        // Level -1 maps to index 0, level 0 to index 1, and level 4 to index 5, the last entry.
        // Any level below -1 or above 4 throws ArrayIndexOutOfBoundsException.
        if (level == -1) {
            return nameVIP[0];
        } else {
            return nameVIP[level + 1];
        }
    }

    /**
     * SDcard读取和照相机读取
     **/
    public static final int REQUEST_CODE_GALLERY = 0xa0;
    public static final int REQUEST_CODE_CAMERA = 0xa1;

    /**
     * 头像code
     **/
    public static final int REQUEST_EDIT_HEAD_PHOTO = 1006;

    /**
     * 昵称code
     **/
    public static final int REQUEST_NICK_NAME = 1008;

    /**
     * 密码code
     **/
    public static final int REQUEST_EDIT_PWD = 1009;

    /**
     * 手机号码code
     **/
    public static final int REQUEST_USER_DELETE = 1011;
    public static final int REQUEST_EDIT_PHONE = 1012;

    /**
     * 认证code
     **/
    public static final int REQUEST_CERTIFICATION = 1013;

    /**
     * 意见反馈
     **/
    public static final int REQUEST_FEEDBACK_DETAIL = 1014;

    /**
     * 注册
     **/
    public static final int REQUEST_IS_REGISTER = 1001;
    public static final int REQUEST_SEND_CODE = 1002;
    public static final int REQUEST_REGISTER = 1003;

    /**
     * 密码登录和手机登录
     **/
    public static final int REQUEST_LOGIN = 1004;
    public static final int REQUEST_LOGIN_MES = 1005;

    /**
     * 我的页面信息
     **/
    public static final int REQUEST_PERSONAL_GET = 1007;

    public static final int REQUEST_BANNER_INFO = 1021;//轮播图
    public static final int REQUEST_NOTICE_LIST = 1022;//公告1
    public static final int REQUEST_NOTICE_DETAILS = 1023;//公告2
    public static final int REQUEST_NEWS_LIST = 1024;//资讯1
    public static final int REQUEST_ZI_XUN = 1026;//资讯2
    public static final int REQUEST_PROBLEM_LIST = 1028;//常见问题

    public static final int REQUEST_RECORD_LIST = 1029;//交易记录

    public static final int REQUEST_UPDATE_CODE = 1015;
    public static final int REQUEST_WEI_CODE = 1017;
    public static final int REQUEST_CHECK_TIME = 1027;

    public static final int REQUEST_CITY_LIST = 1016;
    public static final int REQUEST_DELETE_USER = 1018;

    /**
     * 记录客户
     **/
    public static final int REQUEST_PUSH_LIST = 1032;
    /**
     * vip
     **/
    public static final int REQUEST_VIP_LIST = 1031;


    /**
     * 可下单记录
     **/
    public static final int REQUEST_ORDER_LIST = 1061;
    /**
     * 下单页面
     **/
    public static final int REQUEST_ORDER_Add = 1061;
    /**
     * 可公布页面
     **/
    public static final int REQUEST_PUBLISH_LIST = 1064;

    /**
     * 微信code
     **/
    public static final int REQUEST_WXCHAT_KEY = 1062;
    public static final int REQUEST_ORDER_DETAILS = 1062;

    /**
     * 支付宝
     **/
    public static final int REQUEST_ALIPAY_KEY = 1063;
    public static final int REQUEST_ORDER_CANCEL = 1063;

    /**
     * 催单
     **/
    public static final int REQUEST_ORDER_REMIND = 1064;

    /**
     * 客户已到店
     **/
    public static final int REQUEST_ORDER_ARRIVE = 1065;

    /**
     * 订单完成
     **/
    public static final int REQUEST_ORDER_FINISH = 1066;

    /**
     * 订单删除
     **/
    public static final int REQUEST_ORDER_DELETE = 1067;
    /**
     * 申请赔偿
     **/
    public static final int REQUEST_ORDER_REFUND = 1068;
    public static final int REQUEST_REFUND_REASON = 1069;
    /**
     * 解锁订单机会
     **/
    public static final int REQUEST_ORDER_UNLOCK = 1070;

    /**
     * Activity返回值===支付
     **/
    public static final int REQUESTCODE_Buy_Result = 4013;
    public static final int REQUESTCODE_Order_Buy = 4013;


    /**
     * 打开权限设置界面返回code
     **/
    public static final int SETTINGS_LOCATION_SOURCE = 11;
    public static final int SETTINGS_APPLICATION_DETAILS = 12;
    public static final int SETTINGS_LOCATION_PHONE_STATE = 13;
    public static final int SETTINGS_LOCATION_O = 14;
    public static final int SETTINGS_LOCATION_Q = 15;
    public static final int SETTINGS_LOCATION_BACK = 16;// 允许后台跑
    public static final int SETTINGS_LOCATION_FINE = 17;// 精准定位
    public static final int SETTINGS_LOCATION_R = 18;


    /**
     * Activity返回值
     **/
    public static final int REQUESTCODE_Login = 4001;

    public static final int REQUESTCODE_Register = 4002;

    public static final int REQUESTCODE_MesLogin = 4003;

    public static final int REQUESTCODE_PwdReset = 4004;

    public static final int REQUESTCODE_Setting = 4005;

    public static final int REQUESTCODE_Personal = 4006;

    public static final int REQUESTCODE_Nick_Name = 4007;

    public static final int REQUESTCODE_Real_Name = 4008;

    public static final int REQUESTCODE_City_Choose = 4008;

    /**
     * 充值
     **/
    public static final int REQUESTCODE_Top_Up = 4011;

    public static final int REQUESTCODE_Vip_List = 4012;

    /**
     * 订单详情
     **/
    public static final int REQUESTCODE_Order_Details = 4015;
    public static final int REQUESTCODE_Order_Refund = 4016;

    /**
     * 会员专区
     **/
    public static final int REQUESTCODE_Member = 4041;


    /**
     * Public and static, so it can also be read or replaced directly, bypassing getInstance.
     */
    public static CommonCode code;

    /**
     * Mutable shared fields: whatever is stored here through the singleton is seen by every later
     * reader until it is overwritten.
     */
    public AMapLocation aMapLocation;//定位信息

    public OrderPayBackModel orderPayModel;//支付返回信息

    /**
     * Creates the instance on the first call and returns that same object afterwards, so the state
     * fields below hold values across screens.
     */
    public static CommonCode getInstance() {
        if (code == null)
            code = new CommonCode();
        return code;
    }

    //V0 体验 V1 V2 V3 定制
    public static String[] nameVIP =
            {"VIP - 0",
                    "VIP - 体验",
                    "VIP - 1",
                    "VIP - 2",
                    "VIP - 3",
                    "VIP - 定制"};

    /**
     * Callers reach these labels by index, so inserting or reordering an entry shifts the meaning
     * of each later index.
     */
    public static String[] tittleOrder =
            {"全部",
                    "待服务",
                    "服务中",
                    "已服务",
                    "已取消"};

    //消费记录、充值记录、赠送记录
    public static String[] tittleNewsRecord =
            {"消费记录",
                    "充值记录",
                    "赠送记录"};

    /**
     * Same rule as the other label arrays: a reason's array position is its index.
     */
    public static String[] tittleRefundReason =
            {"订单无法联系",
                    "订单通话异常",
                    "订单无贷款需求",
                    "订单为同行测单"};

    /**
     * 省份列表
     **/
    public List<CityListModel.DataBean> listProvince = new ArrayList<>();

    /**
     * 优惠券状态
     **/
    public static String[] tittleCouponList =
            {"未使用",
                    "已使用",
                    "已过期"};


    /**
     * 银行名称列表
     **/
    public static ArrayList<String> getBankNameList() {
        // Builds a new list of 18 names on each call, in a fixed order, so callers may sort or
        // trim it freely.
        ArrayList<String> listStr = new ArrayList<>();
        listStr.add("中国银行");
        listStr.add("建设银行");
        listStr.add("交通银行");
        listStr.add("农业银行");
        listStr.add("邮政银行");
        listStr.add("招商银行");
        listStr.add("工商银行");
        listStr.add("华夏银行");
        listStr.add("民生银行");
        listStr.add("兴业银行");
        listStr.add("平安银行");
        listStr.add("浦发银行");
        listStr.add("青岛银行");
        listStr.add("北京银行");
        listStr.add("上海银行");
        listStr.add("广州银行");
        listStr.add("光大银行");
        listStr.add("中信银行");
        return listStr;
    }

    /**
     * Returns three groups with IDs "1", "2" and "3", each with selectState 0, holding 3, 2 and 3
     * options. Option typeIDs start again at "1" in each group, so an option is only unique as the
     * pair of group ID and typeID.
     */
    public static List<CustomerFilterModel> getCustomerFilterList() {
        List<CustomerFilterModel> list = new ArrayList<>();

        CustomerFilterModel model_1 = new CustomerFilterModel();
        List<CustomerFilterModel.TypeListBean> list_1 = new ArrayList<>();
        CustomerFilterModel.TypeListBean model = new CustomerFilterModel.TypeListBean();
        model.setTypeID("1");
        model.setTypeName("1个月未到店");
        list_1.add(model);
        CustomerFilterModel.TypeListBean model_2 = new CustomerFilterModel.TypeListBean();
        model_2.setTypeID("2");
        model_2.setTypeName("2个月未到店");
        list_1.add(model_2);
        CustomerFilterModel.TypeListBean model_3 = new CustomerFilterModel.TypeListBean();
        model_3.setTypeID("3");
        model_3.setTypeName("3个月未到店");
        list_1.add(model_3);
        // Group fields are set after its option list is complete, and the group is added last, so
        // the returned list holds only fully built groups.
        model_1.setID("1");
        model_1.setSelectState(0);
        model_1.setName("睡眠时长");
        model_1.setTypeList(list_1);
        list.add(model_1);


        CustomerFilterModel model_2_1 = new CustomerFilterModel();
        List<CustomerFilterModel.TypeListBean> list_2 = new ArrayList<>();
        CustomerFilterModel.TypeListBean model_21 = new CustomerFilterModel.TypeListBean();
        model_21.setTypeID("1");
        model_21.setTypeName("近7天生日");
        list_2.add(model_21);
        CustomerFilterModel.TypeListBean model_22 = new CustomerFilterModel.TypeListBean();
        model_22.setTypeID("2");
        model_22.setTypeName("近30天生日");
        list_2.add(model_22);
        model_2_1.setID("2");
        model_2_1.setSelectState(0);
        model_2_1.setName("生日");
        model_2_1.setTypeList(list_2);
        list.add(model_2_1);

        CustomerFilterModel model_3_1 = new CustomerFilterModel();
        List<CustomerFilterModel.TypeListBean> list_3 = new ArrayList<>();
        CustomerFilterModel.TypeListBean model_31 = new CustomerFilterModel.TypeListBean();
        model_31.setTypeID("1");
        model_31.setTypeName("1次");
        list_3.add(model_31);
        CustomerFilterModel.TypeListBean model_32 = new CustomerFilterModel.TypeListBean();
        model_32.setTypeID("2");
        model_32.setTypeName("2次");
        list_3.add(model_32);
        CustomerFilterModel.TypeListBean model_33 = new CustomerFilterModel.TypeListBean();
        model_33.setTypeID("3");
        model_33.setTypeName("3次及以上");
        list_3.add(model_33);
        model_3_1.setID("3");
        model_3_1.setSelectState(0);
        model_3_1.setName("到店频率");
        model_3_1.setTypeList(list_3);
        list.add(model_3_1);

        // A new list with new models on each call, so selection state changed by one screen does
        // not leak into the next.
        return list;
    }
}
