package animators

import android.animation.ValueAnimator
import com.torvono.producer.home.MyProfileFragment
import kotlinx.android.synthetic.main.fragment_my_profile.*

/**
 * Redraws the profile's completion bar on every frame of its fill animation.
 */
class ProgressRedrawListener(private val fragment: MyProfileFragment, private val type: Int) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        if (!fragment.isViewAvailable) return
        fragment.progressBar.invalidate()
    }
}
