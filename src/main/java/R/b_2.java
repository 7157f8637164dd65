package R;

import app.click.ObserverAdapter;

import android.os.Build;
import android.os.Bundle;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;

/**
 * Wraps an input connection so rich content sent by the keyboard reaches the adapter first.
 */
public final class b_2 extends InputConnectionWrapper {
    public final ObserverAdapter a;

    public b_2(InputConnection inputConnection, ObserverAdapter observerAdapter) {
        super(inputConnection, false);
        this.a = observerAdapter;
    }

    @Override // android.view.inputmethod.InputConnectionWrapper, android.view.inputmethod.InputConnection
    public final boolean commitContent(InputContentInfo inputContentInfo, int i, Bundle bundle) {
        // With null info, or below API 25, the adapter receives null.
        d_2 contentInfo = inputContentInfo != null && Build.VERSION.SDK_INT >= 25 ? new d_2(new d_2.a_2(inputContentInfo)) : null;
        // Content the adapter consumes is never passed to the wrapped connection.
        if (this.a.commitInputContent(contentInfo, i, bundle)) {
            return true;
        }
        return super.commitContent(inputContentInfo, i, bundle);
    }
}
