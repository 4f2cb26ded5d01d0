/*
 * Lists a customer's history entries and opens a detail screen for a tapped one. onViewCreated
 * loads the customer by the "customer_id" argument, shows the name and attaches a HistoryAdapter
 * keyed by the customer's server id. onListItemClick then reads the tapped item and forwards the
 * customer and item to CrmGetDataActivity. The adapter is only created when the customer is found,
 * so click handling depends on that setup having run.
 */
package crm2

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import app.adapters.HistoryAdapter
import app.inject.EmployeeSessionFragment
import app.job.intents.JobIntents
import com.garreno.teltalio.R
import com.garreno.teltalio.activities.CrmGetDataActivity
import com.garreno.teltalio.models.Customer
import com.garreno.teltalio.models.Person
import java.util.AbstractMap

class CustomerHistoryFragment : EmployeeSessionFragment() {
    private var nameView: TextView? = null
    private var adapter: HistoryAdapter? = null
    private var customer: Customer? = null
    private var person: Person? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.activity_crm_customer_history, container, false)
        nameView = view.findViewById<View>(R.id.txtCustomerName) as TextView
        return view
    }

    override fun onListItemClick(l: ListView, v: View, position: Int, id: Long) {
        val item = adapter!!.getItem(position)!!
        val type = item.type
        // Items with a null or empty type are ignored. Any other type opens the activity, but it
        // carries a "type" extra only for the three values matched below.
        if (type != null && type != "") {
            val intent = Intent(context, CrmGetDataActivity::class.java)
            intent.putExtra("customer_id", customer!!.getID().toInt())
            intent.putExtra("customer_name", customer!!.name)
            intent.putExtra("customer_identifier", customer!!.identifier)
            // compareTo equal to zero is an exact, case-sensitive match: "job" sends type 3,
            // "form" 4 and "note" 5, while "Job" or "call" sends no type extra at all.
            if (type.compareTo("job") == 0)
                intent.putExtra("type", 3)
            if (type.compareTo("form") == 0)
                intent.putExtra("type", 4)
            if (type.compareTo("note") == 0)
                intent.putExtra("type", 5)
            intent.putExtra("id", item.id)
            startActivity(intent)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (arguments != null) {
            // Bundle.getInt returns 0 for an absent key, so each lookup runs even when only one of
            // the two ids was supplied.
            customer = helper.customerDao.queryForId(requireArguments().getInt("customer_id"))
            person = helper.personDao.queryForId(requireArguments().getInt("person_id"))
        } else {
            startActivity(JobIntents.currentTabIntent())
            activity?.finish()
        }

        if (customer != null) {
            nameView!!.text = customer!!.name

            // The adapter is given the server id as a string under "customer_id", not the local id
            // used for the database lookup above.
            adapter = HistoryAdapter(context, R.string.api_uri_customer_history, AbstractMap.SimpleEntry<String, String>("customer_id", customer!!.serverID.toString()))
            listView.adapter = adapter
        }
    }
}
