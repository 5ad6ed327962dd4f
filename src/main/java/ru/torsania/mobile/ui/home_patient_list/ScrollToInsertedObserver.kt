package ru.torsania.mobile.ui.home_patient_list

import androidx.recyclerview.widget.RecyclerView
import ru.torsania.mobile.databinding.FragmentHomeBinding

// Scrolls the recycler view to the first newly inserted item
class ScrollToInsertedObserver(private val binding: FragmentHomeBinding) :
    RecyclerView.AdapterDataObserver() {
    override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
        // Inserting five items at position 3 scrolls to position 3, the first of them.
        binding.homeRecyclerView.scrollToPosition(positionStart)
    }
}
