package junk.list

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData
import model.CacheGroup

class JunkViewModel : ViewModel() {
    var lastTotalSize: Long = 0L
    var screenState: Int = 0
    val listLiveData: MutableLiveData<List<CacheGroup>> by lazy {
        MutableLiveData<List<CacheGroup>>()
    }

    /**
     * The list is stored only while the value is null or empty. A non-empty list already held is
     * never replaced here. The scan thread calls this, so the value is posted to the main thread.
     */
    fun setList(list: List<CacheGroup>) {
        if (listLiveData.value.isNullOrEmpty()) {
            listLiveData.postValue(list)
        }
    }

    fun getList(): LiveData<List<CacheGroup>> {
        return listLiveData
    }
}
