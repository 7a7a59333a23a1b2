package com.galrodor.resortnavigator.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galrodor.resortnavigator.BaseAppCompatActivity;
import com.galrodor.resortnavigator.R;
import com.galrodor.resortnavigator.model.GridMenuItem;
import com.galrodor.resortnavigator.utils.ResortNavigatorUtils;
import com.galrodor.resortnavigator.utils.StyleUtils;

/**
 * Shows the web page or file at the extra itemKey in a WebView under the toolbar, titled with the
 * extra title (getActionIntent's website-webview and file-webview, a message's picture), or a
 * website main-menu tile with useWebView: its own URL, titled with its name.
 */
public class WebsiteActivity extends BaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout goes first, as BaseAppCompatActivity looks up its toolbar in onCreate.
        setContentView(R.layout.activity_website);
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getScreenTitle());
        }
        new StyleUtils(this).setToolbarAndBackground(findViewById(R.id.toolbar));

        WebView webView = findViewById(R.id.webview);
        // Links stay in this screen instead of opening a browser; pages and the document viewer
        // need scripts.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        // A WebView can't draw PDF or DOCX files itself, so those go through the document viewer.
        String url = getIntent().getStringExtra("itemKey");
        // Without itemKey the screen was opened from a main-menu tile, which must then be passed
        // as gridMenuItem.
        if (url == null) {
            GridMenuItem gridMenuItem = getIntent().getParcelableExtra("gridMenuItem");
            url = gridMenuItem.getUrl();
        }
        webView.loadUrl(ResortNavigatorUtils.getChromeDocumentViewer(url));
    }

    @Override
    protected String getDbContext() {
        return null;
    }

    @Override
    protected String getScreenTitle() {
        // This uses hasExtra, not a null check, so a title extra that is present but null still
        // wins over menuName.
        return getIntent().hasExtra("title") ? getIntent().getStringExtra("title")
                : getIntent().getStringExtra("menuName");
    }
}
