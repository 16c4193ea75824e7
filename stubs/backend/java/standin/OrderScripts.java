// Part of the backend stand-in (see Backend): the scripts of the order list, order status, order details, feedback and scratch-card screens.
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;

/**
 * The scripts of MyOrder, MyOrderDetails, PendingOrders, CheckCartDetails, MyRecentOrderActivity,
 * FeedbackActivity, KnowFromActivity and the scratch-card screens. A user's id is their contact
 * number; an order's status goes Pending → (accepted by its shop) → Out for Delivery → Delivered,
 * or to "Cancelled by User" when the user cancels it first.
 */
final class OrderScripts {

    private OrderScripts() {
    }

    static void register(Backend b) {
        registerMyOrders(b);

        // PendingOrders (admin): every order not yet delivered (nor cancelled), one card each.
        b.script("listOfOnlineOrder.php", call -> {
            JSONArray rows = new JSONArray();
            JSONArray orders = b.table("orders");
            for (int i = 0; i < orders.length(); i++) {
                JSONObject order = orders.getJSONObject(i);
                if (order.optString("status").equalsIgnoreCase("Delivered") || cancelled(order)) {
                    continue;
                }
                JSONObject user = Scripts.user(b, order.optString("contact"));
                rows.put(new JSONObject()
                        .put("order_id", order.getString("order_id"))
                        .put("user_id", order.optString("contact"))
                        .put("user_name", user == null ? "" : user.optString("name"))
                        .put("contactno", order.optString("contact"))
                        .put("total_amt", amount(total(b, order)))
                        .put("address", address(b, order))
                        .put("delivery_date", order.optString("date"))
                        .put("delivery_time", order.optString("time_slot")));
            }
            return Scripts.posts(rows);
        });

        // CheckCartDetails (admin, user_id) and MyOrderDetails (contact_no): the lines of the order
        // sent (it must be that user's order).
        b.script("userMyOrderDetails.php", call -> {
            JSONObject order = Scripts.first(b.table("orders"), "order_id", call.get("order_id"));
            String user = call.get("user_id").isEmpty() ? call.get("contact_no") : call.get("user_id");
            if (order == null || (!user.isEmpty() && !user.equals(order.optString("contact")))) {
                return Scripts.posts(new JSONArray());
            }
            JSONObject shop = Scripts.first(b.table("shops"), "id", order.optString("shop_id"));
            JSONArray rows = new JSONArray();
            JSONArray items = order.optJSONArray("items") == null ? new JSONArray() : order.getJSONArray("items");
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                JSONObject[] found = CartScripts.item(b, item.optString("product_id"));
                if (found == null) {
                    continue;
                }
                rows.put(new JSONObject()
                        .put("shop_id", order.optString("shop_id"))
                        .put("shop_name", shop == null ? "" : shop.optString("name"))
                        .put("product_id", item.optString("product_id"))
                        .put("product_name", found[0].optString("name"))
                        .put("product_image", Scripts.image(found[1], 0, false))
                        .put("product_price", amount(price(item, found[1])))
                        .put("product_quantity", item.optString("qty"))
                        .put("p_name", found[0].optString("code"))
                        .put("product_total", amount(price(item, found[1]) * qty(item))));
            }
            return Scripts.posts(rows)
                    .put("product_count", String.valueOf(rows.length()))
                    .put("total", amount(total(b, order)));
        });

        // CheckCartDetails: the slot an order's delivery can slip to, i.e. the next one of the day
        // (after the last one, the first one of the next day); null for a slot that is unknown.
        b.script("slip_delivery_time.php", call -> {
            JSONArray slots = b.table("time_slots");
            for (int i = 0; i < slots.length(); i++) {
                if (slots.getJSONObject(i).optString("slot").equalsIgnoreCase(call.get("order_time_slot"))) {
                    return new JSONObject().put("posts", slots.getJSONObject((i + 1) % slots.length()).getString("slot"));
                }
            }
            return new JSONObject().put("posts", JSONObject.NULL);
        });

        // MyRecentOrderActivity: the status of the user's latest order.
        b.script("getOrderStatus.php", call -> {
            JSONObject order = lastOrder(b, call.get("contact"));
            JSONArray rows = new JSONArray();
            if (order != null) {
                JSONObject boy = deliveryBoy(b, order);
                rows.put(new JSONObject()
                        .put("order_id", order.getString("order_id"))
                        .put("sessionMainCat", mainCategory(b, order))
                        .put("order_date", order.optString("date"))
                        .put("shop_name", shopName(b, order))
                        .put("del_boy_name", boy == null ? "" : boy.optString("name"))
                        .put("status", order.optString("status")));
            }
            return Scripts.posts(rows);
        });

        // MyRecentOrderActivity: the user pays the delivery with the chosen mode, which delivers
        // the order; null for an unknown order.
        b.script("updateOrderStatus.php", call -> {
            JSONObject order = Scripts.first(b.table("orders"), "order_id", call.get("order_id"));
            if (order == null) {
                return new JSONObject().put("posts", JSONObject.NULL);
            }
            if (order.optString("status").equalsIgnoreCase("Delivered")) {
                return new JSONObject().put("posts", "Order " + order.getString("order_id") + " is already delivered");
            }
            order.put("status", "Delivered")
                    .put("payment_mode", call.get("payment_type"))
                    .put("delivered_on", LocalDate.now().toString());
            return new JSONObject().put("posts", "Order " + order.getString("order_id") + " delivered, paid by "
                    + call.get("payment_type"));
        });

        // MyRecentOrderActivity: a star rating of the order (one feedback per order).
        b.script("picodel_review11.php", call -> review(b, call));

        // MyRecentOrderActivity: the payment modes (GET, no parameters).
        b.script("paymentmodelist", call -> {
            JSONArray modes = new JSONArray();
            JSONArray rows = b.table("payment_modes");
            for (int i = 0; i < rows.length(); i++) {
                modes.put(new JSONObject().put("payment_type", rows.getJSONObject(i).getString("type")));
            }
            return new JSONObject().put("status", modes.length() > 0).put("data", modes);
        });

        // FeedbackActivity (and HomePage's feedback, refer and one-rupee cards): the user's latest
        // order; for HomePage also the link of each of its front banners (those of the user's
        // city, in the same order; "" opens the banner's category).
        b.script("userMyLastOrder.php", call -> {
            JSONObject order = lastOrder(b, call.get("contact_no"));
            JSONObject user = AccountScripts.user(b, call.get("contact_no"));
            JSONArray links = new JSONArray();
            for (JSONObject banner : HomeScripts.frontBanners(b, user == null ? "" : user.optString("city"))) {
                links.put(new JSONObject().put("event_link", banner.optString("link")));
            }
            JSONArray rows = new JSONArray();
            if (order != null) {
                JSONObject boy = deliveryBoy(b, order);
                boolean delivered = order.optString("status").equalsIgnoreCase("Delivered");
                String validTill = settings(b).optString("offer_valid_till");
                boolean offer = !validTill.isEmpty() && !LocalDate.now().isAfter(LocalDate.parse(validTill));
                JSONArray app = b.table("app_settings");
                rows.put(new JSONObject()
                        .put("order_id", order.getString("order_id"))
                        .put("assign_shop_id", order.optString("shop_id", "0"))
                        .put("assign_delboy_id", boy == null ? "0" : boy.optString("id"))
                        .put("total_amount", amount(total(b, order)))
                        .put("order_date", order.optString("date"))
                        .put("updated_at", delivered ? order.optString("delivered_on", order.optString("date")) : "")
                        .put("boy_name", boy == null ? "" : boy.optString("name"))
                        .put("shop_name", shopName(b, order))
                        .put("fb_note", settings(b).optString("feedback_note_url"))
                        .put("fb_status", Scripts.first(b.table("reviews"), "order_id", order.getString("order_id")) == null
                                ? "New Feedback" : "Feedback Given")
                        .put("o_status", order.optString("status"))
                        .put("refer_status", user != null && !user.optString("referral_code").isEmpty() ? "1" : "0")
                        .put("refer_color", settings(b).optString("refer_color"))
                        .put("share_containt", app.length() == 0 ? "" : app.getJSONObject(0).optString("share_text"))
                        .put("offer_order_id", order.getString("order_id"))
                        .put("offer_status", offer ? "active" : "inactive")
                        .put("offer_url", settings(b).optString("offer_url")));
            }
            // HomePage reads the links only from a reply with "posts": a list (empty for a user with no
            // order) whenever there are links, null only when there is neither.
            return (links.length() > 0 ? Scripts.postsArray(rows) : Scripts.posts(rows)).put("event_array", links);
        });

        // FeedbackActivity: the ratings and reviews of the order (one feedback per order), and
        // where the user heard of the app.
        b.script("app_review11.php", call -> review(b, call));

        // FeedbackActivity, KnowFromActivity: where one can have heard of the app; null once the
        // user has answered.
        b.script("get_Known_From.php", call -> {
            JSONArray rows = new JSONArray();
            if (Scripts.first(b.table("known_from_answers"), "contact", call.get("contact")) == null) {
                JSONArray sources = b.table("known_from_sources");
                for (int i = 0; i < sources.length(); i++) {
                    JSONObject source = sources.getJSONObject(i);
                    rows.put(new JSONObject().put("id", source.getString("id")).put("message", source.getString("name")));
                }
            }
            return Scripts.posts(rows);
        });

        // KnowFromActivity: records the user's answer (null when there is none, or already one).
        b.script("insert_know_from.php", call -> {
            if (call.get("message").isEmpty() || !knownFrom(b, call.get("contact"), call.get("message"))) {
                return new JSONObject().put("posts", JSONObject.NULL);
            }
            return new JSONObject().put("posts", "success");
        });

        // FeedbackActivity (order sent): credits the scratch card of a delivered order once.
        // ContinueShopingActivity (no order): the scratch card page and the one-rupee offer of the
        // user's latest order. Both: the sum the user has won.
        b.script("get_continueshopping.php", call -> {
            String contact = call.get("user_contact");
            JSONObject settings = settings(b);
            JSONObject user = Scripts.user(b, contact);
            JSONArray rewards = b.table("scratch_rewards");
            String orderId = call.get("order_id");
            String scratch = "0";
            if (orderId.isEmpty()) {
                JSONObject last = lastOrder(b, contact);
                orderId = last == null ? "" : last.getString("order_id");
            } else {
                JSONObject order = Scripts.first(b.table("orders"), "order_id", orderId);
                boolean got = false;
                for (int i = 0; i < rewards.length(); i++) {
                    got |= rewards.getJSONObject(i).optString("order_id").equals(orderId);
                }
                if (got) {
                    scratch = "Already got the Benifit";
                } else if (user != null && order != null && order.optString("contact").equals(contact)
                        && order.optString("status").equalsIgnoreCase("Delivered")) {
                    double won = Math.min(Math.floor(total(b, order) * number(settings.optString("scratch_percent")) / 100),
                            number(settings.optString("scratch_max")));
                    rewards.put(new JSONObject().put("contact", contact).put("order_id", orderId)
                            .put("amount", amount(won)).put("date", LocalDate.now().toString()));
                    user.put("cashback", amount(number(user.optString("cashback")) + won));
                    scratch = amount(won);
                }
            }
            double sum = 0;
            for (int i = 0; i < rewards.length(); i++) {
                if (rewards.getJSONObject(i).optString("contact").equals(contact)) {
                    sum += number(rewards.getJSONObject(i).optString("amount"));
                }
            }
            String validTill = settings.optString("offer_valid_till");
            boolean active = !orderId.isEmpty() && !validTill.isEmpty()
                    && !LocalDate.now().isAfter(LocalDate.parse(validTill));
            return new JSONObject()
                    .put("scratch_amount", scratch)
                    .put("sum", amount(sum))
                    .put("defalut_max", "<html><body style=\"text-align:center\"><h3>Scratch card</h3><p>Win up to &#8377; "
                            + settings.optString("scratch_max") + " cashback on every delivered order.</p><p>Won so far: &#8377; "
                            + amount(sum) + "</p></body></html>")
                    .put("base_url", settings.optString("offer_url"))
                    .put("order_id", orderId)
                    .put("button_name", settings.optString("offer_button"))
                    .put("offer_status", active ? "active" : "inactive");
        });
    }

    /** MyOrder's NormalOrders: the user's orders, the cancel reasons, cancelling and remarks. */
    private static void registerMyOrders(Backend b) {
        // The reasons one can cancel an order for, after the prompt the dialog opens on (GET).
        b.script("cancelOrderSpinner.php", call -> {
            JSONArray rows = new JSONArray().put(new JSONObject().put("cancel", CANCEL_PROMPT));
            JSONArray reasons = b.table("cancel_reasons");
            for (int i = 0; i < reasons.length(); i++) {
                rows.put(new JSONObject().put("cancel", reasons.getJSONObject(i).getString("reason")));
            }
            return new JSONObject().put("posts", rows);
        });

        // The user's orders, the latest first; null when there are none.
        b.script("userMyOrdersHome.php", call -> {
            JSONArray orders = Scripts.where(b.table("orders"), "contact", call.get("contact_no"));
            JSONObject user = Scripts.user(b, call.get("contact_no"));
            JSONArray rows = new JSONArray();
            for (int i = orders.length() - 1; i >= 0; i--) {
                JSONObject order = orders.getJSONObject(i);
                JSONArray items = order.optJSONArray("items");
                double charges = number(order.optString("delivery_charges"));
                rows.put(new JSONObject()
                        .put("order_id", order.getString("order_id"))
                        .put("payment_method", order.optString("payment_mode"))
                        .put("status", order.optString("status"))
                        .put("total_amount", amount(total(b, order) + charges))
                        .put("discount", amount(savings(b, order)))
                        .put("delivery_charges", amount(charges))
                        .put("total_items", String.valueOf(items == null ? 0 : items.length()))
                        .put("order_date", order.optString("placed_on", order.optString("date")))
                        .put("email", user == null ? "" : user.optString("email"))
                        .put("contactNo", order.optString("contact"))
                        .put("delivery_date", order.optString("date"))
                        .put("delivery_time", order.optString("time_slot"))
                        .put("remark", order.optString("remark"))
                        .put("rating", order.optString("rating")));
            }
            return Scripts.posts(rows);
        });

        // Cancels the order for the reason picked: "true"; "false" for an unknown order, no reason,
        // a status other than the one the user saw, or an order delivered or cancelled already.
        b.script("userCancelOrder.php", call -> {
            JSONObject order = Scripts.first(b.table("orders"), "order_id", call.get("order_id"));
            String reason = call.get("order_cancel_reason").trim();
            String status = order == null ? "" : order.optString("status");
            if (order == null || reason.isEmpty() || reason.equals(CANCEL_PROMPT)
                    || !status.equals(call.get("order_status")) || status.equalsIgnoreCase("Delivered") || cancelled(order)) {
                return new JSONObject().put("posts", "false");
            }
            order.put("status", CANCELLED).put("cancel_reason", reason).put("cancelled_on", LocalDate.now().toString());
            return new JSONObject().put("posts", "true");
        });

        // The user's rating and remark of the order, once: "true"; "false" for an unknown order,
        // an empty remark, or an order remarked on already.
        b.script("userOrderRemark.php", call -> {
            JSONObject order = Scripts.first(b.table("orders"), "order_id", call.get("order_id"));
            if (order == null || call.get("strRemark").isEmpty() || !order.optString("remark").isEmpty()
                    || !order.optString("rating").isEmpty()) {
                return new JSONObject().put("posts", "false");
            }
            order.put("rating", call.get("strRating")).put("remark", call.get("strRemark"));
            return new JSONObject().put("posts", "true");
        });
    }

    /** The first entry of the cancel reasons, which the dialog shows until a reason is picked. */
    private static final String CANCEL_PROMPT = "Reason for cancellation?";

    /** The status of an order the user cancelled. */
    private static final String CANCELLED = "Cancelled by User";

    /** Whether the order was cancelled (by the user, or otherwise). */
    private static boolean cancelled(JSONObject order) {
        return order.optString("status").toLowerCase(java.util.Locale.ROOT).startsWith("cancelled");
    }

    /** What the order saves on the products' MRPs. */
    private static double savings(Backend b, JSONObject order) throws JSONException {
        double sum = 0;
        JSONArray items = order.optJSONArray("items");
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject[] found = CartScripts.item(b, items.getJSONObject(i).optString("product_id"));
            if (found != null) {
                double mrp = number(found[1].optString("mrp"));
                sum += Math.max(0, mrp - price(items.getJSONObject(i), found[1])) * qty(items.getJSONObject(i));
            }
        }
        return sum;
    }

    /** app_review11 / picodel_review11: stores the order's feedback, once per order. */
    private static JSONObject review(Backend b, Backend.Call call) throws JSONException {
        JSONObject order = Scripts.first(b.table("orders"), "order_id", call.get("order_id"));
        if (order == null) {
            return new JSONObject().put("posts", "Order not found");
        }
        JSONArray reviews = b.table("reviews");
        if (Scripts.first(reviews, "order_id", order.getString("order_id")) != null) {
            return new JSONObject().put("posts", "Already given the Feedback");
        }
        JSONObject boy = deliveryBoy(b, order);
        reviews.put(new JSONObject()
                .put("order_id", order.getString("order_id"))
                .put("contact", order.optString("contact"))
                .put("shop_id", order.optString("shop_id"))
                .put("shop_rating", given(call.get("shop_rating")))
                .put("shop_review", given(call.get("shop_review")))
                .put("delivery_boy_id", boy == null ? "" : boy.optString("id"))
                .put("delivery_boy_rating", given(call.get("delboy_rating")))
                .put("delivery_boy_review", given(call.get("delboy_review")))
                .put("app_rating", given(call.get("picodel_rating")))
                .put("app_review", given(call.get("picodel_review")))
                .put("date", LocalDate.now().toString()));
        String knownFrom = given(call.get("known_from"));
        if (!knownFrom.isEmpty() && !knownFrom.equals("0")) {
            knownFrom(b, order.optString("contact"), knownFrom);
        }
        return new JSONObject().put("posts", "success");
    }

    /** Records where the user heard of the app; false when they had already said. */
    private static boolean knownFrom(Backend b, String contact, String message) throws JSONException {
        JSONArray answers = b.table("known_from_answers");
        if (Scripts.first(answers, "contact", contact) != null) {
            return false;
        }
        answers.put(new JSONObject().put("contact", contact).put("message", message).put("date", LocalDate.now().toString()));
        return true;
    }

    /** A review value, with the app's "NA" (not asked) as "". */
    private static String given(String value) {
        return value.equals("NA") ? "" : value;
    }

    /** The user's latest order (the last one placed), or null. */
    private static JSONObject lastOrder(Backend b, String contact) throws JSONException {
        JSONArray orders = Scripts.where(b.table("orders"), "contact", contact);
        return orders.length() == 0 ? null : orders.getJSONObject(orders.length() - 1);
    }

    /** The name of the order's shop once it has accepted the order, else "". */
    private static String shopName(Backend b, JSONObject order) throws JSONException {
        String status = order.optString("status");
        JSONObject shop = Scripts.first(b.table("shops"), "id", order.optString("shop_id"));
        return shop == null || status.equalsIgnoreCase("Pending") || cancelled(order)
                ? "" : shop.optString("name");
    }

    /** The shop's delivery boy once the order is out for delivery (or delivered), else null. */
    private static JSONObject deliveryBoy(Backend b, JSONObject order) throws JSONException {
        String status = order.optString("status");
        if (!status.equalsIgnoreCase("Out for Delivery") && !status.equalsIgnoreCase("Delivered")) {
            return null;
        }
        return Scripts.first(b.table("delivery_boys"), "shop_id", order.optString("shop_id"));
    }

    /** The main category of the order's first product. */
    private static String mainCategory(Backend b, JSONObject order) throws JSONException {
        JSONArray items = order.optJSONArray("items");
        JSONObject[] found = items == null || items.length() == 0 ? null
                : CartScripts.item(b, items.getJSONObject(0).optString("product_id"));
        return found == null ? "" : found[0].optString("main_category");
    }

    /** The delivery address of the order, on one line. */
    private static String address(Backend b, JSONObject order) throws JSONException {
        JSONObject a = Scripts.first(b.table("addresses"), "id", order.optString("address_id"));
        return a == null ? "" : a.optString("address") + ", " + a.optString("area") + ", " + a.optString("city")
                + " - " + a.optString("pincode");
    }

    /** The price an order line was bought at: its own when it kept one, else the variant's. */
    private static double price(JSONObject item, JSONObject variant) {
        return number(item.optString("price", variant.optString("price")));
    }

    private static double qty(JSONObject item) {
        return number(item.optString("qty"));
    }

    /** The order's amount: the sum of its lines. */
    private static double total(Backend b, JSONObject order) throws JSONException {
        double sum = 0;
        JSONArray items = order.optJSONArray("items");
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject[] found = CartScripts.item(b, items.getJSONObject(i).optString("product_id"));
            if (found != null) {
                sum += price(items.getJSONObject(i), found[1]) * qty(items.getJSONObject(i));
            }
        }
        return sum;
    }

    private static JSONObject settings(Backend b) throws JSONException {
        JSONArray rows = b.table("reward_settings");
        return rows.length() == 0 ? new JSONObject() : rows.getJSONObject(0);
    }

    private static double number(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** An amount as the app shows it: "445", or "12.50" when it has paise. */
    private static String amount(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.format(java.util.Locale.ROOT, "%.2f", value);
    }
}
