/*
 * Collects the fields of a new job on one screen and passes each choice to
 * CreateJobAdvancedViewModel, which holds the job being built. Dialog callbacks and clicks write
 * into that view model, and LiveData observers redraw the matching views. Contract and
 * subcontractor ids live in the activity-scoped JobCreateSharedViewModel, so other screens of the
 * same activity can set them. A click on OK asks that shared model to load the contract
 * configuration for the chosen template. refreshCreateState then reverse-geocodes the address and
 * creates the job, and the jobCreated event is handed back to the shared model for employee
 * validation.
 */
package com.garreno.teltalio.activities.jobs.fragments

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.PopupMenu
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import app.colorpicker.SwatchAdapter
import com.garreno.teltalio.R
import com.garreno.teltalio.models.Address
import com.garreno.teltalio.models.Asset
import com.garreno.teltalio.models.Customer
import com.garreno.teltalio.models.Employee
import com.garreno.teltalio.models.JobTemplate
import com.garreno.teltalio.models.Person
import com.garreno.teltalio.models.Project
import com.garreno.teltalio.models.factory.AddressFactory
import com.garreno.teltalio.ui.job.create.CreateJobAdvancedViewModel
import com.garreno.teltalio.ui.job.create.JobCreateSharedViewModel
import com.garreno.teltalio.ui.job.reassign.EmployeeUIModel
import com.garreno.teltalio.ui.nfc.NFCViewModel
import com.garreno.teltalio.ui.user.session.UserViewModel
import com.garreno.teltalio.utils.DateTimeUtils
import com.garreno.teltalio.utils.JobColors
import com.garreno.teltalio.utils.MessageUtils
import com.garreno.teltalio.utils.PermissionUtils
import com.garreno.teltalio.viewmodels.AssetViewModel
import com.garreno.teltalio.viewmodels.ContractViewModel
import com.garreno.teltalio.viewmodels.SubcontractorViewModel
import contractconfig.ContractConfigStatus
import app.databinding.CreateJobBinding
import app.dialog5.BaseDialog
import job.create.JobCreateRootFragmentDirections
import job.create.SharedLiveDataViewModel
import app.filter.ProjectSelectListener
import app.picker.DateTimeDialog
import app.dialog.CustomerSearchDialog
import app.dialog.JobProjectListDialog
import app.dialog.JobTemplateListDialog
import viewmodels2.ProcessState
import java.util.Calendar
import java.util.concurrent.TimeUnit
import app.model2.TripleKey
import app.settings.SettingsStore
import com.jakewharton.rxbinding4.view.clicks
import io.reactivex.rxjava3.disposables.CompositeDisposable

/**
 * Acts as the listener for its own views, the template, customer and project dialogs, the color
 * spinner and the project popup menu, so each of these callbacks feeds one shared
 * CreateJobAdvancedViewModel.
 */
class JobCreateFragment : Hilt_JobCreateFragment(R.layout.fragment_job_create),
    View.OnClickListener,
    JobTemplateListDialog.OnJobTemplateSelectedListener,
    CustomerSearchDialog.CustomerSearchListener,
    AdapterView.OnItemSelectedListener,
    ProjectSelectListener,
    PopupMenu.OnMenuItemClickListener {

    private lateinit var binding: CreateJobBinding
    /**
     * Holds the OK-button click subscription. It is filled in onStart and cleared in onStop.
     */
    private val disposables = CompositeDisposable()
    val userViewModel by viewModels<UserViewModel>()
    private val createJobAdvancedViewModel by viewModels<CreateJobAdvancedViewModel>()
    /**
     * Activity-scoped, so an employee picked in the employee-select destination reaches this
     * fragment through the same instance.
     */
    private val employeeSelectionViewModel by activityViewModels<SharedLiveDataViewModel>()
    /**
     * Kept only for the asset picker, so a finished asset lookup can close that dialog.
     */
    private var pickerDialog: CustomerSearchDialog? = null
    private val nfcViewModel by activityViewModels<NFCViewModel>()
    private val assetViewModel by viewModels<AssetViewModel>()
    private val contractViewModel by viewModels<ContractViewModel>()
    private val subcontractorViewModel by viewModels<SubcontractorViewModel>()

    private val jobCreateSharedViewModel by activityViewModels<JobCreateSharedViewModel>()
    /**
     * Set by the current-employee observer. lookupAssetByCode reads it, so it must not run before
     * an employee has been delivered.
     */
    private lateinit var currentEmployee: Employee
    /**
     * Built in onViewCreated before any observer that reads its permissions is registered.
     */
    private lateinit var employeeConfiguration: SettingsStore
    /**
     * Which screen opens depends on the state of the shared configuration action: SelectContract
     * opens contract selection, and SelectSubContractor opens subcontractor selection for that
     * action's contract id. Any other state, or a null action, does nothing.
     */
    private fun onContractCreateClicked() {
        val navAction = jobCreateSharedViewModel.configurationNavAction.value
        when (navAction?.state) {
            ContractConfigStatus.SelectContract -> {
                findNavController().navigate(JobCreateRootFragmentDirections.toSelectContract())
            }

            ContractConfigStatus.SelectSubContractor -> {
                findNavController().navigate(JobCreateRootFragmentDirections.toSelectSubcontractor(navAction.contractId))
            }

            else -> {}
        }
    }

    private fun observeAssetLookup() {
        // Each lookup result first closes the asset picker if it is showing and resets the asset
        // field to its gray placeholder. Only a valid, non-deleted asset then replaces the
        // placeholder.
        assetViewModel.assetEvent.observe(viewLifecycleOwner) { result ->
            val dialog = pickerDialog?.dialog
            if (dialog != null && dialog.isShowing) pickerDialog?.dismiss()

            binding.assetTextView.setText(R.string.click_scan_to_add_asset)
            binding.assetTextView.setTextColor(grayColor)

            when {
                // A negative id means no asset matched. For example, assetId -1 for query "A12"
                // shows the no-asset toast naming "A12", and the view model keeps its old asset
                // id.
                result.assetId < 0 -> {
                    MessageUtils.showToast(
                        requireContext(),
                        getString(R.string.no_asset_for, result.query)
                    )
                }
                result.isDeleted -> {
                    MessageUtils.showSnackbarToast(
                        requireContext(),
                        getString(R.string.deleted_asset_message)
                    )
                }
                else -> {
                    createJobAdvancedViewModel.setAssetId(result.assetId)
                    binding.assetTextView.text = result.assetName
                    binding.assetTextView.setTextColor(Color.BLACK)
                }
            }
        }
    }

    private fun observePerson() {
        createJobAdvancedViewModel.person.observe(viewLifecycleOwner) { person ->
            showPerson(person)
        }
    }

    /**
     * A positive code or value marks a real contract or subcontractor and is shown at full
     * opacity. Zero or less shows "n/a" at half opacity.
     */
    private fun observeSelections(binding: CreateJobBinding) {
        contractViewModel.contract.observe(viewLifecycleOwner) { summary ->
            if (summary.code > 0) {
                binding.contractTextView.text = summary.label
                binding.contractTextView.alpha = 1f

            } else {
                binding.contractTextView.text = context?.getString(R.string.n_a)
                binding.contractTextView.alpha = 0.5f
            }
        }

        subcontractorViewModel.subcontractorLiveData.observe(viewLifecycleOwner) { summary ->
            summary as TripleKey
            if (summary.value > 0) {
                binding.subcontractorTextView.text = summary.label
                binding.subcontractorTextView.alpha = 1f
            } else {
                binding.subcontractorTextView.text = context?.getString(R.string.n_a)
                binding.subcontractorTextView.alpha = 0.5f
            }
        }

        // Changes to the shared ids trigger a fresh load, which then reaches the two summary
        // observers above. A null id loads nothing and leaves the last label in place.
        jobCreateSharedViewModel.contractId.observe(viewLifecycleOwner) { contractId ->
            contractId?.let {
                contractViewModel.loadContract(it)
            }
        }

        jobCreateSharedViewModel.subcontractorId.observe(viewLifecycleOwner) { subcontractorId ->
            subcontractorId?.let {
                subcontractorViewModel.loadSubcontractor(it)
            }
        }
    }

    private fun observeCustomer() {
        createJobAdvancedViewModel.customer.observe(viewLifecycleOwner) { customer ->
            showCustomer(customer)
        }
    }

    private fun observeJob() {
        // Each job-created event is consumed once, so returning to this screen does not validate
        // the same job again.
        createJobAdvancedViewModel.jobCreated.observe(viewLifecycleOwner) { event ->
            event.getContentIfNotHandled()?.let(jobCreateSharedViewModel::validateJobEmployee)
        }
    }

    /**
     * A project that carries a contract or subcontractor overwrites the shared ids with them,
     * converted to Int. A null project, or one without them, leaves the current ids unchanged.
     */
    override fun onProjectSelected(project: Project?) {
        createJobAdvancedViewModel.setProject(project)
        project?.apply {
            contract?.let {
                jobCreateSharedViewModel.setContractId(it.id.toInt())
            }

            subcontractor?.let {
                jobCreateSharedViewModel.setSubcontractorId(it.id.toInt())
            }
        }
    }

    private fun observeAssetEvent() {
        // The NFC event is marked handled first, and the code is then read with peekContent
        // because the handled check has already taken it.
        nfcViewModel.nfcState.observe(viewLifecycleOwner) { event ->
            if (event.getContentIfNotHandled() != null) {
                lookupAssetByCode(event.peekContent())
            }
        }
    }

    private fun observeProject() {
        createJobAdvancedViewModel.project.observe(viewLifecycleOwner) { project ->
            if (project != null) {
                binding.jobProjectTextView.text =
                    project.name
                binding.jobProjectTextView.setTextColor(Color.BLACK)
            } else {
                binding.jobProjectTextView.text = requireContext().getString(R.string.select_project)
                binding.jobProjectTextView.setTextColor(grayColor)
            }
        }
    }

    private fun observeCreateState() {
        // The activity is checked first because the labels come from its context. An update that
        // arrives with no activity is dropped.
        createJobAdvancedViewModel.stateData.observe(viewLifecycleOwner) { status ->
            val context = activity ?: return@observe
            when (status) {
                // The button is disabled while processing, so OK cannot start a second creation.
                ProcessState.PROCESSING -> {
                    binding.okButton.text = context.getString(R.string.please_wait)
                    binding.okButton.isEnabled = false
                }

                // When the activity is finishing, the button keeps the wait text and stays
                // disabled from the processing state, and no error dialog is shown.
                ProcessState.ERROR -> {
                    binding.okButton.text = context.getString(R.string.please_wait)
                    if (activity?.isFinishing == false) {
                        binding.okButton.text = context.getString(R.string.Create)
                        binding.okButton.isEnabled = true
                        MessageUtils.showDialog(activity, activity?.getString(R.string.FailedToCreate))
                    }
                }

                else -> {
                    binding.okButton.text = context.getString(R.string.Create)
                    binding.okButton.isEnabled = true
                }
            }
        }
    }

    private fun observeTemplate() {
        createJobAdvancedViewModel.template.observe(viewLifecycleOwner) { jobTemplate ->
            showJobTemplate(jobTemplate)
        }
    }

    /**
     * A non-null address goes through AddressFactory before it reaches the view model, and the
     * caller's label is shown as given. A null address clears the view model's address and
     * restores the placeholder.
     */
    override fun onAddressSelected(address: Address?, label: String) {
        if (address != null) {
            createJobAdvancedViewModel.onAddressResolved(AddressFactory().createOrUpdateAddress(address))
            binding.addressTextView.text = label
            binding.addressTextView.setTextColor(Color.BLACK)
        } else {
            createJobAdvancedViewModel.onAddressResolved(null)
            binding.addressTextView.setText(R.string.click_to_add_address)
            binding.addressTextView.setTextColor(grayColor)
        }
    }


    private fun observeStrings() {
        createJobAdvancedViewModel.formattedDateLabel.observe(viewLifecycleOwner) { value ->
            binding.startDateTimeButton.setText(value)
        }

        createJobAdvancedViewModel.endTime.observe(viewLifecycleOwner) { value ->
            binding.endDateTimeTextView.text = value
        }
    }

    /**
     * Each click asks the shared model for the contract configuration of the selected template. A
     * null template id is passed on when none was chosen.
     */
    private fun observeCreateButton() {
        val button: Button = binding.okButton
        // Clicks are throttled so a double tap does not start two job creations
        disposables.add(button.clicks().throttleFirst(200L, TimeUnit.MILLISECONDS, io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread()).subscribe {
            jobCreateSharedViewModel.loadContractConfig(
                templateId = createJobAdvancedViewModel.template.value?.getID()
            )
        })
    }

    private fun observeCurrentEmployee() {
        // The employee's permissions decide which fields appear: the template field needs
        // canViewJobs and the asset field needs canCreateJobs. The employee's own id is set as the
        // default assignee until another employee is picked.
        userViewModel.currentEmployeeResult.observe(viewLifecycleOwner) { employee ->
            currentEmployee = employee

            updateContractVisibility(employee, binding)
            binding.jobTemplateTextView.isVisible =
                employeeConfiguration.canViewJobs()
            binding.assetTextView.isVisible = employeeConfiguration.canCreateJobs()
            createJobAdvancedViewModel.setEmployeeId(employee.getID().toInt())

            // This replaces the start-date listener set in onViewCreated, because the picker needs
            // the employee.
            setupStartDateButton(employee)
        }
    }

    private fun observeSelectedEmployee() {
        // A non-null selection updates both the assignee id in the view model and the name shown.
        employeeSelectionViewModel.liveData.observe(viewLifecycleOwner) { event ->
            val employeeUIModel: EmployeeUIModel? = event.getContentIfNotHandled()
            if (employeeUIModel != null) {
                createJobAdvancedViewModel.setEmployeeId(employeeUIModel.id)
                binding.assignedToTextView.text = employeeUIModel.fullName
            }
        }
    }

    private fun observeSelectedEmployeeRefresh() {
        employeeSelectionViewModel.liveData.observe(viewLifecycleOwner) { event ->
            val employeeUIModel: EmployeeUIModel? = event.getContentIfNotHandled()
            if (employeeUIModel != null) {
                createJobAdvancedViewModel.setEmployeeId(employeeUIModel.id)
                binding.assignedToTextView.text = employeeUIModel.fullName
            }
        }
    }

    /**
     * The popup is inflated once and reused for every click on the more button. When the shared
     * model is not in a contract-selection action, the button is hidden.
     */
    private fun setupContractMenu(binding: CreateJobBinding) {
        if (jobCreateSharedViewModel.isContractSelectionAction()) {
            binding.contractMoreButton.visibility = View.VISIBLE
            val popup = PopupMenu(context, binding.contractMoreButton)
            val inflater: MenuInflater = popup.menuInflater
            inflater.inflate(R.menu.contract_subcontractor_view_options_menu, popup.menu)
            binding.contractMoreButton.setOnClickListener { view ->
                showContractMenu(popup, view)
            }
        } else binding.contractMoreButton.visibility = View.GONE
    }
    private fun showContractMenu(
        popup: PopupMenu,
        view: View?
    ) {
        // The item listener is reattached on each show. Every item leads to the same navigation.
        popup.setOnMenuItemClickListener { menuItem: MenuItem? ->
            onContractMenuItemClick(view, menuItem)
        }
        popup.gravity = Gravity.END
        popup.show()
    }

    private fun onContractMenuItemClick(view: View?, menuItem: MenuItem?): Boolean {
        onContractCreateClicked()
        // Returning true marks the item click as handled.
        return true
    }

    private fun setupStartDateButton(employee: Employee) {
        binding.startDateTimeButton.setOnClickListener { button ->
            showStartDatePicker(employee, button)
        }
    }

    private fun showStartDatePicker(
        employee: Employee,
        button: View?
    ) {
        val initialValue = getString(R.string.set_start_date)
        val datePattern = ""
        val datePickerButtonLabel = requireActivity().getString(R.string.set_date)
        val pickerListener = object : BaseDialog.BaseDialogListener {
            override fun onCancel(value: String): Boolean {
                return false
            }

            // The picker's text is parsed with DateTimeUtils.parseCalendar and stored as epoch
            // milliseconds. Returning true lets the dialog accept the submit, while cancel returns
            // false.
            override fun onSubmit(value: String): Boolean {
                createJobAdvancedViewModel.setTimeInMillis(DateTimeUtils.parseCalendar(value)
                    .timeInMillis)
                return true
            }
        }
        // The dialog opens at the current time and not at the job's stored start time.
        DateTimeDialog(
            this@JobCreateFragment.requireActivity(), employee,
            initialValue, datePattern, datePickerButtonLabel,
            Calendar.getInstance(), pickerListener
        ).createDialog()
    }

    private fun showPerson(person: Person?) {
        if (person != null) {
            binding.contactTextView.setText(person.fullName)
            binding.contactTextView.setTextColor(Color.BLACK)
        } else {
            binding.contactTextView.setText(R.string.click_to_add_contact)
            binding.contactTextView.setTextColor(grayColor)
        }
    }

    private fun showCustomer(customer: Customer?) {
        if (customer != null) {
            binding.companyTextView?.text = customer.name
            binding.companyTextView?.setTextColor(Color.BLACK)
        } else {
            binding.companyTextView.setText(R.string.click_to_add_company)
            binding.companyTextView.setTextColor(grayColor)
        }
    }

    private fun showJobTemplate(template: JobTemplate?) {
        // A null template leaves the field as it was, with no placeholder reset.
        if (template != null) {
            binding.jobTemplateTextView.text = template.name
            binding.jobTemplateTextView.setTextColor(Color.BLACK)
        }
    }

    override fun onCustomerSelected(customer: Customer?) {
        createJobAdvancedViewModel.setCustomer(customer)
    }

    override fun onAssetSelected(asset: Asset?) {
        if (asset != null) {
            createJobAdvancedViewModel.setAssetId(asset.id.toInt())
            binding.assetTextView.text = asset.fullName
            binding.assetTextView.setTextColor(Color.BLACK)
        } else {
            binding.assetTextView.setText(R.string.click_scan_to_add_asset)
            binding.assetTextView.setTextColor(grayColor)
        }
    }

    /**
     * A lookup needs all of these: the canCreateJobs permission, a non-null code, and a company on
     * the current employee. The company id is converted to Int for the fetch.
     */
    fun lookupAssetByCode(code: String?) {
        if (employeeConfiguration.canCreateJobs() && code != null) {
            if (currentEmployee.company != null) {
                assetViewModel.fetchAsset(currentEmployee.company.getID().toInt(), code)
            }
        }
    }

    override fun onPersonSelected(person: Person?) {
        createJobAdvancedViewModel.setPerson(person)
    }

    override fun onJobTemplateSelected(jobTemplate: JobTemplate) {
        createJobAdvancedViewModel.setTemplate(jobTemplate)
    }

    override fun onClick(view: View) {
        val manager = childFragmentManager
        if (view.id == R.id.jobTemplateTextView) {
            JobTemplateListDialog().show(manager, "fragment_job_template")
        } else if (view.id == R.id.assignedToTextView) {
            // Unset contract or subcontractor ids are sent as -1, because the navigation arguments
            // cannot be null.
            val b = JobCreateRootFragmentDirections.toDialogEmployeeSelect(
                jobCreateSharedViewModel.contractId.value ?: -1,
                jobCreateSharedViewModel.subcontractorId.value ?: -1
            )
            findNavController().navigate(b)
        } else if (view.id == R.id.companyTextView) {
            val dialog =
                CustomerSearchDialog.newInstance(0)
            dialog.show(manager, "fragment_customer")
        } else if (view.id == R.id.contactTextView) {
            val dialog = CustomerSearchDialog.newInstance(1)
            dialog.show(manager, "fragment_person")
        } else if (view.id == R.id.addressTextView) {
            val dialog = CustomerSearchDialog.newInstance(2)
            dialog.show(manager, "fragment_address")
        } else if (view.id == R.id.assetTextView) {
            // Only the asset dialog is stored, so observeAssetLookup can dismiss it once a result
            // arrives.
            pickerDialog = CustomerSearchDialog.newInstance(3)
            pickerDialog?.show(manager, "fragment_asset")
        } else if (view.id == R.id.btnCancel) {
            requireActivity().finish()
        } else if (view.id == R.id.jobProjectTextView) {
            JobProjectListDialog.newInstance(true)
                .show(manager, "fragment_job_project")
        } else if (view.id == R.id.moreButton) {
            val popup = PopupMenu(context, view)
            val inflater: MenuInflater = popup.menuInflater
            inflater.inflate(R.menu.project_view_options_menu, popup.menu)
            // With a project, set_defaults is shown only when the project has both an address and
            // a customer. The other two items are shown only when their own value exists. With no
            // project, all items stay visible.
            createJobAdvancedViewModel.project.value?.apply {
                if (address == null || customer == null) {
                    popup.menu.findItem(R.id.set_defaults).isVisible = false
                }

                if (address == null) {
                    popup.menu.findItem(R.id.set_address).isVisible = false
                }

                if (customer == null) {
                    popup.menu.findItem(R.id.set_company).isVisible = false
                }
            }
            popup.setOnMenuItemClickListener(this)
            popup.gravity = Gravity.END
            popup.show()
        }
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // The spinner adapter holds the job_colors integers, so the selected item is an Int color.
        // It is stored as its name through JobColors.
        val color = parent?.getItemAtPosition(position) as Int
        createJobAdvancedViewModel.setColor(JobColors.getJobColorName(resources, color))
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
        // Don't care
    }

    override fun onMenuItemClick(menuItem: MenuItem): Boolean {
        // With no project selected, the click is not handled and nothing is applied.
        val project = createJobAdvancedViewModel.project.value ?: return false
        // The project holds its customer and address by id only; ProjectView refreshes them too.
        project.customer?.refresh()
        project.address?.refresh()
        // set_defaults applies both the address, labelled with its first line, and the company.
        // The other two items apply one each.
        if (menuItem.itemId == R.id.set_defaults) {
            onAddressSelected(project.address, project.address.addressLine1)
            onCustomerSelected(project.customer)
        } else if (menuItem.itemId == R.id.set_address) {
            onAddressSelected(project.address, project.address.addressLine1)
        } else if (menuItem.itemId == R.id.set_company) {
            onCustomerSelected(project.customer)
        }
        // False is returned for every item, even after it has been applied.
        return false
    }

    override fun onStart() {
        super.onStart()
        // The click stream is subscribed on each start so that it pairs with the clear in onStop.
        observeCreateButton()
    }

    override fun onStop() {
        super.onStop()
        // clear keeps the CompositeDisposable usable, so onStart can add the next subscription.
        // dispose would refuse later additions.
        disposables.clear()
    }

    /**
     * Zero until onViewCreated resolves light_grey. Every placeholder color reads this field.
     */
    private var grayColor: Int = 0
    public override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        employeeConfiguration = SettingsStore(requireContext())
        binding = CreateJobBinding.bind(view)
        binding.moreButton.setOnClickListener(this)
        binding.jobProjectTextView.setOnClickListener(this)
        binding.cancelButton.setOnClickListener(this)
        binding.assetTextView.setOnClickListener(this)
        binding.addressTextView.setOnClickListener(this)
        binding.contactTextView.setOnClickListener(this)
        binding.companyTextView.setOnClickListener(this)
        binding.assignedToTextView.setOnClickListener(this)
        binding.jobTemplateTextView.setOnClickListener(this)
        binding.startDateTimeButton.setOnClickListener(this)
        // Each edit pushes the whole identifier text into the view model.
        binding.jobIdEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
                // Nothing to do
            }

            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
                // Nothing to do
            }

            override fun afterTextChanged(editable: Editable?) {
                createJobAdvancedViewModel.setIdentifier(editable.toString())
            }
        })

        // The gray is resolved before the observers below are registered, because their callbacks
        // use it.
        grayColor = ResourcesCompat.getColor(resources, R.color.light_grey, null)
        binding.colorPicker.onItemSelectedListener = this
        val colorArray =
            resources.getIntArray(R.array.job_colors)
        val adapter =
            SwatchAdapter(activity, colorArray, R.layout.color_swatch, true)
        binding.colorPicker.adapter = adapter

        observeCurrentEmployee()
        observeStrings()
        // The start time defaults to now, so observeStrings has a date label to show before the
        // user picks one.
        createJobAdvancedViewModel.setTimeInMillis(
            Calendar.getInstance().timeInMillis
        )

        observeSelections(binding)
        observeAssetEvent()
        observeJob()
        observeAssetLookup()
        observeProject()
        observeCustomer()
        observePerson()
        observeTemplate()
        observeCreateState()
        // The load is requested after its observer is registered. Permission checks, the default
        // assignee and the start-date picker all wait for this result.
        userViewModel.loadCurrentEmployee()
        observeSelectedEmployee()
        observeSelectedEmployeeRefresh()
    }

    private fun updateContractVisibility(employee: Employee, binding: CreateJobBinding) {
        // The company is refreshed before contractEnabled is read, so the flag reflects the
        // refreshed company. When contracts are disabled, the contract label is hidden and no
        // contract menu is set up.
        employee.company.refresh()
        val contractEnabled = employee.company.contractEnabled
        if (contractEnabled) {
            binding.contractLabel.visibility = View.VISIBLE
            setupContractMenu(binding)
        } else
            binding.contractLabel.visibility = View.GONE
    }

    override fun useCurrentLocation() {
        // For this request, the code opens the dialog that sends the user to the app's system
        // settings.
        PermissionUtils.showGoToSettingsDialog(requireActivity())
    }

    fun refreshCreateState() {
        // The address is reverse-geocoded before creation. The contract and subcontractor ids may be
        // null when none was selected.
        createJobAdvancedViewModel.reverseGeocode()
        createJobAdvancedViewModel.createJob(
            jobCreateSharedViewModel.contractId.value,
            jobCreateSharedViewModel.subcontractorId.value,
        )
    }
}
