package app.floating2

import androidx.lifecycle.MutableLiveData

/** The view model's settable LiveData. */
typealias SettingsLiveData<T> = MutableLiveData<T>
