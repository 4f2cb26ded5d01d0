/*
 * Holds the LiveData a project screen observes and fills it from loaders that run one at a time on
 * a single background thread. Each submit method builds a loader around one of the LiveData
 * fields. Each getter creates its field lazily, so the getter must run before the matching submit
 * for the loader to receive a non-null target. Content-watching LiveData for projects, project
 * files and notes are also created lazily and cached. onCleared stops the executor and closes any
 * Cursor held in the four search results.
 */
package viewmodels2;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import app.filter.JobSortOrder;
import app.filter.ProjectFilter;
import app.loaders.NotesLoader;
import app.loaders.ProjectFilesLoader;
import app.loaders.ProjectJobsLoader;
import app.loaders.ProjectsLoader;

import com.garreno.teltalio.Teltalio;
import com.garreno.teltalio.models.Company;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.models.query.JobProjectQuery;
import com.garreno.teltalio.viewmodels.livedata.ProjectContentLiveData;

import provider.ProjectContract;
import provider.ProjectFileContract;
import provider.ProjectNoteContract;

import java.sql.SQLException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * #View Model, interface between the back end and the UI.
 * Runs the project loaders and returns the live data to the observer.
 *
 */

public class JobProjectViewModel extends AndroidViewModel {
	private MutableLiveData jobsData;
	private MutableLiveData contractsData;
	private MutableLiveData assetsData;
	private MutableLiveData employeesData;
	private MutableLiveData projectData;
	private ProjectContentLiveData projectLoader;
	private ProjectContentLiveData defaultLoader;
	private ProjectContentLiveData companyLoader;
	private ProjectContentLiveData projectIdLoader;
	/**
	 * Id that the cached projectIdLoader was built for; it starts at 0 but is only read once
	 * projectIdLoader is set.
	 */
	private int projectIdLoaderId;
	private ExecutorService executor = Executors.newSingleThreadExecutor();

	public JobProjectViewModel(@NonNull Application application) {
		super(application);
	}

	/**
	 * Submit a search for projects
	 *
	 * @param queryData input from any query input flow
	 */
	public void submitJobSearch(String queryData, Employee teltalio, ProjectFilter filter) {
		ProjectsLoader loader = new ProjectsLoader(Teltalio.getAppContext(), jobsData, queryData, teltalio, filter);
		// A shut-down executor is replaced rather than submitted to, because submitting to it
		// would throw RejectedExecutionException; searches submitted after onCleared therefore
		// still run.
		if (this.executor.isShutdown()){
			this.executor = Executors.newSingleThreadExecutor();
		}
		// All four searches share this one thread, so they run in submission order and a slow one
		// delays the rest.
		this.executor.submit(loader);
	}

	public void submitAssetSearch(int projectId, Employee user) {
		ProjectFilesLoader loader = new ProjectFilesLoader(Teltalio.getAppContext(), assetsData, projectId, user);
		if (this.executor.isShutdown()){
			this.executor = Executors.newSingleThreadExecutor();
		}
		this.executor.submit(loader);
	}

	public void submitContractSearch(int projectId, Employee activeUser, JobSortOrder sort) {
		ProjectJobsLoader contractsLoader = new ProjectJobsLoader(Teltalio.getAppContext(), contractsData, projectId, activeUser, sort);
		if (this.executor.isShutdown()){
			this.executor = Executors.newSingleThreadExecutor();
		}
		this.executor.submit(contractsLoader);
	}

	public void submitEmployeeSearch(int projectId, Employee user) {
		NotesLoader loader = new NotesLoader(Teltalio.getAppContext(), employeesData, projectId, user);
		if (this.executor.isShutdown()){
			this.executor = Executors.newSingleThreadExecutor();
		}
		this.executor.submit(loader);
	}

	public void loadProjectById(Company user, int id){
		JobProjectQuery jobProjectQuery = new JobProjectQuery(user);
		//synchronously retrieve data
		try {
			// Runs the query on the calling thread, and setValue must be called on the main
			// thread. getProjectData must have run first, or projectData is null. On SQLException
			// the stack trace is printed and the current value stays unchanged.
			this.projectData.setValue(jobProjectQuery.getProjectById(id));
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Get the content provider loaded with entire project dataset
	 *
	 * @return live data observer
	 */
	public ProjectContentLiveData getDefaultLoader() {

		if (this.defaultLoader == null) {
			//set the livedata
			defaultLoader = new ProjectContentLiveData(Teltalio.getAppContext(), ProjectContract.projectContentUri);
		}
		return defaultLoader;
	}

	/**
	 * Watches project file content, created once and cached like getDefaultLoader.
	 */
	public ProjectContentLiveData getSecondaryLoader() {

		if (this.projectLoader == null) {
			//set the livedata
			projectLoader = new ProjectContentLiveData(Teltalio.getAppContext(), ProjectFileContract.projectFileContentUri);
		}
		return this.projectLoader;
	}

	public MutableLiveData getAssetsData() {
		if (this.assetsData == null) {
			this.assetsData = new MutableLiveData();
		}
		return this.assetsData;
	}

	/**
	 * Get the content provider loader with the dataset already filtered by the projectId
	 *
	 * @param id project foreign key
	 * @return live data observer
	 */
	public ProjectContentLiveData getProjectLoader(int id) {

		// Rebuilds only when the id changes. Asking for 5 twice returns the same instance; asking
		// for 7 next builds a new one on a URI ending in project/7 and drops the old one.
		if (this.projectIdLoader == null || this.projectIdLoaderId != id) {

			Uri myUri = new Uri.Builder()
					.scheme("content")
					.authority("com.garreno.teltalio.project")
					.appendPath("project")
					.appendPath(String.valueOf(id))
					.build();

			this.projectIdLoader = new ProjectContentLiveData(Teltalio.getAppContext(), myUri);
			this.projectIdLoaderId = id;
		}
		return this.projectIdLoader;
	}

	public MutableLiveData getContractsData() {
		if (this.contractsData == null) {
			this.contractsData = new MutableLiveData();
		}
		return this.contractsData;
	}

	public MutableLiveData getProjectData() {
		if (this.projectData == null) {
			this.projectData = new MutableLiveData();
		}
		return this.projectData;
	}

	/**
	 * Watches project note content; it is created once and then reused.
	 */
	public ProjectContentLiveData getCompanyLoader() {

		if (this.companyLoader == null) {

			//set the livedata
			companyLoader = new ProjectContentLiveData(Teltalio.getAppContext(), ProjectNoteContract.projectNoteContentUri);

		}

		return this.companyLoader;
	}

	public MutableLiveData getEmployeesData() {
		if (this.employeesData == null) {
			this.employeesData = new MutableLiveData();
		}
		return this.employeesData;
	}


	public MutableLiveData getJobsData() {
		if (this.jobsData == null) {
			this.jobsData = new MutableLiveData();
		}
		return this.jobsData;
	}


	@Override
	public void onCleared() {
		super.onCleared();

		//termination sequence
		if (this.executor != null) {
			// Loaders already queued still run after shutdown; a later submit creates a fresh
			// executor instead of failing.
			this.executor.shutdown();
		}

		//close cursors
		if (this.jobsData != null && getJobsData().getValue() != null) {
			Cursor c = (Cursor)getJobsData().getValue();
			c.close();
		}

		if (this.contractsData != null && getContractsData().getValue() != null) {
			Cursor c = (Cursor)getContractsData().getValue();
			c.close();
		}

		if (this.assetsData != null && getAssetsData().getValue() != null) {
			Cursor c = (Cursor)getAssetsData().getValue();
			c.close();
		}
		if (this.employeesData != null && getEmployeesData().getValue() != null) {
			Cursor c = (Cursor)getEmployeesData().getValue();
			c.close();
		}

	}
}
