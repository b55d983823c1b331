package com.torvono.producer.home

import android.animation.ValueAnimator
import kotlinx.android.synthetic.main.fragment_my_profile.*
import java.text.DecimalFormat

/**
 * Writes each animated value into the profile's completion counter, formatted with format.
 */
class AnimatedCountListener(private val fragment: MyProfileFragment, private val format: DecimalFormat) :
    ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        if (!fragment.isViewAvailable) return
        fragment.currentPerTv.text = format.format(animation.animatedValue)
    }
}
