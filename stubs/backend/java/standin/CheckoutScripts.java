// Part of the backend stand-in (see Backend): the scripts of the address, checkout and easy-order screens.
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The scripts of DeliveryAddress, MyAddress, EditAddress, Order_Details_StepperActivity, EasyOrder and
 * EasyOrderDetails. Address rows are {id, contact (the owner), name, address (the street line), area, city,
 * state, pincode, default}, plus address1..3 and address_contact for those saved from the app. A pin code is
 * served when an area has it. Delivery: the slots of "time_slots" on the next days of "delivery_settings";
 * today only with the slots still to come. Placing an order turns the user's cart into one order per shop
 * ("orders" rows) and empties the cart; an easy order (a written product list) goes to "quick_orders".
 */
final class CheckoutScripts {

    /** The form of the delivery dates the app shows and sends back, e.g. "Monday,14-12-2026". */
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("EEEE,dd-MM-yyyy", Locale.ENGLISH);

    private CheckoutScripts() {
    }

    static void register(Backend b) {
        // The address screens: the user's addresses (tag fetch), and an address added (add),
        // changed (update, with its id) or deleted (delete, with its id). Replies: status
        // "success" | "fail" and a message; fetch gives user_data, "fail" when there is none.
        b.script("addNewAddress.php", call -> {
            String contact = call.get("contact");
            JSONArray addresses = b.table("addresses");
            JSONArray mine = contact.isEmpty() ? new JSONArray() : Scripts.where(addresses, "contact", contact);
            switch (call.get("tag")) {
                case "fetch": {
                    if (mine.length() == 0) {
                        return result("fail", "No address found. Please add a delivery address.");
                    }
                    JSONArray rows = new JSONArray();
                    for (int i = 0; i < mine.length(); i++) {
                        rows.put(addressRow(mine.getJSONObject(i)));
                    }
                    return result("success", "").put("user_data", rows);
                }
                case "add":
                case "update": {
                    JSONObject row = null;
                    if (call.get("tag").equals("update")) {
                        row = Scripts.first(mine, "id", call.get("id"));
                        if (row == null) {
                            return result("fail", "Address not found.");
                        }
                    }
                    String problem = contact.isEmpty() ? "Please log in to save an address." : addressProblem(b, call);
                    if (problem != null) {
                        return result("fail", problem);
                    }
                    if (row == null) {
                        row = new JSONObject().put("id", nextId(addresses)).put("contact", contact)
                                .put("default", mine.length() == 0 ? "yes" : "no");
                        addresses.put(row);
                    }
                    JSONObject city = Scripts.first(b.table("cities"), "name", call.get("address4").trim());
                    row.put("name", call.get("name").trim())
                            .put("address_contact", call.get("address_contact").trim())
                            .put("address1", call.get("address1").trim())
                            .put("address2", call.get("address2").trim())
                            .put("address3", call.get("address3").trim())
                            .put("address", join(", ", call.get("address1"), call.get("address2"), call.get("address3")))
                            .put("area", call.get("area").trim())
                            .put("city", city == null ? call.get("address4").trim() : city.getString("name"))
                            .put("state", city == null ? "" : city.getString("state"))
                            .put("pincode", call.get("address5").trim());
                    return result("success", call.get("tag").equals("add") ? "Address added successfully."
                            : "Address updated successfully.").put("id", row.getString("id"));
                }
                case "delete": {
                    JSONObject row = Scripts.first(mine, "id", call.get("id"));
                    if (row == null) {
                        return result("fail", "Address not found.");
                    }
                    for (int i = addresses.length() - 1; i >= 0; i--) {
                        if (addresses.opt(i) == row) {
                            addresses.remove(i);
                        }
                    }
                    JSONArray left = Scripts.where(addresses, "contact", contact);
                    if (row.optString("default").equals("yes") && left.length() > 0) {
                        left.getJSONObject(0).put("default", "yes");
                    }
                    return result("success", "Address deleted successfully.");
                }
                default:
                    return result("fail", "Unknown request.");
            }
        });

        // Order_Details_StepperActivity, EasyOrderDetails: the delivery address (the one whose id is
        // sent, else the user's default, else their first), with its pin code and how many the user has.
        b.script("fetchUserDataWithAddress.php", call -> {
            JSONArray mine = call.get("contact").isEmpty() ? new JSONArray()
                    : Scripts.where(b.table("addresses"), "contact", call.get("contact"));
            JSONObject address = chosen(mine, call.get("id"));
            if (address == null) {
                return result("fail", "No address found. Please add a delivery address.");
            }
            return result("success", "").put("user_data", new JSONArray().put(new JSONObject()
                    .put("id", address.getString("id"))
                    .put("name", address.optString("name"))
                    .put("address", line(address))
                    .put("contact", address.optString("address_contact", address.optString("contact")))
                    .put("pin_code", address.optString("pincode"))
                    .put("count", String.valueOf(mine.length()))));
        });

        // Order_Details_StepperActivity: the cart's lines that can be ordered, with the order's
        // amounts (delivery is free from the settings' amount on); null when there are none.
        b.script("newAddToCartCalculation_v1.7.php", call -> {
            List<JSONObject[]> lines = cartLines(b, call.get("contactNo"), true);
            if (lines.isEmpty()) {
                return new JSONObject().put("posts", JSONObject.NULL);
            }
            JSONArray rows = new JSONArray();
            double total = 0;
            double saving = 0;
            for (JSONObject[] line : lines) {
                int qty = CartScripts.quantity(line[2].getString("qty"));
                double price = CartScripts.price(line[1], "price");
                total += price * qty;
                saving += (CartScripts.price(line[1], "mrp") - price) * qty;
                rows.put(new JSONObject().put("product_id", line[1].getString("id"))
                        .put("product_name", line[0].getString("name"))
                        .put("product_size", line[1].getString("size"))
                        .put("product_qty", String.valueOf(qty))
                        .put("product_price", line[1].getString("price"))
                        .put("product_total", CartScripts.money(price * qty)));
            }
            double delivery = deliveryCharge(b, total);
            return new JSONObject().put("posts", rows)
                    .put("product_count", String.valueOf(rows.length()))
                    .put("Total_Price", CartScripts.money(total))
                    .put("productSavingOnMrp", CartScripts.money(saving))
                    .put("delivery_charges", CartScripts.money(delivery))
                    .put("final_amount", CartScripts.money(total + delivery));
        });

        // Order_Details_StepperActivity, EasyOrderDetails: the delivery types, dates and time slots
        // for the pin code; null "posts" when it is not served.
        Backend.Script slots = call -> slots(b, call.get("pin_code").trim());
        b.script("DeliveryType_v1.8.php", slots);
        b.script("easy_order_deliveryType.php", slots);

        // Order_Details_StepperActivity: places the cart as an order for the address, slot and
        // payment mode chosen: "true", or why not.
        b.script("new_place_order_Live2.php", call -> {
            String contact = call.get("contactNo");
            if (contact.isEmpty()) {
                return new JSONObject().put("posts", "Please log in to place an order.");
            }
            JSONObject address = Scripts.first(Scripts.where(b.table("addresses"), "contact", contact), "id", call.get("address_id"));
            if (address == null) {
                return new JSONObject().put("posts", "Please select a delivery address.");
            }
            List<JSONObject[]> lines = cartLines(b, contact, true);
            String problem = !served(b, address.optString("pincode"))
                    ? "Sorry, we do not deliver to pin code " + address.optString("pincode") + " yet."
                    : lines.isEmpty() ? "Your cart is empty."
                    : cartLines(b, contact, false).size() > lines.size() ? "Please remove the out of stock items from your cart."
                    : !types(b).contains(call.get("deliveryType")) ? "Please select a delivery type."
                    : slotProblem(b, call.get("deliveryDate"), call.get("deliveryTime"));
            if (problem == null && Scripts.first(b.table("payment_modes"), "type", call.get("paymentMode")) == null) {
                problem = "Please select a payment mode.";
            }
            if (problem != null) {
                return new JSONObject().put("posts", problem);
            }
            Map<String, JSONArray> byShop = new LinkedHashMap<>();
            for (JSONObject[] line : lines) {
                byShop.computeIfAbsent(line[0].getString("shop_id"), shop -> new JSONArray())
                        .put(new JSONObject().put("product_id", line[1].getString("id"))
                                .put("qty", String.valueOf(CartScripts.quantity(line[2].getString("qty"))))
                                .put("price", line[1].getString("price")));
            }
            JSONArray orders = b.table("orders");
            JSONArray ids = new JSONArray();
            for (Map.Entry<String, JSONArray> shop : byShop.entrySet()) {
                String id = nextOrderId(orders, "ORD");
                orders.put(new JSONObject().put("order_id", id).put("contact", contact)
                        .put("address_id", address.getString("id"))
                        .put("date", LocalDate.parse(call.get("deliveryDate").trim(), DATE).toString())
                        .put("time_slot", call.get("deliveryTime")).put("status", "Pending")
                        .put("payment_mode", call.get("paymentMode")).put("shop_id", shop.getKey())
                        .put("delivery_type", call.get("deliveryType")).put("items", shop.getValue()));
                ids.put(id);
            }
            JSONArray cart = b.table("cart");
            for (int i = cart.length() - 1; i >= 0; i--) {
                if (cart.getJSONObject(i).optString("contact").equals(contact)) {
                    cart.remove(i);
                }
            }
            return new JSONObject().put("posts", "true").put("order_id", ids);
        });

        // EasyOrderDetails: an easy order, the user's written product list delivered to the address
        // shown in the slot chosen: "true", or why not.
        b.script("newQuickOrder.php", call -> {
            String problem = call.get("contactNo").isEmpty() ? "Please log in to place an order."
                    : call.get("strProductList").trim().isEmpty() ? "Please write the products you want."
                    : call.get("address").trim().isEmpty() ? "Please add a delivery address."
                    : call.get("deliveryType").isEmpty() ? "Please select a delivery type."
                    : slotProblem(b, call.get("deliveryDate"), call.get("deliveryTime"));
            if (problem != null) {
                return new JSONObject().put("posts", problem);
            }
            JSONArray quickOrders = b.table("quick_orders");
            quickOrders.put(new JSONObject().put("order_id", nextOrderId(quickOrders, "EO"))
                    .put("contact", call.get("contactNo")).put("name", call.get("name"))
                    .put("address_contact", call.get("contact")).put("address", call.get("address"))
                    .put("date", LocalDate.parse(call.get("deliveryDate").trim(), DATE).toString())
                    .put("time_slot", call.get("deliveryTime")).put("delivery_type", call.get("deliveryType"))
                    .put("products", call.get("strProductList").trim()).put("status", "Pending"));
            return new JSONObject().put("posts", "true");
        });
    }

    private static JSONObject result(String status, String message) throws JSONException {
        return new JSONObject().put("status", status).put("message", message);
    }

    /** An address as the address screens read it: its parts (address4 the city, address5 the pin code). */
    private static JSONObject addressRow(JSONObject a) throws JSONException {
        return new JSONObject().put("id", a.getString("id"))
                .put("name", a.optString("name"))
                .put("contact", a.optString("address_contact", a.optString("contact")))
                .put("address", line(a))
                .put("address1", a.optString("address1", a.optString("address")))
                .put("address2", a.optString("address2"))
                .put("address3", a.optString("address3"))
                .put("address4", a.optString("city"))
                .put("address5", a.optString("pincode"))
                .put("area", a.optString("area"));
    }

    /** The whole address on one line, as the order screens show it. */
    private static String line(JSONObject a) {
        return a.optString("address") + ", " + a.optString("area") + ", " + a.optString("city") + " - " + a.optString("pincode");
    }

    /** Why an address sent to be saved cannot be, or null. */
    private static String addressProblem(Backend b, Backend.Call call) throws JSONException {
        for (String key : new String[] {"name", "address1", "area", "address4", "address5"}) {
            if (call.get(key).trim().isEmpty()) {
                return "Please fill in the name, address, area, city and pin code.";
            }
        }
        if (!call.get("address_contact").trim().matches("\\d{10}")) {
            return "Please enter a 10 digit mobile number.";
        }
        if (!served(b, call.get("address5").trim())) {
            return "Sorry, we do not deliver to pin code " + call.get("address5").trim() + " yet.";
        }
        return null;
    }

    private static boolean served(Backend b, String pin) throws JSONException {
        return !pin.isEmpty() && Scripts.first(b.table("areas"), "pincode", pin) != null;
    }

    /** The address with the id sent among the user's; with no id, their default, else their first. */
    private static JSONObject chosen(JSONArray mine, String id) throws JSONException {
        if (!id.isEmpty()) {
            return Scripts.first(mine, "id", id);
        }
        JSONObject address = Scripts.first(mine, "default", "yes");
        return address == null && mine.length() > 0 ? mine.getJSONObject(0) : address;
    }

    private static String nextId(JSONArray table) throws JSONException {
        long max = 0;
        for (int i = 0; i < table.length(); i++) {
            try {
                max = Math.max(max, Long.parseLong(table.getJSONObject(i).optString("id")));
            } catch (NumberFormatException e) {
                // an id that is not a number takes no part
            }
        }
        return String.valueOf(max + 1);
    }

    private static String nextOrderId(JSONArray orders, String prefix) throws JSONException {
        long max = 1000;
        for (int i = 0; i < orders.length(); i++) {
            String id = orders.getJSONObject(i).optString("order_id");
            if (id.startsWith(prefix) && id.substring(prefix.length()).matches("\\d+")) {
                max = Math.max(max, Long.parseLong(id.substring(prefix.length())));
            }
        }
        return prefix + (max + 1);
    }

    /** The user's cart lines {product, variant, row} whose variant (or combo) is known; only those within stock if asked. */
    private static List<JSONObject[]> cartLines(Backend b, String contact, boolean orderableOnly) throws JSONException {
        List<JSONObject[]> lines = new ArrayList<>();
        for (JSONObject[] line : CartScripts.lines(b, "cart", contact)) {
            if (!orderableOnly || CartScripts.orderable(line)) {
                lines.add(line);
            }
        }
        return lines;
    }

    private static JSONObject settings(Backend b) throws JSONException {
        JSONArray rows = b.table("delivery_settings");
        return rows.length() == 0 ? new JSONObject() : rows.getJSONObject(0);
    }

    private static double deliveryCharge(Backend b, double total) throws JSONException {
        JSONObject settings = settings(b);
        double freeAbove = CartScripts.price(settings, "free_above");
        return total >= freeAbove ? 0 : CartScripts.price(settings, "charge");
    }

    private static List<String> types(Backend b) throws JSONException {
        List<String> types = new ArrayList<>();
        JSONArray rows = settings(b).optJSONArray("types");
        for (int i = 0; rows != null && i < rows.length(); i++) {
            types.add(rows.getString(i));
        }
        return types;
    }

    /** The time slots of the day, e.g. "10 AM - 1 PM". */
    private static List<String> daySlots(Backend b) throws JSONException {
        List<String> slots = new ArrayList<>();
        JSONArray rows = b.table("time_slots");
        for (int i = 0; i < rows.length(); i++) {
            slots.add(rows.getJSONObject(i).getString("slot"));
        }
        return slots;
    }

    /** Today's slots that have not started yet. */
    private static List<String> todaySlots(Backend b) throws JSONException {
        List<String> slots = new ArrayList<>();
        int now = LocalTime.now().getHour();
        for (String slot : daySlots(b)) {
            if (startHour(slot) > now) {
                slots.add(slot);
            }
        }
        return slots;
    }

    /** The hour a slot such as "1 PM - 4 PM" starts (13); -1 when it cannot be read. */
    private static int startHour(String slot) {
        String[] start = slot.split("-")[0].trim().split("\\s+");
        try {
            int hour = Integer.parseInt(start[0]) % 12;
            return start.length > 1 && start[1].equalsIgnoreCase("PM") ? hour + 12 : hour;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** The delivery days: today while it has slots left, then the next days of the settings. */
    private static List<LocalDate> days(Backend b) throws JSONException {
        List<LocalDate> days = new ArrayList<>();
        LocalDate today = LocalDate.now();
        if (!todaySlots(b).isEmpty()) {
            days.add(today);
        }
        int ahead = (int) CartScripts.price(settings(b), "days_ahead");
        for (int i = 1; i <= ahead; i++) {
            days.add(today.plusDays(i));
        }
        return days;
    }

    private static JSONObject slots(Backend b, String pin) throws JSONException {
        if (!served(b, pin)) {
            return new JSONObject().put("posts", JSONObject.NULL);
        }
        JSONArray dates = new JSONArray();
        for (LocalDate day : days(b)) {
            dates.put(new JSONObject().put("month_dates", day.format(DATE)));
        }
        JSONArray current = new JSONArray();
        for (String slot : todaySlots(b)) {
            current.put(new JSONObject().put("currentTime", slot));
        }
        JSONArray next = new JSONArray();
        for (String slot : daySlots(b)) {
            next.put(new JSONObject().put("nextTime", slot));
        }
        return new JSONObject().put("posts", new JSONArray(types(b)))
                .put("current", new JSONArray().put(new JSONObject().put("months_range", dates)
                        .put("current_time_range", current).put("next_time_range", next)));
    }

    /** Why a delivery date and time sent cannot be had, or null. */
    private static String slotProblem(Backend b, String date, String time) throws JSONException {
        LocalDate day;
        try {
            day = LocalDate.parse(date.trim(), DATE);
        } catch (DateTimeParseException e) {
            return "Please select a delivery date.";
        }
        if (!days(b).contains(day)) {
            return "Please select a delivery date.";
        }
        List<String> slots = day.equals(LocalDate.now()) ? todaySlots(b) : daySlots(b);
        return slots.contains(time) ? null : "Please select a delivery time.";
    }

    private static String join(String separator, String... parts) {
        StringBuilder joined = new StringBuilder();
        for (String part : parts) {
            if (!part.trim().isEmpty()) {
                joined.append(joined.length() > 0 ? separator : "").append(part.trim());
            }
        }
        return joined.toString();
    }
}
