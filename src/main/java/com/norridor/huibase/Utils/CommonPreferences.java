/*
 * Stores and reads app state in SharedPreferences: first-launch and agreement flags, login session
 * and profile fields, membership data, a device id, prompt flags, and a saved map point with its
 * region names. Every instance method goes through the default preferences file obtained in the
 * constructor. Each setter opens an Editor, writes its key or keys and calls commit, which writes
 * synchronously, and each getter returns a fixed default when its key is absent. The static
 * putString/getString pair uses a separate file named by PREFERENCE_NAME, so values written there
 * are not seen by the instance getters, and Serializable objects are kept as Base64 text.
 */
package com.norridor.huibase.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Description: 本地数据存取控制
 */
public class CommonPreferences {

    //本地标记文件名称
    public static String PREFERENCE_NAME = "pyb_Pref_Common";

    /**
     * Stays null when the constructor receives a null context, and every instance method
     * dereferences it, so such an object throws NullPointerException on first use.
     */
    private SharedPreferences sharePrefs = null;//SharedPreferences
    private Context mContext = null;//全局上下文


    /**
     * 构造函数初始化控制
     *
     * @param context 上下文
     */
    public CommonPreferences(Context context) {
        if (context != null) {
            this.mContext = context;
            // The default preferences file is per package, so instances built from any context of
            // the app share the same data.
            sharePrefs = PreferenceManager.getDefaultSharedPreferences(context);
        }
    }

    //判断是否是第一次登陆app
    public void setFirstLogin(boolean isFirstLogin) {
        // The boolean returned by commit is not checked here or in the other instance setters.
        Editor editor = sharePrefs.edit();
        editor.putBoolean("IS_FIRST_LOGIN", isFirstLogin);
        editor.commit();
    }

    //获取标记判断是否是第一次登陆app
    public boolean getFirstLoginTag() {
        // Defaults to true, so a fresh install reads as a first login until setFirstLogin(false)
        // has been stored.
        return sharePrefs.getBoolean("IS_FIRST_LOGIN", true);
    }

    //保存用户是否同意用户协议和隐私政策同意标记
    public void setIsAgreement(boolean isAgree) {
        Editor editor = sharePrefs.edit();
        editor.putBoolean("IS_AGREE", isAgree);
        editor.commit();
    }

    //获取用户是否同意用户协议和隐私政策同意标记
    public boolean getIsAgreement() {
        // Defaults to false, so no agreement is assumed until setIsAgreement(true) has been
        // stored.
        return sharePrefs.getBoolean("IS_AGREE", false);
    }

    //保存app中用户登陆标记和用户ID等信息
    public void saveUserLoginInfo(String userId, String loginName, int vipGrade, int realStatus, String loginCity) {
        // Writes every key in one commit and marks the session as logged in. VIP_TITLE and
        // VIP_Synopsis are reset to empty, so any title and synopsis from a previous save read as
        // empty until saveVipTitle and saveVipContent run again.
        Editor editor = sharePrefs.edit();
        editor.putBoolean("IS_LOGIN", true);
        editor.putString("USER_ID", userId);
        editor.putString("USER_LOGIN_NAME", loginName);
        editor.putInt("REAL_STATUS", realStatus);
        editor.putInt("VIP_GRADE", vipGrade);
        editor.putString("VIP_TITLE", "");
        editor.putString("VIP_Synopsis", "");
        editor.putString("LOGIN_CITY", loginCity);
        editor.commit();
    }

    //保存用户ID
    public void saveUserId(String userId) {
        Editor editor = sharePrefs.edit();
        editor.putString("USER_ID", userId);
        editor.commit();
    }

    //保存用户登陆名
    public void saveUserLoginName(String userLoginName) {
        Editor editor = sharePrefs.edit();
        editor.putString("USER_LOGIN_NAME", userLoginName);
        editor.commit();
    }

    //保存用户登陆密码
    public void saveUserLoginPwd(String userLoginPwd) {
        Editor editor = sharePrefs.edit();
        editor.putString("USER_LOGIN_PWD", userLoginPwd);
        editor.commit();
    }

    //保存用户真实姓名
    public void saveUserRealName(String userRealName) {
        Editor editor = sharePrefs.edit();
        editor.putString("USER_REAL_NAME", userRealName);
        editor.commit();
    }

    //保存用户身份证号
    public void saveUserIdentityCode(String identityCode) {
        Editor editor = sharePrefs.edit();
        editor.putString("USER_IDENTITY_CODE", identityCode);
        editor.commit();
    }

    //保存用户昵称信息
    public void saveNickName(String nickName) {
        Editor editor = sharePrefs.edit();
        editor.putString("USER_NICK", nickName);
        editor.commit();
    }

    //保存用户性别信息
    public void saveUserGender(String gender) {
        Editor editor = sharePrefs.edit();
        editor.putString("USER_GENDER", gender);
        editor.commit();
    }

    //保存用户头像信息
    public void saveUserHeaderImg(String headerImg) {
        Editor editor = sharePrefs.edit();
        editor.putString("USER_ICON", headerImg);
        editor.commit();
    }

    //保存用户手机号信息
    public void saveMobile(String mobile) {
        Editor editor = sharePrefs.edit();
        editor.putString("USER_MOBILES", mobile);
        editor.commit();
    }

    //保存邀请码
    public void saveInviteCode(String inviteCode) {
        Editor editor = sharePrefs.edit();
        editor.putString("INVITE_CODE", inviteCode);
        editor.commit();
    }

    //保存实名验证状态
    public void saveRealStatus(int realStatus) {
        Editor editor = sharePrefs.edit();
        editor.putInt("REAL_STATUS", realStatus);
        // REAL_STATUS is also written by saveUserLoginInfo, and whichever call commits last
        // decides the stored value.
        editor.commit();
    }

    //保存会员等级
    public void saveVipGrade(int vipGrade) {
        Editor editor = sharePrefs.edit();
        editor.putInt("VIP_GRADE", vipGrade);
        editor.commit();
    }

    //保存会员等级名称
    public void saveVipTitle(String vipTitle) {
        Editor editor = sharePrefs.edit();
        editor.putString("VIP_TITLE", vipTitle);
        editor.commit();
    }

    //保存会员等级内容
    public void saveVipContent(String vipContent) {
        Editor editor = sharePrefs.edit();
        editor.putString("VIP_Synopsis", vipContent);
        editor.commit();
    }

    //保存登陆城市名称
    public void saveLoginCity(String loginCity) {
        Editor editor = sharePrefs.edit();
        editor.putString("LOGIN_CITY", loginCity);
        editor.commit();
    }

    //保存公司名称
    public void saveCompanyName(String companyName) {
        Editor editor = sharePrefs.edit();
        editor.putString("COMPANY_NAME", companyName);
        editor.commit();
    }

    //删除app中用户登陆标记和用户ID
    public void userLogoutApp() {
        // Only IS_LOGIN and USER_ID are reset, while the profile, password, VIP and city keys keep
        // their values after logout.
        Editor editor = sharePrefs.edit();
        editor.putBoolean("IS_LOGIN", false);
        editor.putString("USER_ID", "");
        editor.commit();
    }

    //获取标记判断是否app中用户已登陆
    public boolean getIsLoginTag() {
        // Defaults to false, the same state that userLogoutApp leaves.
        return sharePrefs.getBoolean("IS_LOGIN", false);
    }

    //获取app中用户ID
    public String getUserId() {
        return sharePrefs.getString("USER_ID", "");
    }

    //获取app中用户的登陆用户名
    public String getUserLoginName() {
        return sharePrefs.getString("USER_LOGIN_NAME", "");
    }

    //获取用户登陆密码
    public String getUserLoginPwd() {
        return sharePrefs.getString("USER_LOGIN_PWD", "");
    }

    //获取app中用户的真实姓名
    public String getUserRealName() {
        return sharePrefs.getString("USER_REAL_NAME", "");
    }

    //获取app中用户的身份证号
    public String getUserIdentityCode() {
        return sharePrefs.getString("USER_IDENTITY_CODE", "");
    }

    //获取app中用户的头像url
    public String getUserHeaderImg() {
        return sharePrefs.getString("USER_ICON", "");
    }

    //获取app中用户的昵称
    public String getUserNickName() {
        return sharePrefs.getString("USER_NICK", "");
    }

    //获取app中用户的性别
    public String getUserGender() {
        return sharePrefs.getString("USER_GENDER", "");
    }

    //获取app中用户的手机号
    public String getMobile() {
        return sharePrefs.getString("USER_MOBILES", "");
    }

    //获取app中ID邀请码
    public String getInviteCode() {
        return sharePrefs.getString("INVITE_CODE", "");
    }

    //获取app中用户VIP等级
    public int getVipGrade() {
        // An absent grade reads as 0, the same value as a stored grade of 0.
        return sharePrefs.getInt("VIP_GRADE", 0);
    }

    //获取app中用户VIP等级名称
    public String getVipTitle() {
        return sharePrefs.getString("VIP_TITLE", "");
    }

    //获取app中用户VIP等级内容
    public String getVipContent() {
        return sharePrefs.getString("VIP_Synopsis", "");
    }

    //获取实名验证状态
    public int getRealStatus() {
        return sharePrefs.getInt("REAL_STATUS", 0);
    }

    //获取公司名称
    public String getCompanyName() {
        return sharePrefs.getString("COMPANY_NAME", "");
    }

    //获取登陆城市名称
    public String getLoginCityName() {
        return sharePrefs.getString("LOGIN_CITY", "");
    }

    //保存登陆时记住密码的标记
    public void saveRememberPassword(boolean isRememberPWD) {
        Editor editor = sharePrefs.edit();
        editor.putBoolean("IS_REMEMBER_PASSWORD", isRememberPWD);
        editor.commit();
    }

    //获取标记判断登陆时是否记住密码
    public boolean getRememberPasswordTag() {
        // Defaults to true, so remembering the password stays on until saveRememberPassword(false)
        // has been stored.
        return sharePrefs.getBoolean("IS_REMEMBER_PASSWORD", true);
    }


    public void saveAndroidDeviceId(String deviceId) {
        Editor editor = sharePrefs.edit();
        editor.putString("DEVICE_ID", deviceId);
        editor.commit();
    }

    public String getAndroidDeviceId() {
        return sharePrefs.getString("DEVICE_ID", "");
    }

    //保存是否是在其它设备上登陆
    public void saveIsOtherDeviceLogin(boolean isOtherDeviceLogin) {
        Editor editor = sharePrefs.edit();
        editor.putBoolean("IS_OTHER_LOGIN", isOtherDeviceLogin);
        editor.commit();
    }

    //获取标记判断是否是在其它设备上登陆
    public boolean getIsOtherDeviceLogin() {
        return sharePrefs.getBoolean("IS_OTHER_LOGIN", false);
    }

    //保存是否弹出过设置里开启通知的提示
    public void isAlertSetBackGround(boolean isAlert) {
        Editor editor = sharePrefs.edit();
        editor.putBoolean("SET_BACK_GROUND", isAlert);
        editor.commit();
    }

    //获取是否弹出过设置里开启通知的提示
    public boolean getIsAlertSetBackGround() {
        return sharePrefs.getBoolean("SET_BACK_GROUND", false);
    }

    //保存地图中获取到的定位属性点坐标值和，地点名称
    public void saveMapLocationPoint(double lon, double lat, String name) {
        Editor editor = sharePrefs.edit();
        // MAP_LOCATION is shared with saveLocationTag and clearMapLocationPoint, so saving a point
        // also turns the location tag on.
        editor.putBoolean("MAP_LOCATION", true);
        // Coordinates are stored as strings built by concatenation: 116.397 becomes "116.397", and
        // getMapLongitude parses it back to the same double.
        editor.putString("MAP_LONGITUDE", "" + lon);
        editor.putString("MAP_LATITUDE", "" + lat);
        editor.putString("MAP_POINAME", name);
        editor.commit();
    }

    //保存是否开启定位服务的标记
    public void saveLocationTag(boolean isLocation) {
        Editor editor = sharePrefs.edit();
        editor.putBoolean("MAP_LOCATION", isLocation);
        editor.commit();
    }

    //获取是否开启定位服务标记
    public boolean getLocationTag() {
        // Returns true after saveMapLocationPoint or saveLocationTag(true), and false after
        // clearMapLocationPoint or when the key was never set.
        return sharePrefs.getBoolean("MAP_LOCATION", false);
    }

    //获取地图中定位属性点坐标值经度
    public double getMapLongitude() {
        // With no saved value the default "0" parses to 0.0, the same value that
        // clearMapLocationPoint writes.
        return Double.parseDouble(sharePrefs.getString("MAP_LONGITUDE", "0"));
    }

    //获取地图中定位属性点坐标值纬度
    public double getMapLatitude() {
        return Double.parseDouble(sharePrefs.getString("MAP_LATITUDE", "0"));
    }

    //获取地图中定位属性点的地点名称
    public String getMapPoiName() {
        return sharePrefs.getString("MAP_POINAME", "");
    }

    /*删除地图中定位属性点坐标值和，地点名称*/
    public void clearMapLocationPoint() {
        Editor editor = sharePrefs.edit();
        // Writes the same defaults the getters fall back to, so after clearing, the getters read
        // as if no point had been saved.
        editor.putBoolean("MAP_LOCATION", false);
        editor.putString("MAP_LONGITUDE", "0");
        editor.putString("MAP_LATITUDE", "0");
        editor.putString("MAP_POINAME", "");
        editor.commit();
    }

    //保存地图中定位属性点的省、市、区名称
    public void saveMapLocationNames(String provinceName, String cityName, String areaName) {
        Editor editor = sharePrefs.edit();
        editor.putString("MAP_PROVINCE", provinceName);
        editor.putString("MAP_CITY", cityName);
        editor.putString("MAP_AREA", areaName);
        editor.commit();
    }

    //获取地图中定位属性点的省
    public String getMapProvinceName() {
        return sharePrefs.getString("MAP_PROVINCE", "");
    }

    //获取地图中定位属性点的市
    public String getMapCityName() {
        return sharePrefs.getString("MAP_CITY", "");
    }

    //获取地图中定位属性点的区
    public String getMapAreaName() {
        return sharePrefs.getString("MAP_AREA", "");
    }

    /*删除地图中定位属性点的省、市、区名称*/
    public void clearMapLocationNames() {
        Editor editor = sharePrefs.edit();
        editor.putString("MAP_PROVINCE", "");
        editor.putString("MAP_CITY", "");
        editor.putString("MAP_AREA", "");
        editor.commit();
    }

    public static boolean putString(Context context, String key, String value) {
        // Opens the PREFERENCE_NAME file rather than the default file used by the instance
        // methods, and passes the result of commit back to the caller.
        SharedPreferences sp = context.getSharedPreferences(
                PREFERENCE_NAME, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString(key, value);
        return editor.commit();
    }

    public static String getString(Context context, String key) {
        // Returns null, not an empty string, when the key is missing.
        return getString(context, key, null);
    }

    public static String getString(Context context, String key,
                                   String defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(
                PREFERENCE_NAME, Context.MODE_PRIVATE);
        return sp.getString(key, defaultValue);
    }


    /**
     * 序列化一个实体类
     *
     * @param key 标识
     * @param obj 传入一个实现Serializable 的实体类
     */

    public void saveCommonBean(String key, Object obj) {
        // A null obj also fails this instanceof test and throws.
        if (!(obj instanceof Serializable)) {
            throw new IllegalArgumentException("the obj must implement Serializble");
        }

        // A serialization failure such as a non-serializable field reached from obj is an
        // IOException. It is printed, nothing is stored, and any earlier value under the key stays
        // in place.
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(obj);
            // Base64.DEFAULT output can contain line breaks; the text is stored under the caller's
            // key in the default preferences file.
            String objBase64 = new String(Base64.encode(baos.toByteArray(),
                    Base64.DEFAULT));
            sharePrefs.edit().putString(key, objBase64).commit();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取保存在SharedPreference 中实体类
     *
     * @param key 标识
     * @return 返回一个Object，需要进行强转
     */
    public Object getCommonBean(String key) {
        Object obj = null;
        try {
            String objBase64 = sharePrefs.getString(key, "");
            // An absent key or an empty stored string returns null without any decoding.
            if (objBase64.equals("")) {
                return null;
            }
            byte[] objBuffer = Base64.decode(objBase64.getBytes(), Base64.NO_PADDING);
            ByteArrayInputStream bais = new ByteArrayInputStream(objBuffer);
            ObjectInputStream ois = new ObjectInputStream(bais);
            obj = ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The caller must cast the result to the type that was saved.
        return obj;

    }

}
