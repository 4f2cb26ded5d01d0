/*
 * Backs a checkbox list of five job statuses, where each row shows the status name and color from
 * JobStatus and a check mark. The checked set starts from the int-list preference "statues", with
 * JobStatus.sStatuses as the default. toggleStatus edits that set in memory and redraws the list,
 * and getCheckedStatuses hands out the same list object, so callers can read or save it.
 */
package app.calendar3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.garreno.teltalio.R;
import com.garreno.teltalio.models.JobStatus;
import com.garreno.teltalio.utils.AppPreferences;

import java.util.ArrayList;
import java.util.List;

public class JobStatusAdapter extends BaseAdapter {
  private final Context context;
  /**
   * Row order is fixed by this array; row positions map to status ids through it.
   */
  private int[] statusIds = {1, 6, 5, 15, 3};
  private List checkedStatuses = new ArrayList();
  private int itemLayout = R.layout.view_job_statuses_checkbox;

  public JobStatusAdapter(Context context) {
    this.context = context;

    checkedStatuses = AppPreferences.getIntListPref(context, "statues", JobStatus.sStatuses);
  }

  @Override
  public int getCount() {
    return statusIds.length;
  }

  @Override
  public Integer getItem(int _i) {
    return statusIds[_i];
  }

  public List getCheckedStatuses() {
    return checkedStatuses;
  }

  /**
   * Ids are not used; every row reports 0.
   */
  @Override
  public long getItemId(int _i) {
    return 0;
  }

  @Override
  public View getView(int _i, View convertView, ViewGroup parent) {
    // Reuses convertView when given and inflates a row only otherwise.
    View v = convertView;
    if(v == null) {
      LayoutInflater vi;
      vi = (LayoutInflater) context
          .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      v = vi.inflate(itemLayout, parent, false);
    }
    int statusID = statusIds[_i];

    TextView descView = (TextView) v.findViewById(R.id.keyName);
    descView.setText(context.getString(JobStatus.sStatusNames.get(statusID)));
    View colorView = v.findViewById(R.id.keyColor);
    colorView.setBackgroundColor(ContextCompat.getColor(context, JobStatus.sStatusColors.get(statusID)));

    CheckedTextView checkBox = (CheckedTextView) v.findViewById(R.id.keyBox);

    if(checkedStatuses.contains(statusID)) {
      checkBox.setChecked(true);
    } else {
      checkBox.setChecked(false);
    }
    return v;
  }

  /**
   * _i is a row position and is turned into a status id first.
   */
  public void toggleStatus(int _i) {
    int position = statusIds[_i];
    if(checkedStatuses.contains(position)) {
      // Integer.valueOf forces List.remove(Object); remove(int) would treat the id as an index, so
      // status 15 would try to remove element 15.
      checkedStatuses.remove(Integer.valueOf(position));
    } else {
      if(!checkedStatuses.contains(position)) {
        checkedStatuses.add(position);
      }
    }
    notifyDataSetChanged();
  }
}
