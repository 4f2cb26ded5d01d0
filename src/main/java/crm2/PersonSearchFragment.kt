/*
 * Lets the user pick a person from a remote autocomplete field and open it in CRMPersonActivity.
 * onCreateView inflates the layout, binds the views, and registers the fragment as the OK button's
 * click listener and as the field's item listener. onViewCreated then focuses the field. A tapped
 * suggestion becomes selectedPerson and fills the identifier and full-name views. On OK the
 * selection passes through PersonFactory before its id is sent on, and without a selection a
 * dialog asks for one.
 */
package crm2

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.Button
import android.widget.TextView
import com.garreno.teltalio.R
import com.garreno.teltalio.activities.base.BaseFragment
import com.garreno.teltalio.crm.activities.CRMPersonActivity
import com.garreno.teltalio.models.Person
import com.garreno.teltalio.models.factory.PersonFactory
import com.garreno.teltalio.utils.MessageUtils
import com.garreno.teltalio.widgets.crm.person.PersonAutoCompleteTextViewRemote

class PersonSearchFragment : BaseFragment(), AdapterView.OnItemClickListener, View.OnClickListener {

    private var okButton: Button? = null
    private var identifierValue: TextView? = null
    private var nameValue: TextView? = null
    private var autoPerson: PersonAutoCompleteTextViewRemote? = null
    /**
     * Null until a suggestion is tapped; typing afterwards does not reset it.
     */
    private var selectedPerson: Person? = null
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        autoPerson!!.requestFocus()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(
                R.layout.fragment_crm_search_person,
                container,
                false
        )
        identifierValue = view.findViewById<View>(R.id.txtPersonIdentifier) as TextView
        nameValue = view.findViewById<View>(R.id.txtPeronsName) as TextView
        okButton = view.findViewById<View>(R.id.btnOK) as Button
        okButton!!.setOnClickListener(this)
        autoPerson = view.findViewById<View>(R.id.autoPerson) as PersonAutoCompleteTextViewRemote
        autoPerson!!.onItemClickListener = this
        autoPerson!!.clearFocus()
        return view
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
        // Cast to Person, so an adapter item of another type throws ClassCastException.
        selectedPerson = autoPerson!!.adapter.getItem(position) as Person
        autoPerson!!.setText(selectedPerson!!.fullName)
        val imm = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(autoPerson!!.windowToken, 0)
        if (selectedPerson != null){
            identifierValue!!.text = selectedPerson!!.identifier
            nameValue!!.text = selectedPerson!!.fullName
        }
    }

    override fun onClick(v: View) {
        // Only btnOK is handled, and clicks from any other view fall through the when without
        // effect.
        when (v.id) {
            R.id.btnOK -> if (selectedPerson != null) {
                val intent = Intent(context, CRMPersonActivity::class.java)
                // The factory's return value replaces the selection, so the id sent is the one on
                // the returned object, not necessarily the tapped one.
                selectedPerson = PersonFactory().createOrUpdatePerson(selectedPerson)
                // Because of the safe call, a null factory result puts a null extra under
                // person_id instead of throwing.
                intent.putExtra("person_id", selectedPerson?.getID())
                startActivity(intent)

            } else {
                MessageUtils.showDialog(getActivity(), getString(R.string.select_person))
            }
        }
    }

}
