package junk.list

import databinding.ParentJunkItemBinding
import pokercc.android.expandablerecyclerview.ExpandableAdapter

/**
 * Keeps the parent binding so onBindGroupViewHolder and onGroupViewHolderExpandChange can reach
 * its views.
 */
class ParentViewHolder(val binding: ParentJunkItemBinding):
    ExpandableAdapter.ViewHolder(binding.root) {
}
