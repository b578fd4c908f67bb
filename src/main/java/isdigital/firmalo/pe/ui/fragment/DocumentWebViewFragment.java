/*
 * Shows a remote document by loading it inside the Google Docs viewer in a WebView, using the
 * "rutaArchivo" argument as the viewer's url parameter. Cache and history are cleared and
 * JavaScript is enabled before loading, and every link stays inside the same WebView. The chrome
 * client advances the progress bar and hides the loading overlay 250 ms after progress reaches
 * 100.
 */
package isdigital.firmalo.pe.ui.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import isdigital.firmalo.pe.R;
import isdigital.firmalo.pe.util.FirebaseUtil;

import timber.log.Timber;

public class DocumentWebViewFragment extends Fragment {

    private WebView browser;
    private ProgressBar progressBar;
    private LinearLayout linear_progress;
    private RelativeLayout relative_webview;
    private Bundle bundle;
    /**
     * Package-private; set in initialize and read afterwards in onViewCreated for the Firebase
     * key.
     */
    String ruta;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_document_webview, container, false);
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initialize(view);
        FirebaseUtil.log("Iniciando vista del WebView");
        // The empty-string prefix turns a null ruta into the text "null" rather than passing null.
        FirebaseUtil.setCustomKey("Ruta", "" + ruta);
    }

    private void initialize(View v) {

        bundle = getArguments();
        // getArguments must not be null here, or this line throws NullPointerException.
        ruta = bundle.getString("rutaArchivo");
        Timber.e(ruta);
        progressBar = v.findViewById(R.id.progressbar);
        relative_webview = v.findViewById(R.id.relative_webview);
        linear_progress = v.findViewById(R.id.linear_progress);
        browser = v.findViewById(R.id.webView);
        WebSettings webSettings = browser.getSettings();

        progressBar.setProgress(0);
        browser.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Cached content is preferred even when stale, but clearCache below empties the cache
        // before the first load.
        browser.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        browser.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        webSettings.setDomStorageEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setUseWideViewPort(true);
        browser.getSettings().setBuiltInZoomControls(false);
        browser.getSettings().setDisplayZoomControls(false);


        // Each navigation is loaded in this same WebView instead of an external browser; returning
        // true marks it as handled here.
        browser.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                webView.loadUrl(url);
                return true;
            }
        });

        browser.clearCache(true);

        browser.clearHistory();

        // JavaScript must be on for the viewer page to render.
        browser.getSettings().setJavaScriptEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // The viewer service fetches ruta itself, so ruta must be a URL that service can reach,
        // not a device path. It is encoded as the url parameter's value, so its own query
        // parameters stay part of it.
        browser.loadUrl("https://docs.google.com/gview?embedded=true&url=" + Uri.encode(ruta));


        browser.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int progress) {


                // Progress may reach 100 more than once, for example across redirects; each time
                // only posts another hide. The no-argument Handler posts to the main thread's
                // looper, which runs this callback.
                if (progress == 100) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            linear_progress.setVisibility(View.GONE);
                            progressBar.setVisibility(View.GONE);



                        }
                    }, 250);

                } else {
                    // Below 100 the bar simply tracks the reported percentage.
                    progressBar.setProgress(progress);

                }

            }
        });


    }
}
