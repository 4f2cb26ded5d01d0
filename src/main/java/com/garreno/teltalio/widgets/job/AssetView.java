/*
 * Renders one asset as a card, or a placeholder when no asset is set: its full name with a round
 * icon, its template name, and a strip of section tabs. setAsset fills the views and refreshes the
 * template and company status before reading them. When the template's icon name resolves to a
 * drawable, it swaps the default barcode icon for a bitmap tinted with the status colour. Tab
 * selections and reselections pass the tab position and current asset to the section listener, and
 * choices from the more button's popup pass through to the menu listener.
 */
package com.garreno.teltalio.widgets.job;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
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

import app.settings.SettingsStore;

import androidx.appcompat.content.res.AppCompatResources;

import com.garreno.teltalio.R;
import com.garreno.teltalio.models.Asset;
import com.garreno.teltalio.models.AssetCompanyStatus;
import com.garreno.teltalio.models.AssetTemplate;
import com.garreno.teltalio.utils.BitmapTintUtils;
import com.garreno.teltalio.utils.StringUtils;
import com.garreno.teltalio.utils.SystemUtils;
import com.google.android.material.tabs.TabLayout;

import java.sql.SQLException;

public class AssetView extends CardView implements View.OnClickListener, PopupMenu.OnMenuItemClickListener,
        TabLayout.OnTabSelectedListener {
    /**
     * Receives the selected tab's position and the asset shown at that moment. Positions follow
     * the tabs initView added, so they shift when the templates tab is left out.
     */
    public interface AssetSectionSelectedListener {
        void onSectionSelected(int sectionIndex, Asset asset);
    }

    private Asset asset;
    private TextView assetNameTextView;
    /**
     * Name padding read at inflate time, in left, top, right, bottom order, so setAsset can undo
     * the tighter padding used with a tinted icon.
     */
    private int[] assetNamePadding;
    private TextView assetTemplateTextView;
    private PopupMenu.OnMenuItemClickListener menuItemClickListener;
    private TabLayout tabLayout;
    private AssetSectionSelectedListener sectionSelectedListener;

    private void notifySectionSelected(TabLayout.Tab tab) {
        if (sectionSelectedListener != null) {
            sectionSelectedListener.onSectionSelected(tab.getPosition(), asset);
        }
    }

    /**
     * Builds the default name icon and places it at the start of the name: a primary-coloured
     * circle as the background layer and a white barcode glyph as the foreground. If either
     * resource fails to load, the name keeps the icon it already had.
     */
    private void applyNameIcon() {
        Resources resources = getResources();

        LayerDrawable iconDrawable = (LayerDrawable) resources.getDrawable(R.drawable.ic_circle_with_icon);

        GradientDrawable background = (GradientDrawable) ResourcesCompat.getDrawable(resources, R.drawable.circle_50_x_50, null);

        int backgroundTintColor = ResourcesCompat.getColor(resources, R.color.primary, null);

        Drawable foreground = AppCompatResources.getDrawable(getContext(), R.drawable.ic_barcode_black_24dp);

        if (background != null
                && foreground != null) {
            // mutate gives these drawables their own state, so the colour and filter set here do
            // not bleed into other views that load the same resources.
            GradientDrawable background1 = (GradientDrawable) background.mutate();
            Drawable foreground1 = foreground.mutate();

            background1.setColor(backgroundTintColor);
            foreground1.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);

            iconDrawable.setDrawableByLayerId(R.id.background, background1);
            iconDrawable.setDrawableByLayerId(R.id.foreground, foreground1);

            assetNameTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(iconDrawable, null, null, null);
        }
    }

    public AssetView(Context context) {
        super(context);

        this.context = context;
        initView();
    }

    public AssetView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        initView();
    }

    public AssetView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.context = context;
        initView();
    }

    /**
     * Leaves the card in its empty state: placeholder name, template line and tabs hidden, and the
     * more button invisible. setAsset reveals the template line and tabs once an asset arrives.
     */
    protected void initView() {
        View.inflate(context, R.layout.asset_view, this);

        assetTemplateTextView = (TextView) findViewById(R.id.assetTemplateTextView);
        assetTemplateTextView.setVisibility(View.GONE);

        assetNameTextView = (TextView) findViewById(R.id.assetNameTextView);
        assetNameTextView.setText(R.string.no_asset_found);
        assetNamePadding = new int[] {assetNameTextView.getPaddingLeft(), assetNameTextView.getPaddingTop(),
                assetNameTextView.getPaddingRight(), assetNameTextView.getPaddingBottom()};

        ImageButton moreButton = findViewById(R.id.moreButton);
        moreButton.setOnClickListener(this);
        moreButton.setVisibility(INVISIBLE);

        applyNameIcon();

        tabLayout = findViewById(R.id.assetTabs);
        tabLayout.addTab(
                tabLayout
                        .newTab()
                        .setText(R.string.asset_tab_fields)
        );
        SettingsStore settingsStore = new SettingsStore(context);

        // The templates tab depends on a stored setting, read once here. With it, positions are
        // fields 0, templates 1, map 2 and triggers 3; without it, map becomes 1 and triggers 2.
        if (settingsStore.canViewAssetJobs()) {
            tabLayout.addTab(
                    tabLayout
                            .newTab()
                            .setText(R.string.asset_tab_templates)
            );
        }
        tabLayout.addTab(
                tabLayout
                        .newTab()
                        .setText(R.string.asset_tab_map)
        );
        tabLayout.addTab(
                tabLayout
                        .newTab()
                        .setText(R.string.asset_tab_triggers)
        );
        // Registered after the tabs exist, so the automatic selection of the first tab when it is
        // added does not reach the section listener.
        tabLayout.addOnTabSelectedListener(this);
        tabLayout.setVisibility(GONE);
    }

    @Override
    public void onClick(View view) {
        // Creating the instance of PopupMenu
        PopupMenu popup = new PopupMenu(getContext(), view);
        // Inflating the Popup using xml file
        popup.getMenuInflater().inflate(R.menu.company_view_options_menu, popup.getMenu());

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

    /**
     * Stores the asset, then either fills the card from it or, for null, resets the placeholder
     * state.
     */
    public void setAsset(Asset asset) {
        this.asset = asset;

        if (asset != null) {
            assetNameTextView.setText(asset.getFullName());
            assetTemplateTextView.setVisibility(View.VISIBLE);

            AssetTemplate assetTemplate = asset.getAssetTemplate();

            if (assetTemplate != null) {
                try {
                    // Reloads the template before its name is read; a SQLException is printed and
                    // the name is read as it stands.
                    assetTemplate.refresh();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                assetTemplateTextView.setText(assetTemplate.getName());
            } else {
                assetTemplateTextView.setText(R.string.unknown);
            }

            AssetCompanyStatus assetCompanyStatus = asset.getAssetCompanyStatus();

            try {
                // Any exception from refreshing the status is printed and the status is used as it
                // stands.
                assetCompanyStatus.refresh();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Restores the default icon and the saved padding first, so a card reused for another
            // asset does not keep the previous tinted icon.
            applyNameIcon();
            assetNameTextView.setPadding(assetNamePadding[0], assetNamePadding[1], assetNamePadding[2], assetNamePadding[3]);

            // The tinted icon is tried only when the status carries a non-empty colour code.
            if (assetCompanyStatus != null && assetCompanyStatus.getColorCode() != null
                    && !assetCompanyStatus.getColorCode().equals("")) {
                String colorCode = assetCompanyStatus.getColorCode();
                String iconUri = assetTemplate != null ? assetTemplate.getIconUri() : null;

                // Drops the extension so the name can match a drawable resource; for example
                // "pump.png" becomes "pump".
                if (iconUri != null && iconUri.length() > 0) {
                    iconUri = StringUtils.fileNameWithoutExtension(iconUri);
                }
                int iconId = SystemUtils.getDrawableIdByName(iconUri);

                // A non-positive id means no drawable matched. The name then keeps the default
                // icon.
                if (iconId > 0) {
                    Drawable drawableIcon = context.getResources().getDrawable(iconId);
                    Bitmap companyViewIcon = BitmapTintUtils.drawableToBitmap(drawableIcon);

                    if (!colorCode.equals("")) {
                        Bitmap tintBitmap = BitmapTintUtils.tintBitmap(companyViewIcon, colorCode);
                        tintBitmap = BitmapTintUtils.applyColorTint(tintBitmap, colorCode);

                        BitmapDrawable d = new BitmapDrawable(getResources(), tintBitmap);
                        // Padding changes to 25, 6, 6, 6 while the tinted icon shows; the next
                        // setAsset call restores the saved values.
                        assetNameTextView.setPadding(25, 6, 6, 6);
                        assetNameTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(d, null, null, null);
                    }
                }
            }
            // Tabs appear only while an asset is shown; the null branch hides them again.
            tabLayout.setVisibility(VISIBLE);
        } else {
            assetNameTextView.setText(R.string.no_asset_found);
            assetTemplateTextView.setVisibility(View.GONE);

            applyNameIcon();
            tabLayout.setVisibility(GONE);
        }
    }

    public void setListener(PopupMenu.OnMenuItemClickListener menuItemClickListener) {
        this.menuItemClickListener = menuItemClickListener;
    }

    public void setAssetSectionSelectedListener(AssetSectionSelectedListener assetSectionSelectedListener) {
        this.sectionSelectedListener = assetSectionSelectedListener;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        notifySectionSelected(tab);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        /* no operation */
    }

    /**
     * Tapping the current tab again also notifies, so the listener can show that section again.
     */
    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        notifySectionSelected(tab);
    }

    /**
     * Set by each constructor before initView runs; initView and the icon lookup in setAsset both
     * use it.
     */
    private final Context context;
}
