/*
 * Keeps three string values (terms text, category title and search text) in one private
 * preferences file named "application", opened once by the constructor. Each setter writes one key
 * and commits synchronously before returning. Each getter checks the key first and otherwise
 * returns its own fallback value. If opening the file throws, the exception is only printed and
 * preferences stays null.
 */
package app.peltabex.shopping.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtils {
    public SharedPreferences preferences;
    public Context _context;

    public SharedPreferencesUtils(Context cont) {
        this._context = cont;
        try {
            preferences = _context.getSharedPreferences("application", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears every key in the file, so all three values go back to their fallbacks afterwards.
     */
    public void ClearText() {
        preferences.edit().clear().commit();
    }
    /**
     * Returns "NA" when no terms have been stored yet; the argument is not read.
     */
    public String getTermscond(String locationName) {
        String terms = "NA";
        if (preferences.contains("user_terms")) {
            terms = preferences.getString("user_terms", "NA");
        }
        return terms;
    }
    public void setTermscond(String terms) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("user_terms", terms);
        editor.commit();
    }
    /**
     * The value is stored under "title", the same key getCategory reads back.
     */
    public void setCategory(String termscond) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("title", termscond);
        editor.commit();
    }
    public String getCategory() {
        String category ="";
        if (preferences.contains("title")) {
            category = preferences.getString("title", "");
        }
        return category;
    }
    public void setSearchText(String terms) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("searchText", terms);
        editor.commit();
    }
    /**
     * Returns an empty string when no search text has been stored, as getCategory does.
     */
    public String getSearchText() {
        String category ="";
        if (preferences.contains("searchText")) {
            category = preferences.getString("searchText", "");
        }
        return category;
    }

}
