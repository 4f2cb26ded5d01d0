/*
 * A spinner of asset templates that, on each selection, works out the chosen template's category
 * and sub-category and reports all three IDs to a listener. Picking the "all" entry (ID -99)
 * resets both category IDs to -99 and notifies at once. Picking a real template starts a
 * TypeLookupTask on a new thread, which writes categoryId and subCategoryId back into this
 * spinner. The task then posts a ListenerNotifier through handler, so the listener is called on
 * the thread that created the handler. The handler is made in onFinishInflate, so selections must
 * not be handled before inflation.
 */
package com.garreno.teltalio.widgets.asset;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import app.adapters.AssetTemplateAdapter;
import app.ui.callback.ViewEventListener;
import app.errors.ExceptionHandler;
import app.errors.SessionExpiredException;

import com.garreno.teltalio.R;
import com.garreno.teltalio.models.AssetTemplate;
import com.garreno.teltalio.models.Company;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.widgets.base.BaseSimpleNameSpinner;

import java.util.ArrayList;

public class AssetTypeSpinner extends BaseSimpleNameSpinner {

	ViewEventListener assetSearchListener;
	/**
	 * Created in onFinishInflate on the inflating thread; the lookup thread posts its result here
	 * so the listener runs back on that thread.
	 */
	Handler handler;
	private AssetTemplateAdapter typeAdapter;
	/**
	 * Package-private so TypeLookupTask can write these from its thread and ListenerNotifier can
	 * read them after the post; -99 means no category.
	 */
	int categoryId;
	int subCategoryId;


	public AssetTypeSpinner(Context context) {
		super(context);
		this.context = context;
	}

	final void resetCategorySelection() {
		setCategoryId(-99);
		setSubCategoryId(-99);
	}

	private void lookupTemplate(int templateId, boolean listen) {

		TypeLookupTask task = new TypeLookupTask(this, templateId, listen);
		new Thread(task).start();
	}

	public void clearFilter() {
		typeAdapter.loadAllTemplates();
		// The second argument turns off the selection animation.
		setSelection(0, false);
	}

	public void filterByIds(int... ids) {
		typeAdapter.loadTemplatesForCategories(ids);
	}


	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		handler = new Handler();

		Employee employee = null;
		Company currentCompany = null;

		try {
			employee = getEmployee();
			currentCompany = employee.getCompany();
		} catch (SessionExpiredException e) {
			ExceptionHandler.logDataException(context, e);
		}

		AssetTemplate allTypes = new AssetTemplate();
		allTypes.setName(context.getString(R.string.all));
		allTypes.setID(-99);

		ArrayList<AssetTemplate> assetTemplates = null;
		// Without a company (expired session), a null template list is handed to the adapter.
		if (currentCompany != null) {
			assetTemplates = toArrayList(currentCompany.getAssetQuery().getAssetTemplates());
		}

		typeAdapter = new AssetTemplateAdapter(context, android.R.layout.simple_spinner_item, employee, allTypes, assetTemplates);
		setAdapter(typeAdapter);
		setOnItemSelectedListener(this);
	}


	@Override
	public void onItemSelected(AdapterView parent, View view, int position, long id) {
		int typeId = typeAdapter.getItem(position).getID();

		// Don't notify listener if listening is turned off
		boolean listen = (parent.getTag() == null || !parent.getTag().equals(STOP_CALLBACKS_TAG));

		// Real templates need a database lookup, so the listener is notified later by
		// ListenerNotifier instead of here.
		if (typeId != -99) {
			lookupTemplate(typeId, listen);
		} else {
			resetCategorySelection();

			if (listen && assetSearchListener != null) {
				assetSearchListener.onRangeChanged(typeId, categoryId, subCategoryId);
			}
		}

		// Resetting the tag means a stop request affects only this selection, even though a real
		// template's notification happens later on another thread.
		parent.setTag(ALLOW_CALLBACKS_TAG);
	}


	public void setAssetSearchSelectionListener(ViewEventListener assetSearchListener) {
		this.assetSearchListener = assetSearchListener;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public void setSubCategoryId(int subCategoryId) {
		this.subCategoryId = subCategoryId;
	}

	public void setTypeById(int id) {
		setSelection(typeAdapter.positionOfId(id), false);
	}

	public AssetTypeSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public AssetTypeSpinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}
}
