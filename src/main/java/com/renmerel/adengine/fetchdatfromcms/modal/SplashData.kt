/*
 * A list of SplashDataItem values. Each override only calls the ArrayList version, so lookups and
 * removals behave exactly as on a plain list.
 */
package com.renmerel.adengine.fetchdatfromcms.modal

class SplashData : ArrayList<SplashDataItem>() {
    override fun contains(element: SplashDataItem): Boolean {
        return super.contains(element)
    }

    override fun indexOf(element: SplashDataItem): Int {
        return super.indexOf(element)
    }

    override fun lastIndexOf(element: SplashDataItem): Int {
        return super.lastIndexOf(element)
    }

    override fun removeAt(index: Int): SplashDataItem {
        return super.removeAt(index)
    }

    override fun remove(element: SplashDataItem): Boolean {
        return super.remove(element)
    }
}
