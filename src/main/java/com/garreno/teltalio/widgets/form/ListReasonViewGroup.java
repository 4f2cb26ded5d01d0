/*
 * Inflates the list action layout into this RelativeLayout and exposes a title, a scrolling list,
 * a reason entry container and its edit field. The class sets no adapter or visibility itself and
 * leaves both to callers.
 */
package com.garreno.teltalio.widgets.form;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garreno.teltalio.R;

public class ListReasonViewGroup extends RelativeLayout {

    private EditText reasonEditText;
    private TextView titleTextView;
    private ListView listView;
    private LinearLayout enterReasonLayout;

    /**
     * Already set when initViews runs, because field initializers follow the super() call.
     */
    private int layoutResId = R.layout.action_list;

    public ListReasonViewGroup(Context context) {
        super(context);
        initViews(null, 0);
    }

    public ListReasonViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(attrs, 0);
    }

    public ListReasonViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(attrs, defStyle);
    }

    private void initViews(AttributeSet attrs, int defStyle) {
        View view = View.inflate(getContext(), layoutResId, this);

        titleTextView = (TextView) view.findViewById(R.id.titleTextView);
        // Looked up by the framework id android.R.id.list, so the layout must give its ListView
        // that id rather than an app id.
        listView = (ListView) view.findViewById(android.R.id.list);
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
     * Returns a plain ListView that scrolls by itself; NonScrollListReasonViewGroup is the variant
     * sized to its full content.
     */
    public ListView getListView() {
        return listView;
    }

    public TextView getTextView() {
        return titleTextView;
    }

}
