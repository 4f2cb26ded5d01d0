/*
 * A spinner of asset sub-categories that puts an "all" entry with ID -99 into its adapter once the
 * view is inflated, and passes each selected sub-category ID to a registered listener.
 * selectByCategory reloads the list for a category, and setSubCategoryById moves the selection.
 * Both go through the adapter, so they only work after onFinishInflate has run. A parent tag equal
 * to STOP_CALLBACKS_TAG silences a single notification, after which the tag is set back to allow
 * callbacks.
 */
package com.garreno.teltalio.widgets.asset;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import app.adapters.AssetSubCategoryAdapter;
import app.ui.callback.ViewEventListener;
import app.errors.ExceptionHandler;
import app.errors.SessionExpiredException;

import com.garreno.teltalio.R;
import com.garreno.teltalio.models.AssetSubCategory;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.widgets.base.BaseSimpleNameSpinner;

public class AssetSubCategorySpinner extends BaseSimpleNameSpinner {

	private ViewEventListener assetSearchListener;

	private AssetSubCategoryAdapter subCategoryAdapter;

	public AssetSubCategorySpinner(Context context) {
		super(context);
		this.context = context;
	}

	public void selectByCategory(int id) {
		subCategoryAdapter.loadSubCategories(id);
	}

	public int[] getSubCategoryIds() {
		return subCategoryAdapter.getCategoryIds();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();


		// Stays null when the session has expired; the adapter is still built, just with a null
		// employee.
		Employee employee = null;

		try {
			employee = getEmployee();
		} catch (SessionExpiredException e) {
			ExceptionHandler.logDataException(context, e);
		}

		AssetSubCategory allSubCategory = new AssetSubCategory();
		allSubCategory.setName(context.getString(R.string.all));
		// -99 marks the "all" entry, the same sentinel AssetTypeSpinner uses for no category
		// selection.
		allSubCategory.setID(-99);

		subCategoryAdapter = new AssetSubCategoryAdapter(context, android.R.layout.simple_spinner_item, employee, allSubCategory);
		setAdapter(subCategoryAdapter);
		setOnItemSelectedListener(this);
	}

	@Override
	public void onItemSelected(AdapterView parent, View view, int position, long id) {
		int subCategoryId = subCategoryAdapter.getItem(position).getID();
		// A null tag counts as listening; only the exact STOP_CALLBACKS_TAG value turns
		// notification off.
		boolean listen = parent.getTag() == null || !parent.getTag().equals(STOP_CALLBACKS_TAG);

		if (listen && assetSearchListener != null) {
			assetSearchListener.onItemSelected(subCategoryId);
		}

		// Reset after every selection, so a stop request set by a caller suppresses just this one
		// callback and later user picks notify again.
		parent.setTag(ALLOW_CALLBACKS_TAG);
	}


	public void setAssetSearchSelectionListener(ViewEventListener assetSearchListener) {
		this.assetSearchListener = assetSearchListener;
	}


	public void setSubCategoryById(int id) {
		setSelection(subCategoryAdapter.positionOfId(id));
	}


	public AssetSubCategorySpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public AssetSubCategorySpinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}
}
