/*
 * Shows a single-choice list of options that GotoOptionAdapter builds from the action values of a
 * job workflow or a form field, and reports the chosen option to the host. onViewCreated loads the
 * record whose id is in the fragment arguments, builds the adapter and preselects any earlier
 * answer. onClick then dispatches: a workflow action of "skipto" goes through SkipToViewModel,
 * whose state handleStatus observes; "questionstepgoto" runs WorkflowActiveTask; a form field runs
 * UpdateFieldsTask. resultId and result hold the current selection, which every result path reads.
 * Callback paths return a bundle through ViewCallback.onViewReady, while the view-model path sets
 * an activity result and finishes the activity.
 */
package ui.xmlquestion

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.viewModels
import app.adapters.GotoOptionAdapter
import app.callbacks.ViewCallback
import app.dialog.DialogUtils
import app.inject.EmployeeSessionFragment
import app.task.UpdateFieldsTask
import app.task.WorkflowActiveTask
import com.garreno.teltalio.R
import com.garreno.teltalio.models.FormField
import com.garreno.teltalio.models.JobWorkflow
import com.garreno.teltalio.utils.MessageUtils
import com.garreno.teltalio.viewmodels.SkipToViewModel
import viewmodels2.ProcessState

class XmlQuestionFragment()
    : EmployeeSessionFragment(), View.OnClickListener {

    private var headingView: TextView?  = null
    private var listener: ViewCallback?  = null


    private var currentJobWorkflow: JobWorkflow?  = null
    private var formField: FormField? = null

    private var actionValues: String? = null
    private var enteredValue: String? = null

    private var adapter: GotoOptionAdapter? = null

    private var emptyView: TextView? = null

    /**
     * Zero means nothing is selected, and onClick only accepts values above zero as a selection.
     */
    private var resultId: Int = 0
    /**
     * Label of the selected row, returned under the "result" key beside resultId.
     */
    private var result: String = ""

    /**
     * Kept so the COMPLETED and ERROR states can dismiss the dialog that PROCESSING opened.
     */
    private var progressDialog: ProgressDialog?  = null

    // Marker for a missing id argument
    private val unsetId = -1

    private val viewModel: SkipToViewModel by viewModels()


    /**
     * Fails fast with ClassCastException unless the host implements ViewCallback, so the later
     * listener!! calls can rely on it being set.
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        if (activity !is ViewCallback) {
            throw ClassCastException("$activity must implemenet OnButtonClickedListener")
        }
        listener = activity
    }

    override fun onClick(v: View) {
        when (v.id) {
            // When both a workflow and a form field are loaded, the workflow branch wins; with no
            // selection an error dialog is shown instead.
            R.id.btnOK -> if (resultId > 0) {

                if (currentJobWorkflow != null) {
                    val taskCallback: WorkflowActiveTask.ResultCallback =
                        WorkflowActiveTask.ResultCallback { isSuccess -> handleSkipResult(v, isSuccess) }

                    val jobWorkflow: JobWorkflow = currentJobWorkflow!!
                    // Any other action string does nothing; "skipto" reports through stateData, so
                    // taskCallback is only used by the "questionstepgoto" task.
                    when (jobWorkflow.action) {
                        "skipto" -> viewModel.skipToStep(
                            jobWorkflow.job.getID().toInt(),
                            jobWorkflow.orderNumber.toInt(),
                            resultId,
                            adapter!!.ids
                        )
                        "questionstepgoto" -> WorkflowActiveTask(
                            activity,
                            jobWorkflow,
                            resultId,
                            helper,
                            adapter!!.ids,
                            taskCallback
                        ).execute()
                    }
                } else if (formField != null) {


                    val taskCallback: UpdateFieldsTask.FieldsUpdateListener =
                        UpdateFieldsTask.FieldsUpdateListener { isSuccess: Boolean ->
                            handleFormResult(
                                v,
                                isSuccess
                            )
                        }
                    // The form field, the chosen id and the full list of option ids all go to the
                    // task; the outcome arrives in handleFormResult.
                    UpdateFieldsTask(
                        activity,
                        formField!!,
                        resultId,
                        helper,
                        adapter!!.ids,
                        taskCallback
                    ).execute()
                }
            } else {
                DialogUtils.createErrorDialogFromResource(
                    activity,
                    R.string.please_select_list_item
                ).show()
            }
            // Cancel reports to the host with a null bundle, with no selection attached.
            R.id.btnCancel -> listener!!.onViewReady(v, null)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View? = inflater.inflate(R.layout.fragment_xml_question, container, false)
        headingView = view!!.findViewById(R.id.txtHeading)

        view.findViewById<Button>(R.id.btnOK)!!.setOnClickListener(this)
        view.findViewById<Button>(R.id.btnCancel)!!.setOnClickListener(this)
        emptyView = view.findViewById(R.id.textEmpty)
        return view
    }

    override fun onListItemClick(l: ListView, v: View, position: Int, id: Long) {

        // Stores the adapter's item value for the row, not the row position, together with its
        // label.
        resultId = adapter!!.getItem(position)!!
        result = adapter!!.getLabel(position)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        arguments?.let {
            // A missing key yields unsetId, so the database lookup is skipped.
            val jobWorkflowID = it.getInt("job_workflow_id", unsetId)
            if (jobWorkflowID != unsetId) {
                currentJobWorkflow =
                    helper.getJobWorkflowDao().queryForId(jobWorkflowID)

                if (currentJobWorkflow != null) {
                    actionValues = currentJobWorkflow!!.actionValuesWithJobFields
                    enteredValue = currentJobWorkflow!!.actionValueEntered
                }
            }

            val formFieldID = it.getInt("form_field_id", unsetId)
            // If both ids are given, the form field's values overwrite the workflow's actionValues
            // and enteredValue.
            if (formFieldID != unsetId) {
                formField = helper.getFormFieldDao().queryForId(formFieldID)
                formField?.let {
                    actionValues = formField!!.actionValuesWithJobFields
                    enteredValue = formField!!.actionValueEntered
                }
            }
        }
        // actionValues is still null here when neither id resolved to a record, and is passed to
        // the adapter as is.
        adapter = GotoOptionAdapter(
            activity,
            R.layout.simple_list_item_single,
            actionValues
        )

        listView.choiceMode = ListView.CHOICE_MODE_SINGLE
        listAdapter = adapter
        headingView!!.text = adapter!!.question
        // Must run after listAdapter is assigned, because selectAnswerByLabel reads the count from
        // listView.adapter.
        selectAnswerByLabel(enteredValue)
        listView.emptyView = emptyView
        // This text shows whenever the adapter has no rows.
        emptyView!!.text = requireContext().getString(R.string.question_not_formatted)
        observeViewModel() // start observing
    }

    /**
     * Matches labels exactly; the loop does not stop at the first hit, so with duplicate labels
     * the last matching row ends up in resultId and result. A null or empty value leaves the
     * selection as it was.
     */
    private fun selectAnswerByLabel(enteredValue: String?) {
        val countItem = listView.adapter.count
        if (!enteredValue.isNullOrEmpty()) {

            for (i in 0 until countItem) {
                if (adapter!!.getLabel(i)==enteredValue) {
                    resultId = adapter!!.ids[i] as Int
                    result = adapter!!.getLabel(i)
                    listView.setItemChecked(i, true)
                }
            }
        }
    }

    /**
     * On failure nothing happens and the fragment stays open, unlike handleSkipResult, which shows
     * a toast.
     */
    private fun handleFormResult(view: View, isSuccess: Boolean) {
        if (isSuccess) {
            val resultBundle = Bundle()
            resultBundle.putString("result", result)
            resultBundle.putInt("resultId", resultId)

            listener!!.onViewReady(view, resultBundle)
        }
    }

    /**
     * Sends the same "result" and "resultId" keys as handleFormResult, so the host reads both
     * paths alike.
     */
    private fun handleSkipResult(view: View, isSuccess: Boolean) {
        if (isSuccess) {
            val resultBundle = Bundle()
            resultBundle.putString("result", result)
            resultBundle.putInt("resultId", resultId)

            listener!!.onViewReady(view, resultBundle)
        } else {
            MessageUtils.showToast(context, requireContext().getString(R.string.step_not_found))
        }
    }

    //------------------------------------
    // Observe the skip-to processing state
    //------------------------------------
    private fun observeViewModel() {
        // Bound to viewLifecycleOwner, so the observer is removed when the view is destroyed and
        // cannot touch a dead view.
        viewModel.stateData.observe(viewLifecycleOwner) { state ->
            handleStatus(state as ProcessState?)
        }
    }

    private fun handleStatus(state: ProcessState?) {
        // A null state, or any state other than these three, is ignored.
        when (state) {
            ProcessState.PROCESSING -> {
                // An indeterminate dialog; it is stored so a later state can dismiss it.
                progressDialog = ProgressDialog.show(
                    activity,
                    requireActivity().getString(R.string.app_name),
                    requireActivity().getString(R.string.loading_wait_TXT),
                    true
                )
            }
            ProcessState.COMPLETED -> {
                progressDialog?.let {
                    if (it.isShowing()) it.dismiss()
                }
                // Uses the same keys as the callback bundles, but delivers them as the activity's
                // RESULT_OK intent and closes the activity rather than calling the listener.
                val resultBundle = Bundle()
                resultBundle.putString("result", result)
                resultBundle.putInt("resultId", resultId)

                val intent = Intent()
                intent.putExtras(resultBundle)
                requireActivity().setResult(Activity.RESULT_OK, intent)
                requireActivity().finish()
            }
            ProcessState.ERROR -> {
                progressDialog?.let {
                    if (it.isShowing()) it.dismiss()
                }
                // The progress dialog is dismissed first, and the fragment stays open so the user
                // can pick again.
                MessageUtils.showToast(context, requireContext().getString(R.string.step_not_found))
            }
            else -> Unit
        }
    }
}
