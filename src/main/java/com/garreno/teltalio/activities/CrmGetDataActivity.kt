/*
 * Shows a report for one record chosen by intent extras: onCreate reads the record type and id
 * plus optional customer, person and asset ids, looks those up through helper's DAOs and puts a
 * name in the header. It then finds the views and calls loadReport, which runs buildHtml on an IO
 * thread and passes the HTML to the WebView on the main thread. webView must be assigned before
 * loadReport runs, because the main-thread step dereferences it with !!.
 */
package com.garreno.teltalio.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.errors.CodedException
import app.api.FormSender
import app.api.JobActions
import com.garreno.teltalio.R
import com.garreno.teltalio.activities.base.BaseLoggedInActivity
import com.garreno.teltalio.models.Asset
import com.garreno.teltalio.models.Customer
import com.garreno.teltalio.models.Person
import com.google.android.material.progressindicator.CircularProgressIndicator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONException

class CrmGetDataActivity : BaseLoggedInActivity() {
    var webView: WebView? = null
        private set
    var progressIndicator: CircularProgressIndicator? = null
        private set
    private var customer: Customer? = null
    private var person: Person? = null
    private var asset: Asset? = null
    /**
     * Both stay 0 when extras are absent, and buildHtml maps type 0 to null, so no report is
     * shown.
     */
    private var recordType = 0
    private var recordId = 0

    companion object

    /**
     * Type 4 goes to the form fetch and type 3 to the job details fetch. Any other type, or a
     * CodedException or JSONException from either fetch, yields null.
     */
    private fun buildHtml(recordType: Int, recordId: Int): String? {
        return try {
            when (recordType) {
                4 -> {
                    FormSender.fetchFormHtml(recordId)
                }
                3 -> {
                    JobActions.fetchJobDetailsHtml(recordId)
                }
                else -> null
            }
        } catch (e: CodedException) {
            e.printStackTrace()
            null
        } catch (e: JSONException) {
            e.printStackTrace()
            null
        }
    }

    /**
     * The spinner is hidden after every fetch, whether or not HTML came back. A null result leaves
     * the WebView's content unchanged. lifecycleScope cancels the work when the activity is
     * destroyed.
     */
    private fun loadReport(recordType: Int, recordId: Int) {
        progressIndicator?.visibility = View.VISIBLE
        // Fetch the HTML in the background, then show it on the main thread
        lifecycleScope.launch(Dispatchers.IO) {
            val html = buildHtml(recordType, recordId)
            launch(Dispatchers.Main) {
                if (html != null) {
                    webView!!.loadDataWithBaseURL(null, html, "text/html", "utf-8", null)
                }
                progressIndicator?.visibility = View.GONE
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intentExtras = intent.extras
        if (intentExtras != null) {
            // Bundle.getInt returns 0 for an absent key, so the > 0 checks skip lookups for
            // missing ids.
            val iCustomerId = intentExtras.getInt("customer_id")
            recordType = intentExtras.getInt("type")
            recordId = intentExtras.getInt("id")
            if (iCustomerId > 0) {
                try {
                    customer = helper.getCustomerDao().queryForId(iCustomerId)
                } catch (e: NullPointerException) {
                }
            }
            val iPersonId = intentExtras.getInt("person_id")
            if (iPersonId > 0) {
                try {
                    person = helper.getPersonDao().queryForId(iPersonId)
                } catch (e: NullPointerException) {
                }
            }
            val iAssetId = intentExtras.getInt("asset_id")
            if (iAssetId > 0) {
                try {
                    asset = helper.getAssetDao().queryForId(iAssetId)
                } catch (e: NullPointerException) {
                }
            }
        } else {
            // After starting MainActivity and finishing, onCreate still runs the code below, with
            // recordType 0.
            val intent = Intent(this, MainActivity::class.java)
            startActivity(intent)
            finish()
        }
        setContentView(R.layout.activity_crm_get_data)
        val txtName = findViewById<View>(R.id.txtName) as TextView
        // Each later match overwrites the text, so asset wins over person and person over
        // customer. For example, if both customer and person are found, the person's fullName is
        // shown.
        if (customer != null) {
            try {
                txtName.text = customer!!.name
            } catch (e: NullPointerException) {
            }
        }
        if (person != null) {
            try {
                txtName.text = person!!.fullName
            } catch (e: NullPointerException) {
            }
        }
        if (asset != null) {
            try {
                txtName.text = asset!!.fullName
            } catch (e: NullPointerException) {
            }
        }

        //setup id fields
        progressIndicator = findViewById(R.id.progress_circular)
        webView = findViewById<View>(R.id.webviewDetails) as WebView
        loadReport(recordType, recordId)
    }
}
