/*
 * Shows one of four store web pages in a WebView, chosen by the "type" extra, and adds a row of
 * social links under the about-us page. onCreate reads the extras, picks the page, and calls
 * initWebView before loadUrl, so the progress bar and error handling are attached before the first
 * load. A connectivity receiver is registered in onResume and unregistered in onPause. Each
 * broadcast passes a status string to dialog, which switches between the main layout and the
 * no-internet layout. Taps on a social icon reach onClick, which opens the installed social app
 * or, if it is absent, the Social_Link activity with the page URL and a title.
 */
package app.peltabex.shopping.activities;

import support.common.view.util.AppHelper;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.peltabex.shopping.R;
import app.peltabex.shopping.utils.Connectivity;
import app.peltabex.shopping.utils.GateWay;

public class QuickLinks extends AppCompatActivity implements View.OnClickListener {

    public final String class_name = QuickLinks.class.getSimpleName();
    public ProgressBar progressBar;

    public LinearLayout socialLayout;
    public String tag, title;
    public WebView help;
    public TextView txtNoConnection;
    public LinearLayout Main_Layout_NoInternet;
    /**
     * Created once in onCreate and reused by every onResume/onPause pair; the same instance must
     * be passed to both calls, because unregisterReceiver throws IllegalArgumentException for a
     * receiver that is not registered.
     */
    public Network_Change_Receiver myReceiver;

    public RelativeLayout quickMainLayout;

    /**
     * Builds the page URL from a base and a profile path, then probes for the installed app with
     * getPackageInfo; the probe throws NameNotFoundException when the package is absent, and that
     * exception is what sends control to the in-app fallback.
     */
    private void OpenFacebookPage() {
        String fb_uri = "https://www.facebook.com/";
        String profile_id = "Example-Store-000000000000000/";
        String full_url = AppHelper.joinUrl(fb_uri, profile_id);
        Uri uri;
        Intent intent;

        //sometimes app doesn't exists so this will handle it
        try {
            getPackageManager().getPackageInfo("com.facebook.katana", 0);

            //id or full name with facebook url
            uri = Uri.parse("fb://facewebmodal/f?href=" + full_url);

            intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } catch (PackageManager.NameNotFoundException e) {
            //Instead of opening in browser we will load webview
            intent = new Intent(this, Social_Link.class);

            intent.putExtra("url", full_url);
            intent.putExtra("title", "Follow Us On Facebook");
            startActivity(intent);
        }
    }

    private void OpenTwitterPage() {
    }

    /**
     * Unlike the other social handler, this one hands the plain https URL to ACTION_VIEW when the
     * app is installed, so Android picks the handler for it; the fallback is the same Social_Link
     * route with a different title.
     */
    private void OpenLinkedInPage() {
        String uri = "https://www.linkedin.com/";
        String profile_id = "company/example-store";
        String full_url = AppHelper.joinUrl(uri, profile_id);
        Intent intent;
        Uri in_uri;

        //sometimes app doesn't exists so this will handle it
        try {
            getPackageManager().getPackageInfo("com.linkedin.android", 0);
            in_uri = Uri.parse(full_url);
            intent = new Intent(Intent.ACTION_VIEW, in_uri);
            startActivity(intent);
        } catch (PackageManager.NameNotFoundException e) {
            //Instead of opening in browser we will load webview
            intent = new Intent(this, Social_Link.class);
            intent.putExtra("url", full_url);
            intent.putExtra("title", "Follow Us On LinkedIn");
            startActivity(intent);
        }

    }

    @Override
    public void onClick(View v) {

        // Dispatch is by view id, so the one listener instance registered in onCreate serves all
        // the social icons.
        switch (v.getId()) {
            case R.id.imgFB:
                OpenFacebookPage();
                break;
            case R.id.imgLinkedIn:
                OpenLinkedInPage();
                break;
        }
    }

    /**
     * Wires the toolbar, the social icons and the progress bar, then reads the "type" and "title"
     * extras; tag decides both whether the social row is shown and which page loads, and any value
     * not listed in the switch loads the help page.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_links);
        myReceiver = new Network_Change_Receiver();

        Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here only because setSupportActionBar was called just
        // before with the layout's toolbar.
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        Main_Layout_NoInternet = findViewById(R.id.no_internet_layout);
        txtNoConnection = findViewById(R.id.txtNoConnection);

        ImageView imgFB = findViewById(R.id.imgFB);
        ImageView imgTwitter = findViewById(R.id.imgTwitter);
        ImageView imgLinkedIn = findViewById(R.id.imgLinkedIn);

        socialLayout = findViewById(R.id.laySocial);
        quickMainLayout = findViewById(R.id.quickMainLayout);

        imgFB.setOnClickListener(this);
        imgTwitter.setOnClickListener(this);
        imgLinkedIn.setOnClickListener(this);


        progressBar = findViewById(R.id.progressBar);
        // The bar starts hidden and is first shown by the WebViewClient's onPageStarted.
        progressBar.setVisibility(View.GONE);

        //Retrieve Data From Previous Activity
        if (getIntent().getExtras() != null) {
            tag = getIntent().getExtras().getString("type");
            title = getIntent().getExtras().getString("title");
        }

        //Set Visibility for social links if it about us
        if (tag.equals("about_us"))
            socialLayout.setVisibility(View.VISIBLE);
        else
            socialLayout.setVisibility(View.GONE);

        TextView txt = findViewById(R.id.txtTitle);
        txt.setText(title);


        help = findViewById(R.id.webview);
        switch (tag) {
            case "about_us":
                // For about_us the WebView gets match-parent params with an ABOVE rule anchored to
                // the social row, so the page fills the space above the links and does not cover
                // them; other tags keep the params from the layout.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                params.addRule(RelativeLayout.ABOVE, R.id.laySocial);
                help.setLayoutParams(params);

                // initWebView must run before loadUrl, or the first load would start without the
                // custom client and its progress and error handling.
                initWebView();
                help.loadUrl("https://www.store.example/And/shopping/aboutUs.html");
                break;
            case "terms":
                initWebView();
                help.loadUrl("https://www.store.example/And/shopping/termsConditions.html");
                break;
            case "cash_back":
                initWebView();
                help.loadUrl("https://www.store.example/And/shopping/cashback.html");
                break;
            default:
                initWebView();
                help.loadUrl("https://www.store.example/And/shopping/help.html");
                break;
        }

    }

    /**
     * Installs the chrome and view clients, then clears the cache, including disk files, and the
     * history, so each opening fetches the page again. It enables zoom with on-screen controls and
     * hides the horizontal scrollbar.
     */
    private void initWebView() {

        help.setWebChromeClient(new MyWebChromeClient(this));
        help.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Progress is only ever set to 0 or 100, because MyWebChromeClient overrides no
                // progress callback; the bar shows that a load is running, not how far it has got.
                progressBar.setVisibility(View.GONE);
                progressBar.setProgress(100);
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(0);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError rerr) {
                super.onReceivedError(view, req, rerr);
                // Replaces the failed page with the blank page, but only when the main document
                // itself fails and that document is not already the blank page.
                String blankUrl = "https://www.store.example/And/shopping/blank_page.html";
                // The equality check stops a loop: if the blank page itself failed and were loaded
                // again, each new error would trigger another reload. Failures of images or
                // scripts are ignored because isForMainFrame is false for them.
                if (req.isForMainFrame() && !blankUrl.equals(req.getUrl().toString())) {
                    view.loadUrl(blankUrl);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Each link the page follows loads in this same WebView, and returning true stops
                // the WebView's own handling, so navigation never leaves for an external browser.
                view.loadUrl(url);
                return true;
            }
        });

        help.clearCache(true);
        help.clearHistory();

        help.setHorizontalScrollBarEnabled(false);
        help.getSettings().setSupportZoom(true);
        help.getSettings().setBuiltInZoomControls(true);
        help.getSettings().setDisplayZoomControls(true);

    }

    /**
     * Only the exact string "No" counts as offline; any other non-null value shows the main layout
     * and the "Back online" banner. A null value throws inside the try and is caught, which leaves
     * both layouts as they were.
     */
    public void dialog(String value) {
        try {
            if (value.equals("No")) {
                Main_Layout_NoInternet.setVisibility(View.VISIBLE);
                quickMainLayout.setVisibility(View.GONE);
                txtNoConnection.setText("No connection");
                txtNoConnection.setBackgroundColor(getResources().getColor(R.color.red));
                GateWay.slideUp(txtNoConnection);
            } else {
                Main_Layout_NoInternet.setVisibility(View.GONE);
                quickMainLayout.setVisibility(View.VISIBLE);
                txtNoConnection.setText("Back online");
                txtNoConnection.setBackgroundColor(getResources().getColor(R.color.green));
                GateWay.slideDown(txtNoConnection);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Items other than the toolbar's up arrow go to the superclass; the up arrow behaves like
        // the Back key.
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        onBackPressed();
        return true;
    }

    @Override
    public void onPause() {
        // Pairs with the registration in onResume, so the receiver listens only while the activity
        // is in the foreground, and each pause removes the single registration made by the resume
        // before it.
        unregisterReceiver(myReceiver);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        registerReceiver(myReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        Connectivity.isConnected(this);
    }

    /**
     * Overrides nothing, so the WebView gets WebChromeClient's default behaviour; the constructor
     * argument is not stored.
     */
    private class MyWebChromeClient extends WebChromeClient {
        public MyWebChromeClient(Context ctx) {
        }
    }

    /**
     * A receiver registered at runtime without a handler runs onReceive on the main thread, so
     * dialog can change views directly.
     */
    private class Network_Change_Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String statusString = GateWay.getConnectivityStatusString(context);
            dialog(statusString);
        }
    }
}
