// Stand-in for the app's server: the small web pages the app shows (agreements, details, share, VIP rights).
package com.norridor.stub.server;

class Pages {

    /** The HTML for index/<name>, or null when there is no such page or item. */
    static String page(Store store, String path, ApiServer.Req r) {
        switch (path) {
            case "index/agreement":
                return item(store.item(store.agreements, r.get("type")));
            case "index/notice":
                return item(store.item(store.notices, r.get("noticeId")));
            case "index/news":
                return item(store.item(store.news, r.get("newsId")));
            case "index/consult":
                return item(store.item(store.consults, r.get("consultId")));
            case "index/problem":
                return item(store.item(store.problems, r.get("problemId")));
            case "index/banner":
                return item(store.item(store.banners, r.get("bannerId")));
            case "index/fenxiang": {
                Store.User u = store.user(r.get("loanerId"));
                String who = u == null ? "好友" : ApiServer.mask(u.loanerPhone);
                return html("邀请注册", "<p>" + who + " 邀请您注册，注册即送代金券。</p>");
            }
            case "index/huiyuanquanyi": {
                StringBuilder rows = new StringBuilder("<table><tr><th>等级</th><th>价格</th><th>赠送</th><th>自选资质</th><th>权益</th></tr>");
                for (Store.VipGrade g : store.vipGrades) {
                    rows.append("<tr><td>").append(esc(g.title)).append("</td><td>").append(ApiServer.money(g.money))
                            .append("</td><td>").append(ApiServer.money(g.give)).append("</td><td>").append(g.quantity)
                            .append("</td><td>").append(esc(g.synopsis)).append("</td></tr>");
                }
                return html("会员权益", rows.append("</table>").toString());
            }
            default:
                return null;
        }
    }

    private static String item(Store.Item i) {
        if (i == null) return null;
        StringBuilder body = new StringBuilder();
        if (!i.createTime.isEmpty()) body.append("<p class=\"time\">").append(esc(i.createTime)).append("</p>");
        if (!i.image.isEmpty()) body.append("<img src=\"").append(ApiServer.SUO).append(i.image).append("\">");
        for (String para : i.content.split("\n")) body.append("<p>").append(esc(para)).append("</p>");
        return html(i.title, body.toString());
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + esc(title) + "</title></head><body><h3>" + esc(title) + "</h3>" + body + "</body></html>";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
