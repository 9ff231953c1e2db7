/*
 * Shows a web page in a WebView, with the URL and the action bar title taken from the
 * "extra_webview_url" and "extra_webview_title" extras. Links followed inside the page are loaded
 * in the same view, and the up arrow closes the screen.
 */
package com.sysavio.stylicious.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sysavio.modman.R;
import com.google.firebase.perf.metrics.AppStartTrace;

public class WebViewActivity extends Activity{
    private String url = "";
    private String title = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppStartTrace.setLauncherActivityOnCreateTime("com.sysavio.stylicious.activities.WebViewActivity");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        getActionBar().setDisplayShowTitleEnabled(true);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        // Without extras both fields keep their defaults. With extras, an absent key makes
        // getString return null.
        if (getIntent().getExtras() != null) {
            url = getIntent().getExtras().getString("extra_webview_url");
            title = getIntent().getExtras().getString("extra_webview_title");
        }
        getActionBar().setTitle(title);

        WebView webView = (WebView) findViewById(R.id.webView);
        // JavaScript, pop-up windows, the app cache and DOM storage are enabled so that
        // script-driven pages can run here.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);

        // Pinch zoom works, but no on-screen zoom buttons are drawn.
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView handle the navigation itself, so followed links
                // stay in this screen and are not handed to another app.
                webView.loadUrl(url);
                return false;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Starts false, so any item other than home is reported as not handled.
        boolean result = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                result = true;
                break;
        }
        return result;
    }

    @Override
    protected void onResume() {
        AppStartTrace.setLauncherActivityOnResumeTime("com.sysavio.stylicious.activities.WebViewActivity");
        super.onResume();
    }

    @Override
    protected void onStart() {
        AppStartTrace.setLauncherActivityOnStartTime("com.sysavio.stylicious.activities.WebViewActivity");
        super.onStart();
    }


}
