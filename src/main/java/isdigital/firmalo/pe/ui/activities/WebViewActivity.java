/*
 * Shows one fixed web page inside a WebView, with a progress panel while the page loads. onCreate
 * calls initialize first, which sets up the settings, the link client and the progress callback,
 * and only then loads the page, so the first progress events already reach the callback. The
 * callback keeps the WebView hidden while progress is below 100 and swaps the progress views for
 * the page shortly after it reaches 100.
 */
package isdigital.firmalo.pe.ui.activities;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import isdigital.firmalo.pe.R;
import isdigital.firmalo.pe.preferences.Preferencias;
import isdigital.firmalo.pe.ui.base.BaseActivity;

public class WebViewActivity extends BaseActivity {

    private ProgressBar progressbar;
    private LinearLayout linear_progress;
    private WebView browser;
    private TextView WebViewLoadingMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        initialize();
        // Loaded after initialize so the clients and settings are in place for the very first
        // request.
        browser.loadUrl("https://services.example/docs/PoliticaPrivacidad.htm");
    }
    private void initialize() {
        browser = findViewById(R.id.browser);
        progressbar = findViewById(R.id.progressbar);
        linear_progress = findViewById(R.id.linear_progress);

        WebViewLoadingMessage = findViewById(R.id.WebViewLoadingMessage);
        // The loading text comes from Preferencias rather than from a string resource.
        WebViewLoadingMessage.setText(Preferencias.getWebViewLoadingMessage());

        WebSettings settings = browser.getSettings();
        // The bar starts at 0 so it does not show a value left from the layout.
        progressbar.setProgress(0);
        browser.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Use cached data when available, otherwise load from the network
        browser.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        browser.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        settings.setDomStorageEnabled(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setUseWideViewPort(true);
        browser.getSettings().setBuiltInZoomControls(false);
        browser.getSettings().setDisplayZoomControls(false);
        // Links opened from the page stay in this WebView: the String overload loads the URL
        // itself and returns true to mark the navigation as handled.
        browser.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url){
                view.loadUrl(url);
                return true;
            }
        });
        // Cache and history are wiped before any page loads, so the cache-first mode can only
        // reuse what is fetched from here on.
        browser.clearCache(true);
        browser.clearHistory();
        // Enable JavaScript
        browser.getSettings().setJavaScriptEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);


        browser.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // Example: progress 40 keeps the page hidden and sets the bar to 40; progress 100
                // hides both progress views and shows the page 50 ms later.
                if (progress == 100) {
                    // The swap is posted on a Handler bound to the calling thread's looper, giving
                    // the page a short moment to draw before it is shown.
                    new Handler().postDelayed(() -> {
                        progressbar.setVisibility(View.GONE);
                        linear_progress.setVisibility(View.GONE);
                        browser.setVisibility(View.VISIBLE);
                    }, 50);
                } else {
                    // Any value below 100 hides the page again, so a link loaded later brings the
                    // progress panel back as well.
                    browser.setVisibility(View.GONE);
                    linear_progress.setVisibility(View.VISIBLE);
                    progressbar.setVisibility(View.VISIBLE);
                    progressbar.setProgress(progress);
                }
            }

        });
    }

}
