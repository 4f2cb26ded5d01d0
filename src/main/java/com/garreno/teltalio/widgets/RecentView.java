/*
 * Shows two "Recent" sections in the navigation drawer, one listing jobs and one assets, using
 * lists read from AppPreferences. loadRecent runs after inflation and on every refresh. It hides
 * all rows, then binds one row for each list item, or shows the section's empty view when the list
 * is empty. Rows fill in reverse: item 0 goes into job3 or asset3. onClick maps each row ID back
 * to its list index, notifies the drawer callback and opens the job or asset. List elements are
 * cast to ColoredListItem, so the preference lists must hold that type.
 */
package com.garreno.teltalio.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garreno.teltalio.R;
import com.garreno.teltalio.assets.activities.AssetViewerActivity;
import com.garreno.teltalio.utils.AppPreferences;

import app.job.intents.JobIntents;

import java.util.List;

import app.listing.ColoredListItem;

public class RecentView extends LinearLayout implements View.OnClickListener {
    private Context context;

    public RecentView(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Replaced on each loadRecent; onClick indexes these lists, so taps refer to the lists from
     * the most recent load.
     */
    private List         recentJobs;
    private List recentAssets;

    private void loadRecent() {
        recentJobs   = AppPreferences.getRecentJobs(context);
        recentAssets = AppPreferences.getRecentAssets(context);

        TextView section = (TextView) this.findViewById(R.id.section1);
        // The Recent string is a format string that takes the section name as its argument.
        section.setText(
            context.getString(
                R.string.Recent, context.getString(R.string.Jobs)
            )
        );
        section = (TextView) this.findViewById(R.id.section2);
        section.setText(
            context.getString(
                R.string.Recent, context.getString(R.string.Assets)
            )
        );

        // the first recent item goes into the last row
        View[] jobViews = new View[] {
            this.findViewById(R.id.job3),
            this.findViewById(R.id.job2),
            this.findViewById(R.id.job1)
        };
        for (View job : jobViews) {
            // Every row is hidden first, so rows from a longer earlier list disappear when the
            // list shrinks.
            job.setVisibility(View.GONE);
        }

        View emptyView = this.findViewById(R.id.jobsEmptyView);
        if (recentJobs.size() > 0) {
            emptyView.setVisibility(View.GONE);
            for (int i = 0; i < recentJobs.size(); i++) {
                // With two recent jobs, item 0 goes to job3 and item 1 to job2, while job1 stays
                // GONE.
                bindRecentItem((ColoredListItem) recentJobs.get(i), jobViews[i]);
            }
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }

        View[] assetViews = new View[] {
            this.findViewById(R.id.asset3),
            this.findViewById(R.id.asset2),
            this.findViewById(R.id.asset1)
        };
        // Same reset as for jobs, so asset rows always match the newly loaded list.
        for (View asset : assetViews) {
            asset.setVisibility(View.GONE);
        }

        emptyView = this.findViewById(R.id.assetsEmptyView);
        if (recentAssets.size() > 0) {
            emptyView.setVisibility(View.GONE);
            for (int i = 0; i < recentAssets.size(); i++) {
                // Same reversed order as jobs: item 0 goes to asset3.
                bindRecentItem((ColoredListItem) recentAssets.get(i), assetViews[i]);
            }
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Copies the item's name, identifier and colour into the row and shows it. The cast requires
     * colorBox's parent to be a RelativeLayout, and the colour box is centred vertically and
     * horizontally in it.
     */
    private void bindRecentItem(ColoredListItem item, View row) {
        TextView text = (TextView) row.findViewById(R.id.nameText);
        text.setText(item.getName());
        text = (TextView) row.findViewById(R.id.identifierText);
        text.setText(item.getIdentifier());
        View color = row.findViewById(R.id.colorBox);
        color.setBackgroundColor(item.getColor());
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) color.getLayoutParams();
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        color.setLayoutParams(layoutParams);
        // Only bound rows get a listener, so hidden rows never reach onClick.
        row.setOnClickListener(this);
        row.setVisibility(View.VISIBLE);
    }

    public void refresh() {
        this.invalidate();
        // Reloads from preferences, so changes to the recent lists made since the last load appear
        // here.
        loadRecent();
    }
    private NavigationDrawerLayout.OnChildClickedCallback childClickedCallback;

    @Override
    public void onClick(View view) {
        // The callback fires before the lookup, so it is notified even when the lookup below
        // fails.
        if (childClickedCallback != null) childClickedCallback.onChildClicked(view);
        // Any exception from reading the lists or starting the activity is caught and dropped, so
        // such a tap does nothing beyond the callback.
        try {
            int viewId = view.getId();
            if (viewId == R.id.job1) {
                // job1 is the third row bound, so it reads index 2; job3 reads index 0.
                context.startActivity(JobIntents.jobIntentById(((ColoredListItem) recentJobs.get(2)).getId()));
            } else if (viewId == R.id.job2) {
                context.startActivity(JobIntents.jobIntentById(((ColoredListItem) recentJobs.get(1)).getId()));
            } else if (viewId == R.id.job3) {
                context.startActivity(JobIntents.jobIntentById(((ColoredListItem) recentJobs.get(0)).getId()));
            } else if (viewId == R.id.asset1) {
                // Assets are opened by their identifier, while jobs are opened by their ID.
                context.startActivity(AssetViewerActivity.createIntent(
                    context, ((ColoredListItem) recentAssets.get(2)).getIdentifier()
                ));
            } else if (viewId == R.id.asset2) {
                context.startActivity(AssetViewerActivity.createIntent(
                    context, ((ColoredListItem) recentAssets.get(1)).getIdentifier()
                ));
            } else if (viewId == R.id.asset3) {
                context.startActivity(AssetViewerActivity.createIntent(
                    context, ((ColoredListItem) recentAssets.get(0)).getIdentifier()
                ));
            }
        } catch (Exception ignored) {}
    }

    /* Constructors: */
    public RecentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public RecentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout must be inflated before loadRecent, which looks up the section and row views
        // inside it.
        inflate(context, R.layout.custom_recent_view, this);
        loadRecent();
    }

    public void setOnChildClickedCallback(NavigationDrawerLayout.OnChildClickedCallback callback) {
        this.childClickedCallback = callback;
    }
}
