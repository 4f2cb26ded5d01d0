/*
 * Shows one customer's name and an HTML contacts page loaded from the network. onCreateView binds
 * the name label and web view, then onViewCreated looks the customer up in the local database by
 * the "customer_id" argument and starts loadCustomerHtml. That method fetches on an IO coroutine
 * and hands the result back to the main thread for rendering. The running fetch is kept in loadJob
 * so onDestroyView can cancel it when the view goes away.
 */
package crm2

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import app.api.CustomerApi
import com.garreno.teltalio.R
import com.garreno.teltalio.activities.MainActivity
import com.garreno.teltalio.activities.base.BaseFragment
import com.garreno.teltalio.data.DatabaseHelper
import com.garreno.teltalio.models.Customer
import com.garreno.teltalio.utils.MessageUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CustomerDetailFragment : BaseFragment() {
    private var nameView: TextView? = null
    var webView: WebView? = null
    var customer: Customer? = null
    /**
     * Handle to the fetch started by loadCustomerHtml, which onDestroyView cancels.
     */
    private var loadJob: Job? = null

    private fun loadCustomerHtml() {
        showMessage(R.string.loading_wait_TXT)
        // Fetch in the background, then render on the main thread
        loadJob = CoroutineScope(Dispatchers.IO).launch {
            // Any exception becomes null, so a null returned by getCustomerContacts and a thrown
            // failure end the same way: an empty page plus the snackbar.
            val html = try {
                CustomerApi.getCustomerContacts(customer)
            } catch (ex: Exception) {
                ex.printStackTrace()
                null
            }

            withContext(Dispatchers.Main) {
                // Renders the string as UTF-8 HTML with no base or history URL; null becomes an
                // empty string, so the page is blanked. Progress is dismissed in both outcomes.
                webView!!.loadDataWithBaseURL(null, html ?: "", "text/html", "utf-8", null)
                dismissProgress()
                if (html == null) {
                    MessageUtils.showSnackbar(requireContext(), "Could not load customer contacts")
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.activity_crm_get_data, container, false)
        nameView = root.findViewById<View>(R.id.txtName) as TextView
        webView = root.findViewById<View>(R.id.webviewDetails) as WebView
        return root
    }

    override fun onDestroyView() {
        // withContext checks for cancellation on entry, so cancelling here before the fetch
        // finishes keeps the main-thread step from touching the destroyed view.
        loadJob?.cancel()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without arguments the host is sent home and finished, and nothing further runs.
        if (arguments != null) {
            val args = requireArguments()
            // Bundle.getInt gives 0 when the key is absent, so a missing id still queries id 0
            // and, if that lookup returns null, takes the null branch below.
            customer = (helper as DatabaseHelper).customerDao.queryForId(args.getInt("customer_id"))
        } else {
            startActivity(Intent(context, MainActivity::class.java))
            activity?.finish()
            return
        }

        if (customer == null) {
            MessageUtils.showSnackbar(requireContext(), "No customer selected, going to home screen")
            startActivity(Intent(context, MainActivity::class.java))
        }
        else {
            nameView!!.text = customer!!.name
            loadCustomerHtml()
        }
    }
}
