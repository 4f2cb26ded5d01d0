/*
 * Inflates the sample item layout into this RelativeLayout and keeps references to a card, its
 * inner content layout, two checked text views, a background layout, a scroll view and a text
 * view. Most of them are exposed through getters for the code that fills the item.
 */
package com.garreno.teltalio.widgets.form;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.garreno.teltalio.R;

public class ItemViewGroup extends RelativeLayout {

    private RelativeLayout backgroundView;
    private CardView cardView;
    private RelativeLayout cardViewContents;
    private CheckedTextView checkedTextView1;
    private CheckedTextView checkedTextView2;
    private ScrollView scrollView;
    private TextView textView;

    /**
     * Set before initViews runs, since field initializers follow the super() call in each
     * constructor.
     */
    private int layoutResId = R.layout.sample_item_view;

    public ItemViewGroup(Context context) {
        super(context);
        initViews(null, 0);
    }

    public ItemViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(attrs, 0);
    }

    public ItemViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(attrs, defStyle);
    }

    private void initViews(AttributeSet attrs, int defStyle) {
        View view = View.inflate(getContext(), layoutResId, this);

        checkedTextView1 = (CheckedTextView) view.findViewById(R.id.checkedtextview1);
        cardView = (CardView) view.findViewById(R.id.cardview);
        // Searched inside the card only, so the content layout must sit within the card in the
        // layout. The card lookup must succeed first, or this line throws a NullPointerException.
        cardViewContents = (RelativeLayout) cardView.findViewById(R.id.cardview_contents);
        checkedTextView2 = (CheckedTextView) view.findViewById(R.id.checkedtextview2);
        scrollView = (ScrollView) view.findViewById(R.id.scrollView);
        textView = (TextView) view.findViewById(R.id.textView);
        backgroundView = (RelativeLayout) view.findViewById(R.id.background);
    }

    public RelativeLayout getBackgroundView() {
        return backgroundView;
    }

    public CardView getCardView() {
        return cardView;
    }

    public RelativeLayout getCardViewContents() {
        return cardViewContents;
    }

    public CheckedTextView getCheckedTextView1() {
        return checkedTextView1;
    }

    public CheckedTextView getCheckedTextView2() {
        return checkedTextView2;
    }

    /**
     * Returns the same layout id that the constructors inflated.
     */
    public int getLayoutResource() {
        return layoutResId;
    }

    public TextView getTextView() {
        return textView;
    }

}
