/*
 * Shows a person's full name and an HTML company page fetched remotely. onViewCreated looks the
 * person up by the "person_id" argument and starts loadPersonHtml. That method fetches on an IO
 * coroutine and records whether an exception occurred. It then switches to the main thread to
 * render the page, dismiss progress and report a failure. loadJob holds that coroutine so
 * onDestroyView can cancel it and clear the reference before the view is torn down.
 */
package crm2

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import app.api.PersonRemote
import com.garreno.teltalio.R
import com.garreno.teltalio.activities.MainActivity
import com.garreno.teltalio.activities.base.BaseFragment
import com.garreno.teltalio.data.DatabaseHelper
import com.garreno.teltalio.models.Person
import com.garreno.teltalio.utils.MessageUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PersonCompanyFragment : BaseFragment() {
    private var nameView: TextView? = null
    var webView: WebView? = null
    var person: Person? = null
    private var loadJob: Job? = null

    private fun loadPersonHtml() {
        showMessage(R.string.loading_wait_TXT)
        // Fetch in the background, then render on the main thread
        loadJob = CoroutineScope(Dispatchers.IO).launch {
            // Tracks an exception separately from the result, so a fetch that returns null without
            // throwing renders an empty page but shows no snackbar.
            var failed = false
            val html = try {
                // Any exception is printed and turned into null, which the main-thread step
                // renders as an empty page and reports with a message.
                PersonRemote.fetchCompanyHtml(person)
            } catch (ex: Exception) {
                ex.printStackTrace()
                failed = true
                null
            }

            withContext(Dispatchers.Main) {
                // Renders the string as UTF-8 HTML with no base or history URL; a null result
                // becomes an empty string, so the page is blanked.
                webView!!.loadDataWithBaseURL(null, html ?: "", "text/html", "utf-8", null)
                dismissProgress()
                if (failed) {
                    MessageUtils.showSnackbar(requireContext(), "Could not load company details")
                }
            }
        }
    }

    override fun onDestroyView() {
        loadJob?.cancel()
        // Dropping the reference after cancelling leaves no handle to a stale job once the view is
        // gone.
        loadJob = null
        super.onDestroyView()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(R.layout.activity_crm_get_data, container, false)
        nameView = root.findViewById<View>(R.id.txtName) as TextView
        webView = root.findViewById<View>(R.id.webviewDetails) as WebView
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (arguments != null) {
            val args = requireArguments()
            // A missing "person_id" reads as 0 through Bundle.getInt, so the lookup still runs and
            // may return null.
            person = (helper as DatabaseHelper).personDao.queryForId(args.getInt("person_id"))
        } else {
            startActivity(Intent(context, MainActivity::class.java))
            activity?.finish()
            return
        }

        // Reached when the lookup yields nothing.
        if (person == null) {
            MessageUtils.showSnackbar(requireContext(), "No person selected, going to home screen")
            startActivity(Intent(context, MainActivity::class.java))
        }
        else {
            // The name is set before the fetch starts, so the label is filled while the page is
            // still loading.
            nameView!!.text = person!!.fullName
            loadPersonHtml()
        }
    }
}
