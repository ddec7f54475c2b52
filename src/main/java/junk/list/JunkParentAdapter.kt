package junk.list

import android.animation.ValueAnimator
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import databinding.ChildJunkItemBinding
import databinding.ParentJunkItemBinding
import fileexplorer.filemanager.R
import model.CacheGroup
import pokercc.android.expandablerecyclerview.ExpandableAdapter
import util.FileSizeUtil


/**
 * Groups come from listOfList, each with its childList. Check state is kept in the CacheGroup and
 * child objects themselves, not in the views.
 */
class JunkParentAdapter(private val listOfList: List<CacheGroup>): ExpandableAdapter<ExpandableAdapter.ViewHolder>() {

    private var listener: JunkSelectionListener? = null
    /**
     * Set listener to notify after updating the UI (check/uncheck) for any
     * item, regardless whether the item is a parent or a child.
     */
    fun setListener(listener: JunkSelectionListener) {
        this.listener = listener
        Log.i("adapterParentJunkRunn",listener.toString())
    }

    override fun getGroupCount(): Int {
        return listOfList.size
    }


    override fun getChildCount(groupPosition: Int): Int {
        return listOfList[groupPosition].childList.size
    }


    override fun onCreateGroupViewHolder(parent: ViewGroup, groupType: Int): ExpandableAdapter.ViewHolder {
        val binding = ParentJunkItemBinding.inflate(
            LayoutInflater.from(parent.context), parent, false)
        return ParentViewHolder(binding)
    }

    override fun onCreateChildViewHolder(parent: ViewGroup, childType: Int): ExpandableAdapter.ViewHolder {
        val binding = ChildJunkItemBinding.inflate(
            LayoutInflater.from(parent.context), parent, false)
        return ChildViewHolder(binding)
    }

    override fun onBindGroupViewHolder(
        holder: ExpandableAdapter.ViewHolder,
        groupPosition: Int,
        expanded: Boolean,
        payloads: List<Any>
    ) {
        // This cast holds because onCreateGroupViewHolder only ever creates ParentViewHolder.
        holder as ParentViewHolder


        // Set title
        if (listOfList[groupPosition].title != null) {
            listOfList[groupPosition].title?.let { holder.binding.textParentTitle.setText(it) }
        }

        val readableGroupSize = FileSizeUtil.formatSize(listOfList[groupPosition].size)
        holder.binding.textParentSize.setText(readableGroupSize)

        // Set the initial group icon to be downward arrow if the group is not expanded
        // This can only be done when the groupPosition is just being rendered for the first time
        // and is not triggered by other payload events. Also see method [onGroupViewHolderExpandChange].
        if (payloads.isEmpty()) {
            // -180f and 0f must match the end values in onGroupViewHolderExpandChange, so a rebind
            // and an animation agree on the arrow.
            holder.binding.buttonJunkParentChildList.rotation = if (expanded) -180f else 0f
        }

        // A reused row shows this group's check state, not the one it was last bound to.
        if (listOfList[groupPosition].isChecked) {
            holder.binding.imageParentCheck.setImageResource(R.drawable.ic_checked_box)
        } else {
            holder.binding.imageParentCheck.setImageResource(R.drawable.ic_outline_unchecked_box_24)
        }

        // The listener captures groupPosition at bind time and reads isChecked when clicked.
        holder.binding.imageParentCheck.setOnClickListener {
            if (listOfList[groupPosition].isChecked) {
                // Remove check
                holder.binding.imageParentCheck.setImageResource(R.drawable.ic_outline_unchecked_box_24)
                // The listener is notified before the children's flags are changed, so it still
                // sees their previous state.
                listOfList[groupPosition].isChecked = false
                // Notify listener
                listener?.onParentUnchecked(groupPosition)

                // We directly manipulate the data since after the dataset change, the view holder
                // will be reset upon updated data anyway.
                for (child in listOfList[groupPosition].childList) {
                    child.isChecked = false
                }
            } else {
                // Add check
                holder.binding.imageParentCheck.setImageResource(R.drawable.ic_checked_box)
                listOfList[groupPosition].isChecked = true
                // Notify listener
                listener?.onParentChecked(groupPosition)

                for (child in listOfList[groupPosition].childList) {
                    child.isChecked = true
                }
            }
            // Rebinds every row so the child check icons show the flags just set.
            notifyDataSetChanged()
        }
    }

    override fun onBindChildViewHolder(
        holder: ExpandableAdapter.ViewHolder,
        groupPosition: Int,
        childPosition: Int,
        payloads: List<Any>
    ) {
        holder as ChildViewHolder
        val cacheItem = listOfList[groupPosition].childList[childPosition]

        holder.binding.textChildName.setText(cacheItem.name)
        val readableChildSize = FileSizeUtil.formatSize(cacheItem.size)
        holder.binding.textChildSize.setText(readableChildSize)

        // Items of type "ResidualOrEmpty" get a fixed drawable instead of loading cacheItem.icon.
        if(cacheItem.type != "ResidualOrEmpty"){
            Glide.with(holder.itemView).load(cacheItem.icon)
                .placeholder(com.renmerel.adengine.R.mipmap.ic_launcher_round).into(holder.binding.imageChildIcon)
        }else{
            holder.binding.imageChildIcon.setImageResource(R.drawable.ic_image_residual_empty)
        }

        Log.d("JunkCleanerTest","OnBindView Called")

        // Set on check/uncheck
        if (cacheItem.isChecked) {
            holder.binding.imageChildCheck.setImageResource(R.drawable.ic_checked_box)
        } else {
            holder.binding.imageChildCheck.setImageResource(R.drawable.ic_outline_unchecked_box_24)
        }
        holder.binding.imageChildCheck.setOnClickListener {
            if (childPosition != RecyclerView.NO_POSITION) {
                // The item is read from the list again at click time instead of reusing cacheItem.
                val checkedCacheItem = listOfList[groupPosition].childList[childPosition]
                if (checkedCacheItem.isChecked) {
                    // Remove check
                    checkedCacheItem.isChecked = false
                    holder.binding.imageChildCheck.setImageResource(R.drawable.ic_outline_unchecked_box_24)
                    // Notify listener
                    listener?.onChildUnchecked(checkedCacheItem.size)
                } else {
                    // Add check
                    checkedCacheItem.isChecked = true
                    holder.binding.imageChildCheck.setImageResource(R.drawable.ic_checked_box)
                    // Notify listener
                    listener?.onChildChecked(checkedCacheItem.size)
                }
            }
        }
    }

    override fun onGroupViewHolderExpandChange(
        holder: ExpandableAdapter.ViewHolder,
        groupPosition: Int,
        duration: Long,
        expanded: Boolean
    ) {
        holder as ParentViewHolder

        holder.binding.buttonJunkParentChildList
            .animate()
            .setDuration(duration)
            .rotation(if (expanded) -180f else 0f)
            .setUpdateListener(::onAnimationUpdate)
            .start()
    }

    /**
     * Only here to satisfy setUpdateListener.
     */
    private fun onAnimationUpdate(animation: ValueAnimator) {
        // Nothing to do per animation frame
    }
}
