package app.click;

import android.content.ClipData;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.view.ContentInfoCompat;
import androidx.core.view.ViewCompat;
import androidx.lifecycle.Observer;

import app.floating2.BaseFloatingViewModel;
import com.chen.screenantitouch.activity.SkipAdWhiteListActivity;
import com.chen.screenantitouch.service.FloatingService;
import ui.dialog.AppSelectDialog;
import kotlin.jvm.functions.Function0;

public final class ObserverAdapter implements Observer {

    public final int mode;

    public final Object target;

    public ObserverAdapter(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void onChanged(Object value) {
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
                Function0 action = (Function0) value;
                boolean running = FloatingService.sRunning;
                // Clear the pending action before running it so it fires only once.
                if (action != null) {
                    ((BaseFloatingViewModel) target).skipAdCallbackLiveData.setValue(null);
                    action.invoke();
                }
                return;
            }
        }
    }

    // Passes committed keyboard content on to the edit text's receive-content handling.
    public boolean commitInputContent(R.d_2 contentInfo, int flags, Bundle bundle) {
        boolean consumed = false;
        // On API 25 and above with flag bit 1 set, contentInfo.a.a() must succeed; if it throws,
        // the content is rejected and false is returned.
        if (Build.VERSION.SDK_INT >= 25 && (flags & 1) != 0) {
            try {
                contentInfo.a.a();
            } catch (Exception e) {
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
        ContentInfoCompat.Builder builder = new ContentInfoCompat.Builder(clipData, 2);
        builder.setLinkUri(impl.b());
        builder.setExtras(bundle);
        ContentInfoCompat remaining = ViewCompat.performReceiveContent((AppCompatEditText) target, builder.build());
        // This returns true only when performReceiveContent returns null.
        if (remaining == null) {
            consumed = true;
        }
        return consumed;
    }
}
