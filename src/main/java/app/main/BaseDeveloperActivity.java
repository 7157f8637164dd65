package app.main;

import android.widget.TextView;

import com.chen.screenantitouch.R;

/**
 * The developer screen: shows the subclass's debug info above its language row.
 */
public abstract class BaseDeveloperActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_developer;
    }

    @Override
    public void initViews() {
        ((TextView) findViewById(R.id.mDeveloperInfoText)).setText(getDebugInfo());
    }

    public abstract String getDebugInfo();
}
