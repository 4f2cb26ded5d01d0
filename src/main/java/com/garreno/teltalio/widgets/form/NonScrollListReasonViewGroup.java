/*
 * Inflates the non-scrolling list action layout and exposes a title, a NonScrollListView, a reason
 * entry container and its edit field. It matches ListReasonViewGroup except that the list grows to
 * its full content height instead of scrolling.
 */
package com.garreno.teltalio.widgets.form;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garreno.teltalio.R;

public class NonScrollListReasonViewGroup extends RelativeLayout {

    private EditText reasonEditText;
    private TextView titleTextView;
    private NonScrollListView listView;
    private LinearLayout enterReasonLayout;

    /**
     * Set before initViews runs, because field initializers follow the super() call.
     */
    private int layoutResId = R.layout.action_non_scroll_list;

    public NonScrollListReasonViewGroup(Context context) {
        super(context);
        initViews(null, 0);
    }

    public NonScrollListReasonViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(attrs, 0);
    }

    public NonScrollListReasonViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(attrs, defStyle);
    }

    private void initViews(AttributeSet attrs, int defStyle) {
        View view = View.inflate(getContext(), layoutResId, this);

        titleTextView = (TextView) view.findViewById(R.id.titleTextView);
        // The view with the framework id android.R.id.list in this layout must be a
        // NonScrollListView. A plain ListView there would throw ClassCastException during
        // construction.
        listView = (NonScrollListView) view.findViewById(android.R.id.list);
        enterReasonLayout = (LinearLayout) view.findViewById(R.id.enterReasonLayout);
        reasonEditText = (EditText) view.findViewById(R.id.reasonEditText);
    }

    public EditText getEditText() {
        return reasonEditText;
    }

    public int getLayoutResource() {
        return layoutResId;
    }

    public LinearLayout getLinearLayout() {
        return enterReasonLayout;
    }

    /**
     * Typed as NonScrollListView, so callers need no cast.
     */
    public NonScrollListView getListView() {
        return listView;
    }

    public TextView getTextView() {
        return titleTextView;
    }
}
