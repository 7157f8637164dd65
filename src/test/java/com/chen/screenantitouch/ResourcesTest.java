package com.chen.screenantitouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.content.res.Resources;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import com.chen.screenantitouch.widget.ItemCardView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The resource numbers written in the code resolve to the resources meant (res/values/public.xml). */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    @Test
    public void numericIdsResolveToTheResourcesMeant() {
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        Resources res = context.getResources();
        // SettingClickListener offers the themes for the stored values -1, 1, 2 by number
        assertEquals(res.getString(R.string.theme_system), res.getString(2131689839));
        assertEquals(res.getString(R.string.theme_light), res.getString(2131689838));
        assertEquals(res.getString(R.string.theme_dark), res.getString(2131689837));
        // MainActivity2's layout 2131427361 is the main screen: it binds its cards by number and
        // MainActivity finds them by name; ItemCardView's title (found by number) is the
        // item_title that MainActivity tints
        View main = LayoutInflater.from(context).inflate(2131427361, null);
        assertSame(main.findViewById(R.id.fl_quick_things), main.findViewById(2131230950));
        ItemCardView card = main.findViewById(2131230944);
        assertSame(card, main.findViewById(R.id.fl_american_tiktok_anti_touch));
        assertSame(card.titleView, card.findViewById(R.id.item_title));
    }
}
