// Part of the backend stand-in (see Backend): login with mobile number and OTP, registration with the referral check, passwords and the location screen.
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ThreadLocalRandom;

/**
 * The scripts of LoginActivity, MobileVerification and LocationActivity. A user is known by their
 * contact number, which is also their user id. An OTP is made for a number, kept in the table
 * "otps" (one per number, the last one made), and sent back to the app, which compares what the
 * user types with the code it got.
 */
final class AccountScripts {

    /** The mobile numbers the app accepts: ten digits, the first 5 to 9. */
    private static final String MOBILE = "[5-9]\\d{9}";

    private AccountScripts() {
    }

    static void register(Backend b) {
        // LoginActivity, MobileVerification (new user): a fresh OTP for the number, as {vCode};
        // null for a number that is not a mobile number.
        b.script("registrationVerificationCode.php", call -> Scripts.posts(otp(b, call.get("mob_number"))));

        // MobileVerification (registered user, "Forgot password", "Resend OTP"): the same, sent
        // again to the number; an empty list for a number that is not a mobile number.
        b.script("new_checkUserDetails.php", call -> Scripts.postsArray(otp(b, call.get("mob_number"))));

        // MobileVerification: whether the number is registered. A registered user gets their
        // details (and the referral field stays hidden); a new one gets posts null and may enter
        // a referral code. The app's FCM token and version are kept with a registered user.
        b.script("checkUserStatus.php", call -> {
            JSONObject user = user(b, call.get("mob_number"));
            JSONArray rows = new JSONArray();
            if (user != null) {
                if (!call.get("notification_id").isEmpty()) {
                    user.put("notification_id", call.get("notification_id"));
                }
                user.put("app_version", call.get("user_version_name"));
                rows.put(new JSONObject()
                        .put("fname", user.optString("name"))
                        .put("emailid", user.optString("email"))
                        .put("contactno", user.getString("contact"))
                        .put("address", defaultAddress(b, user.getString("contact")))
                        .put("password", user.optString("password"))
                        .put("user_id", user.getString("contact")));
            }
            return Scripts.posts(rows).put("refer_visibility", user == null ? "active" : "inactive");
        });

        // MobileVerification: the referral code typed (a referrer's mobile number, or a user's
        // own referral code) → who referred, and as what; null for no such referrer.
        b.script("CheckRefferalCode.php", call -> {
            JSONObject referrer = referrer(b, call.get("mob_number").trim());
            return Scripts.posts(referrer == null ? new JSONArray() : new JSONArray().put(referrer));
        });

        // MobileVerification: stores a new user; "already_registered" when the number (or the
        // e-mail) has an account already.
        b.script("user_registration2.php", call -> {
            String contact = call.get("mob_number").trim();
            String email = call.get("email").trim();
            if (user(b, contact) != null || (!email.isEmpty() && Scripts.first(b.table("users"), "email", email) != null)) {
                return new JSONObject().put("posts", "already_registered").put("user_id", "");
            }
            String city = call.get("city");
            JSONObject cityRow = Scripts.first(b.table("cities"), "name", city);
            JSONArray knowFrom = call.body.optJSONArray("knowFrom");
            Set<String> sources = new LinkedHashSet<>();
            for (int i = 0; knowFrom != null && i < knowFrom.length(); i++) {
                if (!knowFrom.optString(i).trim().isEmpty()) {
                    sources.add(knowFrom.optString(i).trim());
                }
            }
            JSONObject user = new JSONObject()
                    .put("contact", contact)
                    .put("email", email)
                    .put("name", (call.get("userName").trim() + " " + call.get("userLastName").trim()).trim())
                    .put("password", call.get("pwd"))
                    .put("referral_code", "PIC" + contact)
                    .put("state", cityRow == null ? "" : cityRow.getString("state"))
                    .put("city", city)
                    .put("area", call.get("area"))
                    .put("points", "0")
                    .put("cashback", "0")
                    .put("know_from", new JSONArray(sources))
                    .put("referred_by", call.get("refercode").equals("NA") ? "" : call.get("refercode"))
                    .put("device_id", call.get("device_id"))
                    .put("registered_on", LocalDate.now().toString());
            if (!call.get("notification_id").isEmpty()) {
                user.put("notification_id", call.get("notification_id"));
            }
            b.table("users").put(user);
            return new JSONObject().put("posts", "registered").put("user_id", contact);
        });

        // MobileVerification, after registering: records who referred the new user (once per
        // user and per device); a referring auto driver counts one more app download.
        b.script("refer_insert.php", call -> {
            String contact = call.get("contact");
            JSONObject referrer = referrer(b, call.get("ref_code"));
            if (user(b, contact) == null || referrer == null || referrer.getString("refer_by_contact").equals(contact)) {
                return Scripts.posts(new JSONArray());
            }
            JSONArray referrals = b.table("referrals");
            String device = call.get("device_id");
            if (Scripts.first(referrals, "contact", contact) != null
                    || (!device.isEmpty() && Scripts.first(referrals, "device_id", device) != null)) {
                return new JSONObject().put("posts", "already_referred");
            }
            referrals.put(new JSONObject().put("contact", contact)
                    .put("referred_by", referrer.getString("refer_by_contact"))
                    .put("type", referrer.getString("type")).put("device_id", device)
                    .put("date", LocalDate.now().toString()));
            if (referrer.getString("type").equals("auto")) {
                JSONObject auto = Scripts.first(b.table("autos"), "contact", referrer.getString("refer_by_contact"));
                auto.put("downloads", String.valueOf(Long.parseLong(auto.optString("downloads", "0")) + 1));
            }
            return new JSONObject().put("posts", "inserted");
        });

        // MobileVerification / LoginActivity (password login): "true" when the password is the
        // user's, else "false".
        b.script("checkPassword.php", call -> {
            JSONObject user = user(b, call.get("mob_number"));
            boolean valid = user != null && !call.get("password").isEmpty()
                    && call.get("password").equals(user.optString("password"));
            return new JSONObject().put("posts", String.valueOf(valid));
        });

        // MobileVerification (forgot password): stores the new password of the number; null for
        // no such user or an empty password.
        b.script("savePassword.php", call -> {
            JSONObject user = user(b, call.get("contact"));
            if (user == null || call.get("password").isEmpty()) {
                return Scripts.posts(new JSONArray());
            }
            user.put("password", call.get("password"));
            return new JSONObject().put("posts", "true");
        });

        // MobileVerification (change password): the same, with a message that the app shows.
        b.script("update_new_password.php", call -> {
            JSONObject user = user(b, call.get("contact"));
            if (user == null) {
                return new JSONObject().put("posts", "No account is registered with " + call.get("contact") + ".");
            }
            if (call.get("password").length() < 6) {
                return new JSONObject().put("posts", "Password Must be Min. 6 characters.");
            }
            user.put("password", call.get("password"));
            return new JSONObject().put("posts", "Password changed successfully.");
        });

        // LocationActivity, first spinner: the states that have a city with areas to deliver to
        // (each as "city", which the screen reads as the state name).
        b.script("activeStateConfiguration.php", call -> {
            Set<String> states = new LinkedHashSet<>();
            for (JSONObject city : activeCities(b)) {
                states.add(city.getString("state"));
            }
            JSONArray rows = new JSONArray();
            for (String state : states) {
                rows.put(new JSONObject().put("city", state));
            }
            return Scripts.postsArray(rows);
        });

        // LocationActivity: the cities that have areas to deliver to, with their states.
        b.script("activeCityandState.php", call -> {
            JSONArray rows = new JSONArray();
            for (JSONObject city : activeCities(b)) {
                rows.put(new JSONObject().put("city", city.getString("name")).put("state", city.getString("state")));
            }
            return Scripts.postsArray(rows);
        });

        // LocationActivity: the areas of the city sent ({status, data}); with no city, every area
        // (as posts).
        b.script("ActiveAreaConfiguration.php", call -> {
            JSONArray rows = new JSONArray();
            JSONArray areas = Scripts.where(b.table("areas"), "city", call.get("city").isEmpty() ? null : call.get("city"));
            for (int i = 0; i < areas.length(); i++) {
                rows.put(new JSONObject().put("area", areas.getJSONObject(i).getString("name")));
            }
            if (call.get("city").isEmpty()) {
                return Scripts.postsArray(rows);
            }
            return new JSONObject().put("status", rows.length() > 0).put("data", rows);
        });

        // LocationActivity (Done): moves the user to the city chosen; status false for an unknown
        // user or city.
        b.script("UpdateUserCity.php", call -> {
            JSONObject user = user(b, call.get("contact"));
            JSONObject city = Scripts.first(b.table("cities"), "name", call.get("city"));
            if (user == null || city == null) {
                return new JSONObject().put("status", false);
            }
            user.put("city", city.getString("name")).put("state", city.getString("state"));
            return new JSONObject().put("status", true);
        });

        // LocationActivity, ContinueShopingActivity: the banners of the screen named, for the city
        // sent (banners without a city show everywhere); null when there is none.
        b.script("getActivityBanners.php", call -> {
            JSONArray rows = new JSONArray();
            JSONArray banners = Scripts.where(b.table("banners"), "activity", call.get("activity_name"));
            for (int i = 0; i < banners.length(); i++) {
                JSONObject banner = banners.getJSONObject(i);
                String city = banner.optString("city");
                if (city.isEmpty() || city.equalsIgnoreCase(call.get("city"))) {
                    rows.put(new JSONObject().put("banner_url", banner.getString("image")));
                }
            }
            return Scripts.posts(rows);
        });
    }

    /** The user with this contact number (trimmed), or null (also for an empty number). */
    static JSONObject user(Backend b, String contact) throws JSONException {
        return contact == null || contact.trim().isEmpty() ? null : Scripts.user(b, contact.trim());
    }

    /** Makes an OTP for the number, keeps it as the number's only code, and returns it as [{vCode}]; [] for no mobile number. */
    private static JSONArray otp(Backend b, String number) throws JSONException {
        number = number.trim();
        if (!number.matches(MOBILE)) {
            return new JSONArray();
        }
        String code = String.valueOf(ThreadLocalRandom.current().nextInt(1000, 10000));
        JSONArray otps = b.table("otps");
        for (int i = otps.length() - 1; i >= 0; i--) {
            if (otps.getJSONObject(i).getString("contact").equals(number)) {
                otps.remove(i);
            }
        }
        otps.put(new JSONObject().put("contact", number).put("code", code)
                .put("made", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))));
        return new JSONArray().put(new JSONObject().put("vCode", code));
    }

    /**
     * The referrer of a code: a user (by contact number or referral code) or an auto driver (by
     * contact number), as {isValid, type, refer_by_contact}; null when there is none.
     */
    private static JSONObject referrer(Backend b, String code) throws JSONException {
        if (code.isEmpty()) {
            return null;
        }
        JSONObject user = user(b, code);
        if (user == null) {
            user = Scripts.first(b.table("users"), "referral_code", code);
        }
        if (user != null) {
            return new JSONObject().put("isValid", "true").put("type", "user").put("refer_by_contact", user.getString("contact"));
        }
        JSONObject auto = Scripts.first(b.table("autos"), "contact", code);
        if (auto != null) {
            return new JSONObject().put("isValid", "true").put("type", "auto").put("refer_by_contact", auto.getString("contact"));
        }
        return null;
    }

    /** The user's default address (else their first one) as one line, or "". */
    private static String defaultAddress(Backend b, String contact) throws JSONException {
        JSONArray addresses = Scripts.where(b.table("addresses"), "contact", contact);
        JSONObject address = Scripts.first(addresses, "default", "yes");
        if (address == null && addresses.length() > 0) {
            address = addresses.getJSONObject(0);
        }
        if (address == null) {
            return "";
        }
        return address.optString("address") + ", " + address.optString("area") + ", " + address.optString("city")
                + ", Pincode- " + address.optString("pincode");
    }

    /** The cities that have at least one area, in the order of the cities table. */
    private static List<JSONObject> activeCities(Backend b) throws JSONException {
        List<JSONObject> active = new ArrayList<>();
        JSONArray cities = b.table("cities");
        for (int i = 0; i < cities.length(); i++) {
            JSONObject city = cities.getJSONObject(i);
            if (Scripts.first(b.table("areas"), "city", city.getString("name")) != null) {
                active.add(city);
            }
        }
        return active;
    }
}
