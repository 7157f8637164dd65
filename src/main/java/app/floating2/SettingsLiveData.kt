package app.floating2

import android.os.Looper
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

/**
 * The view model's settable LiveData, which carries events to the floating service. A value posted
 * on the main thread reaches the observers at once, so callers read the state it leads to right
 * after posting (a tile's state after its toggle); from other threads it is posted to the main
 * thread. An observer gets only the values set after it starts observing, so a restarted service
 * does not replay old events (windows shown and closed since).
 */
class SettingsLiveData<T> : MutableLiveData<T>() {
    private var version = 0

    override fun setValue(value: T?) {
        version++
        super.setValue(value)
    }

    override fun postValue(value: T?) {
        if (Looper.myLooper() == Looper.getMainLooper()) setValue(value) else super.postValue(value)
    }

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        val since = version
        super.observe(owner) { if (version > since) observer.onChanged(it) }
    }
}
