/*
 * Shows a person's full name and an HTML details page fetched remotely. onViewCreated resolves the
 * person from the "person_id" argument, then fills the label and calls loadPersonHtml. That method
 * cancels any earlier fetch, loads the page on an IO coroutine and renders it on the main thread.
 * A failure is reported from inside the catch block rather than after rendering.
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

/**
 * Same flow as PersonCompanyFragment, but renders fetchDetailsHtml instead of the company page.
 */
class PersonDetailFragment : BaseFragment() {
    private var nameView: TextView? = null
    var webView: WebView? = null
    var person: Person? = null
    private var loadJob: Job? = null

    private fun loadPersonHtml() {
        showMessage(R.string.loading_wait_TXT)
        // Fetch in the background, then render on the main thread
        loadJob?.cancel()
        loadJob = CoroutineScope(Dispatchers.IO).launch {
            val html = try {
                PersonRemote.fetchDetailsHtml(person)
            }
            catch (ex: Exception) {
                // On failure the snackbar is shown from this block, before the page renders, and
                // the result becomes an empty string rather than null.
                ex.printStackTrace()
                withContext(Dispatchers.Main) {
                    MessageUtils.showSnackbar(requireContext(), "Could not load person details")
                }
                ""
            }

            withContext(Dispatchers.Main) {
                // Progress is dismissed only after rendering, whether the page was fetched or is
                // the empty string left by a failure.
                webView!!.loadDataWithBaseURL(null, html ?: "", "text/html", "utf-8", null)
                dismissProgress()
            }
        }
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

    override fun onDestroyView() {
        // withContext checks for cancellation on entry, so a fetch still in flight will not reach
        // the rendering step after the view is destroyed.
        loadJob?.cancel()
        loadJob = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (arguments != null) {
            val args = requireArguments()
            // Bundle.getInt returns 0 when "person_id" is absent, so the lookup runs with id 0 and
            // may yield null.
            person = (helper as DatabaseHelper).personDao.queryForId(args.getInt("person_id"))
        } else {
            startActivity(Intent(context, MainActivity::class.java))
            activity?.finish()
            return
        }

        if (person == null) {
            // Inside apply, this is the Context from requireContext, so both the snackbar and the
            // Intent use it, and startActivity is called on that Context.
            requireContext().apply {
                MessageUtils.showSnackbar(this, "No person selected, going to home screen")
                startActivity(Intent(this, MainActivity::class.java))
            }
        }
        else {
            nameView!!.text = person!!.fullName
            loadPersonHtml()
        }
    }
}
