/*
 * Loads a point's media into the background image with Glide. The adapter builds this holder for
 * the audio view type and only calls bind on it.
 */
package ru.torsania.mobile.ui.examination_image.holder

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import ru.torsania.mobile.R
import ru.torsania.mobile.model.exam2.PointsItem
import ru.torsania.mobile.ui.base.BaseViewHolder

class ExaminationAudioViewHolder(itemView: View) : BaseViewHolder<PointsItem>(itemView) {
    private val point: ImageView = itemView.findViewById(R.id.item_examination_audio_point)!!
    private val background: ImageView = itemView.findViewById(R.id.item_examination_audio_backgroudn)!!

    override fun bind(item: PointsItem) {
        // A non-null fileResId wins even if filePath is also set; otherwise filePath is handed to
        // Glide as it is.
        if(item.fileResId!=null)
            Glide.with(itemView.context).load(item.fileResId).into(background)
        else
            Glide.with(itemView.context).load(item.filePath).into(background)
    }
}
