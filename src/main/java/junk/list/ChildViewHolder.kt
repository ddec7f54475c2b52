package junk.list

import databinding.ChildJunkItemBinding
import pokercc.android.expandablerecyclerview.ExpandableAdapter

/**
 * Keeps the child binding so onBindChildViewHolder can reach its views.
 */
class ChildViewHolder(val binding: ChildJunkItemBinding):
    ExpandableAdapter.ViewHolder(binding.root) {
}
