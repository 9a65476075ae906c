// Stand-in for the app's server: zone and grab lists, borrower details, buying, unlocking, my orders, chargebacks.
package com.norridor.stub.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static com.norridor.stub.server.ApiServer.fail;
import static com.norridor.stub.server.ApiServer.mask;
import static com.norridor.stub.server.ApiServer.money;
import static com.norridor.stub.server.ApiServer.ok;
import static com.norridor.stub.server.ApiServer.one;
import static com.norridor.stub.server.ApiServer.row;

class OrderApi {

    private final ApiServer server;
    private final Store store;

    OrderApi(ApiServer server) {
        this.server = server;
        this.store = server.store;
        server.route("snatch/getSnatchList", r -> zoneList("snatch", r));
        server.route("sale/getSaleList", r -> zoneList("sale", r));
        server.route("push/getPushList", r -> zoneList("push", r));
        server.route("map/getMapList", r -> zoneList("map", r));
        server.route("borrower/getBorrowerDetails", this::details);
        server.route("buy/payAmount", this::payAmount);
        server.route("order/unlockOrder", this::unlock);
        server.route("order/getMyOrderList", this::myOrders);
        server.route("order/getMyOrderHisList", r -> history("1", r));
        server.route("push/getPushHistoryList", r -> history("2", r));
        server.route("order/chargebackOrder", this::chargeback);
        server.route("order/getBackOrder", this::backOrder);
    }

    /** A list row for a borrower, with the loaner's order when there is one (the phone is shown only then). */
    private Map<String, Object> listRow(Store.Borrower b, Store.Order o) {
        return row("borrowerId", b.borrowerId, "orderId", o == null ? 0 : o.orderId, "borrowerName", b.name,
                "borrowerAddress", b.address, "borrowerPhone", o == null ? mask(b.phone) : b.phone,
                "createTime", o == null ? b.createTime : o.createTime, "borrowingBalance", String.valueOf(b.balance),
                "deadLine", b.deadLine, "purpose", b.purpose, "orderStatus", o == null ? "0" : o.orderStatus,
                "auditStatus", o == null ? "" : o.auditStatus, "unlocks", o == null ? "1" : o.unlocks,
                "qualification", server.qualifications(b.quals));
    }

    /**
     * The unsold borrowers of a zone in the city. The grab list also filters by amount (minBlan..maxBlan) and
     * qualifications (purposes: ids, all required), and sorts by orderType 1 date / 2 amount / 3 term, sort "2"
     * ascending or "1" descending; otherwise newest first.
     */
    private Map<String, Object> zoneList(String zone, ApiServer.Req r) {
        if (r.get("city").isEmpty()) return fail("请选择地区");
        List<String> purposes = r.get("purposes").isEmpty() ? new ArrayList<>() : Arrays.asList(r.get("purposes").split(","));
        int min = r.num("minBlan", 0), max = r.num("maxBlan", Integer.MAX_VALUE);
        List<Store.Borrower> found = new ArrayList<>();
        for (Store.Borrower b : store.borrowers) {
            if (!b.zone.equals(zone) || !b.city.equals(r.get("city")) || b.soldTo != 0) continue;
            if (b.balance < min || b.balance > max) continue;
            boolean all = true;
            for (String id : purposes) all &= b.quals.contains(Integer.valueOf(id.trim()));
            if (all) found.add(b);
        }
        Comparator<Store.Borrower> order;
        switch (r.get("orderType")) {
            case "2":
                order = Comparator.comparingInt(b -> b.balance);
                break;
            case "3":
                order = Comparator.comparingInt(b -> b.deadLine);
                break;
            default:
                order = Comparator.comparing(b -> b.createTime);
        }
        boolean ascending = !r.get("orderType").matches("|0") && "2".equals(r.get("sort"));
        found.sort(ascending ? order : order.reversed());
        List<Object> rows = new ArrayList<>();
        for (Store.Borrower b : server.page(found, r)) rows.add(listRow(b, null));
        return ok("", rows);
    }

    private Map<String, Object> details(ApiServer.Req r) {
        Store.Borrower b = store.borrower(r.num("borrowerId", -1));
        if (b == null) return fail("订单不存在");
        Store.User u = store.user(r.get("loanerId"));
        Store.Order o = u == null ? null : store.order(u.loanerId, b.borrowerId);
        Map<String, Object> row = listRow(b, o);
        row.putAll(row("fromPlatform", b.fromPlatform, "age", b.age, "sex", b.sex, "city", b.city,
                "borrowerJob", b.job, "monthlyIncome", b.monthlyIncome, "income", b.income, "security", b.security,
                "fund", b.fund, "house", b.house, "car", b.car, "insure", b.insure, "particle", b.particle,
                "credit", b.credit, "sesame", b.sesame, "createTime", b.createTime, "price", money(b.price), "type", o == null ? "0" : o.source));
        return ok("", one(row));
    }

    /** Buys a borrower with coins, less the coupon; refused when sold or the balance is short. */
    private Map<String, Object> payAmount(ApiServer.Req r) {
        Store.User u = store.user(r.get("loanerId"));
        Store.Borrower b = store.borrower(r.num("borrowerId", -1));
        if (u == null) return fail("用户不存在");
        if (b == null) return fail("订单不存在");
        if (b.soldTo != 0) return fail(b.soldTo == u.loanerId ? "您已抢到该订单" : "该订单已被抢走");
        Store.Coupon coupon = null;
        if (!r.get("couponId").isEmpty()) {
            for (Store.Coupon c : store.coupons) {
                if (String.valueOf(c.couponId).equals(r.get("couponId")) && c.loanerId == u.loanerId) coupon = c;
            }
            if (coupon == null || !coupon.usable()) return fail("代金券不可用");
        }
        double cost = Math.max(0, b.price - (coupon == null ? 0 : coupon.couponSum));
        if (u.currMoney < cost) return fail("金币余额不足，请先充值");
        u.currMoney -= cost;
        if (coupon != null) coupon.used = true;
        Store.Order o = new Store.Order();
        o.orderId = store.nextId();
        o.loanerId = u.loanerId;
        o.borrowerId = b.borrowerId;
        o.source = "push".equals(b.zone) ? "2" : "1";
        o.createTime = Store.now();
        store.orders.add(o);
        b.soldTo = u.loanerId;
        Store.Record rec = new Store.Record();
        rec.loanerId = u.loanerId;
        rec.label = "抢单-";
        rec.borrowerName = b.name;
        rec.money = "-" + money(cost);
        rec.createTime = o.createTime;
        store.records.add(rec);
        return ok("抢单成功");
    }

    private Map<String, Object> unlock(ApiServer.Req r) {
        Store.Order o = store.order(r.get("orderId"));
        if (o == null) return fail("订单不存在");
        if ("2".equals(o.unlocks)) return fail("号码已解锁");
        if (!"0".equals(o.orderStatus)) return fail("订单已申请退单，无法解锁");
        o.unlocks = "2";
        return ok("解锁成功");
    }

    private List<Store.Order> ordersOf(ApiServer.Req r) {
        List<Store.Order> list = new ArrayList<>();
        for (Store.Order o : store.orders) if (String.valueOf(o.loanerId).equals(r.get("loanerId"))) list.add(o);
        list.sort(Comparator.comparing((Store.Order o) -> o.createTime).thenComparingInt(o -> o.orderId).reversed());
        return list;
    }

    private Map<String, Object> rows(List<Store.Order> orders, ApiServer.Req r) {
        List<Object> rows = new ArrayList<>();
        for (Store.Order o : server.page(orders, r)) rows.add(listRow(store.borrower(o.borrowerId), o));
        return ok("", rows);
    }

    /** type 1 grabbed / 2 dispatched (not in a chargeback), 3 every order with a chargeback application. */
    private Map<String, Object> myOrders(ApiServer.Req r) {
        String type = r.get("type");
        List<Store.Order> list = ordersOf(r);
        list.removeIf(o -> "3".equals(type) ? o.auditStatus.isEmpty() : !o.source.equals(type) || "1".equals(o.orderStatus));
        return rows(list, r);
    }

    private Map<String, Object> history(String source, ApiServer.Req r) {
        List<Store.Order> list = ordersOf(r);
        list.removeIf(o -> !o.source.equals(source));
        return rows(list, r);
    }

    private Map<String, Object> chargeback(ApiServer.Req r) {
        Store.Order o = store.order(r.get("orderId"));
        if (o == null) return fail("订单不存在");
        if (r.get("chargebackReason").isEmpty()) return fail("请选择退单原因");
        if ("2".equals(o.unlocks)) return fail("号码已解锁，不支持退单");
        if (!o.auditStatus.isEmpty() || !"0".equals(o.orderStatus)) return fail("该订单已申请过退单，不支持退单");
        o.orderStatus = "1";
        o.auditStatus = "0";
        o.chargebackReason = r.get("chargebackReason");
        o.chargebackImg = r.get("chargebackImg");
        o.chargebackRemark = r.get("chargebackRemark");
        return ok("退单申请已提交，请等待审核");
    }

    private Map<String, Object> backOrder(ApiServer.Req r) {
        Store.Order o = store.order(r.get("orderId"));
        if (o == null || !String.valueOf(o.loanerId).equals(r.get("loanerId"))) return fail("订单不存在");
        if (o.auditStatus.isEmpty()) return fail("该订单未申请退单");
        return ok("", one(row("chargebackReason", o.chargebackReason, "chargebackRemark", o.chargebackRemark,
                "chargebackImg", o.chargebackImg, "sn", o.sn)));
    }
}
