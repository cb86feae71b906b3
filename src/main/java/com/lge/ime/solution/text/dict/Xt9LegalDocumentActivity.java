/*
 * Shows an HTML document in a WebView with scripts, caching and automatic image loading turned
 * off. The document arrives as a string in the EXTRA_DOC_SRC intent extra. The close button and
 * the action bar's Up item both leave the screen. If the extra is missing or empty, the layout
 * appears with nothing loaded.
 */
package com.lge.ime.solution.text.dict;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class Xt9LegalDocumentActivity extends Activity {

    private static final String FORMAT_TEXT_HTML = "text/html; charset=utf-8";
    private static final String ENCODING_UTF_8 = "UTF-8";

    /**
     * Intent extra key whose value is the HTML markup itself, not a path or URL.
     */
    public static final String EXTRA_DOC_SRC = "doc_source";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.xt9_web_activity);

        ActionBar ab = getActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }

        View btnClose = findViewById(R.id.xt9_webview_close);
        if (btnClose != null) {
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        Intent intent = getIntent();
        // getIntent() is null-checked, so a missing intent falls through to the same
        // empty-document case as a missing extra.
        initEula(intent != null ? intent.getStringExtra(EXTRA_DOC_SRC) : null);
    }

    private void initEula(String eulaHtml) {
        if (TextUtils.isEmpty(eulaHtml)) {
            return;
        }

        WebView webView = (WebView) findViewById(R.id.xt9_webview);

        if (webView != null) {
            // This listener does nothing, but setting any click listener still marks the view
            // clickable.
            webView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            // Returning true consumes every long press, so the WebView's own long-press handling
            // never runs.
            webView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });

            WebSettings ws = webView.getSettings();
            if (ws != null) {
                ws.setJavaScriptEnabled(false);
                ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
                ws.setLoadsImagesAutomatically(false);
                ws.setUseWideViewPort(false);
                ws.setLoadWithOverviewMode(true);
            }

            webView.setHorizontalScrollBarEnabled(false);

            // The markup is loaded straight from the string with a null base URL and decoded as
            // UTF-8.
            webView.loadDataWithBaseURL(null, eulaHtml, FORMAT_TEXT_HTML, ENCODING_UTF_8, "");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                // Up behaves like Back, but the super call below still runs and its result is
                // returned.
                onBackPressed();
                break;
            }
        }

        return super.onOptionsItemSelected(item);
    }

}
