/*
 * Shows a project's summary in a ProjectView using two view models created lazily on first access:
 * JobProjectViewModel for the project and ProjectContractSubcontractorViewModel for its contract
 * and subcontractor. The constructor builds each lazy from a chain of zero-argument providers that
 * resolve the owner, which is this fragment, along with its ViewModelStore and factory.
 * onCreateView inflates the binding; onViewCreated then calls bindObservers, which needs that
 * binding, wires the observers and starts the three loads.
 */
package app.project.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentViewModelLazyKt;

import com.garreno.teltalio.models.Project;
import com.garreno.teltalio.projects.fragments.ProjectListFragmentHiltBase;
import com.garreno.teltalio.ui.project.ProjectContractSubcontractorViewModel;
import com.garreno.teltalio.widgets.job.ProjectView;

import app.databinding.ProjectSummaryBinding;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import viewmodels2.JobProjectViewModel;

public final class ProjectSummaryFragment extends ProjectListFragmentHiltBase {

    /**
     * Holds newInstance; its only instance is the Companion field below.
     */
    public static final class Companion {
        /**
         * The marker argument is ignored; this delegates to the private constructor.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final ProjectSummaryFragment newInstance(int projectID) {
            ProjectSummaryFragment fragment = new ProjectSummaryFragment();

            Bundle bundle = new Bundle();
            bundle.putInt("project_id", projectID);
            fragment.setArguments(bundle);

            return fragment;
        }

        private Companion() {

        }
    }

    public static final Companion Companion = new Companion(null);

    /**
     * Neither view model exists until its getter below first calls getValue(), which happens in
     * bindObservers.
     */
    private final kotlin.Lazy projectViewModel;
    private final kotlin.Lazy contractViewModel;
    /**
     * Set in onCreateView and read by bindObservers, so onCreateView must run first.
     */
    private ProjectSummaryBinding binding;

    private final ProjectContractSubcontractorViewModel getContractViewModel() {
        return (ProjectContractSubcontractorViewModel) contractViewModel.getValue();
    }

    private final JobProjectViewModel getProjectViewModel() {
        return (JobProjectViewModel) projectViewModel.getValue();
    }

    public final static ProjectSummaryFragment newInstance(int projectId) {
        return ProjectSummaryFragment.Companion.newInstance(projectId);
    }

    private final void bindObservers() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            int projectId = bundle.getInt("project_id");
            ProjectView projectView = binding.projectView;
            // Checked once so the observers below capture a non-null view.
            Intrinsics.checkNotNullExpressionValue(projectView, "mFragmentProjectSummaryBinding.projectView");
            // Any emission of the loader for this id reloads the project through the same call as
            // the first load.
            getProjectViewModel().getProjectLoader(projectId).observe(this.getViewLifecycleOwner(), (bool) -> reloadSummary(this, projectId));
            getProjectViewModel().getProjectData().observe(this.getViewLifecycleOwner(), (it) -> bindProject(projectView, (Project) it));
            // Contract and subcontractor state go straight to the view's setters on each change.
            getContractViewModel().getContractState().observe(this.getViewLifecycleOwner(), projectView::setContract);
            getContractViewModel().getSubcontractorState().observe(this.getViewLifecycleOwner(), projectView::setSubcontractor);
            // Observers are attached before these loads start, so each result reaches the view
            // when it arrives.
            getContractViewModel().loadContract(projectId);
            getContractViewModel().loadSubcontractor(projectId);
            getProjectViewModel().loadProjectById(getCompany(),  projectId);
        }
    }

    private final static void reloadSummary(final ProjectSummaryFragment fragment, final int projectId) {
        // Reads the company again at reload time rather than reusing the one from the first load.
        fragment.getProjectViewModel().loadProjectById(fragment.getCompany(),  projectId);
    }

    private final static void bindProject(final ProjectView projectView, final Project project) {
        projectView.setProject(project);
        // Extra fields are switched on every time a project is bound.
        projectView.setExtraFieldsVisibility(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // Inflates with the fragment's own getLayoutInflater() rather than the inflater argument,
        // and without the container.
        ProjectSummaryBinding binding = ProjectSummaryBinding.inflate(getLayoutInflater());
        Intrinsics.checkNotNullExpressionValue(binding, "inflate(\n            layoutInflater\n        )");
        this.binding = binding;
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        bindObservers();
    }

    public ProjectSummaryFragment() {
        // ownerProducer resolves to this fragment. LazyThreadSafetyMode.NONE uses no locking, so
        // the lazy must only be read from a single thread.
        Lazy ownerProducer = LazyKt.lazy(LazyThreadSafetyMode.NONE, new ProjectViewModelStoreOwnerProvider(new ProjectViewModelFragmentProvider(this)));
        // The store, extras and factory providers share one ownerProducer, so the view model is
        // built for and kept in the same owner.
        this.projectViewModel = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(JobProjectViewModel.class), new ProjectViewModelStoreProvider(ownerProducer), new ProjectViewModelExtrasProvider(null, ownerProducer), new ProjectViewModelFactoryProvider(this, ownerProducer));
        // The variable is reused for a separate owner lazy for the contract view model; the first
        // lazy is already held by the providers above.
        ownerProducer = LazyKt.lazy(LazyThreadSafetyMode.NONE, new ContractViewModelStoreOwnerProvider(new ContractViewModelFragmentProvider(this)));
        this.contractViewModel = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(ProjectContractSubcontractorViewModel.class), new ContractViewModelStoreProvider(ownerProducer), new ContractViewModelExtrasProvider(null, ownerProducer), new ContractViewModelFactoryProvider(this, ownerProducer));
    }
}
