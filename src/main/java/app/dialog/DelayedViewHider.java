/*
 * Runnable for a deferred hide on the main activity: code 0 hides the title text, and any other
 * code hides the banner container, both through FeedbackKt.hide.
 */
package app.dialog;

import app.accessibility.FeedbackKt;

import com.activity.MainActivity;

public final class DelayedViewHider implements Runnable {
    public final int action;
    public final MainActivity activity;
    public DelayedViewHider(MainActivity mainActivity, int action) {
        this.action = action;
        this.activity = mainActivity;
    }
    @Override
    public final void run() {
        MainActivity mainActivity = this.activity;
        switch (this.action) {
            case 0:
                FeedbackKt.hide(mainActivity.getTitleText());
                return;
            default:
                FeedbackKt.hide(mainActivity.getBannerContainer());
                return;
        }
    }
}
