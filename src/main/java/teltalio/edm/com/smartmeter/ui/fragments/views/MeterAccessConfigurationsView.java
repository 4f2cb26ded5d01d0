/*
 * A list view of meter access configurations. init inflates a shared list layout whose
 * RecyclerView is backed by a MeterAccessAdapter. update hands the items to that adapter and
 * switches an empty-state text on or off, and setListener passes the listener straight through to
 * the adapter.
 */
package teltalio.edm.com.smartmeter.ui.fragments.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapters.MeterAccessAdapter;
import app.listener.ChannelSelectionListener;
import app.resources2.LayoutResourceIds;
import app.resources2.ViewIds;
import smartmeter.MeterConfig;

import java.util.List;

public class MeterAccessConfigurationsView extends RelativeLayout {
    private MeterAccessAdapter adapter;
    private TextView emptyTextView;

    public MeterAccessConfigurationsView(Context context) {
        super(context);
        init(context);
    }

    public MeterAccessConfigurationsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MeterAccessConfigurationsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        View.inflate(context, LayoutResourceIds.list_view, this);
        RecyclerView recyclerView = findViewById(ViewIds.recyclerView);
        emptyTextView = findViewById(ViewIds.emptyTextView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The adapter is created once with null, and items arrive later through update.
        recyclerView.setAdapter(adapter = new MeterAccessAdapter(null));
    }

    /**
     * Null or empty data shows the "No Configurations Found" text. The data is handed to the
     * adapter in every case, including null.
     */
    public void update(MeterConfig meterConfig, List data, boolean showDetails){
        if (data != null && data.size() > 0){
            emptyTextView.setText("");
            emptyTextView.setVisibility(GONE);
        }else{
            emptyTextView.setText("No Configurations Found");
            emptyTextView.setVisibility(View.VISIBLE);
        }
        adapter.setItems(meterConfig, data, showDetails);
    }

    public void setListener(ChannelSelectionListener listener) {
        adapter.setListener(listener);
    }
}
