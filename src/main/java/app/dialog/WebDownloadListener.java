/*
 * Handles WebView download requests by passing the URL to CommonUtil.openUrl with an empty title
 * and the browser flag true; the user agent, content details and length are ignored.
 */
package app.dialog;

import android.webkit.DownloadListener;

import app.util.CommonUtil;

import kotlin.jvm.internal.Intrinsics;

import com.activity.WebActivity;

public final class WebDownloadListener implements DownloadListener {
    public final WebActivity activity;
    public WebDownloadListener(WebActivity webActivity) {
        this.activity = webActivity;
    }
    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        Intrinsics.checkNotNull(url);
        CommonUtil.openUrl(this.activity, url, "", true);
    }
}
