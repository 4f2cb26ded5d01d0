/*
 * Shows one project as a card: its name, identifier, status with a tinted icon, customer, address
 * with a map marker, dates, contract and subcontractor, plus an optional overflow menu and an
 * extra-fields link. setProject, or setProjectEditable which sets the editable flag first, stores
 * the project and runs the update methods in turn. Each update refreshes a related record from the
 * database and shows or hides its row; a null project switches to the empty state in showNoProject
 * instead. The map arrives asynchronously: initViews requests it, onMapReady keeps it and places a
 * marker from whatever address is stored by then, and updateAddress draws on it only once it
 * exists. Attach and detach pause and resume the map view, and the mapPaused flag makes sure each
 * change happens only once.
 */
package com.garreno.teltalio.widgets.job;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentActivity;

import androidx.appcompat.content.res.AppCompatResources;

import com.garreno.teltalio.R;
import com.garreno.teltalio.models.Address;
import com.garreno.teltalio.models.Contract;
import com.garreno.teltalio.models.Project;
import com.garreno.teltalio.models.ProjectStatus;
import com.garreno.teltalio.models.Subcontractor;
import com.garreno.teltalio.utils.BitmapTintUtils;
import com.garreno.teltalio.utils.StringUtils;
import com.garreno.teltalio.utils.SystemUtils;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.MarkerOptions;

import app.databinding.ProjectViewBinding;

import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import app.model2.TripleKey;

import app.logging.DebugLog;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.MapsInitializer;
import model2.ContractUIModel;

import app.projects.ProjectExtraFieldsDialog;

/**
 * Acts as its own click, popup-menu and map-ready callback; popup choices are passed on to the
 * listener given to setListener.
 */
public class ProjectView extends CardView implements View.OnClickListener, PopupMenu.OnMenuItemClickListener, OnMapReadyCallback {
    /**
     * Kept from the constructor and used for resources, drawables, strings and the maps
     * initializer.
     */
    private final Context context;
    private TextView addressText, contractText, customerText, dueDateText, startDateText, dueDateLabel, startDateLabel, identifierText,
            statusText, nameText, subcontractorText, endDateLabel, extraFieldsTextView;
    private ImageButton moreButton, statusIcon;
    private Project project;
    private Address address;
    private ProjectViewBinding binding;
    /**
     * Set by setListener and may stay null, in which case menu choices go nowhere.
     */
    private PopupMenu.OnMenuItemClickListener menuItemClickListener;
    /**
     * Null until onMapReady runs; updateAddress checks it before clearing the map or adding a
     * marker.
     */
    private GoogleMap map;
    private MapView mapView;
    /**
     * editable decides the more button's visibility on every setProject call; extraFieldsVisible
     * holds the last value passed to setExtraFieldsVisibility.
     */
    private boolean editable, extraFieldsVisible;
    /**
     * True from a detach that paused the map view until the next attach resumes it.
     */
    private boolean mapPaused;
    /**
     * Gravity of the name in the inflated layout, captured in initViews so updateName can restore
     * it after showNoProject has centred the text.
     */
    private int nameGravity;

    /**
     * Every constructor calls initViews, so the bound child views exist no matter which
     * constructor the framework picks.
     */
    public ProjectView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public ProjectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public ProjectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    /**
     * Touch listener for the name: while the text can still scroll up or down, it asks the parent
     * not to intercept, so the gesture scrolls the text and not the surrounding list. It returns
     * false so the TextView still handles the touch with its movement method.
     */
    private static boolean disallowInterceptWhenScrollable(View v, MotionEvent mv) {
        TextView textView = (TextView) v;
        if (textView.getParent() != null && (textView.canScrollVertically(1) || textView.canScrollVertically(-1))) {
            textView.getParent().requestDisallowInterceptTouchEvent(true);
        }
        return false;
    }

    /**
     * Refreshes the address from the database first; a failed refresh is only printed, and the
     * values already loaded are still shown.
     */
    private void updateAddress() {
        address = project.getAddress();
        if (address != null) {
            try {
                address.refresh();
            } catch (SQLException e) {
                e.printStackTrace();
            }
            addressText.setVisibility(VISIBLE);
            addressText.setText(address.getAddressLine1());
            // The map is shown only when both coordinates exist. If the map isn't ready yet,
            // onMapReady later reads the address field stored above.
            if (address.getLat() != null && address.getLng() != null) {
                mapView.setVisibility(VISIBLE);
                if (map != null) {
                    // Clearing removes the previous marker, so a reused card shows only the
                    // current address; zoom level 16 frames the marker at street level.
                    map.clear();
                    MarkerOptions marker = new MarkerOptions();
                    marker.position(address.getLatLng());
                    map.addMarker(marker);
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(address
                            .getLatLng(), 16f));
                }

            } else {
                mapView.setVisibility(View.GONE);
            }

        } else {
            addressText.setVisibility(GONE);
            mapView.setVisibility(View.GONE);
        }
    }

    /**
     * With no contract it passes code -1 and empty strings, which setContract treats as hidden
     * because the code is not positive.
     */
    private void updateContract() {
        Contract contract = project.getContract();
        if (contract != null) {
            try {
                contract.refresh();
            } catch (SQLException e) {
                e.printStackTrace();
            }
            setContract(new ContractUIModel(contract.getId(), contract.getIdentifier(),
                    contract.getName(), new ArrayList<>()));
        } else {
            setContract(new ContractUIModel(-1, "", "",
                    new ArrayList<>()));
        }
    }

    /**
     * The icon is hidden first and stays hidden unless every step below succeeds: a status exists,
     * it has a color code, the icon name resolves to a drawable id above 0, and the color passes
     * the hex check.
     */
    private void updateStatusIcon() {
        statusIcon.setVisibility(INVISIBLE);
        if (project.getProjectCompanyStatus() != null) {
            try {
                project.getProjectCompanyStatus().refresh();
            } catch (SQLException e) {
                e.printStackTrace();
            }
            String statusColor = project.getProjectCompanyStatus().getColorCode();
            if (statusColor != null) {
                String assetFile = project.getIcon();
                if (assetFile != null && assetFile.length() > 0) {
                    // The project's icon name is passed through
                    // StringUtils.fileNameWithoutExtension before the drawable lookup by name.
                    assetFile = StringUtils.fileNameWithoutExtension(assetFile);
                }

                int useDrawable = SystemUtils.getDrawableIdByName(assetFile);
                if (useDrawable > 0) {
                    Drawable drawable;
                    drawable = ContextCompat.getDrawable(
                            context, useDrawable);

                    Bitmap bitmap = BitmapTintUtils.drawableToBitmap(drawable);
                    // The color must be non-empty and made only of hex digits with an optional
                    // leading minus. The bitmap is tinted and then color-filtered with that same
                    // value before it is shown.
                    if (!statusColor.equals("") && statusColor.matches("-?[0-9a-fA-F]+")) {
                        Bitmap tintedBitmap = BitmapTintUtils.tintBitmap(bitmap, statusColor);
                        Bitmap filteredTsimg = BitmapTintUtils.applyColorFilter(tintedBitmap, statusColor);
                        statusIcon.setImageBitmap(filteredTsimg);
                        statusIcon.setVisibility(VISIBLE);
                        // Padding is set to zero so the tinted bitmap fills the button.
                        statusIcon.setPadding(0, 0, 0, 0);
                    }
                }
            }
        }
    }

    /**
     * The customer line shows the refreshed customer's name and is hidden when the project has
     * none.
     */
    private void updateCustomer() {
        if (project.getCustomer() != null) {
            try {
                project.getCustomer().refresh();
            } catch (SQLException e) {
                e.printStackTrace();
            }
            customerText.setVisibility(VISIBLE);
            customerText.setText(project.getCustomer().getName());
        } else {
            customerText.setVisibility(GONE);
        }
    }

    /**
     * Dates are in seconds and 0 means unset. An unset due date keeps its row visible but shows
     * the not-available string in light grey at half alpha.
     */
    private void updateDueDate() {
        if (project.getDateDue() != 0) {
            dueDateLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.secondary_text));
            dueDateLabel.setAlpha(1);
            dueDateText.setText(formatDate(project.getDateDue()));
            dueDateText.setTextColor(ContextCompat.getColor(getContext(), R.color.secondary_text));
            dueDateText.setAlpha(1);
        } else {
            dueDateLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.light_grey));
            dueDateLabel.setAlpha(0.5f);
            dueDateText.setTextColor(ContextCompat.getColor(getContext(), R.color.light_grey));
            dueDateText.setText(R.string.not_available);
            dueDateText.setAlpha(0.5f);
        }
    }

    /**
     * The end date has no separate value view: it is inserted into the end_date_text string on the
     * label, which is hidden when the date is 0.
     */
    private void updateEndDate() {
        if (project.getDateEnd() == 0) {
            endDateLabel.setVisibility(GONE);
        } else {
            endDateLabel.setVisibility(VISIBLE);
            String endDate = formatDate(project.getDateEnd());
            endDateLabel.setText(context.getString(R.string.end_date_text,
                    endDate));
        }
    }

    /**
     * Uses the same rules as updateDueDate, applied to the start date.
     */
    private void updateStartDate() {
        if (project.getDateStart() != 0) {
            startDateLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.secondary_text));
            startDateLabel.setAlpha(1);
            startDateText.setTextColor(ContextCompat.getColor(getContext(), R.color.secondary_text));
            startDateText.setText(formatDate(project.getDateStart()));
            startDateText.setAlpha(1);
        } else {
            startDateLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.light_grey));
            startDateLabel.setAlpha(0.5f);
            startDateText.setTextColor(ContextCompat.getColor(getContext(), R.color.light_grey));
            startDateText.setText(R.string.not_available);
            startDateText.setAlpha(0.5f);
        }
    }


    /**
     * The start and due rows are shown or hidden together, based only on the due and end dates.
     * When shown, each row greys out if its own date is 0. For example, with due 0, end set and
     * start 0, both rows appear and both read not-available. The end label is updated every time,
     * in either branch.
     */
    private void updateDates() {
        if (project.getDateDue() == 0 && project.getDateEnd() == 0) {
            dueDateLabel.setVisibility(GONE);
            dueDateText.setVisibility(GONE);
            startDateLabel.setVisibility(GONE);
            startDateText.setVisibility(GONE);
        } else {
            dueDateLabel.setVisibility(VISIBLE);
            dueDateText.setVisibility(VISIBLE);
            startDateLabel.setVisibility(VISIBLE);
            startDateText.setVisibility(VISIBLE);
            updateStartDate();
            updateDueDate();
        }
        updateEndDate();
    }

    /**
     * Builds the placeholder shown by showNoProject: a layered icon with a circle in the primary
     * color behind a white-filtered icon. mutate() keeps the color changes from reaching other
     * users of the same shared drawables.
     */
    private void updateProjectIcon() {
        LayerDrawable icon = (LayerDrawable) ContextCompat.getDrawable(context, R.drawable.ic_circle_with_icon);
        GradientDrawable background = (GradientDrawable) ResourcesCompat.getDrawable(getResources(), R.drawable.circle_50_x_50, null);
        int use_color = ResourcesCompat.getColor(getResources(), R.color.primary, null);
        Drawable foreground = AppCompatResources.getDrawable(getContext(), R.drawable.ic_device_hub_black_24dp);
        if (background != null && foreground != null) {
            GradientDrawable backgroundWrap = (GradientDrawable) background.mutate();
            Drawable useForeground = foreground.mutate();
            backgroundWrap.setColor(use_color);
            useForeground.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
            if (icon != null) {
                icon.setDrawableByLayerId(R.id.background, backgroundWrap);
                icon.setDrawableByLayerId(R.id.foreground, useForeground);
            }
            // The icon and the 46-pixel padding are applied only when both the background and the
            // foreground loaded; otherwise the name keeps its previous drawable.
            nameText.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null);
            nameText.setCompoundDrawablePadding(46);
        }
    }

    /**
     * Undoes the icon, padding, margin and gravity that showNoProject puts on the name, because the same view can
     * be reused for a real project.
     */
    private void updateName() {
        nameText.setText(project.getName());
        nameText.setCompoundDrawablePadding(0);
        nameText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
        nameText.setCompoundDrawablePadding(0);
        nameText.setGravity(nameGravity);
        setNameLeftMargin(false);
        nameText.setPadding(0, 0, 0, 0);
        nameText.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
    }

    /**
     * The status name is shown after a refresh, and the row is hidden when there is no status or
     * the status has no name.
     */
    private void updateStatus() {
        ProjectStatus status = project.getProjectCompanyStatus();
        if (status != null) {
            try {
                status.refresh();
            } catch (SQLException e) {
                e.printStackTrace();
            }
            if (status.getName() != null) {
                statusText.setVisibility(VISIBLE);
                statusText.setText(status.getName());
            } else {
                statusText.setVisibility(GONE);
            }
        } else {
            statusText.setVisibility(GONE);
        }
    }

    /**
     * Builds a TripleKey from the refreshed subcontractor's id and name and its contract's id,
     * using -1 when it has no contract. With no subcontractor, the key is built from -1, an empty
     * name and -1.
     */
    private void updateSubcontractor() {
        Subcontractor subcontractor = project.getSubcontractor();
        if (subcontractor != null) {
            try {
                subcontractor.refresh();
            } catch (SQLException e) {
                e.printStackTrace();
            }
            Contract contract = subcontractor.getContract();
            int contractId = subcontractor.getContract() != null ? contract
                    .getId() : -1;

            setSubcontractor(new TripleKey(subcontractor
                    .getId(), subcontractor.getName(),
                    contractId));
        } else {
            setSubcontractor(new TripleKey(-1, "", -1));
        }
    }

    /**
     * Only layout params that support margins are changed; for any other kind the call does
     * nothing. The empty card uses the project_view_margin dimension and a real project uses 0.
     */
    private void setNameLeftMargin(boolean noProject) {
        if (nameText.getLayoutParams() instanceof MarginLayoutParams) {
            MarginLayoutParams params = (MarginLayoutParams)
                    nameText.getLayoutParams();
            params.leftMargin = noProject ? context.getResources()
                    .getDimensionPixelSize(R.dimen.project_view_margin) : 0;
        }
    }

    /**
     * Takes seconds and multiplies by 1000L in long arithmetic to get Date's milliseconds, then
     * formats in the default locale and time zone. For example, 0 gives 1970-01-01 00:00 in UTC. A
     * new formatter is made on each call.
     */
    public String formatDate(long seconds) {
        Date d = new Date(seconds * 1000L);
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        return formatter.format(d);
    }

    /**
     * Inflates the binding attached to this card, caches its child views and resets both flags.
     */
    protected void initViews() {
        binding = ProjectViewBinding.inflate(LayoutInflater.from(context), this, true);
        editable = false;
        extraFieldsVisible = false;
        statusIcon = binding.projectIcon;
        nameText = binding.projectName;
        // Read right after inflation, before showNoProject or updateName can change the gravity.
        nameGravity = nameText.getGravity();
        // The name and the identifier each scroll inside their own bounds; only the name also
        // blocks the parent from intercepting the scroll.
        nameText.setMovementMethod(new ScrollingMovementMethod());
        nameText.setOnTouchListener((v, event) ->
                disallowInterceptWhenScrollable(v, event));
        identifierText = binding.projectIdentifier;
        identifierText.setMovementMethod(new ScrollingMovementMethod());
        statusText = binding.projectStatus;
        customerText = binding.customerName;
        addressText = binding.addressName;
        mapView = binding.projectAddressMap;
        // A MapView only works when its lifecycle calls are forwarded. Here it is created with no
        // saved state and resumed at once so it renders inside the card, and getMapAsync later
        // calls onMapReady.
        mapView.onCreate(null);
        mapView.onResume();
        mapView.getMapAsync(this);
        contractText = binding.contractNameProject;
        subcontractorText = binding.subContractNameProject;
        extraFieldsTextView = binding.extraFields;
        startDateLabel = binding.startDateLabel;
        startDateText = binding.startDate;
        dueDateLabel = binding.dueDateLabel;
        dueDateText = binding.dueDate;
        endDateLabel = binding.endDate;
        moreButton = binding.moreButton;
        // The more button and the extra-fields text start hidden; setProject and
        // setExtraFieldsVisibility show them.
        moreButton.setOnClickListener(this);
        moreButton.setVisibility(View.GONE);
        extraFieldsTextView.setVisibility(GONE);
        extraFieldsTextView.setOnClickListener(this);
    }

    public Project getProject() {
        return project;
    }

    /**
     * Empty state: the name shows the no-project message with the placeholder icon, and every
     * other row is hidden. Clearing address stops a later onMapReady from placing a marker for an
     * earlier project.
     */
    public void showNoProject() {
        nameText.setText(R.string.no_project_found);
        nameText.setTextColor(ContextCompat.getColor(context, R.color.primary_light));
        nameText.setGravity(Gravity.CENTER_VERTICAL);
        nameText.setPadding(28, 28, 28, 28);
        setNameLeftMargin(true);
        updateProjectIcon();
        statusIcon.setVisibility(View.GONE);
        identifierText.setVisibility(GONE);
        statusText.setVisibility(GONE);
        addressText.setVisibility(View.GONE);
        address = null;
        mapView.setVisibility(View.GONE);
        customerText.setVisibility(GONE);
        startDateLabel.setVisibility(GONE);
        dueDateLabel.setVisibility(GONE);
        startDateText.setVisibility(GONE);
        dueDateText.setVisibility(GONE);
        endDateLabel.setVisibility(GONE);
        contractText.setVisibility(GONE);
        subcontractorText.setVisibility(GONE);
    }

    /**
     * editable must be set before setProject, because setProject reads it to decide whether the
     * more button appears.
     */
    public void setProjectEditable(Project project, boolean editable) {
        this.editable = editable;
        setProject(project);
    }

    @Override
    public void onClick(View v) {
        // The popup is built on each click. Without a project, the edit item is retitled as add
        // and shown, and the address and company items are hidden. With a project, the edit item
        // is hidden, and address or company items are hidden when the project lacks that record.
        if (v.getId() == R.id.moreButton) {
            PopupMenu popup = new PopupMenu(getContext(), v);
            MenuInflater inflater = popup.getMenuInflater();
            inflater.inflate(R.menu.project_job_view_options_menu, popup.getMenu());
            popup.setOnMenuItemClickListener(this);
            MenuItem editMenuItem = popup.getMenu().findItem(R.id.edit_project);
            if (project == null) {
                editMenuItem.setTitle(R.string.add_project);
                editMenuItem.setVisible(true);
                popup.getMenu().findItem(R.id.set_address).setVisible(false);
                popup.getMenu().findItem(R.id.set_company).setVisible(false);
            } else {
                editMenuItem.setTitle(R.string.edit);
                editMenuItem.setVisible(false);
                Project p = project;
                if (p != null) {
                    if (p.getAddress() == null) {
                        popup.getMenu().findItem(R.id.set_address).setVisible(false);
                    }
                    if (project.getCustomer() == null) {
                        popup.getMenu().findItem(R.id.set_company).setVisible(false);
                    }
                }
            }
            // Gravity.END lines the popup up with the end edge of the button.
            popup.setGravity(Gravity.END);
            popup.show();
        } else if (v.getId() == R.id.extraFieldsTextView) {
            // The dialog needs the FragmentActivity behind the context, which a Hilt fragment's
            // inflater wraps. Without one the cast fails and the click is only logged.
            try {
                Context base = getContext();
                while (!(base instanceof FragmentActivity) && base instanceof ContextWrapper) base = ((ContextWrapper) base).getBaseContext();
                FragmentActivity activity = (FragmentActivity) base;
                activity.getSupportFragmentManager();
                // The dialog receives only the project's id and is shown through the activity's
                // fragment manager.
                ProjectExtraFieldsDialog dialog = ProjectExtraFieldsDialog.newInstance(project.getId());
                dialog.show(activity.getSupportFragmentManager(), "project extras");
            } catch (ClassCastException ex) {
                DebugLog.log("Project", "Can't get the fragment manager with this");
            }
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // The choice is forwarded when a listener exists, and the method returns false in every
        // case.
        if (menuItemClickListener != null) {
            menuItemClickListener.onMenuItemClick(item);
        }
        return false;
    }

    /**
     * The contract row is shown with its label only when the model's code is positive.
     */
    public void setContract(ContractUIModel contract) {
        if (contract.getCode() <= 0) {
            contractText.setVisibility(GONE);
        } else {
            contractText.setVisibility(VISIBLE);
            contractText.setText(contract.getLabel());
        }
    }

    /**
     * Stores the flag and shows or removes the extra-fields text to match.
     */
    public void setExtraFieldsVisibility(boolean visibility) {
        extraFieldsVisible = visibility;
        extraFieldsTextView.setVisibility(visibility ? VISIBLE : GONE);
    }

    public void setListener(PopupMenu.OnMenuItemClickListener listener) {
        menuItemClickListener = listener;
    }

    /**
     * Registers the same listener on the card and on the name, identifier, status and date views,
     * so taps on those texts reach the same handler as taps on the card.
     */
    public void setOnClickEventListener(OnClickListener listener) {
        setOnClickListener(listener);
        nameText.setOnClickListener(listener);
        identifierText.setOnClickListener(listener);
        statusText.setOnClickListener(listener);
        startDateLabel.setOnClickListener(listener);
        startDateText.setOnClickListener(listener);
        dueDateLabel.setOnClickListener(listener);
        dueDateText.setOnClickListener(listener);
        endDateLabel.setOnClickListener(listener);
    }

    /**
     * Each update reads this.project, so the field is assigned first. The more button's visibility
     * is applied last and in both branches, so it follows editable for an empty card too.
     */
    public void setProject(Project project) {
        this.project = project;

        if (this.project != null) {
            updateStatusIcon();
            updateName();
            identifierText.setText(this.project.getIdentifier());
            identifierText.setVisibility(VISIBLE);
            updateStatus();
            updateAddress();
            updateCustomer();
            updateDates();
            updateContract();
            updateSubcontractor();
        } else {
            showNoProject();
        }
        moreButton.setVisibility(editable ? VISIBLE : GONE);
    }

    /**
     * The subcontractor row is shown with the key's label only when its value is positive.
     */
    public void setSubcontractor(TripleKey subContract) {
        if (subContract.getValue() <= 0) {
            subcontractorText.setVisibility(View.GONE);
        } else {
            subcontractorText.setVisibility(VISIBLE);
            subcontractorText.setText(subContract.getLabel());
        }
    }

    /**
     * Calls MapsInitializer before the map is used. A marker is placed only when both coordinates
     * are non-null and non-zero; unlike updateAddress, this does not clear the map or hide the
     * view.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        MapsInitializer.initialize(context);
        map = googleMap;
        if (address != null && address.getLat() != null && address.getLng() != null) {
            if (address.getLat() != 0 && address.getLng() != 0) {
                mapView.setVisibility(VISIBLE);
                MarkerOptions marker = new MarkerOptions();
                marker.position(address.getLatLng());
                googleMap.addMarker(marker);
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(address.getLatLng(),
                        16f));
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes only if a detach paused the map. The first attach does not resume it again,
        // because initViews already resumed it and mapPaused starts false.
        if (mapPaused) {
            mapView.onResume();
            mapPaused = false;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The map is paused once, before the view leaves the window, and the flag blocks a second
        // pause on a repeated detach.
        if (!mapPaused) {
            mapView.onPause();
            mapPaused = true;
        }
        super.onDetachedFromWindow();
    }
}
