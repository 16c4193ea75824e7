/*
 * Opens QuickLinks in two ways: through BaseActivity's navigation drawer, or directly with the
 * "type" and "title" extras in a Bundle. Each test checks the title text, the URL the web view
 * last loaded, whether the social row shows, and the intents the Facebook and LinkedIn icons
 * start. Before every test a user is stored and a sticky connectivity broadcast is sent; the
 * offline test then clears the active network. Each started intent is taken from a Robolectric
 * shadow with getNextStartedActivity and built into the next activity, so every hop runs the
 * screen from the intent the app itself produced.
 */
package app.peltabex.shopping;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.peltabex.shopping.activities.BaseActivity;
import app.peltabex.shopping.activities.QuickLinks;
import app.peltabex.shopping.activities.Social_Link;

/**
 * QuickLinks as the drawer opens it (extras "type" and "title"): the store's web page of the type, and on
 * About Us the Facebook and LinkedIn pages, in their apps or else in Social_Link under its title.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickLinksTest {

    /**
     * Base URL of the store pages. Each type appends its own page name, for example help.html for
     * "help".
     */
    private static final String PAGES = "https://www.store.example/And/shopping/";
    private static final String FACEBOOK = "https://www.facebook.com/Example-Store-000000000000000/";
    private static final String LINKEDIN = "https://www.linkedin.com/company/example-store";

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void storeAsha() throws Exception {
        StandIn.storeUser(StandIn.backend(), "9876543210");
        // A sticky broadcast stays in the system, so receivers registered later in onCreate still
        // receive it.
        context.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Test
    public void aboutUsFromTheDrawerWithTheSocialPages() {
        BaseActivity shell = Robolectric.buildActivity(BaseActivity.class,
                new Intent(context, BaseActivity.class).putExtra("tag", "")).setup().get();
        Menu drawer = ((NavigationView) shell.findViewById(R.id.nav_view)).getMenu();
        // performIdentifierAction runs the About Us item as a tap would. The QuickLinks intent it
        // starts is then built into a real activity.
        drawer.performIdentifierAction(R.id.nav_AboutUs, 0);
        QuickLinks links = Robolectric.buildActivity(QuickLinks.class, shadowOf(shell).getNextStartedActivity()).setup().get();

        assertEquals("About Us", title(links));
        // The "about_us" type maps to aboutUs.html, not to a page named after the type.
        assertEquals(PAGES + "aboutUs.html", shadowOf(links.help).getLastLoadedUrl());
        assertEquals(View.VISIBLE, links.socialLayout.getVisibility());

        links.findViewById(R.id.imgFB).performClick();
        Social_Link facebook = Robolectric.buildActivity(Social_Link.class, shadowOf(links).getNextStartedActivity()).setup().get();
        assertEquals("Follow Us On Facebook", title(facebook));
        assertEquals(FACEBOOK, shadowOf((WebView) facebook.findViewById(R.id.webview)).getLastLoadedUrl());
        links.findViewById(R.id.imgLinkedIn).performClick();
        Social_Link linkedIn = Robolectric.buildActivity(Social_Link.class, shadowOf(links).getNextStartedActivity()).setup().get();
        assertEquals("Follow Us On LinkedIn", title(linkedIn));
        assertEquals(LINKEDIN, shadowOf((WebView) linkedIn.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void withTheirAppsTheSocialPagesOpenThere() {
        // Installing both packages in the shadow PackageManager makes the screen find the apps, so
        // each icon starts an app intent instead of Social_Link.
        for (String app : new String[] {"com.facebook.katana", "com.linkedin.android"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = app;
            shadowOf(context.getPackageManager()).installPackage(info);
        }
        QuickLinks links = open("about_us", "About Us");

        links.findViewById(R.id.imgFB).performClick();
        // Facebook gets the page URL behind the facewebmodal prefix, while LinkedIn gets its plain
        // URL even with the app installed.
        assertEquals("fb://facewebmodal/f?href=" + FACEBOOK, shadowOf(links).getNextStartedActivity().getDataString());
        links.findViewById(R.id.imgLinkedIn).performClick();
        assertEquals(LINKEDIN, shadowOf(links).getNextStartedActivity().getDataString());
    }

    @Test
    public void theOtherTypesLoadTheirPagesWithoutTheSocialRow() {
        // Help is what the drawer passes; terms and cash_back no caller in the app passes.
        String[][] pages = {{"help", "Help Document", "help.html"}, {"terms", "Terms", "termsConditions.html"},
                {"cash_back", "Cash-back", "cashback.html"}};
        // Each type gives its own title and page, and none of them shows the social row.
        for (String[] page : pages) {
            QuickLinks links = open(page[0], page[1]);
            assertEquals(page[1], title(links));
            assertEquals(PAGES + page[2], shadowOf(links.help).getLastLoadedUrl());
            assertEquals(View.GONE, links.socialLayout.getVisibility());
        }
    }

    @Test
    public void offlineItSaysNoConnection() {
        // Clearing the active network after the sticky broadcast makes the screen find no
        // connection when it checks.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        QuickLinks links = open("help", "Help Document");

        assertEquals(View.VISIBLE, links.Main_Layout_NoInternet.getVisibility());
        assertEquals(View.GONE, links.quickMainLayout.getVisibility());
        assertEquals("No connection", links.txtNoConnection.getText().toString());
    }

    /** QuickLinks with its extras in a Bundle, as the drawer starts it. */
    private QuickLinks open(String type, String title) {
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putString("title", title);
        return Robolectric.buildActivity(QuickLinks.class, new Intent(context, QuickLinks.class).putExtras(bundle)).setup().get();
    }

    /**
     * Each of these screens keeps its title in R.id.txtTitle.
     */
    private static String title(android.app.Activity activity) {
        return ((TextView) activity.findViewById(R.id.txtTitle)).getText().toString();
    }
}
