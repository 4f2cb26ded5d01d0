/*
 * Pulls projects, their linked S3 files, their notes and the company's project statuses from the
 * server API, and mirrors them into local ORMLite tables, then notifies content observers.
 * fetchProjectsPages lists projects page by page and calls syncProject only for entries newer than
 * the local copy. When doExtraSync is set, syncProject also runs syncProjectFiles, which calls
 * syncS3File per file and then deleteUnlinkedProjectFiles, and then syncProjectNotes. The injected
 * apiClient, databaseHelper and employee are shared by the methods, and the employee's company
 * scopes file lookups and deletions. Each notifyChange call is skipped when context is null.
 */
package app.filter;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.garreno.teltalio.R;
import com.garreno.teltalio.data.DatabaseHelper;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.models.Project;
import com.garreno.teltalio.models.ProjectFile;
import com.garreno.teltalio.models.ProjectNote;
import com.garreno.teltalio.models.ProjectStatus;
import com.garreno.teltalio.models.S3File;
import com.garreno.teltalio.utils.ProgressUtils;
import com.garreno.teltalio.utils.MessageUtils;
import com.garreno.teltalio.utils.SelectArgUtils;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import app.sync.JsonFieldReader;
import app.data.store.DatabaseHelpers;
import app.errors.TrackException;
import app.sync6.ApiRequestBuilder;
import provider.ProjectContract;
import provider.ProjectFileContract;
import provider.ProjectNoteContract;

import java.io.File;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProjectSync
{
	private Context context;
	private ApiRequestBuilder apiClient;
	private DatabaseHelper databaseHelper;
	/**
	 * Its company is set on new ProjectFile rows, used to look up existing S3 files and used to
	 * scope deletions of project file rows.
	 */
	private Employee employee;

	public ProjectSync(Context context, ApiRequestBuilder apiClient, DatabaseHelper databaseHelper, Employee employee)
	{
        this.context = context;
        this.apiClient = apiClient;
        this.databaseHelper = databaseHelper;
		this.employee = employee;
	}

	/**
	 * Downloads through a fresh ApiRequestBuilder and the default helper's S3File DAO, and turns a
	 * false result into an exception so the caller stops syncing that file.
	 */
	private void downloadImage(S3File s3File) throws Exception{
        if (!s3File.downloadImage(new ApiRequestBuilder(), DatabaseHelpers.getDefaultHelper().getS3FileDao())) {
            throw new Exception("Cannot download s3file image");
        }
	}

	/**
	 * Fetches one S3 file's metadata and brings the local row and image up to date. A missing row
	 * is built from JSON and downloaded, a differing updated_on refreshes it and downloads again,
	 * and a file missing at getTmpPath is downloaded. The row is saved last, so a failed download
	 * leaves it unsaved.
	 */
	private void syncS3File(int s3fileID) throws Exception{
		ContentValues vals = new ContentValues();
		vals.put("s3_file_id", String.valueOf(s3fileID));
		vals.put("json", "true");


		JSONObject jsonProject = apiClient
				.post(R.string.api_uri_s3file_get, vals)
				.getResponseJson()
				.getJSONObject("s3file");

		JsonFieldReader jsonFieldReader = new JsonFieldReader(jsonProject);
		try {
			S3File s3File = employee.getCompany().getS3FileById(jsonFieldReader.getInt("id"));

			RuntimeExceptionDao<S3File, Integer> s3FileDao = DatabaseHelpers.getDefaultHelper().getS3FileRuntimeDao();

			if ( s3File == null) {
				// This S3 File does not exist
				s3File = new S3File();
				s3File.fromJSONObject(jsonProject);
				downloadImage(s3File);
			}

			if (s3File.getUpdatedOn() != jsonFieldReader.getTimestamp("updated_on")) {
				// Perhaps a newer image will exist on the server, so lets download it
				s3File.fromJSONObject(jsonProject);
				downloadImage(s3File);
			}

			// Ensure that the image is physically present
			File imgFile = new File(s3File.getTmpPath());
			if (!imgFile.exists()) {
				downloadImage(s3File);
			}

			s3FileDao.createOrUpdate(s3File);
		} catch (TrackException | JSONException | ParseException e){
			throw new Exception(e.getMessage());
		}
	}

    /**
     * Deletes this project's file rows for the employee's company whose s3file_id is not in
     * s3fileIDs. Errors are only logged, so syncProjectFiles never sees a failure from here.
     */
    private void deleteUnlinkedProjectFiles(RuntimeExceptionDao<ProjectFile, Integer> projectFileDao, int projectID, JSONArray s3fileIDs) {
		// Delete the project files whose s3 file is no longer linked to this project
		try {
			DeleteBuilder<ProjectFile, Integer> deleteBuilder = projectFileDao.deleteBuilder();
			Where where = deleteBuilder.where();
			for (int i = 0; i < s3fileIDs.length(); i++) {
				try {
					where.ne("s3file_id", SelectArgUtils.intSelectArg(s3fileIDs.getInt(i)));
				} catch (SQLException | JSONException e) {
					e.printStackTrace();
				}
			}
			// Where.and(n) joins the last n ne clauses into one AND group, and and() then links
			// that group to the project and company conditions. With ids [4, 7] the filter is
			// s3file_id <> 4 AND s3file_id <> 7 AND project_id = p AND company_id = c. With an
			// empty array only the project and company conditions remain, so every file row of the
			// project is deleted.
			if (s3fileIDs.length() > 0) {
				where.and(s3fileIDs.length());
				where.and();
			}
			where.eq("project_id", SelectArgUtils.intSelectArg(projectID));
			where.and().eq("company_id", SelectArgUtils.objectSelectArg(employee.getCompany()));
			deleteBuilder.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    /**
     * Expects the whole project response and reads project.id and project.s3_file_ids. A missing
     * key ends the method through the outer catch before any link is made or anything is deleted.
     */
    private void syncProjectFiles(JSONObject projectObj) {
		try {
            JSONObject jsonProject = projectObj.getJSONObject("project");
			JSONArray s3fileIDs = jsonProject.getJSONArray("s3_file_ids");
            RuntimeExceptionDao<ProjectFile, Integer> projectFileDao = DatabaseHelpers.getDefaultHelper().getProjectFileRuntimeDao();
			int projectID = jsonProject.getInt("id");
			// Sync list of new s3files linked to this project
			for (int i = 0; i < s3fileIDs.length(); i++) {
				int fileID = s3fileIDs.getInt(i);
				QueryBuilder<ProjectFile, Integer> query = projectFileDao.queryBuilder();
				ProjectFile projectFile;
				// Each id has its own try, so a failed query or download for one file is logged
				// and the loop goes on with the next id.
				try {
					query.where().eq("project_id",
							SelectArgUtils.intSelectArg(projectID)).
							and().eq("s3file_id",
							SelectArgUtils.intSelectArg(fileID));
					projectFile = query.queryForFirst();

					// A missing link row is created for this project, file and company before the
					// S3 file is synced.
					if (projectFile == null) {
						projectFile = new ProjectFile();
						projectFile.setCompany(employee.getCompany());
						projectFile.setS3FileId(fileID);
						projectFile.setProject(Project.fromID(projectID));
						projectFile.create();
						projectFile.refresh();
					}
					// Runs after the link row exists. A failed download therefore still leaves the
					// link stored but skips createOrUpdate and the notification for this file.
					syncS3File(fileID);
					projectFileDao.createOrUpdate(projectFile);
					if (context != null) {
						context.getContentResolver().notifyChange(ProjectFileContract.projectFileContentUri, null);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Delete the project files whose s3 file is no longer linked to this project
            deleteUnlinkedProjectFiles(projectFileDao, projectID, s3fileIDs);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    /**
     * Posts the project id, then takes each returned note in turn: it finds the local row by Id,
     * creates the row from JSON when it is missing, and rewrites it when the timestamps differ. A
     * failure is logged and ends the whole loop, so later notes stay unsynced.
     */
    private void syncProjectNotes(int projectID) {

    	try {
			ContentValues vals = new ContentValues();

			// Sync list of new project notes
			vals.put("project_id", String.valueOf(projectID));

			JSONObject notesJson = apiClient
					.post(R.string.api_uri_projects_notes, vals)
					.getResponseJson();


			JSONArray projectNotesJSON = notesJson.getJSONArray("project_notes");

			for (int i = 0; i < projectNotesJSON.length(); i++) {

				// Try and find a matching project note
				RuntimeExceptionDao<ProjectNote, Integer> projectNoteDao;
				projectNoteDao = DatabaseHelpers.getDefaultHelper().getProjectNoteRuntimeDao();

				QueryBuilder<ProjectNote, Integer> query = projectNoteDao.queryBuilder();
				JSONObject jsonProjectNotes = projectNotesJSON.getJSONObject(i);

				// Note JSON uses capitalised keys (Id, UpdatedOn), unlike the lower-case keys read
				// for projects and files.
				int ID = jsonProjectNotes.getInt("Id");
				query.where().eq("_id", SelectArgUtils.intSelectArg(ID));

				ProjectNote projectNote = query.queryForFirst();

				if (projectNote == null) {
					projectNote = new ProjectNote();
					projectNote.fromJSONObject(jsonProjectNotes);
					projectNote.create();
				}

				JsonFieldReader jsonFieldReader = new JsonFieldReader(jsonProjectNotes);

				// The local getTime() divided by 1000 is compared with the server's UpdatedOn. Any
				// difference, newer or older, overwrites the local note.
				if (projectNote.getUpdatedOn().getTime() / 1000 != jsonFieldReader.getTimestamp("UpdatedOn")) {
					projectNote.fromJSONObject(jsonProjectNotes);
					projectNote.update();
				}

				if (context != null) {
					context.getContentResolver().notifyChange(ProjectNoteContract.projectNoteContentUri, null);
				}
			}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }

	/**
	 * Refreshes one project from the server and returns it. On any failure the exception is logged
	 * and the row as first read is returned, which is null when none was stored. The lookup goes
	 * through the context's helper, while the save uses the injected databaseHelper.
	 */
	public Project syncProject(int projectID, boolean doExtraSync) {
		ContentValues vals = new ContentValues();

		Project project  = DatabaseHelpers.getHelperForContext(context).getProjectRuntimeDao().queryForId(projectID);
		JSONObject projectsJSON;
		try {

			vals.put("project_id", projectID);
			// Names the s3_file_ids key that syncProjectFiles later reads from the project object.
			vals.put("extra_fields", "job_ids,s3_file_ids");

			// Get the project
			projectsJSON =
					new ApiRequestBuilder()
							.post(R.string.api_uri_projects_get, vals)
							.getResponseJson();  // Makes Synchronous web call
			if (project == null) {
				project  = new Project();
				try {
					// A setDao failure is only logged, so the project can still be filled and
					// saved through databaseHelper.
					project.setDao(DatabaseHelpers.getDefaultHelper().getProjectDao());
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
			}

			// Create or update
			project.fromJSONObject(projectsJSON.getJSONObject("project"));
			// Each sync gives the project a fresh expiry from Project.getExpiryDate().
			project.setExpiresOn(Project.getExpiryDate());
			databaseHelper.getProjectRuntimeDao().createOrUpdate(project);

			// Sync Project files
			if (doExtraSync) {
                syncProjectFiles(projectsJSON);


                // Sync Project Notes below
                syncProjectNotes(projectID);
            }
			if (context != null) {
				// Builds a per-project URI from the project authority with the path
				// project/<projectID>, so observers of this single project are told to reload.
				Uri URI = new Uri.Builder().scheme("content").authority("com.garreno.teltalio.project").appendPath("project").appendPath(String.valueOf(projectID)).build();
				context.getContentResolver().notifyChange(URI, null);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
    	}

		return project;
	}

    /**
     * Same as fetchProjectsPages with doExtraSync set, so the files and notes of stale projects
     * are synced too.
     */
    public List fetchProjects(String searchString) throws JSONException {
		return fetchProjectsPages(searchString,true);
	}

	/**
	 * Returns the listed projects in server order, each either reused from the local store or
	 * resynced through syncProject. A JSONException from the list request or its parsing
	 * propagates to the caller.
	 */
	public List fetchProjectsPages(String searchString, boolean doExtraSync) throws JSONException {

		boolean fetchNextPage = true;
		int page = 1;

        List projectList = new ArrayList<Project>();
		ContentValues vals = new ContentValues();


		// Only the first page is fetched; if the server reports
		// further pages, the project limit has been reached

		do {
			// A null search is sent as an empty name.
			if (searchString != null) {
				vals.put("name", searchString);
			}else{
				vals.put("name", "");
			}

			vals.put("page", page);

			JSONObject projectsJSON = new ApiRequestBuilder()
					.post(R.string.api_uri_projects_get_all, vals)
					.getResponseJson();

			JSONArray arr = projectsJSON.getJSONArray("projects");

			for (int i = 0; i < arr.length(); i++) {
				JSONObject obj = arr.getJSONObject(i);
                JsonFieldReader jsonFieldReader = new JsonFieldReader(obj);
                // A missing id falls back to 0 and a missing updated_on to 0, so any stored copy
                // of such an entry counts as current.
                int objID = jsonFieldReader.getIntOr("id", 0);
                long objTimestamp = jsonFieldReader.getTimestampOr("updated_on", 0L);

				Project project  = Project.fromID(objID);

				// A stored project is reused when its updatedOn is at least the listed timestamp,
				// e.g. local 500 against server 450. With server 520 it is resynced. The list can
				// hold null when syncProject fails for a project that was never stored.
				if(project != null && project.getUpdatedOn() >= objTimestamp){
					projectList.add(project);
				} else{
					// Fetch the project
					project = syncProject(objID, doExtraSync);

					// Add to collection
					projectList.add(project);
				}
			}

			// Are there more pages?
			fetchNextPage
					= projectsJSON.has("pager")
					&& projectsJSON.getJSONObject("pager").has("lastpage")
					&& projectsJSON.getJSONObject("pager").getInt("lastpage") > page;

			// Increment the page
			if (fetchNextPage) {
				page++;
			}

		} while (fetchNextPage && page <= 1);
		// page only exceeds 1 when the pager reported more pages, e.g. lastpage 3 on page 1 turns
		// page into 2. The local broadcast project_limit_reached then signals that the further
		// pages were not fetched.
		if (page > 1 && context != null) {
			Intent intent = new Intent("project_limit_reached");
			androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
		}

		if (context != null) {
			context.getContentResolver().notifyChange(ProjectContract.projectContentUri, null);
		}

        return projectList;
	}

	/**
	 * Replaces all local project statuses with the server list. Every row is deleted before the
	 * array is read, so a response without project_company_statuses leaves the table empty and
	 * throws JSONException. With doExtraSync a progress message built from
	 * ProgressUtils.percentInt(i, count) is broadcast after each saved status, so context must be
	 * non-null in that case.
	 */
	public void syncProjectStatuses(boolean doExtraSync) throws ParseException, JSONException, TrackException {
		ContentValues vals = new ContentValues();

		// Get the project statuses list
		JSONObject project_company_statuses = apiClient
				.post(R.string.api_uri_project_statuses, vals)
				.getResponseJson();

		databaseHelper.getProjectStatusRuntimeDao().delete(databaseHelper.getProjectStatusRuntimeDao().queryForAll());

		JSONArray arr = project_company_statuses.getJSONArray("project_company_statuses");
		for (int i = 0; i < arr.length(); i++) {
			ProjectStatus projectStatus;
			JSONObject obj = arr.getJSONObject(i);
			projectStatus = new ProjectStatus();
			projectStatus.fromJSONObject(obj);

			databaseHelper.getProjectStatusRuntimeDao().createOrUpdate(projectStatus);

			if (doExtraSync) {
				MessageUtils.broadcastActionWithData(context,
						"com.garreno.teltalio.wakefulintents.geopalsync.msg_good",
						context.getString(R.string.sync_projects_statuses_percent, ProgressUtils.percentInt(i, arr.length()))
				);
			}
		}
	}
}
