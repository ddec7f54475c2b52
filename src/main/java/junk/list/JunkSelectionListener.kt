package junk.list

/**
 * Receives the check/uncheck events of junk items and groups from [JunkParentAdapter].
 */
interface JunkSelectionListener {
    /**
     * JunkParentAdapter passes the child item's size here, not an identifier.
     */
    fun onChildChecked(size: Long)

    fun onChildUnchecked(size: Long)

    fun onParentUnchecked(groupPosition: Int)

    fun onParentChecked(groupPosition: Int)
}
