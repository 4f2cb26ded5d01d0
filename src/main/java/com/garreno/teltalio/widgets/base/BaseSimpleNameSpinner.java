/*
 * Base for name spinners that act as their own selection listener and keep the Context passed to
 * them. Subclasses compare the two shared tag values with the parent view's tag to switch
 * selection callbacks off and back on. The default selection handlers do nothing.
 */
package com.garreno.teltalio.widgets.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import app.adapters.AssetCategoryAdapter;

import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.utils.AppPreferences;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseSimpleNameSpinner extends Spinner implements AdapterView.OnItemSelectedListener {

	/**
	 * Compared with equals against the parent's tag; a STOP tag silences the next callback, and
	 * subclasses then set the ALLOW tag.
	 */
	public static String STOP_CALLBACKS_TAG = "stop_callbacks";
	public static String ALLOW_CALLBACKS_TAG = "allow_callbacks";

	protected Context context;


	/**
	 * Copies the elements into a new ArrayList; a null list makes addAll throw
	 * NullPointerException.
	 */
	protected ArrayList toArrayList(List items) {
		ArrayList definedItems = new ArrayList();
		definedItems.addAll(items);
		return definedItems;
	}



	protected Employee getEmployee() {
		return AppPreferences.getCurrentEmployee(context);
	}


	public BaseSimpleNameSpinner(Context context) {
		super(context);
		this.context = context;
	}

	public BaseSimpleNameSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public BaseSimpleNameSpinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	@Override
	public void onItemSelected(AdapterView parent, View view, int position, long id) {

	}

	@Override
	public void onNothingSelected(AdapterView parent) {

	}

	/**
	 * Only works when the adapter is an AssetCategoryAdapter or subclass; any other adapter makes
	 * the cast throw ClassCastException.
	 */
	public void setPlaceholderName(String placeholderName) {
		((AssetCategoryAdapter) getAdapter()).renameAllItem(placeholderName);
	}

	/**
	 * Same cast rule as setPlaceholderName; the position comes from the adapter's own ID search.
	 */
	public int findPosition(int locationId) {
		return ((AssetCategoryAdapter)getAdapter()).positionOfId(locationId);
	}
}
