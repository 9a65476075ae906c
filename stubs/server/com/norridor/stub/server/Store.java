// Stand-in for the app's server: the state it holds in memory, seeded from server-data.json.
package com.norridor.stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class Store {

    static class Region {
        String name;
        List<Region> children = new ArrayList<>();
    }

    /** A notice, news item, consult, banner, problem or agreement page. */
    static class Item {
        int id, type;
        String title = "", content = "", image = "", createTime = "";
    }

    static class Qualification {
        int qualificationId;
        String qualificationName;
    }

    static class VipGrade {
        int grade, quantity;
        String title, synopsis;
        double money, give;
    }

    static class CouponTemplate {
        String title;
        double sum;
        int days;
    }

    static class PublicAccount {
        String title, account, bank;
    }

    static class Borrower {
        int borrowerId, balance, deadLine;
        double price;
        String zone, city, name, address, phone, createTime, purpose, fromPlatform, age, sex, job,
                monthlyIncome, income, security, fund, house, car, insure, particle, credit, sesame;
        List<Integer> quals = new ArrayList<>();
        int soldTo;
    }

    static class User {
        int loanerId, loanerStatus, vip = -1;
        String loanerPhone, password = "", micId = "", avatar = "", reason = "";
        double currMoney, sumGive;
        List<Integer> quals = new ArrayList<>();
        /** The certification fields, by the names the app sends and reads. */
        Map<String, String> cert = new HashMap<>();
    }

    static class Coupon {
        int couponId, loanerId;
        String couponTitle, createTime, disableTime;
        double couponSum;
        boolean used;

        boolean usable() {
            return !used && disableTime.compareTo(now()) > 0;
        }
    }

    static class Order {
        int orderId, loanerId, borrowerId;
        /** "1" grabbed, "2" dispatched. */
        String source = "1", orderStatus = "0", auditStatus = "", unlocks = "1", createTime;
        String chargebackReason = "", chargebackImg = "", chargebackRemark = "", sn = "";
    }

    /** A coin movement: changeType 0 spend, 2 gift (top-ups are the payments). */
    static class Record {
        int loanerId, changeType;
        String label = "", borrowerName = "", money, createTime;
    }

    static class Payment {
        String payId, createTime, remark;
        int loanerId, grade, paymentType;
        double amount;
        boolean paid;
    }

    static class Sms {
        String phone, code;
    }

    int pageSize;
    String wechatQr, wechatAppId, wechatPartnerId, payCode;
    /** Back office: online payments are answered with the payment code to scan instead of a signed order. */
    boolean payByCode;
    List<Region> regions;
    List<Item> notices, news, consults, banners, problems, agreements;
    List<Qualification> qualifications;
    List<VipGrade> vipGrades;
    List<CouponTemplate> couponTemplates;
    List<PublicAccount> publicAccounts;
    Map<String, String[]> zoneHours;
    Map<String, String> images;
    List<Borrower> borrowers;
    List<User> users;
    List<Coupon> coupons;
    List<Order> orders;
    List<Payment> payments;
    List<Record> records;
    transient Map<String, Sms> sms = new HashMap<>();
    transient int seq = 10000;

    static Store load() {
        InputStream in = Store.class.getResourceAsStream("/server-data.json");
        if (in == null) throw new IllegalStateException("server-data.json is not on the class path");
        JsonObject root = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        // Borrowers list only what differs from the defaults.
        JsonObject defaults = root.getAsJsonObject("borrowerDefaults");
        for (JsonElement e : root.getAsJsonArray("borrowers")) {
            for (Map.Entry<String, JsonElement> d : defaults.entrySet()) {
                if (!e.getAsJsonObject().has(d.getKey())) e.getAsJsonObject().add(d.getKey(), d.getValue());
            }
        }
        Store s = new Gson().fromJson(root, Store.class);
        for (Order o : s.orders) s.borrower(o.borrowerId).soldTo = o.loanerId;
        return s;
    }

    int nextId() {
        return ++seq;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String daysLater(int days) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + days * 86400000L));
    }

    User user(String loanerId) {
        for (User u : users) if (String.valueOf(u.loanerId).equals(loanerId)) return u;
        return null;
    }

    User userByPhone(String phone) {
        for (User u : users) if (u.loanerPhone.equals(phone)) return u;
        return null;
    }

    Borrower borrower(int id) {
        for (Borrower b : borrowers) if (b.borrowerId == id) return b;
        return null;
    }

    Order order(String orderId) {
        for (Order o : orders) if (String.valueOf(o.orderId).equals(orderId)) return o;
        return null;
    }

    Order order(int loanerId, int borrowerId) {
        for (Order o : orders) if (o.loanerId == loanerId && o.borrowerId == borrowerId) return o;
        return null;
    }

    VipGrade grade(int grade) {
        for (VipGrade g : vipGrades) if (g.grade == grade) return g;
        return null;
    }

    Qualification qualification(int id) {
        for (Qualification q : qualifications) if (q.qualificationId == id) return q;
        return null;
    }

    Item item(List<Item> list, String id) {
        for (Item i : list) if (String.valueOf(i.id).equals(id)) return i;
        return null;
    }

    User newUser(String phone) {
        User u = new User();
        u.loanerId = nextId();
        u.loanerPhone = phone;
        users.add(u);
        // A new account gets the welcome coupons.
        for (CouponTemplate t : couponTemplates) {
            Coupon c = new Coupon();
            c.couponId = nextId();
            c.loanerId = u.loanerId;
            c.couponTitle = t.title;
            c.couponSum = t.sum;
            c.createTime = now();
            c.disableTime = daysLater(t.days);
            coupons.add(c);
        }
        return u;
    }
}
