/*
 * Supplies a legend list with one row per job status id in statusIds, each showing the status name
 * and colour swatch looked up in JobStatus. Rows whose id is not in the selected list are drawn at
 * 30% opacity. Every row is disabled, so the legend only displays. setSelectedStatuses replaces
 * the selection and redraws the rows.
 */
package app.calendar3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.garreno.teltalio.R;
import com.garreno.teltalio.models.JobStatus;

import java.util.ArrayList;
import java.util.List;

public class LegendAdapter extends BaseAdapter {
    /**
     * Array order is row order: getCount and getItem read this array and getView indexes it by
     * position, so each id needs entries in JobStatus.sStatusNames and JobStatus.sStatusColors.
     */
    public int[] statusIds = { 1, 6, 5, 15, 3 };

    private int layoutRes = R.layout.view_calendar_legend_key;
    private Context context;
    private List selectedStatuses;

    /**
     * Starts with all five legend ids selected, so every row is drawn at full opacity.
     */
    public LegendAdapter(Context context)
    {
        this.context = context;
        selectedStatuses = new ArrayList();
        selectedStatuses.add(1);
        selectedStatuses.add(6);
        selectedStatuses.add(5);
        selectedStatuses.add(15);
        selectedStatuses.add(3);
    }

    private void setViewAlpha(View view, float alpha)
    {
        view.setAlpha(alpha);
    }

    @Override
    public int getCount()
    {
        return statusIds.length;
    }

    @Override
    public Integer getItem(int position)
    {
        return statusIds[position];
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public boolean areAllItemsEnabled()
    {
        return false;
    }

    @Override
    public boolean isEnabled(int position)
    {
        return false;
    }

    /**
     * Keeps the given list reference as it is; it must hold Integer values for the contains check
     * in getView to match.
     */
    public LegendAdapter(Context context, List selectedStatuses)
    {
        this.context = context;
        this.selectedStatuses = selectedStatuses;
    }


    public void setSelectedStatuses(List selectedStatuses)
    {
        this.selectedStatuses = selectedStatuses;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(layoutRes, parent, false);
        }
        int statusId = statusIds[position];
        TextView keyName = (TextView)convertView.findViewById(R.id.keyName);
        keyName.setText(context.getString(JobStatus.sStatusNames.get(statusId)));
        View keyView = convertView.findViewById(R.id.keyColor);
        keyView.setBackgroundColor(ContextCompat.getColor(context, JobStatus.sStatusColors.get(statusId)));
        // Alpha is set in both branches because a recycled convertView keeps the alpha of the row
        // it last showed.
        if(!selectedStatuses.contains(Integer.valueOf(statusId))){
            setViewAlpha(convertView, 0.3F);
        }
        else{
            setViewAlpha(convertView, 1.0F);
        }
        return convertView;
    }
}
