// Stand-in for the AgentWeb library: a framework WebView (JavaScript and DOM storage on, links opened in
// place), optionally with a thin progress bar on top, added to the given parent, loading the given url.
package com.just.agentweb;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class AgentWeb {
    private final WebView webView;
    private final WebLifeCycle webLifeCycle = new WebLifeCycle() {
        @Override
        public void onResume() {
            webView.onResume();
        }

        @Override
        public void onPause() {
            webView.onPause();
        }

        @Override
        public void onDestroy() {
            webView.stopLoading();
            if (webView.getParent() != null) ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
        }
    };

    private AgentWeb(AgentBuilder builder) {
        Context context = builder.parent.getContext();
        FrameLayout frame = new FrameLayout(context);
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        frame.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        if (builder.defaultIndicator) {
            final ProgressBar bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
            int height = Math.round(3 * context.getResources().getDisplayMetrics().density);
            frame.addView(bar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height, Gravity.TOP));
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    bar.setProgress(newProgress);
                    bar.setVisibility(newProgress >= 100 ? ProgressBar.GONE : ProgressBar.VISIBLE);
                }
            });
        }
        builder.parent.addView(frame, builder.layoutParams);
    }

    /**
     * The fragment passed here is ignored. This stub takes its context from the parent given to
     * setAgentWebParent, whereas the library's builder keeps the fragment it is given.
     */
    public static AgentBuilder with(Fragment fragment) {
        return new AgentBuilder();
    }

    public WebLifeCycle getWebLifeCycle() {
        return webLifeCycle;
    }

    public AgentWeb clearWebCache() {
        webView.clearCache(true);
        return this;
    }

    public static class AgentBuilder {
        private ViewGroup parent;
        private ViewGroup.LayoutParams layoutParams;
        private boolean defaultIndicator;

        public AgentBuilder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            this.parent = parent;
            this.layoutParams = layoutParams;
            return this;
        }

        public AgentBuilder useDefaultIndicator() {
            defaultIndicator = true;
            return this;
        }

        public PreAgentWeb createAgentWeb() {
            return new PreAgentWeb(new AgentWeb(this));
        }
    }

    public static class PreAgentWeb {
        private final AgentWeb agentWeb;

        PreAgentWeb(AgentWeb agentWeb) {
            this.agentWeb = agentWeb;
        }

        public PreAgentWeb ready() {
            return this;
        }

        public AgentWeb go(String url) {
            agentWeb.webView.loadUrl(url);
            return agentWeb;
        }
    }
}
