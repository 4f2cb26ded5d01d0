/*
 * Lets the user pick a customer from a remote autocomplete field and open it in
 * CRMCustomerActivity. onCreateView inflates the layout, binds the views into nullable fields, and
 * registers the fragment as the OK button's click listener and as the field's item listener.
 * onViewCreated then fills the labels and focuses the field, so it relies on those fields already
 * being set. Choosing a suggestion stores it in selectedCustomer, shows its identifier and name,
 * and hides the keyboard. Pressing OK saves that customer through the helper's customer DAO and
 * starts the activity with its id, or shows a dialog when nothing was chosen.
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
import com.garreno.teltalio.crm.activities.CRMCustomerActivity
import com.garreno.teltalio.data.DatabaseHelper
import com.garreno.teltalio.models.Customer
import com.garreno.teltalio.utils.MessageUtils
import com.garreno.teltalio.widgets.crm.customer.CustomerAutoCompleteTextViewRemote

class CustomerSearchFragment : BaseFragment(), AdapterView.OnItemClickListener, View.OnClickListener {

    private var okButton: Button? = null
    private var companyLabel: TextView? = null
    private var identifierLabel: TextView? = null
    private var nameLabel: TextView? = null
    private var identifierValue: TextView? = null
    private var nameValue: TextView? = null
    private var autoCustomer: CustomerAutoCompleteTextViewRemote? = null
    /**
     * Stays null until a suggestion is tapped and is not cleared when the text is edited later, so
     * OK acts on the last tapped customer.
     */
    private var selectedCustomer: Customer? = null
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Focus is requested here, after onCreateView cleared it, so the field starts focused once
        // the view exists.
        autoCustomer!!.requestFocus()
        companyLabel!!.text = getString(R.string.select_customer)
        identifierLabel!!.text = getString(R.string.Customer_ID)
        nameLabel!!.text = getString(R.string.Customer_Name)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment's container attaches the returned view
        // itself.
        val view = inflater.inflate(
            R.layout.fragment_crm_search_customer,
            container,
            false
        )
        companyLabel = view.findViewById<View>(R.id.txtSelectCompany) as TextView
        identifierLabel = view.findViewById<View>(R.id.txtCustomerIdentifierTitle) as TextView
        nameLabel = view.findViewById<View>(R.id.txtCustomerNameTitle) as TextView
        identifierValue = view.findViewById<View>(R.id.txtCustomerIdentifier) as TextView
        nameValue = view.findViewById<View>(R.id.txtCustomerName) as TextView
        okButton = view.findViewById<View>(R.id.btnOK) as Button
        okButton!!.setOnClickListener(this)
        autoCustomer = view.findViewById<View>(R.id.autoCustomer) as CustomerAutoCompleteTextViewRemote
        autoCustomer!!.onItemClickListener = this
        autoCustomer!!.clearFocus()
        return view
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
        // The adapter item at the tapped position is taken as a Customer, and an item of any other
        // type throws ClassCastException.
        selectedCustomer = autoCustomer!!.adapter.getItem(position) as Customer
        autoCustomer!!.setText(selectedCustomer!!.name)
        val imm = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(autoCustomer!!.windowToken, 0)
        if (selectedCustomer != null){
            identifierValue!!.text = selectedCustomer!!.identifier
            nameValue!!.text = selectedCustomer!!.name
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btnOK -> if (selectedCustomer != null) {
                // The customer is written through createOrUpdate before its id is read, and the id
                // is stored as an Int under customer_id.
                val intent = Intent(context, CRMCustomerActivity::class.java)
                (helper as DatabaseHelper).customerDao.createOrUpdate(selectedCustomer)
                intent.putExtra("customer_id", selectedCustomer!!.getID().toInt())
                startActivity(intent)
            } else {
                // The prompt reuses the select_customer string that is also shown as the company
                // label.
                MessageUtils.showDialog(getActivity(), getString(R.string.select_customer))
            }
        }
    }

}
