package app.floating2

import android.os.Looper
import androidx.lifecycle.MutableLiveData

/**
 * The view model's settable LiveData. A value posted on the main thread reaches the observers at
 * once, so callers read the state it leads to right after posting (a tile's state after its
 * toggle); from other threads it is posted to the main thread.
 */
class SettingsLiveData<T> : MutableLiveData<T>() {
    override fun postValue(value: T?) {
        if (Looper.myLooper() == Looper.getMainLooper()) setValue(value) else super.postValue(value)
    }
}
