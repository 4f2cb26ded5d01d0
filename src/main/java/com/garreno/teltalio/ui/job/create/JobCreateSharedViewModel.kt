package com.garreno.teltalio.ui.job.create

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garreno.teltalio.Teltalio
import com.garreno.teltalio.models.Job
import com.garreno.teltalio.ui.user.session.ContractConfigurationState
import com.garreno.teltalio.utils.AppPreferences
import com.garreno.teltalio.utils.Event
import job.create.JobCreateEvent

/**
 * State shared by the pages of the create-job flow: the chosen contract and subcontractor, the
 * contract configuration that sent the user to a picker, and the navigation events that
 * JobCreateRootFragment handles.
 */
class JobCreateSharedViewModel : ViewModel() {

    val navigationResult = MutableLiveData<Event<JobCreateEvent>>()
    val configurationNavAction = MutableLiveData<ContractConfigurationState?>()
    val contractId = MutableLiveData<Int?>()
    val subcontractorId = MutableLiveData<Int?>()

    private var goToSteps = false
    private var shortcut = false

    fun setContractId(id: Int?) {
        contractId.value = id
    }

    fun setSubcontractorId(id: Int?) {
        subcontractorId.value = id
    }

    fun setConfigurationNavAction(state: ContractConfigurationState?) {
        configurationNavAction.value = state
    }

    fun setGoToSteps(goToSteps: Boolean) {
        this.goToSteps = goToSteps
    }

    fun setShortcut(shortcut: Boolean) {
        this.shortcut = shortcut
    }

    fun isShortcut(): Boolean = shortcut

    /** True when the contract configuration asked the user to pick a contract. */
    fun isContractSelectionAction(): Boolean = configurationNavAction.value != null

    /**
     * The create button: without a template the user is sent back to pick one; when a contract
     * must be picked and none is, the user is asked for it; otherwise the page creates the job.
     */
    fun loadContractConfig(templateId: Int?) {
        loadContractConfigWithDefault(contractId.value, templateId)
    }

    fun loadContractConfigWithDefault(contractId: Int? = this.contractId.value, templateId: Int?) {
        val event = when {
            templateId == null -> JobCreateEvent.BackEvent.instance
            isContractSelectionAction() && contractId == null -> JobCreateEvent.SkipEvent.instance
            else -> JobCreateEvent.CloseEvent.instance
        }
        navigationResult.value = Event(event)
    }

    /**
     * A job created for the current employee opens in the job viewer when the flow goes on to the
     * steps; a job for someone else is only confirmed.
     */
    fun validateJobEmployee(job: Job?) {
        if (job == null) {
            navigationResult.postValue(Event(JobCreateEvent.RetryEvent.instance))
            return
        }
        val current = try {
            AppPreferences.getCurrentEmployee(Teltalio.getAppContext())
        } catch (e: Exception) {
            null
        }
        val ownJob = current != null && job.employee != null && job.employee.getID() == current.getID()
        navigationResult.postValue(
            Event(if (ownJob && goToSteps) JobCreateEvent.NavigateToJobEvent(job) else JobCreateEvent.ConfirmEvent.instance)
        )
    }
}
