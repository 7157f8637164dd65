/*
 * Shows the activity_video_download layout; initViews adds no behaviour, so the screen is exactly
 * what the layout declares.
 */
package com.chen.screenantitouch.activity;

import app.main.BaseActivity;

import com.chen.screenantitouch.R;

public final class VideoDownloadActivity extends BaseActivity {
    @Override
    public final int getLayoutId() {
        return R.layout.activity_video_download;
    }

    @Override
    public final void initViews() {
    }
}
