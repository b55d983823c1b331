/*
 * Collects the sign-up form into one RegisterRequest and sends it. The fields are read through two
 * helpers that cast the fragment's cached views, so each id must belong to an EditTextLayout or a
 * SearchableSpinner respectively. The request is built at the moment of the click. Only a
 * successful answer with a user in its body goes on to save the login and switch activities.
 */
package handlers

import android.content.Intent
import android.util.Base64
import android.view.View
import api.ApiClient
import com.blankj.utilcode.util.KeyboardUtils
import com.recapp.producer.R
import com.torvono.producer.account.AccountActivity
import com.torvono.producer.account.SignUpFragment
import com.torvono.producer.home.MainActivity
import com.torvono.producer.retrofit.base.SimpleCallback
import com.torvono.producer.retrofit.model.request.RegisterRequest
import com.torvono.producer.retrofit.model.response.City
import com.torvono.producer.retrofit.model.response.Nationality
import com.torvono.producer.retrofit.model.response.RegisterResponse
import com.torvono.producer.retrofit.model.response.WorkIndustry
import com.torvono.producer.views.EditTextLayout
import com.torvono.producer.views.searchablespinner.SearchableSpinner
import http.ApiResponse
import prefs.Prefs

/**
 * SignUpFragment's sign-up button: registers the account with the form (the verified phone
 * number, the avatar as base64), saves the new user with its JWT and opens MainActivity in place
 * of the account screen. A refused sign-up (e.g. an email already registered) shows the server's
 * message in the error dialog.
 */
class SignUpClickListener(private val fragment: SignUpFragment, private val type: Int) : View.OnClickListener {

    /**
     * Raw field text; the id must be an EditTextLayout or the cast throws.
     */
    private fun text(viewId: Int) = (fragment.findCachedViewById(viewId) as EditTextLayout).text

    /**
     * The spinner's chosen item may be null, and the request then uses an empty string or a null
     * id.
     */
    private fun selected(viewId: Int): Any? = (fragment.findCachedViewById(viewId) as SearchableSpinner).selectedItem

    override fun onClick(view: View) {
        // Without an AccountActivity host nothing is sent, since the phone number and the callback
        // both come from it.
        val activity = fragment.activity as? AccountActivity ?: return
        KeyboardUtils.hideSoftInput(activity)
        // The photo is read whole and encoded on one line (NO_WRAP); no file, or a file that no
        // longer exists, sends an empty string.
        val photo = fragment.photoFile?.takeIf { it.exists() }?.let { Base64.encodeToString(it.readBytes(), Base64.NO_WRAP) } ?: ""
        // The name joins the trimmed first and last names with one space, so two empty fields give
        // a single space. Passwords are sent untrimmed. A spinner item of the wrong type leaves
        // its id null.
        val request = RegisterRequest(
            name = text(R.id.enterFirstName).trim() + " " + text(R.id.enterLastName).trim(),
            email = text(R.id.enterEmail).trim(),
            password = text(R.id.enterPassword),
            passwordConfirmation = text(R.id.confirmPassword),
            phoneNumber = activity.phoneNumber,
            dob = text(R.id.enterBirthDate),
            title = selected(R.id.titlesSpinner)?.toString() ?: "",
            accountType = selected(R.id.accountTypeSpinner)?.toString() ?: "",
            referralCode = text(R.id.enterReferCode).trim(),
            photo = photo,
            appCountryId = (selected(R.id.countrySpinner) as? Nationality)?.id,
            appRegionId = (selected(R.id.citySpinner) as? City)?.id,
            householdSize = selected(R.id.householdSpinner) as? String,
            workIndustryId = (selected(R.id.industrySpinner) as? WorkIndustry)?.id
        )
        ApiClient.getService().register(request).enqueue(object : SimpleCallback<RegisterResponse>(activity, true) {
            override fun success(response: ApiResponse<RegisterResponse>) {
                // An answer without a user keeps the form on screen.
                val user = response.body?.result ?: return
                Prefs.saveLogin(user)
                activity.startActivity(Intent(activity, MainActivity::class.java))
                // Finishing the account activity keeps Back from returning to the sign-up form.
                activity.finish()
            }
        })
    }
}
