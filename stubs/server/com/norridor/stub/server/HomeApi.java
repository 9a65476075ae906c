// Stand-in for the app's server: home lists (banners, news, consults, notices), regions, FAQ, zone hours.
package com.norridor.stub.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static com.norridor.stub.server.ApiServer.fail;
import static com.norridor.stub.server.ApiServer.ok;
import static com.norridor.stub.server.ApiServer.row;

class HomeApi {

    private final Store store;

    HomeApi(ApiServer server) {
        this.store = server.store;
        server.route("banner/getBannerList", r -> ok("", rows(store.banners, "banner", true)));
        // The home screen's list (no page asked) is the first page of all news.
        ApiServer.Api news = r -> ok("", server.page(rows(store.news, "news", false), r));
        server.route("news/getNewsList", news);
        server.route("news/getAllNewsList", news);
        server.route("consult/getConsultList", r -> ok("", rows(store.consults, "consult", true)));
        server.route("notice/getNewNoticeList", r -> ok("", rows(store.notices, "notice", false)));
        server.route("problem/getProblemList", this::problems);
        server.route("qualification/getQualificationList", r -> ok("", store.qualifications));
        server.route("region/getRegionList", r -> ok("", store.regions));
        server.route("public/getPublicList", r -> ok("", store.publicAccounts));
        server.route("time/checkTime", r -> zoneOpen("checkTime", "免单专区"));
        server.route("time/welfareTime", r -> zoneOpen("welfareTime", "福利专区"));
        server.route("code/getCode", r -> ok(store.wechatQr));
    }

    /** Newest first, as rows named by the kind ("news" gives newsId, newsTitle; the image goes in kindUrl). */
    private static List<Map<String, Object>> rows(List<Store.Item> items, String kind, boolean image) {
        List<Store.Item> sorted = new ArrayList<>(items);
        sorted.sort(Comparator.comparing((Store.Item i) -> i.createTime).reversed());
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Store.Item i : sorted) {
            Map<String, Object> row = row(kind + "Id", i.id, kind + "Title", i.title, "createTime", i.createTime);
            if (image) row.put(kind + "Url", i.image);
            rows.add(row);
        }
        return rows;
    }

    private Map<String, Object> problems(ApiServer.Req r) {
        List<Object> rows = new ArrayList<>();
        for (Store.Item i : store.problems) {
            if (String.valueOf(i.type).equals(r.get("type"))) rows.add(row("problemId", i.id, "problemTitle", i.title));
        }
        return ok("", rows);
    }

    /** Status 1 while the zone is open; otherwise the message gives its hours. */
    private Map<String, Object> zoneOpen(String zone, String name) {
        String[] hours = store.zoneHours.get(zone);
        String now = new SimpleDateFormat("HH:mm").format(new Date());
        if (now.compareTo(hours[0]) >= 0 && now.compareTo(hours[1]) < 0) return ok("");
        return fail(name + "开放时间为每日" + hours[0] + "-" + hours[1] + "，请在开放时间内进入");
    }
}
