package junk.list

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.t_2
import model.CacheGroup

class JunkViewModel : ViewModel() {
    var lastUpdated: Long = 0L
    var position: Int = 0
    val listLiveData: t_2<List<CacheGroup>> by lazy {
        t_2<List<CacheGroup>>()
    }

    /**
     * The list is stored only while f() gives null or empty. A non-empty list already held is
     * never replaced here.
     */
    fun setList(list: List<CacheGroup>) {
        if (listLiveData.f().isNullOrEmpty()) {
            listLiveData.l(list)
        }
    }

    fun getList(): LiveData<List<CacheGroup>> {
        return listLiveData
    }
}
