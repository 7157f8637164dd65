package compat;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

/**
 * An AppCompatActivity whose resources follow the app's saved language (see LocaleHelper).
 */
public class CompatActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.createLocaleContext(newBase));
    }
}
