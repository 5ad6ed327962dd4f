/*
 * Shows the first-run pages in a RecyclerView that snaps one page at a time, with a progress bar
 * that follows the last visible page. The page list is built once in onViewCreated. That same list
 * feeds the adapter and bounds forward scrolling, and its size is the denominator for progress.
 * Every adapter button except the forward one navigates to the patients screen. The forward button
 * only scrolls to the next page when one exists.
 */
package ru.torsania.mobile.ui.firstrun

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.zhuinden.fragmentviewbindingdelegatekt.viewBinding
import ru.torsania.mobile.R
import ru.torsania.mobile.databinding.FragmentInfoFirstrunBinding
import ru.torsania.mobile.ui.navigate
import ru.torsania.mobile.ui.examination_info.InfoPageAdapter
import ru.torsania.mobile.utils.layout_manager.NotScrollableLinearLayoutManager

class FirstRunFragment : Fragment(R.layout.fragment_info_firstrun) {

    /**
     * The binding is bound to the fragment's view, so it is only usable between view creation and
     * destruction.
     */
    private val binding by viewBinding(FragmentInfoFirstrunBinding::bind)

    /**
     * This is read by navigateForward in the listener, so it has to be assigned before that
     * callback runs.
     */
    private lateinit var linearLayoutManager: NotScrollableLinearLayoutManager

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The start-button label is passed in so that the last page's button reads as the start
        // action.
        val data = getFirstRunData(getString(R.string.firstrun_button_start))
        val infoPageAdapter = InfoPageAdapter(object : InfoPageAdapter.EventListener {
            override fun onSkipClicked() {
                // Skipping the pages also leaves the first-run flow for the patients screen.
                this@FirstRunFragment.navigate(R.id.navigation_firstrun_to_patients)
            }

            override fun onNextClicked() {
                this@FirstRunFragment.navigate(R.id.navigation_firstrun_to_patients)
            }

            override fun navigateForward(adapterPosition: Int) {
                // This guard keeps the scroll inside the list. With two pages, position 0 scrolls
                // to 1, and at position 1 nothing happens because 2 > 2 is false.
                if (data.size > adapterPosition + 1) {
                    linearLayoutManager.scrollToPosition(adapterPosition + 1)
                }
            }

            // The first-run pages have no device action; either button leaves for the patients
            // screen.
            override fun onActionButtonClicked(action: Int) {
                this@FirstRunFragment.navigate(R.id.navigation_firstrun_to_patients)
            }

            override fun onActionCancelClicked(action: Int?) {
                this@FirstRunFragment.navigate(R.id.navigation_firstrun_to_patients)
            }
        })

        linearLayoutManager = NotScrollableLinearLayoutManager(requireContext())
        binding.run {
            infoRecyclerView.run {
                adapter = infoPageAdapter
                layoutManager = linearLayoutManager
                setHasFixedSize(true)

                // The snap helper makes flings settle on a whole page.
                PagerSnapHelper().attachToRecyclerView(this)

                addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        super.onScrolled(recyclerView, dx, dy)
                        // Progress is the percentage of pages reached so far. With two pages, last
                        // visible position 0 gives (1/2)*100 = 50, and position 1 gives 100.
                        binding.infoProgressBar.progress =
                            ((((binding.infoRecyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition() + 1).toFloat() / data.size) * 100).toInt()
                    }
                })
            }
        }

        // The list is submitted after the layout manager and scroll listener are in place.
        infoPageAdapter.submitList(data)
    }

}
