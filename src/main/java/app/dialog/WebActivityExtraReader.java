/*
 * Reads one string extra from the web activity's intent: code 0 gives "web_url", and any other
 * code gives "nav_title". A missing extra yields the empty string, so the result is never null.
 */
package app.dialog;

import kotlin.jvm.functions.Function0;

import com.activity.WebActivity;

public final class WebActivityExtraReader implements Function0<String> {
    public final int action;
    public final WebActivity activity;
    public WebActivityExtraReader(WebActivity webActivity, int action) {
        this.action = action;
        this.activity = webActivity;
    }
    @Override
    public final String invoke() {
        WebActivity webActivity = this.activity;
        switch (this.action) {
            case 0:
                String webUrl = webActivity.getIntent().getStringExtra("web_url");
                return webUrl == null ? "" : webUrl;
            default:
                String navTitle = webActivity.getIntent().getStringExtra("nav_title");
                return navTitle == null ? "" : navTitle;
        }
    }
}
