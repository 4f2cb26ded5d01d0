/*
 * Shows a customer as a card with identifier and name, or a placeholder when there is none.
 * initView inflates the layout and puts a white building glyph on a primary-coloured circle at the
 * start of the name. setCustomer then fills the text and decides whether the more button shows.
 * The more button opens an options popup whose edit entry is titled for adding or editing,
 * depending on whether a customer is set, and each chosen item is passed to the menu listener.
 */
package com.garreno.teltalio.widgets.job;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;

import androidx.appcompat.content.res.AppCompatResources;

import com.garreno.teltalio.R;
import com.garreno.teltalio.models.Customer;

public class CompanyView extends CardView implements View.OnClickListener, PopupMenu.OnMenuItemClickListener {
    private TextView identifierTextView;
    private TextView nameTextView;

    private ImageButton moreButton;
    private PopupMenu.OnMenuItemClickListener menuItemClickListener;
    private Customer customer;
    /**
     * Whether the more button is shown; setCustomer sets it along with the customer.
     */
    private boolean moreVisible;

    public CompanyView(Context context) {
        super(context);

        // context is assigned before initView because initView inflates the layout with it.
        this.context = context;
        initView();
    }

    public CompanyView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        initView();
    }

    public CompanyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.context = context;
        initView();
    }

    protected void initView() {
        moreVisible = false;

        View.inflate(context, R.layout.company_view, this);
        identifierTextView = (TextView) findViewById(R.id.companyIdentifierTextView);
        identifierTextView.setVisibility(View.GONE);
        nameTextView = (TextView) findViewById(R.id.companyNameTextView);
        nameTextView.setText(R.string.no_company_found);

        moreButton = (ImageButton) findViewById(R.id.moreButton);
        moreButton.setOnClickListener(this);

        Resources resources = getResources();
        // The circle-with-icon layer drawable gets a primary-coloured circle and a white building
        // glyph as its two layers, replaced by id. If either fails to load, the name shows no
        // icon.
        LayerDrawable iconDrawable = (LayerDrawable) resources.getDrawable(R.drawable.ic_circle_with_icon);
        GradientDrawable background = (GradientDrawable) ResourcesCompat.getDrawable(resources, R.drawable.circle_50_x_50, null);
        int backgroundTintColor = ResourcesCompat.getColor(resources, R.color.primary, null);
        Drawable foreground = AppCompatResources.getDrawable(getContext(), R.drawable.ic_building_black_24dp);

        if (background != null
                && foreground != null) {
            // mutate keeps the colour changes from reaching other users of the same drawable
            // resources.
            GradientDrawable background1 = (GradientDrawable) background.mutate();
            Drawable foreground1 = foreground.mutate();
            background1.setColor(backgroundTintColor);
            foreground1.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
            iconDrawable.setDrawableByLayerId(R.id.background, background1);
            iconDrawable.setDrawableByLayerId(R.id.foreground, foreground1);

            nameTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(iconDrawable, null, null, null);
        }
    }

    /**
     * Both arguments are applied on each call; a null customer hides the identifier and restores
     * the placeholder name.
     */
    public void setCustomer(Customer customer, boolean moreVisible) {
        this.moreVisible = moreVisible;
        this.customer = customer;

        if (customer != null) {
            identifierTextView.setText(customer.getIdentifier());
            identifierTextView.setVisibility(View.VISIBLE);

            nameTextView.setText(customer.getName());
        } else {
            identifierTextView.setVisibility(View.GONE);
            nameTextView.setText(R.string.no_company_found);
        }
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift when
        // it is hidden.
        moreButton.setVisibility(this.moreVisible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onClick(View view) {
        // Creating the instance of PopupMenu
        PopupMenu popup = new PopupMenu(getContext(), view);
        // Inflating the Popup using xml file
        popup.getMenuInflater().inflate(R.menu.company_view_options_menu, popup.getMenu());
        // One menu item serves both cases: titled add when no customer is set and edit otherwise,
        // so the listener sees the same item id either way.
        MenuItem item = popup.getMenu().findItem(R.id.edit_company);
        if (customer == null) {
            item.setTitle(R.string.add_company);
        } else {
            item.setTitle(R.string.edit);
        }

        // registering popup with OnMenuItemClickListener
        popup.setOnMenuItemClickListener(this);
        popup.setGravity(Gravity.END);
        popup.show();
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        if (menuItemClickListener != null) {
            menuItemClickListener.onMenuItemClick(menuItem);
        }
        return false;
    }

    public void setListener(PopupMenu.OnMenuItemClickListener onMenuItemClickListener_) {
       this.menuItemClickListener = onMenuItemClickListener_;
    }

    private final Context context;
}
