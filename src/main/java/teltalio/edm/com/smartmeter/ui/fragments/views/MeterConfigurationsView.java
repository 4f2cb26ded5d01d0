/*
 * Shows meter configurations in a RecyclerView backed by a MeterConfigAdapter and swaps in an
 * empty-state text with an icon when there is nothing to show. update passes the data and two
 * display flags to the adapter. setData is update with both flags false, and setListener forwards
 * to the adapter.
 */
package teltalio.edm.com.smartmeter.ui.fragments.views;

import app.ui.binding.ListViewBinding;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapters.MeterConfigAdapter;
import app.listener.MeterConfigActionListener;
import app.resources2.DrawableResourceIds;
import app.resources2.StringResources;
import smartmeter.MeterConfig;

import java.util.List;

public class MeterConfigurationsView extends ConstraintLayout {
    private MeterConfigAdapter adapter;
    private TextView emptyTextView;

    public MeterConfigurationsView(Context context) {
        super(context);
        init(context);
    }

    public MeterConfigurationsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MeterConfigurationsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){

        // The two-argument inflate attaches the list layout directly under this view.
        ListViewBinding binding = ListViewBinding.inflate(LayoutInflater.from(getContext()), this);
        RecyclerView recyclerView  = binding.recyclerView;
        emptyTextView  = binding.emptyTextView;
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter = new MeterConfigAdapter());
    }

    public void update(List data, boolean showAccessDetails, boolean showBaudRate){
        if (data != null && data.size() > 0){
            emptyTextView.setText("");
            emptyTextView.setVisibility(GONE);
        }else{
            // The icon goes in the top drawable slot, so it appears above the message.
            emptyTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, DrawableResourceIds.ic_developer_board_black_48dp, 0, 0);
            emptyTextView.setText(StringResources.no_configurations_found);
            emptyTextView.setVisibility(View.VISIBLE);
        }
        // The list and flags reach the adapter even when data is null or empty.
        adapter.submitList(data, showAccessDetails, showBaudRate);
    }

    public void setData(List<MeterConfig> data){
        update(data, false, false);
    }

    public void setListener(MeterConfigActionListener listener) {
        adapter.setListener(listener);
    }
}
