/*
 * Shows a form for creating an asset and passes the entered values to the host activity. onAttach
 * requires the host to implement AssetCreateListener and registers the save menu, and onCreateView
 * binds the views. onViewCreated prefills the form from arguments, loads contracts and the
 * spinner-visibility config, and reloads subcontractors whenever a contract is picked. Saving
 * validates the form, rejects identifiers that already exist, and asks AssetCreateViewModel to
 * check the contract and subcontractor selection. The resulting createResult event either shows a
 * toast or calls listener.submit with the form values.
 */
package app.asset.create

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.EditText
import android.widget.ImageButton
import android.widget.Spinner
import androidx.core.view.MenuProvider
import androidx.fragment.app.viewModels
import app.callbacks.NamedItem
import app.dialog.DialogUtils
import app.identity.Identifiable
import com.garreno.teltalio.R
import com.garreno.teltalio.assets.fragments.InjectedAssetFragmentBase
import com.garreno.teltalio.assets.views.CustomAssetSpinnerLayout
import com.garreno.teltalio.ui.asset.create.AssetCreateViewModel
import com.garreno.teltalio.ui.asset.search.AssetContractSubcontractorSpinnerViewModel
import com.garreno.teltalio.utils.Event
import com.garreno.teltalio.utils.MessageUtils
import com.garreno.teltalio.utils.RandomStrings
import com.garreno.teltalio.viewmodels.ContractViewModel
import com.garreno.teltalio.widgets.crm.customer.CustomerAutoCompleteTextViewRemote

class AssetCreateFragment : InjectedAssetFragmentBase(), View.OnClickListener {

    /**
     * Holds the contract and subcontractor lists and the current selections, which addAsset reads
     * when saving.
     */
    private val subcontractorViewModel: AssetContractSubcontractorSpinnerViewModel by viewModels()

    /**
     * Its createResult event decides whether saving stops with a toast or goes on to submit.
     */
    private val assetCreateViewModel: AssetCreateViewModel by viewModels()

    /**
     * Its config value turns both contract and subcontractor spinners on or off together.
     */
    private val contractViewModel: ContractViewModel by viewModels()

    /**
     * Implemented by the host activity. A customerId of -99 means no customer, and contractId or
     * subcontractId may be null when nothing is selected.
     */
    interface AssetCreateListener {
        fun submit(
            identifier: String,
            name: String,
            typeId: Int,
            statusId: Int,
            customerId: Int,
            contractId: Int?,
            subcontractId: Int?
        )
    }

    /**
     * Set in onAttach, which throws instead of leaving it null, so the non-null assertion in
     * handleAssetCreateState relies on that.
     */
    private var listener: AssetCreateListener? = null

    private lateinit var assetName: EditText
    private lateinit var assetIdentifier: EditText

    private lateinit var typeSpinner: Spinner
    private lateinit var statusSpinner: Spinner

    private lateinit var addAssetIdentifierBtn: ImageButton

    private lateinit var mCustomerAutoTextView: CustomerAutoCompleteTextViewRemote

    private lateinit var spinnersLayout: CustomAssetSpinnerLayout

    /**
     * Acts only on content that getContentIfNotHandled returns; a null result leads to nothing.
     */
    private fun handleAssetCreateState(event: Event<AssetCreateViewModel.CreateAssetState>) {
        event.getContentIfNotHandled()?.let {
            when (it) {
                is AssetCreateViewModel.CreateAssetState.NoContract ->
                    MessageUtils.showToast(requireContext(), getString(R.string.please_select_contract))

                is AssetCreateViewModel.CreateAssetState.NoSubcontractor ->
                    MessageUtils.showToast(requireContext(), getString(R.string.please_select_a_subcontractor))

                is AssetCreateViewModel.CreateAssetState.CreateAsset -> {
                    val identifier = assetIdentifier.text.toString()
                    val name = assetName.text.toString()
                    // The non-null assertions hold because the save handler stops on a null or -99
                    // type or status before addAsset can run.
                    val type =  (typeSpinner.selectedItem as NamedItem).id!!
                    val status =  ((statusSpinner.selectedItem) as NamedItem).id!!
                    // -99 stands for "no customer selected"
                    val customer = mCustomerAutoTextView.customer?.let { customer -> customer.getID()!!.toInt() } ?: -99
                    // Contract and subcontractor ids come from the CreateAsset state rather than
                    // being read again from the spinners.
                    listener!!.submit(identifier, name, type, status, customer, it.contractId, it.subcontractorId)
                }
            }
        }
    }

    /**
     * Can be called by the host after a scan, but only once onCreateView has bound the views, or
     * the lateinit access throws.
     */
    fun setScannedIdentifier(identifier: String?) {
        assetIdentifier.setText(identifier)
    }

    private fun showContracts(items: List<Identifiable>) {
        spinnersLayout.setContractList(items)
    }

    private fun showSubcontractors(items: List<Identifiable>) {
        spinnersLayout.setSubcontractorList(items)
    }

    private fun setSpinnersVisible(isVisible: Boolean) {
        spinnersLayout.setContractSpinnerVisible(isVisible)
        spinnersLayout.setSubcontractorSpinnerVisible(isVisible)
    }

    /**
     * The menu provider added here is removed in onDetach, so each attach adds it only once.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        requireActivity().addMenuProvider(menuProvider)
        if (context is AssetCreateListener) {
            listener = context
        } else {
            throw ClassCastException(
                "$context must implement JobAssetsFragment.OnClickListener"
            )
        }
    }

    /**
     * Only the add-identifier button is handled, and it fills the identifier field with a random
     * 15-character string.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.addAssetIdentifier -> {
                val randomId = RandomStrings.randomString(15)
                assetIdentifier.setText(randomId)
            }
        }
    }

    /**
     * Binds every lateinit view; any method that reads the form must run after this.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_asset_create, container, false)
        assetIdentifier = view.findViewById<View>(R.id.enterAssetIdentifier) as EditText
        assetName = view.findViewById<View>(R.id.enterAssetName) as EditText

        spinnersLayout = view.findViewById<View>(R.id.spinners) as CustomAssetSpinnerLayout
        // The same placeholder text is passed to loadContracts and loadSubcontractors, so each
        // list shows it.
        spinnersLayout.setPlaceholderResId(R.string.please_select_one)

        // The type and status spinners sit inside the custom spinner layout, so they are looked up
        // there.
        typeSpinner = spinnersLayout.findViewById<View>(R.id.spinnerType) as Spinner
        statusSpinner = spinnersLayout.findViewById<View>(R.id.spinnerStatus) as Spinner

        mCustomerAutoTextView = view.findViewById<View>(R.id.spinnerCustomer) as CustomerAutoCompleteTextViewRemote

        addAssetIdentifierBtn = view.findViewById<View>(R.id.addAssetIdentifier) as ImageButton

        return view
    }

    override fun onDetach() {
        requireActivity().removeMenuProvider(menuProvider)
        super.onDetach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        addAssetIdentifierBtn.setOnClickListener(this)

        // The scanned tag id prefills both identifier and name. A missing key gives null, and
        // setText(null) leaves the field empty.
        arguments?.let {
            assetIdentifier.setText(it.getString("scanned_tag_id"))
            assetName.setText(it.getString("scanned_tag_id"))
        }

        mCustomerAutoTextView.setHint(R.string.search_dot_dot_dot)

        // Observers are tied to viewLifecycleOwner, so they stop when the view is destroyed, not
        // when the fragment is.
        subcontractorViewModel.contracts.observe(viewLifecycleOwner) {
            showContracts(it)
        }
        subcontractorViewModel.loadContracts(
            requireContext().getString(R.string.please_select_one)
        )

        subcontractorViewModel.subcontractors.observe(viewLifecycleOwner) {
            showSubcontractors(it)
        }

        contractViewModel.config.observe(viewLifecycleOwner) {
            setSpinnersVisible(it)
        }
        contractViewModel.loadConfig()

        // Spinner also reports its initial selection after the adapter is set, so the placeholder
        // item passes through here too. Each pick stores the contract id and reloads
        // subcontractors for it.
        spinnersLayout.setOnContractSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                (parent.getItemAtPosition(position) as Identifiable).also {
                    subcontractorViewModel.selectContract(it.id)
                    subcontractorViewModel.loadSubcontractors(
                        it.id,
                        requireContext().getString(R.string.please_select_one)
                    )
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        })

        // Only records the chosen subcontractor id; addAsset reads it later.
        spinnersLayout.setOnSubcontractorSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                (parent.getItemAtPosition(position) as Identifiable).also {
                    subcontractorViewModel.selectSubcontractor(it.id)
                }
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        })

        // Registered last, once all other wiring is done, and carries the answer to the request
        // made in addAsset.
        assetCreateViewModel.createResult.observe(viewLifecycleOwner) { handleAssetCreateState(it) }
    }

    /**
     * Clears the two text fields and moves both spinners to index 0; the customer and the contract
     * and subcontractor selections are left as they are.
     */
    fun refresh() {
        assetIdentifier.setText("")
        assetName.setText("")

        typeSpinner.setSelection(0)
        statusSpinner.setSelection(0)
    }

    /**
     * Example: identifier "", name "", type id -99, status id -99 gives true. Any typed text, or
     * any other id, gives false, and the customer field is not checked.
     */
    fun isFormEmpty(): Boolean {
        val identifier = assetIdentifier.text.toString()
        val name = assetName.text.toString()

        val type =  (typeSpinner.selectedItem as NamedItem).id
        val status =  ((statusSpinner.selectedItem) as NamedItem).id

        return identifier == "" && name == "" && type == -99 && status == -99
    }

    /**
     * Sends the current selections, which are null when unset, to loadConfig. The outcome comes
     * back through createResult rather than being returned here.
     */
    private fun addAsset() {
        val contractId: Int? = subcontractorViewModel.selectedContract.value?.id
        val subcontractorId: Int? = subcontractorViewModel.selectedSubcontractor.value?.id
        assetCreateViewModel.loadConfig(contractId, subcontractorId)
    }

    /**
     * Built when the fragment is constructed, so it already exists when onAttach registers it.
     */
    private val menuProvider = object : MenuProvider {
        override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
            menuInflater.inflate(R.menu.fragment_asset_create, menu)
        }

        override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
            when (menuItem.itemId) {
                R.id.save_menu_button -> {
                    val identifier = assetIdentifier.text.toString()
                    val type = (typeSpinner.selectedItem as NamedItem).id
                    val status = ((statusSpinner.selectedItem) as NamedItem).id

                    // Typed customer text that matched no customer opens a dialog, while an empty
                    // customer field is allowed and later becomes -99. After that, the checks run
                    // in order: identifier, type, then status, with null or -99 meaning not
                    // chosen.
                    if (mCustomerAutoTextView.customer == null && mCustomerAutoTextView.text.toString() != "") {
                        mCustomerAutoTextView.showCustomerNotFoundDialog()
                    } else if (identifier == "") {
                        MessageUtils.showToast(requireContext(), "please enter identifier")
                    } else if (type == null || type == -99) {
                        MessageUtils.showToast(requireContext(), "please enter type")
                    } else if (status == null || status == -99) {
                        MessageUtils.showToast(requireContext(), "please enter status")
                    } else {
                        // Looks up the identifier among known assets. A deleted match shows an
                        // info dialog, a live match shows a duplicate toast, and only an unknown
                        // identifier reaches addAsset.
                        val asset = company.assetQuery.getAssetByIdentifier(identifier)
                        if (asset != null) {
                            if (asset.isDeleted) {
                                val dialog = DialogUtils.createInfoDialogFromResource(
                                        requireActivity(), R.string.asset_deleted_dialog
                                )
                                dialog.show()
                            } else {
                                MessageUtils.showToast(requireContext(), "Duplicate Asset")
                            }
                        } else {
                            addAsset()
                        }
                    }
                    // Reports the save item as handled whatever the validation outcome; other
                    // items return false so they can be handled elsewhere.
                    return true
                }
            }
            return false
        }
    }

}
