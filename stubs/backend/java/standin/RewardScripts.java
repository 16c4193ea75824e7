// Part of the backend stand-in (see Backend): the scripts of the points, coupon, cash-back and auto screens.
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

final class RewardScripts {

    private static final String FAILED = "failed";

    private RewardScripts() {
    }

    static void register(Backend b) {
        // RefererPoints: the user's point entries (earned ones green), each valid a year from its date;
        // the note (read from the first entry) gives the balance.
        b.script("getrefer_points.php", call -> {
            JSONObject user = Scripts.user(b, call.get("contact"));
            JSONArray rows = new JSONArray();
            JSONArray entries = Scripts.where(b.table("point_entries"), "contact", call.get("contact"));
            for (int i = 0; user != null && i < entries.length(); i++) {
                JSONObject entry = entries.getJSONObject(i);
                rows.put(new JSONObject()
                        .put("amount", entry.getString("amount"))
                        .put("benificial_type", entry.getString("kind").equals("earned") ? "benificial" : "non-benificial")
                        .put("contact", entry.getString("contact"))
                        .put("created_at", entry.getString("date"))
                        .put("validity", LocalDate.parse(entry.getString("date")).plusYears(1).toString())
                        .put("order_id", entry.getString("order_id"))
                        .put("note", "Your balance is " + user.optString("points", "0") + " points."));
            }
            return Scripts.posts(rows);
        });

        // GetCoupons: the coupons of the category valid today ("redeemService") and the services that
        // the category's shops offer ("service"); each key null when there are none.
        b.script("getRedeemCouponsForUser.php", call -> {
            String category = call.get("category");
            JSONArray coupons = new JSONArray();
            JSONArray rows = Scripts.where(b.table("coupons"), "category", category);
            for (int i = 0; i < rows.length(); i++) {
                JSONObject coupon = rows.getJSONObject(i);
                if (validToday(coupon)) {
                    coupons.put(new JSONObject()
                            .put("redeem_id", coupon.getString("id"))
                            .put("shop_name", coupon.getString("shop"))
                            .put("redeem_offer", coupon.getString("title"))
                            .put("min_amount", coupon.getString("min_amount"))
                            .put("offer_amount", coupon.getString("offer_amount"))
                            .put("offer_unit", coupon.getString("offer_unit"))
                            .put("redeem_startdate", coupon.getString("valid_from"))
                            .put("redeem_enddate", coupon.getString("valid_till"))
                            .put("shop_address", coupon.getString("shop_address")));
                }
            }
            JSONArray services = new JSONArray();
            rows = Scripts.where(b.table("cashback_services"), "category", category);
            for (int i = 0; i < rows.length(); i++) {
                JSONObject service = rows.getJSONObject(i);
                services.put(new JSONObject()
                        .put("service_image", service.getString("image"))
                        .put("service", service.getString("name"))
                        .put("service_cost", service.getString("cost")));
            }
            return new JSONObject()
                    .put("redeemService", coupons.length() == 0 ? JSONObject.NULL : coupons)
                    .put("service", services.length() == 0 ? JSONObject.NULL : services);
        });

        // GetCoupons: gives the user a coupon's code once, while the coupon is valid.
        b.script("applyCouponCode.php", call -> {
            JSONObject coupon = Scripts.first(b.table("coupons"), "id", call.get("redeem_id"));
            if (coupon == null || !validToday(coupon)) {
                return new JSONObject().put("result", "false").put("text", "Expired");
            }
            JSONArray redemptions = b.table("coupon_redemptions");
            JSONArray used = Scripts.where(redemptions, "coupon_id", coupon.getString("id"));
            if (Scripts.first(used, "contact", call.get("contact")) != null) {
                return new JSONObject().put("result", "false").put("text", "Already used");
            }
            redemptions.put(new JSONObject().put("coupon_id", coupon.getString("id"))
                    .put("contact", call.get("contact")).put("date", LocalDate.now().toString()));
            return new JSONObject().put("result", "true").put("text", coupon.getString("code"));
        });

        // CashBackOffer: the cash-back categories that have coupons valid today, with their number;
        // "redeemCategory": null when there are none.
        b.script("getRedeemCategory.php", call -> {
            JSONArray categories = new JSONArray();
            JSONArray rows = b.table("cashback_categories");
            for (int i = 0; i < rows.length(); i++) {
                String name = rows.getJSONObject(i).getString("name");
                JSONArray coupons = Scripts.where(b.table("coupons"), "category", name);
                int valid = 0;
                for (int j = 0; j < coupons.length(); j++) {
                    valid += validToday(coupons.getJSONObject(j)) ? 1 : 0;
                }
                if (valid > 0) {
                    categories.put(new JSONObject().put("category", name).put("cnt", String.valueOf(valid)));
                }
            }
            return new JSONObject().put("redeemCategory", categories.length() == 0 ? JSONObject.NULL : categories);
        });

        // PromotionalPartner: the cash-back options of the dialog.
        b.script("cashback_type.php", call -> {
            JSONArray types = new JSONArray();
            JSONArray rows = b.table("cashback_options");
            for (int i = 0; i < rows.length(); i++) {
                types.put(new JSONObject().put("type", rows.getJSONObject(i).getString("name")));
            }
            return Scripts.posts(types);
        });

        // PromotionalPartner: the partner shops of the user's city (sent as GateWay's "city" and
        // "area", see BrowseScripts.city), or of the categories sent (all partners for an empty choice).
        b.script("getPromotionalUserData.php", call -> {
            JSONArray chosen = call.body.optJSONArray("category");
            String city = BrowseScripts.city(b, call);
            JSONArray shops = new JSONArray();
            JSONArray rows = b.table("promotional_partners");
            for (int i = 0; i < rows.length(); i++) {
                JSONObject partner = rows.getJSONObject(i);
                boolean wanted = chosen != null
                        ? chosen.length() == 0 || contains(chosen, partner.getString("category"))
                        : partner.getString("city").equalsIgnoreCase(city);
                if (wanted) {
                    shops.put(new JSONObject()
                            .put("contact_no", partner.getString("contact"))
                            .put("contact_person", partner.getString("contact_person"))
                            .put("logo", partner.getString("logo"))
                            .put("shop_id", partner.getString("id"))
                            .put("shop_name", partner.getString("name"))
                            .put("address", partner.getString("address"))
                            .put("products", partner.getString("products"))
                            .put("terms_condition", partner.getString("terms_url"))
                            .put("adjustment_in_percentage", partner.getString("percent")));
                }
            }
            return Scripts.postsArray(shops);
        });

        // PromotionalPartner's filter: the partners' categories with the number of partners in each.
        b.script("getShopCategories.php", call -> {
            Map<String, Integer> counts = new LinkedHashMap<>();
            JSONArray rows = b.table("promotional_partners");
            for (int i = 0; i < rows.length(); i++) {
                counts.merge(rows.getJSONObject(i).getString("category"), 1, Integer::sum);
            }
            JSONArray categories = new JSONArray();
            for (Map.Entry<String, Integer> count : counts.entrySet()) {
                categories.put(new JSONObject().put("category", count.getKey())
                        .put("category_cnt", String.valueOf(count.getValue())));
            }
            return Scripts.posts(categories);
        });

        // PromotionalPartner and RedeemPoints: one script, the action chosen by "tag" or "type".
        b.script("updateShoppingDetails.php", call -> {
            JSONObject user = Scripts.user(b, call.get("contact"));
            if (user == null) {
                return reply(FAILED, "Please log in first.");
            }
            switch (call.get("tag").isEmpty() ? call.get("type") : call.get("tag")) {
                case "get":
                    return getCashBack(b, call, user);
                case "use":
                    return useCashBack(b, call, user);
                case "transfer":
                    return transfer(b, call, user);
                case "send_details":
                    return sendDetails(b, user);
                default:
                    return reply(FAILED, "Unknown request.");
            }
        });

        // AutoDashboard: an auto driver's menus, with the app downloads he brought and the cash back
        // his riders got; both lists empty for anyone else.
        b.script("getHomeMenus.php", call -> {
            JSONObject auto = Scripts.first(b.table("autos"), "contact", call.get("contact"));
            JSONArray menus = new JSONArray();
            JSONArray counts = new JSONArray();
            if (auto != null) {
                JSONArray rows = b.table("admin_menus");
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject menu = rows.getJSONObject(i);
                    menus.put(new JSONObject().put("menu_name", menu.getString("name")).put("url", menu.getString("screen")));
                }
                long points = 0;
                JSONArray given = driverCashBacks(b, auto.getString("contact"));
                for (int i = 0; i < given.length(); i++) {
                    points += Long.parseLong(given.getJSONObject(i).getString("points"));
                }
                counts.put(new JSONObject().put("download_count", auto.getString("downloads"))
                        .put("cashback_points", String.valueOf(points)));
            }
            return new JSONObject().put("", new JSONArray()
                    .put(Scripts.postsArray(menus))
                    .put(new JSONObject().put("allCounts", counts)));
        });

        // History: the fares on which the driver's riders got cash back, newest first; "Above 300 CB
        // History" keeps those above INR 300.
        b.script("autoWalaHistory.php", call -> {
            boolean above300 = call.get("type").equals("Above 300 CB History");
            JSONArray given = driverCashBacks(b, call.get("contact"));
            JSONArray rows = new JSONArray();
            for (int i = given.length() - 1; i >= 0; i--) {
                JSONObject cashBack = given.getJSONObject(i);
                if (!above300 || Double.parseDouble(cashBack.getString("amount")) > 300) {
                    JSONObject rider = Scripts.user(b, cashBack.getString("contact"));
                    rows.put(new JSONObject()
                            .put("user_name", rider == null ? cashBack.getString("contact") : rider.getString("name"))
                            .put("purchase_or_fare", cashBack.getString("amount"))
                            .put("created_date", cashBack.getString("date"))
                            .put("message", cashBack.getString("points") + " Cash Back Points given"));
                }
            }
            return Scripts.posts(rows);
        });

        // GetAuto: the auto requests made from the user's city (sent as GateWay's "city" and "area").
        b.script("getAutoOrdersUserWise.php", call -> {
            JSONArray rows = new JSONArray();
            JSONArray requests = Scripts.where(b.table("auto_requests"), "city", BrowseScripts.city(b, call));
            for (int i = 0; i < requests.length(); i++) {
                JSONObject request = requests.getJSONObject(i);
                JSONObject poster = Scripts.user(b, request.getString("contact"));
                rows.put(new JSONObject()
                        .put("user_id", request.getString("contact"))
                        .put("user_name", poster == null ? "" : poster.getString("name"))
                        .put("from_point", request.getString("from"))
                        .put("to_point", request.getString("to"))
                        .put("type", request.getString("type"))
                        .put("time", request.getString("time")));
            }
            return Scripts.posts(rows);
        });

        // GetAuto: a new auto request, placed in the poster's city and area.
        b.script("insertAutoData.php", call -> {
            JSONObject poster = Scripts.user(b, call.get("contact"));
            if (poster == null || call.get("from_point").trim().isEmpty() || call.get("to_point").trim().isEmpty()) {
                return new JSONObject().put("posts", "false");
            }
            JSONArray requests = b.table("auto_requests");
            long id = 0;
            for (int i = 0; i < requests.length(); i++) {
                id = Math.max(id, Long.parseLong(requests.getJSONObject(i).getString("id")));
            }
            requests.put(new JSONObject()
                    .put("id", String.valueOf(id + 1))
                    .put("contact", call.get("contact"))
                    .put("from", call.get("from_point").trim())
                    .put("to", call.get("to_point").trim())
                    .put("type", call.get("type"))
                    .put("time", call.get("time"))
                    .put("city", poster.optString("city"))
                    .put("area", poster.optString("area")));
            return new JSONObject().put("posts", "true");
        });
    }

    /** "get": cash back on a purchase at a partner shop ("promotional") or a fare in an auto ("auto"). */
    private static JSONObject getCashBack(Backend b, Backend.Call call, JSONObject user) throws JSONException {
        double amount = amount(call.get("purchase_or_fare"));
        if (amount <= 0) {
            return reply(FAILED, "Please enter a valid amount of purchase / fare.");
        }
        String shopContact = call.get("shop_contact").trim();
        JSONObject partner = Scripts.first(b.table("promotional_partners"), "contact", shopContact);
        JSONObject auto = Scripts.first(b.table("autos"), "contact", shopContact);
        if (partner == null && auto == null) {
            return reply(FAILED, shopContact + " is not a registered shop or auto.");
        }
        JSONObject from = partner != null ? partner : auto;
        long points = (long) Math.floor(amount * Double.parseDouble(from.getString("percent")) / 100);
        addCashBack(user, points);
        record(b, "get", shopContact, user, call.get("purchase_or_fare").trim(), points);
        return partner != null
                ? reply("promotional", "You got " + points + " Cash Back Points from " + partner.getString("name")
                        + " on a purchase of INR " + format(amount) + ".")
                : reply("auto", "You got " + points + " Cash Back Points from " + auto.getString("name")
                        + "'s auto on a fare of INR " + format(amount) + ".");
    }

    /** "use": pays up to the shop's percentage of the purchase with cash back. */
    private static JSONObject useCashBack(Backend b, Backend.Call call, JSONObject user) throws JSONException {
        double amount = amount(call.get("purchase_or_fare"));
        JSONObject partner = Scripts.first(b.table("promotional_partners"), "contact", call.get("shop_contact").trim());
        if (amount <= 0) {
            return reply(FAILED, "Please enter a valid purchase amount.");
        }
        if (partner == null) {
            return reply(FAILED, call.get("shop_contact") + " is not a promotional partner.");
        }
        long allowed = (long) Math.floor(amount * Double.parseDouble(partner.getString("percent")) / 100);
        long used = Math.min(allowed, cashBack(user));
        if (used <= 0) {
            return reply(FAILED, "No Cash Back Points can be used on this purchase.");
        }
        addCashBack(user, -used);
        record(b, "use", partner.getString("contact"), user, call.get("purchase_or_fare").trim(), used);
        return reply("promotional", "You used " + used + " Cash Back Points at " + partner.getString("name")
                + ". Please pay INR " + format(amount - used) + "/-.");
    }

    /** "transfer": moves cash back to another user, at most what the sender has. */
    private static JSONObject transfer(Backend b, Backend.Call call, JSONObject user) throws JSONException {
        String toContact = call.get("user_contact").trim();
        JSONObject to = Scripts.user(b, toContact);
        long points;
        try {
            points = Long.parseLong(call.get("cb_to_be_transfer").trim());
        } catch (NumberFormatException e) {
            points = 0;
        }
        if (points <= 0) {
            return reply(FAILED, "Please enter the Cash Back Points as a whole number.");
        }
        if (to == null || to == user) {
            return reply(FAILED, "No other user is registered with " + toContact + ".");
        }
        if (points > cashBack(user)) {
            return reply(FAILED, "You have only " + cashBack(user) + " Cash Back Points.");
        }
        addCashBack(user, -points);
        addCashBack(to, points);
        record(b, "transfer", toContact, user, "", points);
        return reply("transfer", points + " Cash Back Points transferred to " + to.getString("name") + ".");
    }

    /** "send_details": the user's request for the gold membership card, once. */
    private static JSONObject sendDetails(Backend b, JSONObject user) throws JSONException {
        JSONArray requests = b.table("membership_requests");
        JSONObject sent = Scripts.first(requests, "contact", user.getString("contact"));
        if (sent != null) {
            return reply(FAILED, "Your details were already sent on " + sent.getString("date") + ".");
        }
        requests.put(new JSONObject().put("contact", user.getString("contact")).put("date", LocalDate.now().toString()));
        return reply("promotional_vgold", "Your details are sent. You will get a call on " + user.getString("contact") + ".");
    }

    /** The cash back that riders got in the driver's auto, oldest first. */
    private static JSONArray driverCashBacks(Backend b, String driver) throws JSONException {
        return Scripts.where(Scripts.where(b.table("cashback_transactions"), "partner_contact", driver), "kind", "get");
    }

    private static void record(Backend b, String kind, String partner, JSONObject user, String amount, long points)
            throws JSONException {
        b.table("cashback_transactions").put(new JSONObject().put("kind", kind).put("partner_contact", partner)
                .put("contact", user.getString("contact")).put("amount", amount)
                .put("points", String.valueOf(points)).put("date", LocalDate.now().toString()));
    }

    private static long cashBack(JSONObject user) {
        return Long.parseLong(user.optString("cashback", "0"));
    }

    private static void addCashBack(JSONObject user, long points) throws JSONException {
        user.put("cashback", String.valueOf(cashBack(user) + points));
    }

    /** The amount typed, or 0 when it is not a positive number. */
    private static double amount(String text) {
        try {
            double amount = Double.parseDouble(text.trim());
            return amount > 0 && !Double.isInfinite(amount) ? amount : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String format(double amount) {
        return amount == Math.rint(amount) ? String.valueOf((long) amount) : String.format(Locale.ROOT, "%.2f", amount);
    }

    private static boolean validToday(JSONObject coupon) throws JSONException {
        LocalDate today = LocalDate.now();
        return !today.isBefore(LocalDate.parse(coupon.getString("valid_from")))
                && !today.isAfter(LocalDate.parse(coupon.getString("valid_till")));
    }

    private static boolean contains(JSONArray values, String value) {
        for (int i = 0; i < values.length(); i++) {
            if (value.equalsIgnoreCase(values.optString(i))) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject reply(String key, String message) throws JSONException {
        return new JSONObject().put("key", key).put("message", message);
    }
}
