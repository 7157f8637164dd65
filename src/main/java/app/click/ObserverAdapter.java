package app.click;

import android.content.ClipData;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.appcompat.widget.AppCompatEditText;

import app.floating2.BaseFloatingViewModel;
import com.chen.screenantitouch.activity.SkipAdWhiteListActivity;
import com.chen.screenantitouch.service.FloatingService;
import ui.dialog.AppSelectDialog;

public final class ObserverAdapter implements androidx.lifecycle.s_2 {

    public final int mode;

    public final Object target;

    public ObserverAdapter(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void a(Object value) {
        switch (mode) {
            case 0: {
                Boolean changed = (Boolean) value;
                int i = SkipAdWhiteListActivity.FLAG_NONE;
                ((SkipAdWhiteListActivity) target).refreshList();
                return;
            }
            case 2: {
                Boolean isShow = (Boolean) value;
                ((AppSelectDialog) target).updateVisibility();
                return;
            }
            default: {
                // Null values do nothing.
                d2.a_2 action = (d2.a_2) value;
                boolean running = FloatingService.sRunning;
                // Clear the pending action before running it so it fires only once.
                if (action != null) {
                    ((BaseFloatingViewModel) target).skipAdCallbackLiveData.setValue(null);
                    action.b();
                }
                return;
            }
        }
    }

    // Passes committed keyboard content on to the edit text's receive-content handling.
    public boolean commitInputContent(R.d_2 contentInfo, int flags, Bundle bundle) {
        boolean z = false;
        // On API 25 and above with flag bit 1 set, contentInfo.a.a() must succeed; if it throws,
        // the content is rejected and false is returned.
        if (Build.VERSION.SDK_INT >= 25 && (flags & 1) != 0) {
            try {
                contentInfo.a.a();
            } catch (Exception unused) {
                return false;
            }
            Parcelable parcelable = (Parcelable) contentInfo.a.d();
            if (bundle == null) {
                bundle = new Bundle();
            } else {
                // The caller's bundle is copied, not changed.
                bundle = new Bundle(bundle);
            }
            bundle.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", parcelable);
        }
        R.d_2.c_2 impl = contentInfo.a;
        ClipData clipData = new ClipData(impl.c(), new ClipData.Item(impl.e()));
        P.d_2.b_2 builder;
        if (Build.VERSION.SDK_INT >= 31) {
            // Both builders get the same ClipData and source value 2.
            builder = new P.d_2.a_2(clipData, 2);
        } else {
            P.d_2.c_2 legacyBuilder = new P.d_2.c_2();
            builder = legacyBuilder;
            legacyBuilder.a = clipData;
            legacyBuilder.b = 2;
        }
        builder.c(impl.b());
        builder.b(bundle);
        P.d_2 remaining = P.B_2.i((AppCompatEditText) target, builder.a());
        // This returns true only when P.B_2.i returns null.
        if (remaining == null) {
            z = true;
        }
        return z;
    }
}
