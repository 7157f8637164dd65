/*
 * Acts as a LiveData observer for three screens, chosen by mode, and also forwards keyboard image
 * or rich content into an edit text. Modes 0 and 2 ignore the observed value and only trigger a
 * refresh of the target screen. Any other mode treats the value as a pending action from the view
 * model. commitInputContent needs the target to be an AppCompatEditText, so a single instance
 * serves only one of these roles.
 */
package app.click;

import android.content.ClipData;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.view.ContentInfoCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;
import androidx.lifecycle.Observer;

import app.floating2.BaseFloatingViewModel;
import com.chen.screenantitouch.activity.SkipAdWhiteListActivity;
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
                // Only the notification matters here; the Boolean value itself is not read.
                Boolean changed = (Boolean) value;
                ((SkipAdWhiteListActivity) target).refreshList();
                return;
            }
            case 2: {
                Boolean isShow = (Boolean) value;
                ((AppSelectDialog) target).updateVisibility();
                return;
            }
            // Covers mode 1 and any other unlisted mode, so each of them expects target to be a
            // BaseFloatingViewModel.
            default: {
                Function0 action = (Function0) value;
                // Clear the pending action before running it so it fires only once.
                if (action != null) {
                    ((BaseFloatingViewModel) target).serviceLiveCheckLiveData.setValue(null);
                    action.invoke();
                }
                return;
            }
        }
    }

    // Passes committed keyboard content on to the edit text's receive-content handling.
    public boolean commitInputContent(InputContentInfoCompat contentInfo, int flags, Bundle bundle) {
        boolean consumed = false;
        // On API 25 and above with the read permission flag set, the permission request must
        // succeed; if it throws, the content is rejected and false is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 && (flags & InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION) != 0) {
            try {
                contentInfo.requestPermission();
            } catch (Exception e) {
                return false;
            }
            // Attaches the original content info to the extras, so a receiver can recover it under
            // this key.
            Parcelable parcelable = (Parcelable) contentInfo.unwrap();
            if (bundle == null) {
                bundle = new Bundle();
            } else {
                // Copies the caller's bundle, so adding the extra below does not change the
                // caller's object.
                bundle = new Bundle(bundle);
            }
            bundle.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", parcelable);
        }
        // Wraps the single content URI and its description as a clip, the form that
        // performReceiveContent accepts.
        ClipData clipData = new ClipData(contentInfo.getDescription(), new ClipData.Item(contentInfo.getContentUri()));
        ContentInfoCompat.Builder builder = new ContentInfoCompat.Builder(clipData, ContentInfoCompat.SOURCE_INPUT_METHOD);
        builder.setLinkUri(contentInfo.getLinkUri());
        builder.setExtras(bundle);
        ContentInfoCompat remaining = ViewCompat.performReceiveContent((AppCompatEditText) target, builder.build());
        // This returns true only when performReceiveContent returns null.
        if (remaining == null) {
            consumed = true;
        }
        return consumed;
    }
}
