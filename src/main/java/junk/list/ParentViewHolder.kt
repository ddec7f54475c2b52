package junk.list

import databinding.ParentJunkItemBinding
import pokercc.android.expandablerecyclerview.a_2

/**
 * Keeps the parent binding so s and A can reach its views.
 */
class ParentViewHolder(val binding: ParentJunkItemBinding):
    a_2.d_2(binding.root) {
}
