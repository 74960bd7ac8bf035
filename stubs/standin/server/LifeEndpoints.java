/*
 * Stand-in for the life-service endpoints of the app's servers, part of the AppServer stand-in:
 * group-buy vouchers (life_vouchers.json: valid ones are status 1 and not expired; a removed
 * order is gone until the server restarts), group-buy deals (life_deals.json), cinemas and movies
 * (life_cinemas.json, life_movies.json), hotels (life_hotels.json) and the order center
 * (life_orders.json), weekend articles (life_weekend.json), the travel guide's cities (the
 * weekend articles' cities), the travel channel (the scenic spots of scenic_guides.json), the hotel
 * filter groups, take-out shops and orders (life_food_shops.json), the nearby home's icons and
 * "more" words, the spot guides' lines and voice packs (scenic_guides.json; a pack is a zip of
 * the narration texts), and the food channel, bank home and mall guide (search_pois.txt). Lists are filtered by the request, nearest first from its
 * longitude/latitude, and paged.
 */
package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class LifeEndpoints implements AppServer.Endpoints {
    private final Set<String> removed = Collections.synchronizedSet(new HashSet<String>());

    @Override
    public void register(AppServer server) {
        registerSearches(server);
        registerWeekend(server);
        registerFoodBankMall(server);
        server.handle("ws/boss/group/query_valid_orders", req -> orders(req, true));
        server.handle("ws/boss/group/query_invalid_orders", req -> orders(req, false));
        server.handle("ws/boss/group/order_detail", req -> {
            JSONObject order = find(req.param("amap_order_id"));
            if (order == null) {
                return AppServer.Response.json(header(2, "no such order"));
            }
            JSONObject detail = new JSONObject(order.toString());
            JSONArray coupons = new JSONArray().put(new JSONObject().put("cp_no", order.optString("cp_no"))
                    .put("cp_passwd", order.optString("cp_passwd")).put("cp_status", order.optString("status"))
                    .put("cp_type", "1").put("expire_time", order.optString("expire_time")));
            JSONArray shops = new JSONArray().put(new JSONObject().put("name", order.optString("shop_name"))
                    .put("address", order.optString("address")).put("tel", order.optString("tel")));
            detail.put("order_status", order.optString("status")).put("coupons", coupons).put("shops", shops);
            return AppServer.Response.json(header(1, "").put("order", detail));
        });
        server.handle("ws/boss/group/remove_order", req -> {
            JSONObject order = find(req.param("amap_order_id"));
            if (order == null) {
                return AppServer.Response.json(header(2, "no such order"));
            }
            removed.add(order.optString("amap_order_id"));
            return AppServer.Response.json(header(1, ""));
        });
    }

    /**
     * The food channel, the bank home and the mall guide, over the places of search_pois.txt: the
     * food places (type codes 05) within 3 km of longitude/latitude whose name holds type, nearest
     * first, ten a page (none: code 7); the nearest hall of each bank brand (type code) in the
     * city radius (none: code 7); the shops within 300 m of the mall poiid whose category holds
     * classify (no such mall: code 7).
     */
    private void registerFoodBankMall(AppServer server) {
        server.handle("ws/valueadded/food/circle", req -> {
            List<JSONObject> found = near(req.param("longitude"), req.param("latitude"), 3000, "05");
            found.removeIf(p -> !p.optString("name").contains(req.param("type", "")));
            if (found.isEmpty()) {
                return AppServer.Response.json(header(7, "no food nearby"));
            }
            JSONArray tabs = new JSONArray();
            Set<Object> kinds = new HashSet<Object>();
            for (JSONObject p : found) {
                p.put("domain_list", new JSONArray().put(new JSONObject().put("id", 1).put("type", "text")
                        .put("name", "address").put("value", p.remove("address"))));
                if (kinds.add(p.opt("typecode"))) {
                    tabs.put(new JSONObject().put("name", p.opt("category")).put("type", p.opt("typecode")));
                }
            }
            JSONObject recommend = page(found, req, "pagenum", "pagesize", "poi").put("count", found.size()).put("tabs", tabs)
                    .put("pagenum", Integer.parseInt(req.param("pagenum", "1"))).put("pagesize", Integer.parseInt(req.param("pagesize", "10")));
            return AppServer.Response.json(header(1, "").put("has_food_page", true).put("recommend_area", recommend));
        });
        server.handle("ws/valueadded/bank/home", req -> {
            JSONArray banks = new JSONArray();
            JSONArray brands = new JSONArray();
            Set<String> seen = new HashSet<String>();
            for (JSONObject p : near(req.param("longitude"), req.param("latitude"), SearchEndpoints.CITY_RADIUS, "16")) {
                if (seen.add(p.optString("typecode"))) {
                    String brand = p.optString("name").replaceAll("\\(.*", "");
                    brands.put(new JSONObject().put("brandcode", p.optString("typecode")).put("brandname", brand));
                    banks.put(new JSONObject().put("brandcode", p.optString("typecode")).put("brandname", brand)
                            .put("hall", new JSONObject().put("pid", p.optString("id")).put("pname", p.optString("name"))
                                    .put("addr", p.optString("address")).put("tel", p.optString("tel")).put("lon", p.optString("x"))
                                    .put("lat", p.optString("y")).put("dist", p.optString("distance"))));
                }
            }
            if (banks.length() == 0) {
                return AppServer.Response.json(header(7, "no bank nearby"));
            }
            JSONObject hall = banks.getJSONObject(0).getJSONObject("hall");
            JSONObject tips = new JSONObject().put("brandcode", banks.getJSONObject(0).optString("brandcode"))
                    .put("poiid", hall.optString("pid")).put("pname", hall.optString("pname")).put("desc_pre", "最近的银行")
                    .put("desc", hall.optString("addr")).put("lon", hall.optString("lon")).put("lat", hall.optString("lat"))
                    .put("distance", hall.optString("dist"));
            return AppServer.Response.json(header(1, "").put("response", new JSONObject().put("tips", tips)
                    .put("banklist", banks).put("bankview", brands)));
        });
        server.handle("ws/valueadded/mall/detail", req -> {
            for (SearchEndpoints.Poi mall : SearchEndpoints.load()) {
                if (mall.id.equals(req.param("poiid"))) {
                    List<JSONObject> shops = near(String.valueOf(mall.lon), String.valueOf(mall.lat), 300, "");
                    shops.removeIf(p -> p.optString("id").equals(mall.id) || !p.optString("category").contains(req.param("classify", "")));
                    return AppServer.Response.json(page(shops, req, "pagenum", "pagesize", "shops").put("poiid", mall.id).put("name", mall.name));
                }
            }
            return AppServer.Response.json(header(7, "no such mall"));
        });
    }

    /** The places of search_pois.txt of the type code prefix within metres of the point, nearest first. */
    private static List<JSONObject> near(String longitude, String latitude, double metres, String typecode) throws Exception {
        double lon = SearchEndpoints.parse(longitude, 0);
        double lat = SearchEndpoints.parse(latitude, 0);
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (SearchEndpoints.Poi p : SearchEndpoints.load()) {
            double d = Math.round(SearchEndpoints.distance(lon, lat, p.lon, p.lat));
            if (p.typecode.startsWith(typecode) && d <= metres) {
                found.add(new JSONObject().put("id", p.id).put("name", p.name).put("category", p.category).put("typecode", p.typecode)
                        .put("address", p.address).put("tel", p.tel).put("x", p.lon).put("y", p.lat)
                        .put("longitude", p.lon).put("latitude", p.lat).put("distance", d));
            }
        }
        found.sort((a, b) -> Double.compare(a.optDouble("distance"), b.optDouble("distance")));
        return found;
    }

    private void registerWeekend(AppServer server) {
        server.handle("ws/valueadded/weekend/list", req -> {
            String adcode = req.param("adcode", "");
            String tagId = req.param("tag_id", "");
            int page = Math.max(1, Integer.parseInt(req.param("page_num", "1")));
            int size = Math.max(1, Integer.parseInt(req.param("page_size", "10")));
            List<JSONObject> found = new ArrayList<JSONObject>();
            JSONArray all = load("life_weekend.json");
            for (int i = 0; i < all.length(); i++) {
                JSONObject article = all.getJSONObject(i);
                if ((adcode.isEmpty() || adcode.equals(article.optString("adcode"))) && (tagId.isEmpty() || hasTag(article, tagId))) {
                    found.add(new JSONObject(article.toString()).put("distance", String.valueOf((long) distance(req, article))));
                }
            }
            sortByDistance(found, req, null);
            JSONArray items = new JSONArray();
            for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) {
                items.put(found.get(i));
            }
            int pages = Math.max(1, (found.size() + size - 1) / size);
            return AppServer.Response.json(header(1, "").put("total", found.size()).put("page_count", pages)
                    .put("page_num", page).put("adcode", adcode).put("area_id", req.param("area_id", "")).put("lists", items));
        });
        server.handle("ws/valueadded/weekend/detail", req -> {
            JSONArray all = load("life_weekend.json");
            for (int i = 0; i < all.length(); i++) {
                if (all.getJSONObject(i).optString("id").equals(req.param("article_id", ""))) {
                    return AppServer.Response.json(header(1, "").put("article", all.getJSONObject(i)));
                }
            }
            return AppServer.Response.json(header(2, "no such article"));
        });
        server.handle("ws/valueadded/weekend/like", req -> AppServer.Response.json(header(1, "")));
        server.handle("ws/valueadded/weekend/config", req -> {
            JSONArray all = load("life_weekend.json");
            JSONArray cityList = new JSONArray();
            JSONArray tagList = new JSONArray();
            Set<String> seen = new HashSet<String>();
            for (int i = 0; i < all.length(); i++) {
                JSONObject article = all.getJSONObject(i);
                if (seen.add("city:" + article.optString("adcode"))) {
                    cityList.put(new JSONObject().put("adcode", article.optString("adcode")).put("city", article.optString("city"))
                            .put("areas", new JSONArray()));
                }
                JSONArray tags = article.optJSONArray("tags");
                for (int j = 0; tags != null && j < tags.length(); j++) {
                    if (seen.add("tag:" + tags.getJSONObject(j).optString("id"))) {
                        tagList.put(tags.getJSONObject(j));
                    }
                }
            }
            return AppServer.Response.json(header(1, "").put("conf_version", "1")
                    .put("conf", new JSONObject().put("city_list", cityList).put("tag_list", tagList)));
        });
        server.handle("ws/mapapi/poi/guide/lines", req -> {
            // A scenic spot's guide (scenic_guides.json): the spot, one line through all its
            // child spots in file order, and the child spots with their narration.
            JSONObject guide = null;
            JSONArray guides = load("scenic_guides.json");
            for (int i = 0; i < guides.length(); i++) {
                if (guides.getJSONObject(i).optString("poiid").equals(req.param("poiid", ""))) {
                    guide = guides.getJSONObject(i);
                }
            }
            if (guide == null) {
                return AppServer.Response.json(header(2, "no such guide"));
            }
            JSONArray children = guide.optJSONArray("children") == null ? new JSONArray() : guide.optJSONArray("children");
            JSONArray ids = new JSONArray();
            JSONArray infos = new JSONArray();
            for (int i = 0; i < children.length(); i++) {
                JSONObject child = children.getJSONObject(i);
                ids.put(child.optString("poiid"));
                infos.put(new JSONObject().put("poiid", child.optString("poiid")).put("name", child.optString("name"))
                        .put("x", child.optString("x")).put("y", child.optString("y")).put("address", child.optString("address"))
                        .put("media_text", child.optString("tts_text")));
            }
            JSONObject parent = new JSONObject().put("poiid", guide.optString("poiid")).put("name", guide.optString("name"))
                    .put("x", guide.optString("x")).put("y", guide.optString("y"))
                    .put("media_zip_url", server.baseUrl() + "guide/" + guide.optString("poiid") + ".zip")
                    .put("media_zip_size", guideZip(guide).length);
            return AppServer.Response.json(header(1, "").put("parent_poi", parent)
                    .put("line_list", new JSONArray().put(new JSONObject().put("time", String.valueOf(children.length() * 20)).put("poi_list", ids)))
                    .put("pois_info", infos));
        });
        server.handle("ws/mapapi/poi/guide/downloadlist", req -> {
            // Every guide's voice pack; the time is the server's (seconds), the md5 that of the list.
            JSONArray list = new JSONArray();
            JSONArray guides = load("scenic_guides.json");
            for (int i = 0; i < guides.length(); i++) {
                JSONObject guide = guides.getJSONObject(i);
                list.put(new JSONObject().put("name", guide.optString("name")).put("poiid", guide.optString("poiid"))
                        .put("url", server.baseUrl() + "guide/" + guide.optString("poiid") + ".zip")
                        .put("city", guide.optString("city", "")).put("size", guideZip(guide).length));
            }
            return AppServer.Response.json(header(1, "").put("time", System.currentTimeMillis() / 1000)
                    .put("md5", String.valueOf(list.toString().hashCode())).put("list", list));
        });
        server.handle("guide", req -> {
            // A guide's voice pack: a zip with the narration text of the spot and of each child.
            String name = req.path.substring(req.path.lastIndexOf('/') + 1).replace(".zip", "");
            JSONArray guides = load("scenic_guides.json");
            for (int i = 0; i < guides.length(); i++) {
                if (guides.getJSONObject(i).optString("poiid").equals(name)) {
                    return AppServer.Response.bytes("application/zip", guideZip(guides.getJSONObject(i)));
                }
            }
            return AppServer.Response.status(404, "no such guide");
        });
        server.handle("ws/nearby_v3/quick_search_more", req -> {
            // The nearby home's "more" words: eat (the take-out food types), stay (the hotels,
            // nearest to x, y first) and travel (the guides' scenic spots); the md5 is that of the words.
            JSONArray eat = new JSONArray();
            for (String type : new String[] {"中餐", "快餐", "蛋糕"}) {
                eat.put(new JSONObject().put("name", type).put("type", "search").put("query_keyword", type).put("highlight", "0"));
            }
            List<JSONObject> hotels = new ArrayList<JSONObject>();
            JSONArray all = load("life_hotels.json");
            for (int i = 0; i < all.length(); i++) {
                hotels.add(all.getJSONObject(i));
            }
            AppServer.Request at = req;
            hotels.sort((a, b) -> Double.compare(distanceXY(at, a), distanceXY(at, b)));
            JSONArray stay = new JSONArray();
            for (JSONObject hotel : hotels) {
                stay.put(new JSONObject().put("name", hotel.optString("name")).put("type", "search")
                        .put("query_keyword", hotel.optString("name")).put("highlight", "0"));
            }
            JSONArray travel = new JSONArray();
            JSONArray guides = load("scenic_guides.json");
            for (int i = 0; i < guides.length(); i++) {
                travel.put(new JSONObject().put("name", guides.getJSONObject(i).optString("name")).put("type", "search")
                        .put("query_keyword", guides.getJSONObject(i).optString("name")).put("highlight", "1"));
            }
            JSONArray content = new JSONArray().put(new JSONObject().put("type", "吃").put("words", eat))
                    .put(new JSONObject().put("type", "住").put("words", stay)).put(new JSONObject().put("type", "游").put("words", travel));
            return AppServer.Response.json(header(1, "").put("data", new JSONObject().put("bucket", "1")
                    .put("md5", String.valueOf(content.toString().hashCode())).put("content", content)));
        });
        server.handle("ws/nearby_v3/nearby_category", req -> {
            // The nearby home: its category icons (ten, each searching its name around x, y; the
            // app opens its own page for 酒店, 钟点房, 团购, 电影院, 打车 and 周末去哪儿, and 美食
            // links to the food channel), the quick-search words of the food types the take-out
            // shops have, and no feed cards.
            String[] names = {"美食", "酒店", "钟点房", "团购", "电影院", "打车", "周末去哪儿", "银行", "加油站", "停车场"};
            JSONArray icons = new JSONArray();
            for (int i = 0; i < names.length; i++) {
                icons.put(new JSONObject().put("id", String.valueOf(i + 1)).put("display_name", names[i]).put("search_name", names[i])
                        .put("is_new", "0").put("is_marking", i == 0 ? "1" : "0").put("icon_url", "")
                        .put("action_url", i == 0 ? "androidamap://openFeature?featureName=FoodChannel" : "").put("action_type", i == 0 ? "3" : "").put("weight", String.valueOf(names.length - i)));
            }
            JSONArray words = new JSONArray().put(new JSONObject().put("name", "中餐").put("type", "1").put("query_keyword", "中餐"))
                    .put(new JSONObject().put("name", "快餐").put("type", "1").put("query_keyword", "快餐"))
                    .put(new JSONObject().put("name", "蛋糕").put("type", "1").put("query_keyword", "蛋糕"));
            JSONObject quickSearch = new JSONObject().put("bucket", "1")
                    .put("content", new JSONArray().put(new JSONObject().put("type", "美食").put("words", words)));
            JSONObject feed = new JSONObject().put("count", 0).put("page_num", Integer.parseInt(req.param("page_num", "1")))
                    .put("page_size", req.param("page_size", "10")).put("content", new JSONObject().put("items", new JSONArray()));
            return AppServer.Response.json(header(1, "").put("icon_md5", String.valueOf(icons.toString().hashCode()))
                    .put("icon_area", icons).put("quick_search", quickSearch).put("nearby_feed", feed));
        });
        server.handle("ws/valueadded/orderfood/near", req -> {
            // Take-out shops (life_food_shops.json) of the asked food type ("category=05" takes every
            // type starting 05), nearest first or by rating, ten a page, with the filter groups.
            String category = req.param("category", "");
            String type = category.startsWith("category=") ? category.substring("category=".length()) : "";
            List<JSONObject> found = new ArrayList<JSONObject>();
            JSONArray all = load("life_food_shops.json");
            for (int i = 0; i < all.length(); i++) {
                JSONObject shop = all.getJSONObject(i);
                if (shop.optString("category").startsWith(type)) {
                    found.add(new JSONObject(shop.toString()).put("distance", (long) distance(req, shop) + "m")
                            .put("url", server.baseUrl() + "orderfood/shop/" + shop.optString("id")));
                }
            }
            sortByDistance(found, req, null);
            if ("sort=rating".equals(req.param("sortValue", ""))) {
                found.sort((a, b) -> Double.compare(b.optDouble("rating"), a.optDouble("rating")));
            }
            JSONArray types = new JSONArray().put(new JSONObject().put("name", "全部类型").put("value", "category=05").put("sub", new JSONArray()))
                    .put(new JSONObject().put("name", "中餐").put("value", "category=0501").put("sub", new JSONArray()))
                    .put(new JSONObject().put("name", "快餐").put("value", "category=0503").put("sub", new JSONArray()))
                    .put(new JSONObject().put("name", "蛋糕").put("value", "category=0508").put("sub", new JSONArray()));
            JSONArray sorts = new JSONArray().put(new JSONObject().put("name", "离我最近").put("value", "sort=distance"))
                    .put(new JSONObject().put("name", "评价最高").put("value", "sort=rating"));
            return AppServer.Response.json(page(found, req, "page", "pagesize", "list").put("filters", new JSONArray().put(types).put(sorts)));
        });
        server.handle("orderfood/shop", req -> AppServer.Response.bytes("text/html; charset=utf-8",
                "<html><body><h1>Take-out order</h1></body></html>".getBytes("UTF-8")));
        server.handle("ws/valueadded/orderfood/orders", req -> {
            // The orders asked for ("shop id:order time in ms", comma separated); each is delivered
            // 45 minutes after it was placed, so remaining counts down to 0.
            JSONArray list = new JSONArray();
            JSONArray all = load("life_food_shops.json");
            for (String order : req.param("ids", "").split(",")) {
                String[] parts = order.split(":");
                for (int i = 0; parts.length == 2 && i < all.length(); i++) {
                    JSONObject shop = all.getJSONObject(i);
                    if (shop.optString("id").equals(parts[0])) {
                        long minutes = (System.currentTimeMillis() - Long.parseLong(parts[1])) / 60000L;
                        list.put(new JSONObject(shop.toString()).put("order_time", Long.parseLong(parts[1]))
                                .put("remaining", Math.max(0, 45 - minutes)).put("url", server.baseUrl() + "orderfood/shop/" + parts[0]));
                    }
                }
            }
            return AppServer.Response.json(header(1, "").put("total", list.length()).put("list", list));
        });
        server.handle("ws/valueadded/travel/channel", req -> {
            // Recommended places: the scenic spots of the guides, nearest first and paged; mode "0"
            // (the channel's first page) also brings the quick searches and the guide cities.
            List<JSONObject> spots = new ArrayList<JSONObject>();
            JSONArray guides = load("scenic_guides.json");
            for (int i = 0; i < guides.length(); i++) {
                JSONObject g = guides.getJSONObject(i);
                spots.add(new JSONObject().put("poiid", g.optString("poiid")).put("name", g.optString("name"))
                        .put("x", g.optDouble("x")).put("y", g.optDouble("y")).put("level", g.optString("scenic_type")));
            }
            sortByDistance(spots, req, null);
            JSONObject answer = page(spots, req, "pagenum", "pagesize", "recommend");
            if ("0".equals(req.param("mode", "0"))) {
                answer.put("quick_search", new JSONArray().put(new JSONObject().put("name", "我的附近").put("keyword", "景点"))
                        .put(new JSONObject().put("name", "景点").put("keyword", "景点"))
                        .put(new JSONObject().put("name", "酒店").put("keyword", "酒店")));
                JSONArray cities = new JSONArray();
                Set<String> seen = new HashSet<String>();
                JSONArray all = load("life_weekend.json");
                for (int i = 0; i < all.length(); i++) {
                    JSONObject article = all.getJSONObject(i);
                    if (seen.add(article.optString("adcode"))) {
                        cities.put(new JSONObject().put("adcode", article.optString("adcode")).put("name", article.optString("city")));
                    }
                }
                answer.put("hot_city", cities);
            }
            return AppServer.Response.json(answer);
        });
        server.handle("ws/valueadded/travel/city", req -> {
            JSONArray all = load("life_weekend.json");
            JSONArray cities = new JSONArray();
            Set<String> seen = new HashSet<String>();
            JSONObject nearest = null;
            for (int i = 0; i < all.length(); i++) {
                JSONObject article = all.getJSONObject(i);
                if (nearest == null || distance(req, article) < distance(req, nearest)) {
                    nearest = article;
                }
                if (seen.add(article.optString("adcode"))) {
                    cities.put(new JSONObject().put("adcode", article.optString("adcode")).put("name", article.optString("city")));
                }
            }
            boolean near = nearest != null && distance(req, nearest) < 100000;
            return AppServer.Response.json(header(1, "").put("adcode", nearest == null ? "" : nearest.optString("adcode"))
                    .put("reason", near ? "cur_city" : "nearest_city").put("citylist_md5", String.valueOf(cities.toString().hashCode()))
                    .put("citylist", cities));
        });
    }

    /** The hotel filter's choices ("star=N", "price=low-high" with an open end) among the '+' separated conditions. */
    private static boolean matchesFilter(JSONObject hotel, String filter) {
        for (String condition : filter.split("\\+")) {
            if (condition.startsWith("star=") && !condition.substring(5).equals(hotel.optString("star"))) {
                return false;
            }
            if (condition.startsWith("price=")) {
                String[] range = condition.substring(6).split("-", -1);
                double price = hotel.optDouble("price");
                if (!range[0].isEmpty() && price < Double.parseDouble(range[0])
                        || range.length > 1 && !range[1].isEmpty() && price > Double.parseDouble(range[1])) {
                    return false;
                }
            }
        }
        return true;
    }

    /** Metres from the request's x/y (longitude/latitude) to the place; 0 without them. */
    private static double distanceXY(AppServer.Request req, JSONObject place) {
        String x = req.param("x");
        String y = req.param("y");
        if (x == null || y == null || x.isEmpty() || y.isEmpty()) {
            return 0;
        }
        double dx = (place.optDouble("x") - Double.parseDouble(x)) * 111320 * Math.cos(Math.toRadians(Double.parseDouble(y)));
        double dy = (place.optDouble("y") - Double.parseDouble(y)) * 110540;
        return Math.sqrt(dx * dx + dy * dy);
    }

    private static byte[] guideZip(JSONObject guide) throws Exception {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes);
        zip.putNextEntry(new java.util.zip.ZipEntry(guide.optString("poiid") + ".txt"));
        zip.write(guide.optString("tts_text").getBytes("UTF-8"));
        JSONArray children = guide.optJSONArray("children");
        for (int i = 0; children != null && i < children.length(); i++) {
            zip.putNextEntry(new java.util.zip.ZipEntry(children.getJSONObject(i).optString("poiid") + ".txt"));
            zip.write(children.getJSONObject(i).optString("tts_text").getBytes("UTF-8"));
        }
        zip.close();
        return bytes.toByteArray();
    }

    private static boolean hasTag(JSONObject article, String tagId) {
        JSONArray tags = article.optJSONArray("tags");
        for (int i = 0; tags != null && i < tags.length(); i++) {
            if (tagId.equals(tags.optJSONObject(i).optString("id"))) {
                return true;
            }
        }
        return false;
    }

    private void registerSearches(AppServer server) {
        server.handle("ws/valueadded/cms/tuan-shop", req -> {
            List<JSONObject> shops = new ArrayList<JSONObject>();
            JSONArray deals = load("life_deals.json");
            for (int i = 0; i < deals.length(); i++) {
                JSONObject deal = deals.getJSONObject(i);
                if (deal.optString("id").equals(req.param("tuanid", ""))) {
                    JSONObject poi = deal.getJSONObject("poi");
                    shops.add(new JSONObject().put("name", poi.optString("name")).put("address", poi.optString("address"))
                            .put("tel", poi.optString("tel")).put("x", poi.optDouble("x")).put("y", poi.optDouble("y"))
                            .put("meters", (long) distance(req, poi)));
                }
            }
            sortByDistance(shops, req, null);
            return AppServer.Response.json(page(shops, req, "pagenum", "pagesize", "shop_list"));
        });
        server.handle("ws/valueadded/groupbuy/search", req -> {
            String poiId = req.param("poiid", "");
            String custom = req.param("custom", "");
            String keywords = req.param("keywords", "");
            List<JSONObject> found = new ArrayList<JSONObject>();
            JSONArray all = load("life_deals.json");
            for (int i = 0; i < all.length(); i++) {
                JSONObject deal = all.getJSONObject(i);
                JSONObject shop = deal.getJSONObject("poi");
                String category = deal.optString("category");
                boolean match = poiId.isEmpty() ? (custom.isEmpty() || !custom.contains("category") || custom.contains("=" + category))
                        && (keywords.isEmpty() || deal.optString("name").contains(keywords) || shop.optString("name").contains(keywords))
                        : poiId.equals(shop.optString("id"));
                if (match) {
                    found.add(deal);
                }
            }
            sortByDistance(found, req, "poi");
            return AppServer.Response.json(page(found, req, "pagenum", "pagesize", "groupbuys"));
        });
        server.handle("ws/valueadded/cinema/search", req -> {
            String poiIds = req.param("poiid", "");
            String movieId = req.param("movieid", "");
            String keywords = req.param("keywords", "");
            List<JSONObject> found = new ArrayList<JSONObject>();
            JSONArray all = load("life_cinemas.json");
            for (int i = 0; i < all.length(); i++) {
                JSONObject cinema = all.getJSONObject(i);
                boolean match = (poiIds.isEmpty() || ("|" + poiIds + "|").contains("|" + cinema.optString("poiid") + "|"))
                        && (movieId.isEmpty() || cinema.getJSONArray("movies").toString().contains("\"" + movieId + "\""))
                        && (keywords.isEmpty() || cinema.optString("name").contains(keywords));
                if (match) {
                    found.add(new JSONObject(cinema.toString()).put("distance", distance(req, cinema)));
                }
            }
            sortByDistance(found, req, null);
            return AppServer.Response.json(page(found, req, "pagenum", "pagesize", "cinemas").put("keyword", keywords));
        });
        server.handle("ws/valueadded/movie/search", req -> {
            List<JSONObject> movies = new ArrayList<JSONObject>();
            JSONArray all = load("life_movies.json");
            JSONArray cinemas = load("life_cinemas.json");
            for (int i = 0; i < all.length(); i++) {
                JSONObject movie = new JSONObject(all.getJSONObject(i).toString());
                JSONObject nearest = null;
                for (int c = 0; c < cinemas.length(); c++) {
                    JSONObject cinema = cinemas.getJSONObject(c);
                    if (cinema.getJSONArray("movies").toString().contains("\"" + movie.optString("id") + "\"")
                            && (nearest == null || distance(req, cinema) < distance(req, nearest))) {
                        nearest = cinema;
                    }
                }
                if (nearest != null) {
                    movie.put("cinema", new JSONObject().put("id", nearest.optString("poiid")).put("name", nearest.optString("name"))
                            .put("x", nearest.optString("x")).put("y", nearest.optString("y")).put("button_type", nearest.optString("button_type"))
                            .put("screen_type", movie.optString("screen_type")).put("time", "19:30").put("lang", "Mandarin"));
                }
                movies.add(movie);
            }
            return AppServer.Response.json(page(movies, req, "pagenum", "pagesize", "movies"));
        });
        server.handle("ws/mapapi/poi/hotel/search", req -> {
            String keywords = req.param("keywords", "");
            String filter = req.param("classify_data", "") + "+" + req.param("hotelcondition", "");
            boolean hourRoom = "3130".equals(req.param("search_sceneid")) || filter.contains("category=10");
            boolean superior = "true".equals(req.param("hotelissupper")) || filter.contains("hotelissupper=true");
            List<JSONObject> found = new ArrayList<JSONObject>();
            JSONArray all = load("life_hotels.json");
            for (int i = 0; i < all.length(); i++) {
                JSONObject hotel = all.getJSONObject(i);
                if ((keywords.isEmpty() || hotel.optString("name").contains(keywords) || hotel.optString("address").contains(keywords))
                        && (!hourRoom || hotel.optBoolean("hour_room")) && (!superior || hotel.optBoolean("superior"))
                        && matchesFilter(hotel, filter)) {
                    found.add(new JSONObject(hotel.toString()).put("distance", distance(req, hotel)));
                }
            }
            sortByDistance(found, req, null);
            return AppServer.Response.json(page(found, req, "pagenum", "pagesize", "pois").put("errorcode", 1).put("hotelvp_open", true));
        });
        server.handle("ws/mapapi/poi/hotel/filter", req -> {
            // The filter groups offered: the stars and the price bands of the hotels on file.
            Set<String> stars = new java.util.TreeSet<String>();
            JSONArray all = load("life_hotels.json");
            for (int i = 0; i < all.length(); i++) {
                stars.add(all.getJSONObject(i).optString("star"));
            }
            JSONArray starSubs = new JSONArray();
            for (String star : stars) {
                starSubs.put(new JSONObject().put("name", star + "星").put("value", "star=" + star));
            }
            JSONArray priceSubs = new JSONArray().put(new JSONObject().put("name", "150元以下").put("value", "price=0-150"))
                    .put(new JSONObject().put("name", "150元以上").put("value", "price=150-"));
            JSONArray filters = new JSONArray().put(new JSONObject().put("name", "星级").put("value", "star").put("sub", starSubs))
                    .put(new JSONObject().put("name", "价格").put("value", "price").put("sub", priceSubs));
            return AppServer.Response.json(header(1, "").put("filters", filters));
        });
        server.handle("ws/valueadded/ordercenter/hotel/list_orders", req -> {
            int category = Integer.parseInt(req.param("hotel_category", "0"));
            List<JSONObject> found = new ArrayList<JSONObject>();
            for (JSONObject order : ordersOf("hotel")) {
                if (category == 0 || order.optInt("category") == category) {
                    found.add(order);
                }
            }
            return AppServer.Response.json(page(found, req, "pagenum", "pagesize", "orders"));
        });
        server.handle("ws/boss/order/scenic/list", req -> AppServer.Response.json(page(ordersOf("scenic"), req, "page_num", "page_size", "orders")));
        server.handle("ws/valueadded/ordercenter/scenic/list_orders", req ->
                AppServer.Response.json(page(ordersOf("train".equals(req.param("type")) ? "train" : "scenic"), req, "page_num", "page_size", "orders")));
    }

    private static List<JSONObject> ordersOf(String kind) throws Exception {
        List<JSONObject> found = new ArrayList<JSONObject>();
        JSONArray all = load("life_orders.json");
        for (int i = 0; i < all.length(); i++) {
            if (kind.equals(all.getJSONObject(i).optString("kind"))) {
                found.add(all.getJSONObject(i));
            }
        }
        return found;
    }

    private static JSONObject page(List<JSONObject> list, AppServer.Request req, String pageKey, String sizeKey, String listKey) throws Exception {
        int page = Math.max(1, Integer.parseInt(req.param(pageKey, "1")));
        int size = Math.max(1, Integer.parseInt(req.param(sizeKey, "10")));
        JSONArray items = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(list.size(), page * size); i++) {
            items.put(list.get(i));
        }
        return header(1, "").put("total", list.size()).put(listKey, items);
    }

    /** Metres from the request's longitude/latitude; 0 when the request names no point. */
    private static double distance(AppServer.Request req, JSONObject place) {
        String lon = req.param("longitude");
        String lat = req.param("latitude");
        if (lon == null || lat == null || lon.isEmpty() || lat.isEmpty()) {
            return 0;
        }
        double dx = (place.optDouble("x") - Double.parseDouble(lon)) * 111320 * Math.cos(Math.toRadians(Double.parseDouble(lat)));
        double dy = (place.optDouble("y") - Double.parseDouble(lat)) * 110540;
        return Math.round(Math.sqrt(dx * dx + dy * dy));
    }

    private static void sortByDistance(List<JSONObject> list, AppServer.Request req, String placeKey) {
        list.sort((a, b) -> Double.compare(distance(req, placeKey == null ? a : a.optJSONObject(placeKey)),
                distance(req, placeKey == null ? b : b.optJSONObject(placeKey))));
    }

    private AppServer.Response orders(AppServer.Request req, boolean valid) throws Exception {
        int page = Math.max(1, Integer.parseInt(req.param("page_num", "1")));
        int size = Math.max(1, Integer.parseInt(req.param("page_size", "10")));
        List<JSONObject> validList = new ArrayList<JSONObject>();
        List<JSONObject> invalidList = new ArrayList<JSONObject>();
        JSONArray all = load();
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        for (int i = 0; i < all.length(); i++) {
            JSONObject o = all.getJSONObject(i);
            if (removed.contains(o.optString("amap_order_id"))) {
                continue;
            }
            boolean isValid = "1".equals(o.optString("status")) && o.optString("expire_time").compareTo(today) >= 0;
            (isValid ? validList : invalidList).add(o);
        }
        List<JSONObject> list = valid ? validList : invalidList;
        JSONArray pageItems = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(list.size(), page * size); i++) {
            JSONObject o = list.get(i);
            pageItems.put(new JSONObject().put("amap_order_id", o.optString("amap_order_id")).put("title", o.optString("title"))
                    .put("shop_name", o.optString("shop_name")).put("status", o.optString("status"))
                    .put("expire_time", o.optString("expire_time")).put("rest_days", restDays(o.optString("expire_time"))));
        }
        JSONObject answer = header(1, "").put("valid_total", validList.size()).put("invalid_total", invalidList.size());
        if (valid) {
            answer.put("normal_orders", pageItems).put("expiring_orders", new JSONArray());
        } else {
            answer.put("invalid_orders", pageItems);
        }
        return AppServer.Response.json(answer);
    }

    private static int restDays(String expire) {
        try {
            long ms = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(expire).getTime() - System.currentTimeMillis();
            return (int) Math.max(0, ms / 86400000L);
        } catch (Exception e) {
            return -1;
        }
    }

    private JSONObject find(String orderId) throws Exception {
        JSONArray all = load();
        for (int i = 0; i < all.length(); i++) {
            JSONObject o = all.getJSONObject(i);
            if (o.optString("amap_order_id").equals(orderId) && !removed.contains(orderId)) {
                return o;
            }
        }
        return null;
    }

    private static JSONArray load() throws Exception {
        return load("life_vouchers.json");
    }

    private static JSONArray load(String name) throws Exception {
        return new JSONArray(new String(Files.readAllBytes(AppServer.dataFile(name).toPath()), "UTF-8"));
    }

    private static JSONObject header(int code, String message) throws Exception {
        return new JSONObject().put("result", code == 1).put("code", code).put("message", message)
                .put("version", "2.0").put("timestamp", System.currentTimeMillis() / 1000);
    }
}
