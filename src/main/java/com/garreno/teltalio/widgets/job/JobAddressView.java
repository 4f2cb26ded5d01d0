/*
 * Shows a job's address in a card: a text line with a tinted marker icon, an optional map with one
 * marker, and a more button that opens an edit or directions popup. Construction inflates the
 * layout, starts the map's lifecycle and asks for the map asynchronously. setAddress then picks
 * the text style and decides whether the map shows. The map may arrive before or after setAddress,
 * so both showOnMap and onMapReady place the marker from the stored address. Menu choices go to
 * the listener given to setListener, and attaching or detaching the view resumes or pauses the
 * map.
 */
package com.garreno.teltalio.widgets.job;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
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

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;

import androidx.appcompat.content.res.AppCompatResources;

import com.garreno.teltalio.R;
import com.garreno.teltalio.models.Address;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.MarkerOptions;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.MapsInitializer;
public class JobAddressView extends CardView implements View.OnClickListener, PopupMenu.OnMenuItemClickListener, OnMapReadyCallback
{
    /**
     * Kept from the constructor and used for inflation, string formatting and map initialisation.
     */
    private final Context context;
    private boolean editable;
    private TextView addressTextView;
    private ImageButton moreButton;
    private MapView mapView;
    /**
     * True after a detach has paused the map, so the next attach resumes it once and repeated
     * detaches do not pause it twice.
     */
    private boolean mapPaused;
    /**
     * Null until onMapReady runs; showOnMap only draws a marker once this is set.
     */
    private GoogleMap mapHelper;
    private Address address;
    /**
     * Receives every popup menu click; while it is null, clicks are dropped.
     */
    private PopupMenu.OnMenuItemClickListener menuListener;

    public JobAddressView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public JobAddressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public JobAddressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    /**
     * Runs from each constructor, so every instance starts read-only with the map hidden until an
     * address with coordinates is set.
     */
    protected void initViews()
    {
        this.editable = false;
        inflate(context, R.layout.job_address_view, this);
        addressTextView = findViewById(R.id.addressTextView);

        mapView = findViewById(R.id.addressMapView);
        mapView.setVisibility(View.GONE);
        if(mapView != null)
        {
            // The map view's lifecycle is driven by hand: it is created with no saved state and
            // resumed at once, then the map is requested, and onMapReady receives it later.
            mapView.onCreate(null);
            mapView.onResume();
            mapView.getMapAsync(this);
        }
        moreButton  = (ImageButton)findViewById(R.id.moreButton);
        moreButton.setOnClickListener(this);

        // Builds the leading icon from a two-layer drawable, replacing its background layer with a
        // circle in the primary colour and its foreground layer with a marker tinted white.
        LayerDrawable d = (LayerDrawable) getResources().getDrawable(R.drawable.ic_circle_with_icon_marker);
        GradientDrawable backgroundDrawable = (GradientDrawable) ResourcesCompat.getDrawable(getResources(), R.drawable.circle_50_x_50, null);
        int backgroundColor = ResourcesCompat.getColor(getResources(), R.color.primary, null);
        Drawable foregroundDrawable = AppCompatResources.getDrawable(getContext(), R.drawable.ic_map_marker_alt_black_24dp);

        if(backgroundDrawable != null && foregroundDrawable != null)
        {
            // mutate gives these drawables their own state, so recolouring them does not change
            // other users of the same resources.
            backgroundDrawable = (GradientDrawable) backgroundDrawable.mutate();
            foregroundDrawable = foregroundDrawable.mutate();

            backgroundDrawable.setColor(backgroundColor);
            foregroundDrawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);

            d.setDrawableByLayerId(R.id.background, backgroundDrawable);
            d.setDrawableByLayerId(R.id.foreground, foregroundDrawable);
            // Uses the relative start position, so the icon moves to the right side in
            // right-to-left layouts.
            addressTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(d, null, null, null);
        }
    }

    /**
     * Chooses one of four displays. A non-empty full address is shown bold at size 18, with the
     * map if both coordinates exist. An empty full address that has coordinates shows them through
     * lat_lng at size 14 in normal weight, with the map. An address with neither shows the
     * not-found text, and a null address shows it bold at size 22, vertically centred. The
     * editable flag only controls the more button.
     */
    public void setAddress(@Nullable final Address address, final boolean editable)
    {
        this.editable = editable;
        this.address = address;

        if(address != null)
        {
            if (!address.getFullAddress().equals(""))
            {
                this.addressTextView.setText(address.getFullAddress());
                this.addressTextView.setTextSize(18);
                this.addressTextView.setTypeface(addressTextView.getTypeface(), Typeface.BOLD);
                if(address.getLat() != null && address.getLng() != null)
                    showOnMap();
                else
                    mapView.setVisibility(View.GONE);
            }
            else if(address.getLat() != null && address.getLng() != null)
            {
                this.addressTextView.setText(context.getString(R.string.lat_lng, address.getLat(), address.getLng()));
                this.addressTextView.setTextSize(14);
                this.addressTextView.setTypeface(addressTextView.getTypeface(), Typeface.NORMAL);
                showOnMap();
            }
            else
            {
                this.addressTextView.setText(R.string.no_address_found);
                mapView.setVisibility(View.GONE);
            }
        }
        else
        {
            this.addressTextView.setText(R.string.no_address_found);
            this.addressTextView.setTextSize(22);
            this.addressTextView.setGravity(Gravity.CENTER_VERTICAL);
            this.addressTextView.setTypeface(addressTextView.getTypeface(), Typeface.BOLD);
            mapView.setVisibility(View.GONE);
        }

        // INVISIBLE rather than GONE keeps the button's space, so the text layout does not shift
        // between modes.
        this.moreButton.setVisibility(editable ? View.VISIBLE : View.INVISIBLE);
    }

    /** Shows the map with a single marker on the address, once the map is ready. */
    private void showOnMap()
    {
        mapView.setVisibility(View.VISIBLE);

        // If the map is not ready yet, only the visibility changes and onMapReady adds the marker
        // when the map arrives. Clearing first stops markers from earlier addresses piling up.
        if(mapHelper != null)
        {
            mapHelper.clear();
            final MarkerOptions options = new MarkerOptions();
            options.position(this.address.getLatLng());
            mapHelper.addMarker(options);
            // Zoom level 16 frames the single marker closely; onMapReady uses the same level.
            mapHelper.moveCamera(CameraUpdateFactory.newLatLngZoom(this.address.getLatLng(), 16));
        }
    }
    @Nullable
    public Address getAddress()
    {
        return this.address;
    }

    @Override
    public void onClick(View view)
    {
        // A new popup is built on each click and anchored to the clicked view, so the item states
        // below always reflect the current address.
        final PopupMenu popupMenu = new PopupMenu(getContext(), view);

        popupMenu.getMenuInflater().inflate(R.menu.address_view_options_menu, popupMenu.getMenu());
        final MenuItem editItem = popupMenu.getMenu().findItem(R.id.edit_address);
        // Directions are offered only when an address is set, and the edit item reads as add when
        // there is none.
        popupMenu.getMenu().findItem(R.id.get_directions).setVisible(this.address != null);
         if(this.address == null)
             editItem.setTitle(R.string.add_address);
         else
             editItem.setTitle(R.string.edit);
        popupMenu.setOnMenuItemClickListener(this);
        popupMenu.setGravity(Gravity.END);
        popupMenu.show();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item)
    {
        // Forwards the click; returning false leaves it unconsumed by this view.
        if(menuListener != null)
            menuListener.onMenuItemClick(item);

        return false;
    }

    public void setListener(PopupMenu.OnMenuItemClickListener menuListener)
    {
        this.menuListener = menuListener;
    }

    @Override
    public void onMapReady(GoogleMap googleMap)
    {
        // Runs once the asynchronous request made in initViews completes.
        MapsInitializer.initialize(context);
        this.mapHelper = googleMap;

        if(address != null)
        {
            // Coordinates that are missing or exactly zero on either axis leave the map without a
            // marker; for example lat 0 with lng 12 is skipped.
            if(address.getLat() == null || address.getLng() == null || address.getLat() == 0 || address.getLng() == 0)
                return;

            mapView.setVisibility(View.VISIBLE);

            final MarkerOptions options = new MarkerOptions();
            options.position(this.address.getLatLng());
            googleMap.addMarker(options);
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(this.address.getLatLng(), 16));
        }
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // Resumes only if a detach paused the map; initViews already resumed it, so the first
        // attach does nothing.
        if(mapPaused)
        {
            mapView.onResume();
            mapPaused = false;
        }
    }

    @Override
    protected void onDetachedFromWindow()
    {
        // Pauses before the superclass detaches, and the flag stops a second pause.
        if(!mapPaused)
        {
            mapView.onPause();
            mapPaused = true;
        }
        super.onDetachedFromWindow();
    }
}
