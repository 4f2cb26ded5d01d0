/*
 * Removes a company's projects that no longer have any local jobs, together with their project
 * files and stored S3 files, then removes project statuses that are marked deleted and no longer
 * used by any project. cleanUpProjects can be limited to projects whose expires_on has passed.
 * Per-item failures are added to the caller's errors list and the loop goes on; at the end,
 * observers of the project list are notified.
 */
package app.cleanup;

import android.content.Context;

import com.garreno.teltalio.models.Company;
import com.garreno.teltalio.models.Job;
import com.garreno.teltalio.models.Project;
import com.garreno.teltalio.models.ProjectFile;
import com.garreno.teltalio.models.ProjectStatus;
import com.garreno.teltalio.models.S3File;
import com.garreno.teltalio.utils.DateTimeUtils;
import com.garreno.teltalio.utils.SelectArgUtils;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

import app.data.store.DatabaseHelpers;

import provider.ProjectContract;

public class ProjectCleanup {
	private Context context;
	private List errors;


	public ProjectCleanup(Context context, List errors) {
		this.context = context;
		this.errors = errors;
	}

	/**
	 * Selects the company's statuses with a non-zero deleted_on and deleted_by equal to the
	 * company id, then deletes each one that no project of the company references through
	 * project_company_status_id. An SQLException here propagates to cleanUpProjects, which records
	 * it.
	 */
	private void deleteUnusedProjectStatuses(Company company) throws SQLException {
		RuntimeExceptionDao<ProjectStatus, Integer> projectStatusDao = DatabaseHelpers.getDefaultHelper().getProjectStatusRuntimeDao();
		QueryBuilder<ProjectStatus, Integer> projectStatusQueryBuilder = projectStatusDao.queryBuilder();
		QueryBuilder<Project, Integer> projectQueryBuilder = DatabaseHelpers.getDefaultHelper().getProjectDao().queryBuilder();

		Where where = projectStatusQueryBuilder.where();
		where.ne("deleted_on", SelectArgUtils.intSelectArg(0))
				.and()
				.eq("deleted_by", SelectArgUtils.objectSelectArg(company.getID()))
				.and()
				.eq("company_id", SelectArgUtils.objectSelectArg(company.getID()));

		List<ProjectStatus> statusList = projectStatusQueryBuilder.query();
		for (ProjectStatus status : statusList) {
			Where projectWhere = projectQueryBuilder.where();
			projectWhere.eq("company_id", SelectArgUtils.objectSelectArg(company.getID()))
					.and()
					.eq("project_company_status_id", SelectArgUtils.objectSelectArg(status.getId()));
			List projectList = projectQueryBuilder.query();
			// A null or empty result means the status is unused.
			if ((projectList == null) || (projectList.size() == 0)) {
				projectStatusDao.delete(status);
			}
		}
	}

	/**
	 * With expiredOnly, only projects whose expires_on is at or before now, in epoch seconds, are
	 * considered; otherwise all of the company's projects are.
	 */
	public void cleanUpProjects(Company company, boolean expiredOnly) {
		RuntimeExceptionDao<Project, Integer> projectDao = DatabaseHelpers.getDefaultHelper().getProjectRuntimeDao();
		QueryBuilder<Project, Integer> queryBuilder = projectDao.queryBuilder();
		QueryBuilder<Job, Integer> jobQueryBuilder = DatabaseHelpers.getDefaultHelper().getJobDao().queryBuilder();
		try {
			Where where = queryBuilder.where();
			where.eq("company_id", SelectArgUtils.objectSelectArg(company.getID()));
			if (expiredOnly) {
				where.and()
						.le("expires_on", SelectArgUtils.longSelectArg(DateTimeUtils.nowEpochSeconds()));
			}
			List<Project> resultList = queryBuilder.query();
			if (resultList == null) {
				return;
			}

			for (Project project : resultList) {
				try {
					Where jobWhere = jobQueryBuilder.where();
					jobWhere.eq("company_id", SelectArgUtils.objectSelectArg(company.getID()))
							.and()
							.eq("project_id", SelectArgUtils.objectSelectArg(project.getId()));
					List jobs = jobQueryBuilder.query();
					// A project is removed only when no job of the company still points to it
					// through project_id.
					if ((jobs == null) || (jobs.size() == 0)) {

						RuntimeExceptionDao<ProjectFile, Integer> projectFileDao = DatabaseHelpers.getDefaultHelper().getProjectFileRuntimeDao();
						QueryBuilder<ProjectFile, Integer> projectFileQueryBuilder = projectFileDao.queryBuilder();
						Where projectFileWhere = projectFileQueryBuilder.where();
						projectFileWhere.eq("project_id", SelectArgUtils.objectSelectArg(project.getId()));
						List<ProjectFile> projectFileList = projectFileQueryBuilder.query();
						for (ProjectFile projectFile: projectFileList) {
							try {
								// The stored file goes first, then the S3File row, then the
								// ProjectFile row. A failure on one file is recorded on its own,
								// and the project row is still deleted after the loop.
								S3File s3File = company.getS3FileById(projectFile.getS3FileId());
								s3File.deleteFile();
								s3File.delete();
								projectFile.delete();
							} catch (Exception e) {
								errors.add("project File Exception " + e.getMessage());
								e.printStackTrace();
							}
						}

						projectDao.delete(project);
					}
				} catch (Exception e) {
					errors.add("projects removal Exception " + e.getMessage());
					e.printStackTrace();
				}
			}
			try {
				// Runs after the project loop, so statuses freed by projects deleted above are
				// also removed.
				deleteUnusedProjectStatuses(company);
			} catch (Exception e) {
				errors.add("project status Exception " + e.getMessage());
				e.printStackTrace();
			}

			// Observers are notified even when some deletions failed.
			context.getContentResolver().notifyChange(ProjectContract.projectContentUri, null);
		} catch (SQLException e) {
			errors.add("cleanUpJobs SQLException " + e.getMessage());
			e.printStackTrace();
		}
	}

}
