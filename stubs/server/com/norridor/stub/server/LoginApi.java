// Stand-in for the app's server: SMS codes, login and register, passwords, phone and account changes.
package com.norridor.stub.server;

import java.util.Map;

import static com.norridor.stub.server.ApiServer.fail;
import static com.norridor.stub.server.ApiServer.ok;
import static com.norridor.stub.server.ApiServer.one;
import static com.norridor.stub.server.ApiServer.row;

class LoginApi {

    private final ApiServer server;
    private final Store store;

    LoginApi(ApiServer server) {
        this.server = server;
        this.store = server.store;
        server.route("sendSms", this::sendSms);
        server.route("sendCode", this::sendCode);
        server.route("loaner/register", this::register);
        server.route("loaner/forgetPassword", this::forgetPassword);
        server.route("loaner/setMyPassword", this::setMyPassword);
        server.route("loaner/getLoanerMacId", this::getLoanerMacId);
        server.route("loaner/updatePhone", this::updatePhone);
        server.route("loaner/deleteLoaner", this::deleteLoaner);
    }

    private static boolean isPhone(String phone) {
        return phone.matches("1\\d{10}");
    }

    /** The message is the uuid that names the code. */
    private Map<String, Object> sendSms(ApiServer.Req r) {
        String phone = r.get("phone");
        if (!isPhone(phone)) return fail("手机号格式不正确");
        return ok(server.sendSms(phone));
    }

    /** The message is the code itself: the app checks it (rebinding a phone). */
    private Map<String, Object> sendCode(ApiServer.Req r) {
        String phone = r.get("phone");
        if (!isPhone(phone)) return fail("手机号格式不正确");
        return ok(store.sms.get(server.sendSms(phone)).code);
    }

    /** Login by SMS code (creates the account on first use) or by password, told apart by loginType. */
    private Map<String, Object> register(ApiServer.Req r) {
        String phone = r.get("loanerPhone");
        Store.User u = store.userByPhone(phone);
        if ("password".equals(r.get("loginType"))) {
            if (u == null) return fail("该手机号尚未注册");
            if (u.password.isEmpty() || !u.password.equals(r.get("password"))) return fail("手机号或密码错误");
        } else {
            if (!isPhone(phone)) return fail("手机号格式不正确");
            String error = server.checkSms(r.get("uuid"), phone, r.get("phoneCode"));
            if (error != null) return fail(error);
            if (u == null) u = store.newUser(phone);
        }
        u.micId = r.get("micId");
        return ok("登录成功", one(row("loanerId", u.loanerId, "vip", u.vip, "status", u.loanerStatus, "city", MineApi.city(u))));
    }

    private Map<String, Object> forgetPassword(ApiServer.Req r) {
        String phone = r.get("loanerPhone"), password = r.get("password");
        Store.User u = store.userByPhone(phone);
        if (u == null) return fail("该手机号尚未注册");
        if (password.length() < 6) return fail("密码不能少于6位");
        String error = server.checkSms(r.get("uuid"), phone, r.get("phoneCode"));
        if (error != null) return fail(error);
        u.password = password;
        return ok("密码设置成功");
    }

    private Map<String, Object> setMyPassword(ApiServer.Req r) {
        Store.User u = store.user(r.get("loanerId"));
        if (u == null) return fail("用户不存在");
        if (!u.password.equals(r.get("oldPassword"))) return fail("原密码不正确");
        if (r.get("newPassword").length() < 6) return fail("新密码格式不正确");
        u.password = r.get("newPassword");
        return ok("密码修改成功");
    }

    /** The message is the device id of the last login with this phone. */
    private Map<String, Object> getLoanerMacId(ApiServer.Req r) {
        Store.User u = store.userByPhone(r.get("phone"));
        return u == null ? fail("用户不存在") : ok(u.micId);
    }

    private Map<String, Object> updatePhone(ApiServer.Req r) {
        Store.User u = store.user(r.get("loanerId"));
        String phone = r.get("newPhone");
        if (u == null) return fail("用户不存在");
        if (!isPhone(phone)) return fail("手机号格式不正确");
        Store.User other = store.userByPhone(phone);
        if (other != null && other != u) return fail("该手机号已被绑定");
        String error = server.checkSms(r.get("uuid"), phone, r.get("phoneCode"));
        if (error != null) return fail(error);
        u.loanerPhone = phone;
        return ok("手机号更换成功");
    }

    private Map<String, Object> deleteLoaner(ApiServer.Req r) {
        Store.User u = store.user(r.get("loanerId"));
        if (u == null) return fail("用户不存在");
        store.users.remove(u);
        store.coupons.removeIf(c -> c.loanerId == u.loanerId);
        return ok("账号已注销");
    }
}
