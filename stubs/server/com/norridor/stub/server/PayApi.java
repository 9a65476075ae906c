// Stand-in for the app's server: online payments (created pending, never paid here) and the top-up ticker.
package com.norridor.stub.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.norridor.stub.server.ApiServer.fail;
import static com.norridor.stub.server.ApiServer.mask;
import static com.norridor.stub.server.ApiServer.money;
import static com.norridor.stub.server.ApiServer.ok;
import static com.norridor.stub.server.ApiServer.one;
import static com.norridor.stub.server.ApiServer.row;

class PayApi {

    private final Store store;

    PayApi(ApiServer server) {
        this.store = server.store;
        server.route("pay/newAli", r -> pay(r, "alipay"));
        server.route("pay/newWeChat", r -> pay(r, "wechat"));
        server.route("coinRecord/getCoinRecordList", this::coinRecords);
    }

    static double upgradePrice(Store.VipGrade current, Store.VipGrade target) {
        return Math.max(0, target.money - (current == null ? 0 : current.money));
    }

    /** paymentType 1 upgrades to grade, 2 buys the grade's package; the payment is created pending, with the remark. */
    private Map<String, Object> pay(ApiServer.Req r, String channel) {
        Store.User u = store.user(r.get("loanerId"));
        Store.VipGrade g = store.grade(r.num("grade", -1));
        if (u == null) return fail("用户不存在");
        if (g == null) return fail("套餐不存在");
        boolean upgrade = "1".equals(r.get("paymentType"));
        if (upgrade && g.grade <= u.vip) return fail("请选择更高等级的套餐");
        String[] ids = r.get("quality").isEmpty() ? new String[0] : r.get("quality").split(",");
        if (ids.length > g.quantity) return fail("资质自选项超出套餐数量");
        for (String id : ids) if (!id.trim().matches("\\d+") || store.qualification(Integer.parseInt(id.trim())) == null) return fail("资质不存在");
        Store.Payment p = new Store.Payment();
        p.payId = "P" + store.nextId();
        p.loanerId = u.loanerId;
        p.grade = g.grade;
        p.paymentType = upgrade ? 1 : 2;
        p.amount = upgrade ? upgradePrice(store.grade(u.vip), g) : g.money;
        p.createTime = Store.now();
        p.remark = r.get("customRemark");
        store.payments.add(p);
        if (store.payByCode) return ok("", one(row("type", "2", "imgUrl", store.payCode)));
        String subject = (upgrade ? "升级-" : "充值-") + g.title;
        if (channel.equals("alipay")) {
            // This stub returns only out_trade_no, total_amount and subject, unsigned, unlike a
            // real Alipay app order string, which also carries app_id, method, biz_content and a
            // sign made with the merchant's private key.
            return ok("", one(row("type", "1", "imgUrl", "", "result",
                    "out_trade_no=" + p.payId + "&total_amount=" + money(p.amount) + "&subject=" + subject)));
        }
        // In this stub, noncestr and sign are plain Java hash codes of the payment id and amount,
        // unlike WeChat Pay, where the app's payment request carries a sign computed with the
        // merchant's API key.
        return ok("", one(row("type", "1", "imgUrl", "", "appid", store.wechatAppId, "partnerid", store.wechatPartnerId,
                "prepayid", p.payId, "noncestr", Integer.toHexString(p.payId.hashCode()),
                "timestamp", String.valueOf(System.currentTimeMillis() / 1000),
                "sign", Integer.toHexString((p.payId + money(p.amount)).hashCode()))));
    }

    /** The latest paid top-ups of loaners in the city. */
    private Map<String, Object> coinRecords(ApiServer.Req r) {
        List<Object> rows = new ArrayList<>();
        for (int i = store.payments.size() - 1; i >= 0 && rows.size() < 10; i--) {
            Store.Payment p = store.payments.get(i);
            Store.User u = store.user(String.valueOf(p.loanerId));
            if (!p.paid || u == null || !MineApi.city(u).equals(r.get("city"))) continue;
            String name = u.cert.getOrDefault("loanerName", "");
            name = name.isEmpty() ? mask(u.loanerPhone) : name.charAt(0) + "**";
            rows.add(row("loanerName", name, "money", money(p.amount)));
        }
        return ok("", rows);
    }
}
