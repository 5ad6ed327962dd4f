/*
 * A click handler kept as an object that holds the fragment and a list position; invoking it does
 * nothing but pass that index to the fragment's view model.
 */
package ru.torsania.mobile.ui.examination_audio

/**
 * Click on a point's edit button: asks the view model to open the comment dialog for the point at
 * this index of the points list.
 */
internal class PointEditAction(
    private val fragment: AudioExaminationPointsFragment,
    private val index: Int
) : () -> Unit {
    override fun invoke() {
        fragment.viewModel.onCommentItemClicked(index)
    }
}
