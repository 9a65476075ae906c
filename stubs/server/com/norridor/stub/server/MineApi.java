// Stand-in for the app's server: the loaner's profile, certification, uploads, coupons, coin records, VIP grades.
package com.norridor.stub.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static com.norridor.stub.server.ApiServer.fail;
import static com.norridor.stub.server.ApiServer.money;
import static com.norridor.stub.server.ApiServer.ok;
import static com.norridor.stub.server.ApiServer.one;
import static com.norridor.stub.server.ApiServer.row;

class MineApi {

    /** The certification fields, as the app sends and reads them. */
    static final String[] CERT = {"loanerOrgan", "loanerQuality4", "loanerQuality5", "loanerQuality1", "qualityType",
            "loanerName", "loanerIdno", "loanerGender", "loanerIdphoto", "loanerIdphotoBack", "loanerIdphotoHand"};

    private final ApiServer server;
    private final Store store;

    MineApi(ApiServer server) {
        this.server = server;
        this.store = server.store;
        server.route("loaner/getMyInfo", this::myInfo);
        server.route("loaner/getFailReason", this::certification);
        server.route("loaner/certification", this::certify);
        server.route("fileUpload/GenerateImage", this::generateImage);
        server.route("fileUpload/uploadHeader", this::uploadHeader);
        server.route("coupon/getCouponList", this::coupons);
        server.route("buy/tradRecords", this::records);
        server.route("vip/getVipList", this::vipList);
    }

    /** The city of the loaner's company, from the certification. */
    static String city(Store.User u) {
        return u.cert.getOrDefault("loanerQuality5", "");
    }

    private String cert(Store.User u, String key) {
        return u.cert.getOrDefault(key, "loanerGender".equals(key) ? "2" : "");
    }

    private Map<String, Object> myInfo(ApiServer.Req r) {
        Store.User u = store.user(r.get("loanerId"));
        if (u == null) return fail("用户不存在");
        int usable = 0;
        for (Store.Coupon c : store.coupons) if (c.loanerId == u.loanerId && c.usable()) usable++;
        Store.VipGrade g = store.grade(u.vip);
        return ok("", one(row("avatar", u.avatar, "loanerStatus", u.loanerStatus, "loanerName", cert(u, "loanerName"),
                "currMoney", money(u.currMoney), "sumGive", money(u.sumGive), "sumCoupon", String.valueOf(usable),
                "vip", u.vip, "vipTitle", g == null ? "暂无会员" : g.title, "vipSynopsis", g == null ? "" : g.synopsis,
                "loanerPhone", u.loanerPhone, "loanerGender", cert(u, "loanerGender"), "loanerOrgan", cert(u, "loanerOrgan"),
                "cityStr", city(u), "qualification", server.qualifications(u.quals))));
    }

    private Map<String, Object> certification(ApiServer.Req r) {
        Store.User u = store.user(r.get("loanerId"));
        if (u == null) return fail("用户不存在");
        Map<String, Object> row = row("loanerStatus", u.loanerStatus, "reason", u.reason);
        for (String key : CERT) row.put(key, cert(u, key));
        return ok("", one(row));
    }

    private Map<String, Object> certify(ApiServer.Req r) {
        Store.User u = store.user(r.get("loanerId"));
        if (u == null) return fail("用户不存在");
        if (u.loanerStatus == 1) return fail("认证审核中，请耐心等待");
        if (u.loanerStatus == 2) return fail("您已通过实名认证");
        if (r.get("loanerName").isEmpty() || r.get("loanerOrgan").isEmpty()) return fail("请完善认证信息");
        if (!r.get("loanerIdno").matches("\\d{15}|\\d{17}[\\dXx]")) return fail("身份证号码格式不正确");
        for (String key : CERT) u.cert.put(key, r.get(key));
        u.loanerStatus = 1;
        u.reason = "";
        return ok("提交成功，请等待审核");
    }

    /** The message is the stored image's path. */
    private Map<String, Object> generateImage(ApiServer.Req r) {
        String path = server.saveImage(r.get("imgData"));
        return path == null ? fail("图片格式不正确") : ok(path);
    }

    private Map<String, Object> uploadHeader(ApiServer.Req r) {
        Store.User u = store.user(r.get("loanerId"));
        if (u == null) return fail("用户不存在");
        String path = server.saveImage(r.get("imgData"));
        if (path == null) return fail("图片格式不正确");
        u.avatar = path;
        return ok("头像修改成功");
    }

    /** type 1 usable, 2 used, 3 expired. */
    private Map<String, Object> coupons(ApiServer.Req r) {
        String type = r.get("type");
        List<Object> rows = new ArrayList<>();
        for (Store.Coupon c : store.coupons) {
            if (!String.valueOf(c.loanerId).equals(r.get("loanerId"))) continue;
            String state = c.used ? "2" : c.usable() ? "1" : "3";
            if (state.equals(type)) {
                rows.add(row("couponId", c.couponId, "couponSum", money(c.couponSum), "couponTitle", c.couponTitle,
                        "createTime", c.createTime, "disableTime", c.disableTime));
            }
        }
        return ok("", rows);
    }

    /** changeType 0 spending, 1 top-ups (the online payments, paid or not), 2 gifts; newest first. */
    private Map<String, Object> records(ApiServer.Req r) {
        List<Map<String, Object>> rows = new ArrayList<>();
        String loanerId = r.get("loanerId");
        if ("1".equals(r.get("changeType"))) {
            for (Store.Payment p : store.payments) {
                if (!String.valueOf(p.loanerId).equals(loanerId)) continue;
                rows.add(row("changeType", p.paymentType == 1 ? "升级-" : "充值-", "borrowerName", store.grade(p.grade).title,
                        "createTime", p.createTime, "money", money(p.amount), "payStatus", p.paid ? "已支付" : "待支付"));
            }
        } else {
            for (Store.Record rec : store.records) {
                if (!String.valueOf(rec.loanerId).equals(loanerId) || !String.valueOf(rec.changeType).equals(r.get("changeType"))) continue;
                rows.add(row("changeType", rec.label, "borrowerName", rec.borrowerName, "createTime", rec.createTime,
                        "money", rec.money, "payStatus", ""));
            }
        }
        // Latest first; reversing first keeps later entries of the same second ahead.
        Collections.reverse(rows);
        rows.sort(Comparator.comparing((Map<String, Object> m) -> (String) m.get("createTime")).reversed());
        return ok("", server.page(rows, r));
    }

    /** type 1 (top-up): every grade; type 2 (upgrade): the grades above the loaner's, priced at the difference. */
    private Map<String, Object> vipList(ApiServer.Req r) {
        Store.User u = store.user(r.get("loanerId"));
        if (u == null) return fail("用户不存在");
        Store.VipGrade current = store.grade(u.vip);
        List<Object> rows = new ArrayList<>();
        for (Store.VipGrade g : store.vipGrades) {
            if ("2".equals(r.get("type")) && g.grade <= u.vip) continue;
            rows.add(row("grade", g.grade, "title", g.title, "synopsis", g.synopsis, "quantity", g.quantity,
                    "money", money(g.money), "price", money(PayApi.upgradePrice(current, g))));
        }
        return ok("", rows);
    }
}
