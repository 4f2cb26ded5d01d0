/*
 * Shows a map that takes an optional position, zoom level and zoom flag from its fragment
 * arguments and applies them once the map is ready. While attached, it adds a menu provider to the
 * host activity, and each of its three items passes a different number to applyMapType. onMapReady
 * reads the fields that onViewCreated fills, so a map callback that came first would see the
 * defaults: no position, zoom 15 and zoom enabled.
 */
package app.assetmap;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.core.view.MenuProvider;

import com.garreno.teltalio.R;
import com.garreno.teltalio.location.Latlng;
import com.garreno.teltalio.utils.PermissionUtils;

import map.fragment.BaseMapFragment;

import com.google.android.gms.maps.GoogleMap;

public class MapFragment extends BaseMapFragment {
	private Latlng location = null;
	protected boolean zoomEnabled = true;
	private Integer zoom = 15;

	/**
	 * Added in onAttach and removed in onDetach. Unknown item ids return false so other menu
	 * handlers still get them.
	 */
	private final MenuProvider menuProvider = new MenuProvider() {
		public boolean onMenuItemSelected(MenuItem menuItem) {
			int id = menuItem.getItemId();

            if (id == R.id.satile) {
                applyMapType(1);
                return true;
            }
            if (id == R.id.streetview) {
                applyMapType(2);
                return true;
            }
            if (id == R.id.traffic) {
                applyMapType(3);
                return true;
            }
            return false;
		}

		public void onMenuClosed(Menu menu) {
			MenuProvider.super.onMenuClosed(menu);
		}

		public void onCreateMenu(Menu menu, MenuInflater menuInflater) {
			menuInflater.inflate(R.menu.map_picker_menu, menu);
		}

		public void onPrepareMenu(Menu menu) {
			MenuProvider.super.onPrepareMenu(menu);
		}
	};

	public void onAttach(Context context) {
		super.onAttach(context);
		requireActivity().addMenuProvider(this.menuProvider);
	}

	public void onDetach() {
		requireActivity().removeMenuProvider(this.menuProvider);
		super.onDetach();
	}

	public void onViewCreated(View view, Bundle bundle) {
		super.onViewCreated(view, bundle);
		getActivity().getBaseContext();

		Bundle arguments = getArguments();
		if (arguments != null) {
			// Bundle.getDouble gives 0.0 for a missing key, so a position is kept only when both
			// coordinates are present and nonzero.
			if (arguments.getDouble("lat") != 0.0 && arguments.getDouble("lng") != 0.0) {
				location = new Latlng(arguments.getDouble("lat"), arguments.getDouble("lng"));
			}
			if (arguments.getFloat("zoom") > 0) {
				// The float is truncated to an int, so a zoom of 12.7 becomes 12. A missing or
				// non-positive zoom keeps 15.
				zoom = (int) arguments.getFloat("zoom", zoom);
			}
			zoomEnabled = arguments.getBoolean("enable_zoom", true);
		}
	}

	@Override
	public void onMapReady(GoogleMap map) {
		this.map = map;
		if (this.map != null) {

			// The location layer and its button are turned on only when no location permission is
			// missing.
			if (!PermissionUtils.hasMissingLocationPermissions(getContext())) {
				this.map.getUiSettings().setMyLocationButtonEnabled(true);
				this.map.setMyLocationEnabled(true);
			}

			if (location != null) {
				animateToLatLng(location);
				addMarker(location);
				moveCameraToZoom(location, zoom);
			}

			setLocationButtonEnabled(zoomEnabled);
		}
	}
}
