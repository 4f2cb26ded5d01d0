/*
 * Lists a person's history entries and opens a detail screen for a tapped one. onViewCreated reads
 * "person_id" from the arguments, loads the person, shows the full name and attaches a
 * HistoryAdapter keyed by the person's server id. onListItemClick forwards the person and the
 * tapped item's id and type to CrmGetDataActivity. Clicks rely on adapter and person having been
 * set up first.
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
import com.garreno.teltalio.models.Person
import java.util.AbstractMap

class PersonHistoryFragment : EmployeeSessionFragment() {
    private var nameView: TextView? = null
    private var adapter: HistoryAdapter? = null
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
        // Null or empty types are skipped. Any other type opens the activity, with a "type" extra
        // only for the three values matched below.
        if (type != null && type != "") {
            val intent = Intent(context, CrmGetDataActivity::class.java)
            intent.putExtra("person_id", person!!.getID().toInt())
            intent.putExtra("person_name", person!!.fullName)
            intent.putExtra("person_identifier", person!!.identifier)
            // Exact, case-sensitive matches: "note" sends type 5, while an unmatched type such as
            // "call" still opens the activity with no type extra.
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
        val args = arguments
        if (args != null) {
            person = helper.personDao.queryForId(args.getInt("person_id"))
        } else {
            startActivity(JobIntents.currentTabIntent())
            activity?.finish()
        }

        if (person != null) {
            nameView!!.text = person!!.fullName

            // The adapter receives the server id as a string under "person_id", not the local id
            // used for the lookup.
            adapter = HistoryAdapter(context, R.string.api_uri_person_history, AbstractMap.SimpleEntry<String, String>("person_id", person!!.serverID.toString()))
            listView.adapter = adapter
        }
    }
}
