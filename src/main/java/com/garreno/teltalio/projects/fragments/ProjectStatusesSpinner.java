/*
 * A spinner that, once inflated, fills itself with the statuses of the signed-in employee's
 * company and can select an entry by id.
 */
package com.garreno.teltalio.projects.fragments;

import android.content.Context;
import android.util.AttributeSet;

import com.garreno.teltalio.R;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.models.query.JobProjectQuery;
import com.garreno.teltalio.widgets.base.BaseSimpleNameSpinner;

import app.adapters.AssetCategoryAdapter;
import app.errors.ExceptionHandler;
import app.errors.SessionExpiredException;

import java.sql.SQLException;
import java.util.ArrayList;

public class ProjectStatusesSpinner extends BaseSimpleNameSpinner {

  private AssetCategoryAdapter statusAdapter;

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    Employee employee = null;
    try {
      // An expired session is logged and leaves employee null, so the adapter is built with no
      // statuses.
      employee = this.getEmployee();
    } catch (SessionExpiredException e) {
      ExceptionHandler.logDataException(context, e);
    }
    ArrayList statuses = null;
    if (employee != null) {
      JobProjectQuery p = new JobProjectQuery(employee.getCompany());

      try {
        // A failed status query also leaves the list null; the adapter is set either way.
        statuses = toArrayList(p.getStatuses());
      } catch (SQLException e) {
        e.printStackTrace();
      }

    }
    statusAdapter = new AssetCategoryAdapter(context, R.layout.custom_spinner_text, employee, null, statuses);
    this.setAdapter(statusAdapter);
  }

  public void setById(int id) {
    // Depends on onFinishInflate having created statusAdapter; the adapter maps the id to a
    // position.
    this.setSelection(statusAdapter.positionOfId(id));
  }

  public ProjectStatusesSpinner(Context context) {
    super(context);
  }

  public ProjectStatusesSpinner(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public ProjectStatusesSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }
}
