package handlers

import android.content.Intent
import android.net.Uri
import android.view.View
import com.github.florent37.inlineactivityresult.InlineActivityResult
import com.github.florent37.inlineactivityresult.Result
import com.github.florent37.inlineactivityresult.callbacks.ActivityResultListener
import com.github.florent37.inlineactivityresult.request.RequestActivityForResult
import com.recapp.producer.R
import com.torvono.producer.account.SignUpFragment
import com.torvono.producer.views.GlideImageView
import java.io.File

/**
 * SignUpFragment's avatar: picks an image, copies it into the app's cache as the fragment's
 * photoFile (sent with the sign-up) and shows it.
 */
class AvatarClickListener(private val fragment: SignUpFragment, private val type: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        val activity = fragment.activity ?: return
        val intent = Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE)
        InlineActivityResult(activity).startForResult(RequestActivityForResult(intent, null), object : ActivityResultListener {
            override fun onSuccess(result: Result) {
                val uri: Uri = result.data?.data ?: return
                if (!fragment.isViewAvailable) {
                    return
                }
                val file = File(activity.cacheDir, "avatar.jpg")
                val input = activity.contentResolver.openInputStream(uri) ?: return
                input.use { source -> file.outputStream().use { source.copyTo(it) } }
                fragment.photoFile = file
                val avatar = fragment.findCachedViewById(R.id.selectAvatar) as GlideImageView
                // a new Uri each time, so the same file name shows the newly picked image
                avatar.setImageURI(null)
                avatar.setImageURI(Uri.fromFile(file))
            }

            override fun onFailed(result: Result) {
            }
        })
    }
}
