package junk.list

import databinding.ChildJunkItemBinding
import pokercc.android.expandablerecyclerview.a_2

/**
 * Keeps the child binding so r can reach its views.
 */
class ChildViewHolder(val binding: ChildJunkItemBinding):
    a_2.d_2(binding.root) {
}
