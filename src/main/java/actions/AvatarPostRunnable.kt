package actions

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider
import com.torvono.producer.home.MyProfileFragment
import kotlinx.android.synthetic.main.fragment_my_profile.*

/**
 * Runs once the profile's avatar is laid out: its outline becomes the circle of its size, so with
 * clipToOutline the photo shows round.
 */
class AvatarPostRunnable(private val fragment: MyProfileFragment, private val type: Int) : Runnable {
    override fun run() {
        if (!fragment.isViewAvailable) return
        fragment.avatar.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setOval(0, 0, view.width, view.height)
            }
        }
    }
}
