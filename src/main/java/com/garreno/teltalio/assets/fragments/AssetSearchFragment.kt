/*
 * Collects asset search filters (free text, category, subcategory, type, status, customer,
 * parts-only, contract and subcontractor) and opens list or map results through the navigation
 * graph. onAttach picks the settings store before onCreateView needs it. onCreateView binds the
 * views. onViewCreated then fills them from saved preferences and the host activity's intent
 * extras, wires the contract-to-subcontractor cascade through view-model LiveData, and registers
 * the options menu. On a search click, buildSearchParams reads every filter and stores it through
 * savePreferences unless the filters were restored from extras, then packs it into navigation
 * arguments.
 */
package com.garreno.teltalio.assets.fragments

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.core.view.MenuProvider
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.navigation.fragment.NavHostFragment

import app.asset.create.AssetSearchArguments
import app.asset.create.AssetSearchDirections
import app.callbacks.NamedItem
import app.identity.Identifiable
import app.settings.SettingsStore

import com.garreno.teltalio.R
import com.garreno.teltalio.assets.activities.AssetCreateActivity
import com.garreno.teltalio.assets.views.CustomAssetSpinnerLayout
import com.garreno.teltalio.ui.asset.search.AssetContractSubcontractorSpinnerViewModel
import com.garreno.teltalio.utils.AppPreferences
import com.garreno.teltalio.utils.MessageUtils
import com.garreno.teltalio.utils.NfcUtils
import com.garreno.teltalio.viewmodels.ContractViewModel
import com.garreno.teltalio.widgets.asset.AssetCategorySpinner
import com.garreno.teltalio.widgets.asset.AssetStatusSpinner
import com.garreno.teltalio.widgets.asset.AssetSubCategorySpinner
import com.garreno.teltalio.widgets.asset.AssetTypeSpinner
import com.garreno.teltalio.widgets.crm.customer.CustomerAutoCompleteTextViewRemote

class AssetSearchFragment : AssetSearchFragmentBase(), View.OnClickListener {

    /**
     * Set in onAttach, either from sessionStore or a new SettingsStore. onCreateView dereferences
     * it with !!, so it relies on onAttach running first in the fragment lifecycle.
     */
    private var nfcHelper: SettingsStore? = null
    private lateinit var searchTerms: EditText
    private lateinit var assetTypeSpinner: AssetTypeSpinner
    private lateinit var statusSpinner: AssetStatusSpinner
    private lateinit var customerAutoTextView: CustomerAutoCompleteTextViewRemote
    private lateinit var searchButton: Button
    private lateinit var searchMapButton: Button
    private lateinit var totalAssetResult: TextView
    private var optionsMenu: Menu? = null
    private lateinit var nfcText: TextView
    private lateinit var orText: TextView
    private lateinit var assetCategorySpinner: AssetCategorySpinner
    private lateinit var subCategorySpinner: AssetSubCategorySpinner
    private lateinit var searchPartsOnly: SwitchCompat
    private lateinit var assetSpinnerLayout: CustomAssetSpinnerLayout
    /**
     * Set from the "called_from_parts" extra. While true, clearFilters leaves the forced
     * parts-only switch untouched.
     */
    private var calledFromParts = false
    /**
     * Read from the "choice_mode" extra and passed on to the list results and to
     * AssetCreateActivity. The map action does not carry it.
     */
    private var choiceMode = ListView.CHOICE_MODE_SINGLE
    /**
     * Set to false by restoreFromExtras and never set back to true here. After that, neither
     * searches nor clearFilters overwrite the stored filter history.
     */
    private var shouldSavePreferences = true
    /**
     * Switched to the multiple-choice row layout in onViewCreated when choiceMode is
     * CHOICE_MODE_MULTIPLE, and sent along as the result list's row layout.
     */
    private var listLayoutRes: Int = android.R.layout.simple_list_item_single_choice

    private val assetViewModel: AssetContractSubcontractorSpinnerViewModel by viewModels()
    private val contractViewModel: ContractViewModel by viewModels()

    private fun savePreferences(
        searchTerms: String,
        category: Int,
        subCategory: Int,
        type: Int,
        status: Int,
        customer: String,
        partsOnly: Boolean
    ) {
        // Filters restored from intent extras are not written back
        if (shouldSavePreferences) {
            AppPreferences.setAssetSearchTermHistory(requireContext(), searchTerms)
            AppPreferences.setIntPref(requireContext(), AppPreferences.KEY_ASSET_CATEGORY, category)
            AppPreferences.setIntPref(requireContext(), AppPreferences.KEY_ASSET_SUB_CATEGORY, subCategory)
            AppPreferences.setAssetSearchType(requireContext(), type)
            AppPreferences.setAssetSearchStatus(requireContext(), status)
            AppPreferences.setAssetSearchCustomer(requireContext(), customer)
            // The "parts_only" key must match the one onViewCreated reads back when the activity
            // extras lack a parts_only value.
            AppPreferences.setBooleanPref(requireContext(), "parts_only", partsOnly)
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.buttonBarcode -> try {
                // If no installed activity handles the scan action, ActivityNotFoundException is
                // caught and a snackbar asks the user to install a barcode app.
                this.startForResult(Intent("com.google.zxing.client.android.SCAN"), 7)
            } catch (e: ActivityNotFoundException) {
                MessageUtils.showSnackbar(requireContext(), R.string.please_install_barcode_app)
            }

            R.id.buttonSearch -> {
                // buildSearchParams also saves the filters as a side effect, so every list or map
                // search updates the stored history unless saving is switched off.
                val searchArgs = buildSearchParams()
                // A null contract or subcontractor ID is sent as -1. Only this list action carries
                // the choice mode and row layout; the map action below omits them.
                val action = AssetSearchDirections
                    .actionToSelectSearchResults()
                    .setContractId(searchArgs.contractId ?: -1)
                    .setSubcontractorId(searchArgs.subContractorId ?: -1)
                    .setSearchTerms(searchArgs.searchTerms)
                    .setCategory(searchArgs.category)
                    .setStatus(searchArgs.statusEntered)
                    .setSubCategory(searchArgs.subCategory)
                    .setType(searchArgs.categoryType)
                    .setPartsOnly(searchArgs.isPartsOnly)
                    .setCustomer(searchArgs.customer)
                    .setChoiceMode(searchArgs.choiceMode)
                    .setResId(searchArgs.resId)
                NavHostFragment.findNavController(this).navigate(action)
            }
            R.id.buttonSearchMap -> {
                val searchArgs = buildSearchParams()
                val action = AssetSearchDirections
                    .actionToSelectMapSearchResults()
                    .setContractId(searchArgs.contractId ?: -1)
                    .setSubcontractorId(searchArgs.subContractorId ?: -1)
                    .setSearchTerms(searchArgs.searchTerms)
                    .setCategory(searchArgs.category)
                    .setStatus(searchArgs.statusEntered)
                    .setSubCategory(searchArgs.subCategory)
                    .setType(searchArgs.categoryType)
                    .setPartsOnly(searchArgs.isPartsOnly)
                    .setCustomer(searchArgs.customer)
                NavHostFragment.findNavController(this).navigate(action)
            }
            R.id.clearFiltersLayout -> clearFilters()
        }
    }

    private fun clearFilters() {
        // -99 is the "no selection" value used throughout this class, which restoreFromExtras also
        // uses as its default. The write is skipped when shouldSavePreferences is false.
        this.savePreferences("", -99, -99, -99, -99, "", false)
        this.searchTerms.setText("")
        // The spinner layout resets its own spinners; only the text field and the parts switch are
        // handled directly here.
        this.assetSpinnerLayout.resetSelections()
        this.searchTerms.requestFocus()
//        called from parts should have it set and hidden, outside user can toggle
        if (!calledFromParts) {
            searchPartsOnly.isChecked = false
        }
        MessageUtils.showToast(requireContext(), requireContext().getString(R.string.Cleared))
    }

    @Suppress("Unchecked_Cast")
    private fun buildSearchParams(): AssetSearchArguments {
        val searchTerms = searchTerms.text.toString()
        val categoryID = (assetCategorySpinner.selectedItem as NamedItem).getID()
        val subCategoryID = (subCategorySpinner.selectedItem as NamedItem).getID()
        val typeID = (assetTypeSpinner.selectedItem as NamedItem).getID()
        val statusID = (statusSpinner.selectedItem as NamedItem).getID()
        val customerAutoCompleteTextViewRemote = customerAutoTextView.customer

        // Get the selected objects from the ViewModel
        val selectedContract = assetViewModel.selectedContract.value
        val selectedSubcontractor = assetViewModel.selectedSubcontractor.value

        // Extract IDs
        val contractID = selectedContract?.id ?: -1
        // When no contract or subcontractor is selected in the view model, its ID falls back to
        // -1.
        val subContractorID = selectedSubcontractor?.id ?: -1

        var customer: String
        // -99 stays as the customer ID unless a resolved customer exists.
        var customerID = -99
        val partsOnly = searchPartsOnly.isChecked

        // Always get customer from AutoComplete
        when {
            // Typed text that resolved to no customer shows the not-found dialog but does not stop
            // the search. For example, typing "Acme" without picking a suggestion gives customer
            // "" and ID -99.
            customerAutoCompleteTextViewRemote == null &&
                    customerAutoTextView.text.toString() != "" -> {
                customer = ""
                customerAutoTextView.showCustomerNotFoundDialog()
            }

            customerAutoCompleteTextViewRemote != null -> {
                // The customer's ID is narrowed to Int with toInt().
                customerID = customerAutoCompleteTextViewRemote.getID().toInt()
                customer = customerAutoCompleteTextViewRemote.name
            }

            else -> {
                customer = ""
            }
        }

        this.savePreferences(
            searchTerms,
            categoryID,
            subCategoryID,
            typeID,
            statusID,
            customer,
            partsOnly
        )
        // Arguments are positional, so this order must follow the AssetSearchArguments
        // constructor.
        return AssetSearchArguments(
            searchTerms,
            categoryID,
            subCategoryID,
            typeID,
            statusID,
            partsOnly,
            customerID,
            contractID,
            subContractorID,
            listLayoutRes,
            choiceMode
        )
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        nfcHelper = sessionStore
        if (nfcHelper == null) {
            nfcHelper = SettingsStore(context)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.fragment_asset_search, container, false)

        val nfcLayout = root.findViewById<RelativeLayout>(R.id.layoutSearch)
        orText = root.findViewById(R.id.or)

        // Both the search layout and the "or" label follow canViewAssetSearchMenu here.
        // onViewCreated later sets the "or" label again from the NFC state.
        val nfcVisible = nfcHelper!!.toVisibility(nfcHelper!!.canViewAssetSearchMenu())

        nfcLayout.visibility = nfcVisible
        orText.visibility = nfcVisible

        searchTerms = root.findViewById(R.id.searchTerms)
        searchTerms.imeOptions = EditorInfo.IME_ACTION_DONE

        assetSpinnerLayout = root.findViewById(R.id.spinnersLayout)
        with(assetSpinnerLayout) {
            assetCategorySpinner = findViewById(R.id.spinnerCategory)
            subCategorySpinner = findViewById(R.id.spinnerSubCategory)
            assetTypeSpinner = findViewById(R.id.spinnerType)
            statusSpinner = findViewById(R.id.spinnerStatus)
            customerAutoTextView = findViewById(R.id.spinnerCustomer)
        }

        searchButton = root.findViewById(R.id.buttonSearch)
        // Initial focus goes to the search button rather than the text field.
        this.searchButton.requestFocus()
        this.searchButton.setOnClickListener(this)

        this.searchMapButton = root.findViewById(R.id.buttonSearchMap)
        this.searchMapButton.setOnClickListener(this)
        root.findViewById<Button>(R.id.buttonBarcode).setOnClickListener(this)
        root.findViewById<RelativeLayout>(R.id.clearFiltersLayout).setOnClickListener(this)
        this.nfcText = root.findViewById(R.id.scanAsset)
        // Filled with the company's total asset count in onViewCreated.
        this.totalAssetResult = root.findViewById(R.id.textTotalAssetResult);
        searchPartsOnly = root.findViewById(R.id.searchPartsOnly)
        return root
    }

    override fun onResume() {
        super.onResume()
        // Clears any progress indicator left on the create menu item, for example after returning
        // from AssetCreateActivity.
        this.setSearchProgress(false)
    }

    /**
     * Does nothing until the menu provider has stored optionsMenu, or when the create item is not
     * in the menu. true swaps in an indeterminate progress view; false removes the action view.
     */
    fun setSearchProgress(search_in_progress: Boolean) {
        val menu = this.optionsMenu ?: return
        val item = menu.findItem(R.id.create_new_menu_button)
        if (item != null) {
            if (search_in_progress) {
                item.setActionView(R.layout.actionbar_indeterminate_progress)
            } else {
                item.actionView = null
            }
        }
    }

    fun restoreFromExtras(extras: Bundle) {
        // Turning saving off first means filters supplied by the caller are not written into the
        // user's own stored history.
        shouldSavePreferences = false
        // A missing "search_terms" key clears the field. This overrides the term history that
        // onViewCreated placed there just before.
        if (extras.containsKey("search_terms")) {
            val terms = extras.getString("search_terms")
            searchTerms.setText(terms)
            if (terms != null) {
                searchTerms.setSelection(terms.length)
            }
        } else {
            searchTerms.setText("")
        }
        // A missing category or sub_category key becomes -99.
        val category = if (extras.containsKey("category")) extras.getInt("category") else -99
        val subCategory = if (extras.containsKey("sub_category")) extras.getInt("sub_category") else -99
        try {
            // A missing type also becomes -99.
            val type = if (extras.containsKey("type")) extras.getInt("type") else -99
            // Detach listeners so restoring the selection does not cascade
            assetTypeSpinner.onItemSelectedListener = null
            subCategorySpinner.onItemSelectedListener = null
            assetCategorySpinner.onItemSelectedListener = null
            // Type and category are reset to -99 and subcategory is disabled at position 0 before
            // restoreSelection. The ids are then applied to a freshly reloaded type list.
            assetTypeSpinner.setTypeById(-99)
            subCategorySpinner.isEnabled = false
            subCategorySpinner.setSelection(0, false)
            assetTypeSpinner.clearFilter()
            assetCategorySpinner.setCategoryById(-99)
            // The layout gets type, category and subcategory in that order, after all three
            // spinners have been reset.
            assetSpinnerLayout.restoreSelection(type, category, subCategory)
        } catch (e: Exception) {
        }
        // A missing status and an explicit -99 both end up as setStatusById(-99).
        if (extras.containsKey("status") && extras.getInt("status") != -99) {
            statusSpinner.setStatusById(extras.getInt("status"))
        } else {
            statusSpinner.setStatusById(-99)
        }
        // A missing customer or -99 clears the customer field. Any other value looks the customer
        // up by ID.
        if (extras.containsKey("customer") && extras.getInt("customer") != -99) {
            customerAutoTextView.setCustomerById(extras.getInt("customer"))
        } else {
            customerAutoTextView.clearCustomer()
        }
        // Without a parts_only extra, the switch is unchecked and made clickable again, undoing
        // any earlier lock.
        if (extras.containsKey("parts_only")) {
            searchPartsOnly.isChecked = extras.getBoolean("parts_only")
        } else {
            searchPartsOnly.isChecked = false
            searchPartsOnly.isClickable = true
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Shows the company's total asset count, read from the asset query on the base class's
        // company.
        val assetCount = this.company.assetQuery.totalAssets
        this.totalAssetResult.text = assetCount.toString()
        // The stored term history is applied first. When the activity has extras,
        // restoreFromExtras then replaces it, so history shows only on a plain launch.
        val termHistory = AppPreferences.getAssetSearchTermHistory(requireContext())
        if (termHistory != "") {
            this.searchTerms.setText(termHistory)
            this.searchTerms.setSelection(termHistory.length)
        }
        val extras = requireActivity().intent.extras
        if (extras != null) {
            // Bundle.getInt returns 0 for a missing key, which is CHOICE_MODE_NONE. In that case
            // the default single-choice row layout is kept.
            choiceMode = extras.getInt("choice_mode")
            if (choiceMode == ListView.CHOICE_MODE_MULTIPLE) {
                listLayoutRes = android.R.layout.simple_list_item_multiple_choice
            }
            this@AssetSearchFragment.restoreFromExtras(extras)

            // This runs after restoreFromExtras, so a parts caller always ends with the switch
            // checked and locked, whatever parts_only said. The map button is hidden for these
            // callers.
            if (extras.containsKey("called_from_parts")) {
                calledFromParts = extras.getBoolean("called_from_parts")
                searchMapButton.visibility = View.INVISIBLE
                searchPartsOnly.isChecked = true
                searchPartsOnly.isClickable = false
            }
        }
        // persist through fragment swipes
        if (!calledFromParts && extras != null && !extras.containsKey("parts_only")) {
            val partSwitch = AppPreferences.getBooleanPref(
                requireContext(),
                "parts_only",
                false
            )
            searchPartsOnly.isChecked = partSwitch
        }
        // The NFC hint and "or" label show only when the device has NFC and it is on. This
        // overrides the visibility set in onCreateView.
        if (NfcUtils.hasNfcFeature(requireActivity().packageManager) && NfcUtils.isNfcEnabled(
                requireContext()
            )
        ) {
            nfcText.visibility = View.VISIBLE
            orText.visibility = View.VISIBLE
        } else {
            nfcText.visibility = View.GONE
            orText.visibility = View.GONE
        }

        customerAutoTextView.setHint(R.string.search_dot_dot_dot)

        // **********************************************
        // 1. Observe Contracts and Subcontractors Lists from ViewModel
        // **********************************************
        assetViewModel.contracts.observe(viewLifecycleOwner) { contracts ->
            assetSpinnerLayout.setContractList(contracts)
        }
        // The observer is attached before the load so the emitted contract list reaches the
        // spinner layout.
        assetViewModel.loadContracts(
            requireContext().getString(R.string.please_select_one)
        )

        assetViewModel.subcontractors.observe(viewLifecycleOwner) { subcontractors ->
            assetSpinnerLayout.setSubcontractorList(subcontractors)
        }

        // **********************************************
        // 2. Observe Contract Feature Flag
        // **********************************************
        // Controls visibility of contract/subcontractor spinners
        contractViewModel.config.observe(viewLifecycleOwner) { enabled ->
            assetSpinnerLayout.setContractSpinnerVisible(enabled)
            assetSpinnerLayout.setSubcontractorSpinnerVisible(enabled)
            // Subcontractor selection is not required here
            assetSpinnerLayout.setContractSubcontractorRequired(false)
        }
        // Load contract feature flag
        contractViewModel.loadConfig()

        // **********************************************
        // 3. Wire Cascade Logic (Selection Handling)
        // **********************************************
        // Contract → Subcontractor cascade: when user selects a contract, load its subcontractors
        assetSpinnerLayout.setOnContractSelectedListener(object : AdapterView.OnItemSelectedListener {
            // The item is cast to Identifiable, so every contract list entry, including the
            // placeholder, must implement it. Each selection reloads the subcontractors for that
            // contract.
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                val selectedContract = parent.getItemAtPosition(position) as Identifiable
                // Update ViewModel to track selected contract
                assetViewModel.selectContract(selectedContract.id)
                // Load subcontractors for the newly selected contract
                // ViewModel will emit the new list via LiveData observer above
                assetViewModel.loadSubcontractors(
                    selectedContract.id,
                    requireContext().getString(R.string.please_select_one)
                )
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        })

        assetSpinnerLayout.setOnSubcontractorSelectedListener(object : AdapterView.OnItemSelectedListener {
            // Only the view model is updated. buildSearchParams reads the selection back from it
            // later.
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                val selectedSubcontractor = parent.getItemAtPosition(position) as Identifiable
                assetViewModel.selectSubcontractor(selectedSubcontractor.id)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        })
        val menuProvider: MenuProvider = object : MenuProvider {
            // Keeping the menu lets setSearchProgress find the create item.
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                optionsMenu = menu
                menuInflater.inflate(R.menu.fragment_asset_search, menu)
            }

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                // Handle the menu selection
                when (menuItem.itemId) {
                    R.id.create_new_menu_button -> {
                        // Shows progress until onResume clears it when the user comes back.
                        setSearchProgress(true)
                        val searchTerms = searchTerms.text.toString()
                        val type = (assetTypeSpinner.selectedItem as NamedItem).getID()
                        val status = (statusSpinner.selectedItem as NamedItem).getID()
                        val bundle = Bundle()
                        // These keys match the ones restoreFromExtras reads, so the create screen
                        // receives the current terms, type, status, row layout and choice mode.
                        bundle.putString("search_terms", searchTerms)
                        bundle.putInt("type", type)
                        bundle.putInt("status", status)
                        bundle.putInt("res_id", listLayoutRes)
                        bundle.putInt("choice_mode", choiceMode)
                        View(requireContext()).id = -96
                        val intent = Intent(requireContext(), AssetCreateActivity::class.java)
                        intent.putExtras(bundle)
                        requireActivity().startActivity(intent)
                        return true
                    }

                    // Clearing filters goes through the same path as the clear-filters layout
                    // click.
                    R.id.discard_search_history -> this@AssetSearchFragment.clearFilters()
                    else -> {}
                }
                // Only the create item reports the event as consumed. Discard and unknown items
                // return false.
                return false
            }
        }
        // Add the menu provider with Lifecycle RESUMED
        requireActivity().addMenuProvider(menuProvider, viewLifecycleOwner, Lifecycle.State.RESUMED)
    }
}
