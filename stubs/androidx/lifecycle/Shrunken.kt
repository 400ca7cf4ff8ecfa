// Stand-ins for the shrunken names under which the app calls the real androidx.lifecycle.
package androidx.lifecycle

// MutableLiveData: i sets the value now (main thread), g posts it (any thread).
class d0_2<T> : MutableLiveData<T> {
    constructor() : super()
    constructor(value: T) : super(value)

    fun i(value: T) = setValue(value)

    fun g(value: T) = postValue(value)
}

// ViewModel whose onCleared() runs c().
abstract class v0_2 : ViewModel() {
    open fun c() {}

    override fun onCleared() = c()
}

object q0_2 {
    fun g(viewModel: ViewModel) = viewModel.viewModelScope
}
