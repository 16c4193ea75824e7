// Part of the backend stand-in (see Backend): content screens (pages, offers, events, notifications, services), cart and wish-list counts and sync, tracking.
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class ContentScripts {

    private ContentScripts() {
    }

    static void register(Backend b) {
        // DyanamicActivity: the page of the option sent, as one HTML document in "result"; with no
        // option (the app's own starts send none) every page, one after the other; an unknown option
        // gets no "result" (the screen then stays blank).
        b.script("dyanamic_activity.php", call -> {
            JSONArray pages = call.get("option").isEmpty() ? b.table("pages")
                    : Scripts.where(b.table("pages"), "option", call.get("option"));
            if (pages.length() == 0) {
                return new JSONObject();
            }
            StringBuilder html = new StringBuilder("<html><body>");
            for (int i = 0; i < pages.length(); i++) {
                JSONObject page = pages.getJSONObject(i);
                html.append("<h3>").append(page.getString("title")).append("</h3><p>").append(page.getString("text")).append("</p>");
            }
            return new JSONObject().put("result", html.append("</body></html>").toString());
        });

        // OfferScreenActivity: the offers for the user's city (an offer whose products a shop of that
        // city sells), each {title, description, imageurl}; null for an unknown user or no offer.
        b.script("offerscreenapi.php", call -> {
            JSONArray rows = new JSONArray();
            JSONObject user = call.get("contact").isEmpty() ? null
                    : Scripts.user(b, call.get("contact"));
            JSONArray offers = b.table("offers");
            for (int i = 0; user != null && i < offers.length(); i++) {
                JSONObject offer = offers.getJSONObject(i);
                if (soldInCity(b, offer.getJSONArray("product_ids"), user.optString("city"))) {
                    rows.put(new JSONObject().put("title", offer.getString("title"))
                            .put("description", offer.getString("description"))
                            .put("imageurl", offer.getString("image")));
                }
            }
            return Scripts.posts(rows);
        });

        // EventActivity: the questions of the first event of the user's city (GateWay's "city" and
        // "area", see BrowseScripts.city) still running today, with its banner and description; null
        // when there is none.
        b.script("event_activity.php", call -> {
            JSONObject event = Scripts.runningEvent(b, BrowseScripts.city(b, call));
            if (event == null) {
                return Scripts.posts(new JSONArray());
            }
            JSONArray rows = new JSONArray();
            JSONArray questions = event.getJSONArray("questions");
            for (int i = 0; i < questions.length(); i++) {
                JSONObject q = questions.getJSONObject(i);
                JSONArray options = q.getJSONArray("options");
                JSONObject row = new JSONObject().put("question", q.getString("question"));
                for (int o = 0; o < 4; o++) {
                    row.put("option" + (o + 1), options.optString(o, ""));
                }
                rows.put(row.put("stage", q.getString("stage")).put("status", "active"));
            }
            return Scripts.posts(rows).put("banner_image", event.getString("banner"))
                    .put("Event_Description", event.getString("description"));
        });

        // EventActivity.submit_answer: stores (or replaces) the user's answer to a question of a running
        // event, marked correct against the event's own answer; null for no user or an unknown question.
        b.script("event_answer.php", call -> {
            JSONObject question = null;
            JSONArray events = b.table("events");
            String today = LocalDate.now().toString();
            for (int i = 0; question == null && i < events.length(); i++) {
                JSONObject event = events.getJSONObject(i);
                if (event.getString("ends").compareTo(today) >= 0) {
                    question = Scripts.first(event.getJSONArray("questions"), "id", call.get("q_id"));
                }
            }
            if (question == null || call.get("contact").isEmpty()) {
                return Scripts.posts(new JSONArray());
            }
            JSONArray answers = b.table("event_answers");
            for (int i = answers.length() - 1; i >= 0; i--) {
                JSONObject a = answers.getJSONObject(i);
                if (a.getString("contact").equals(call.get("contact")) && a.getString("question_id").equals(call.get("q_id"))) {
                    answers.remove(i);
                }
            }
            JSONObject answer = new JSONObject().put("contact", call.get("contact"))
                    .put("question_id", call.get("q_id")).put("answer", call.get("user_answer"))
                    .put("stage", call.get("flag_stage"))
                    .put("correct", question.getString("answer").equalsIgnoreCase(call.get("user_answer")));
            answers.put(answer);
            return Scripts.posts(new JSONArray().put(answer));
        });

        // NotificationsHome: the notifications sent so far to everyone or to this user, newest first,
        // less those the user removed; null for no user or none. "user_id" is the user's contact.
        b.script("getNotifications.php", call -> {
            String contact = call.get("user_contact");
            JSONArray rows = new JSONArray();
            for (JSONObject n : notifications(b, contact)) {
                String time = n.optString("time", "00:00:00");
                rows.put(new JSONObject().put("user_id", contact).put("notification_id", n.getString("id"))
                        .put("notification_tag", n.getString("tag")).put("title", n.getString("title"))
                        .put("message", n.getString("message")).put("image", n.optString("image"))
                        .put("redirect_link", n.optString("link"))
                        .put("created_date", n.getString("date") + " " + time + (time.compareTo("12") < 0 ? " AM" : " PM"))
                        .put("del_boy_imageurl", n.optString("del_boy_image")));
            }
            return Scripts.posts(rows);
        });

        // NotificationsHome: the user removes one of their notifications (id and tag must match);
        // null for no user or a notification that is not theirs.
        b.script("deactiveNotification.php", call -> {
            String contact = call.get("user_id");
            JSONObject n = Scripts.first(b.table("notifications"), "id", call.get("notification_id"));
            if (contact.isEmpty() || n == null || !forUser(n, contact) || !n.getString("tag").equals(call.get("notification_tag"))) {
                return Scripts.posts(new JSONArray());
            }
            JSONObject row = dismissal(b, contact, n.getString("id"));
            if (row == null) {
                row = new JSONObject().put("contact", contact).put("notification_id", n.getString("id"));
                b.table("notification_dismissals").put(row);
            }
            return Scripts.posts(new JSONArray().put(row));
        });

        // Services: the service cards of the user's city (GateWay's "city" and "area") with the page
        // text, and the services banners ("images1", null when there is none).
        b.script("Services.php", call -> {
            String city = BrowseScripts.city(b, call);
            JSONObject settings = b.table("app_settings").optJSONObject(0);
            JSONArray images = new JSONArray();
            JSONArray services = b.table("services");
            for (int i = 0; i < services.length(); i++) {
                JSONObject service = services.getJSONObject(i);
                if (!city.isEmpty() && Scripts.first(cityRows(service.getJSONArray("cities")), "name", city) != null) {
                    images.put(new JSONObject()
                            .put("lotMoreThanShoppingText", settings == null ? "" : settings.optString("services_text"))
                            .put("services", service.getString("image")).put("service_tag", service.getString("tag"))
                            .put("service_details", service.getString("details"))
                            .put("exclusive_image", "").put("exclusive_category", ""));
                }
            }
            JSONArray banners = new JSONArray();
            JSONArray rows = Scripts.where(b.table("banners"), "activity", "Services");
            for (int i = 0; i < rows.length(); i++) {
                banners.put(new JSONObject().put("front_search_banner", rows.getJSONObject(i).getString("image")));
            }
            return new JSONObject().put("images", images).put("images1", banners.length() == 0 ? JSONObject.NULL : banners);
        });

        // ShopListActivity: the shops of the main category sent whose delivery radius reaches the
        // point sent, nearest first; status false when there is none.
        b.script("nearbyShopList.php", call -> {
            double lat = Double.parseDouble(call.get("latitude"));
            double lng = Double.parseDouble(call.get("longitude"));
            JSONArray shops = Scripts.where(b.table("shops"), "category", call.get("sessionMainCat"));
            List<JSONObject> near = new ArrayList<>();
            for (int i = 0; i < shops.length(); i++) {
                JSONObject shop = shops.getJSONObject(i);
                if (km(lat, lng, shop) <= shop.getDouble("delivery_km")) {
                    near.add(shop);
                }
            }
            near.sort(Comparator.comparingDouble(shop -> km(lat, lng, shop)));
            JSONArray data = new JSONArray();
            for (JSONObject shop : near) {
                data.put(new JSONObject().put("shop_id", shop.getString("id")).put("contact", shop.getString("contact"))
                        .put("email", shop.getString("email")).put("admin_type", shop.getString("admin_type"))
                        .put("area", shop.getString("area")).put("recharge_amount", shop.getString("recharge_amount"))
                        .put("recharge_points", shop.getString("recharge_points"))
                        .put("sellername", shop.getString("owner")).put("shop_category", shop.getString("category"))
                        .put("shop_name", shop.getString("name"))
                        .put("preferred_delivery_area_km", shop.getString("delivery_km")));
            }
            boolean knownCategory = Scripts.first(b.table("main_categories"), "name", call.get("sessionMainCat")) != null;
            return new JSONObject().put("status", data.length() > 0).put("s_status", knownCategory).put("data", data);
        });

        // Every screen with a cart badge: the number of rows in the user's cart and wish list.
        b.script("GetCartCount.php", call -> new JSONObject()
                .put("normal_cart_count", userRows(b, "cart", call.get("contact")).length())
                .put("wishlist_count", userRows(b, "wish_list", call.get("contact")).length()));

        // SyncNormalCartItems / SyncWishListItems: the product ids in the user's cart / wish list.
        b.script("fetchCartID.php", call -> Scripts.posts(productIds(userRows(b, "cart", call.get("contactNo")))));
        b.script("fetchWishlistID.php", call -> Scripts.posts(productIds(userRows(b, "wish_list", call.get("contactNo")))));

        // UserTracking: stores which page the user opened, with the time; the reply is not read.
        b.script("user_tracking.php", call -> {
            JSONObject row = new JSONObject().put("contact", call.get("contact")).put("email", call.get("email"))
                    .put("page", call.get("page_name"))
                    .put("time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
            b.table("user_tracking").put(row);
            return new JSONObject().put("posts", row);
        });
    }

    /**
     * The notifications the user has (getNotifications.php lists them, the home page counts them):
     * those sent so far to everyone or to this user, less those the user removed, newest first;
     * none for no user.
     */
    static List<JSONObject> notifications(Backend b, String contact) throws JSONException {
        String now = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        List<JSONObject> shown = new ArrayList<>();
        JSONArray notifications = b.table("notifications");
        for (int i = 0; !contact.isEmpty() && i < notifications.length(); i++) {
            JSONObject n = notifications.getJSONObject(i);
            if (forUser(n, contact) && sent(n).compareTo(now) <= 0 && dismissal(b, contact, n.getString("id")) == null) {
                shown.add(n);
            }
        }
        shown.sort(Comparator.comparing(ContentScripts::sent).reversed());
        return shown;
    }

    /** Whether the notification goes to everyone or to this user. */
    private static boolean forUser(JSONObject notification, String contact) {
        String to = notification.optString("contact");
        return to.isEmpty() || to.equals(contact);
    }

    /** When the notification is (to be) sent, as "yyyy-MM-dd HH:mm:ss". */
    private static String sent(JSONObject notification) {
        return notification.optString("date") + " " + notification.optString("time", "00:00:00");
    }

    /** The user's removal of the notification, or null. */
    private static JSONObject dismissal(Backend b, String contact, String id) throws JSONException {
        return Scripts.first(Scripts.where(b.table("notification_dismissals"), "contact", contact), "notification_id", id);
    }

    /** City names as rows {name}, for the lookups. */
    private static JSONArray cityRows(JSONArray names) throws Exception {
        JSONArray rows = new JSONArray();
        for (int i = 0; i < names.length(); i++) {
            rows.put(new JSONObject().put("name", names.getString(i)));
        }
        return rows;
    }

    /** The rows of a per-user table (cart, wish_list) for this contact; none for no contact. */
    private static JSONArray userRows(Backend b, String table, String contact) throws Exception {
        return contact.isEmpty() ? new JSONArray() : Scripts.where(b.table(table), "contact", contact);
    }

    /** {"product_id": id} for each row. */
    private static JSONArray productIds(JSONArray rows) throws Exception {
        JSONArray ids = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            ids.put(new JSONObject().put("product_id", rows.getJSONObject(i).getString("product_id")));
        }
        return ids;
    }

    /** Whether a shop of the city sells one of these product (variant) ids. */
    private static boolean soldInCity(Backend b, JSONArray productIds, String city) throws Exception {
        for (int p = 0; p < productIds.length(); p++) {
            JSONObject[] found = CartScripts.variant(b, productIds.getString(p));
            if (found != null && BrowseScripts.soldIn(b, found[0], city)) {
                return true;
            }
        }
        return false;
    }

    /** Great-circle distance in km from the point to the shop. */
    private static double km(double lat1, double lng1, JSONObject shop) {
        double lat2 = shop.optDouble("latitude");
        double lng2 = shop.optDouble("longitude");
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }
}
