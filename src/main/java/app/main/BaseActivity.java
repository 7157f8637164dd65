package app.main;

import android.content.res.Configuration;
import android.os.Bundle;

import compat.CompatActivity;

/**
 * A screen that shows the subclass's layout and then lets it bind its views in initViews.
 */
public abstract class BaseActivity extends CompatActivity {

    public abstract int getLayoutId();

    public abstract void initViews();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initViews();
    }

    public boolean isNightMode() {
        return (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }
}
