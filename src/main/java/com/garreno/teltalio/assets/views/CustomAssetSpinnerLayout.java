/*
 * Groups the asset search filters (category, sub-category, type, status, customer, contract and
 * subcontractor) in one inflated layout and keeps the first three chained: a category choice loads
 * that category's sub-categories and narrows the type list to them, and a sub-category choice
 * narrows types to that one id. The spinners report changes back through the ViewEventListener
 * methods registered in registerTouchListeners. Each handler detaches the spinners' item-selected
 * listeners while it changes selections, then reattaches them. Saved choices can be replayed from
 * AppPreferences through restoreSelection, either on demand or after inflation when the
 * loadFromSharedPreferences attribute is true.
 */
package com.garreno.teltalio.assets.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import app.adapters.ItemAdapter;

import app.identity.Identifiable;

import app.ui.callback.ViewEventListener;

import com.garreno.teltalio.R;
import com.garreno.teltalio.utils.AppPreferences;
import com.garreno.teltalio.views.CustomRelativeLayout;
import com.garreno.teltalio.widgets.asset.AssetCategorySpinner;
import com.garreno.teltalio.widgets.asset.AssetStatusSpinner;
import com.garreno.teltalio.widgets.asset.AssetSubCategorySpinner;
import com.garreno.teltalio.widgets.asset.AssetTypeSpinner;
import com.garreno.teltalio.widgets.crm.customer.CustomerAutoCompleteTextViewRemote;

import resources.StyleableResourceIds;

import java.util.List;

public class CustomAssetSpinnerLayout extends CustomRelativeLayout implements View.OnTouchListener, ViewEventListener {

    private AssetCategorySpinner categorySpinner;
    private TextView subCategoryLabel;
    private AssetSubCategorySpinner subCategorySpinner;
    private AssetTypeSpinner typeSpinner;
    private AssetStatusSpinner statusSpinner;
    private CustomerAutoCompleteTextViewRemote customerSpinner;
    private ItemAdapter contractAdapter;
    private ItemAdapter subcontractorAdapter;
    private Spinner contractSpinner;
    private Spinner subcontractorSpinner;
    private TextView contractLabel;
    private TextView subcontractorLabel;
    /**
     * Set only by the two AttributeSet constructors from the styled attribute; read once in
     * onFinishInflate to decide whether saved filters are restored.
     */
    private Boolean loadFromPreferences = false;

    public CustomAssetSpinnerLayout(Context context) {
        super(context);
        initViews();
    }

    /**
     * Called when a sub-category is picked. It narrows the type spinner to that sub-category, or,
     * for the no-selection value, widens it back to all sub-categories of the current category. If
     * the category spinner is on its first position instead, it clears the type filter and
     * disables the sub-category row.
     */
    @Override
    public void onItemSelected(int subCategoryId) {
        // Detaching the listeners first keeps the setSelection calls below from firing the
        // spinners' own selection handlers mid-update; they are reattached at the end.
        typeSpinner.setOnItemSelectedListener(null);
        subCategorySpinner.setOnItemSelectedListener(null);

        typeSpinner.setSubCategoryId(subCategoryId);
        // -99 means no sub category is selected
        if (subCategoryId != -99)
        {
            typeSpinner.filterByIds(subCategoryId);
            typeSpinner.setSelection(0, false);
        }
        else{
           if (categorySpinner.getSelectedItemPosition() != 0){
               typeSpinner.filterByIds(subCategorySpinner.getSubCategoryIds());
               typeSpinner.setSelection(0, false);
           }
           else
           {
               subCategoryLabel.setEnabled(false);
               subCategorySpinner.setEnabled(false);
               typeSpinner.clearFilter();
               typeSpinner.setSelection(0, false);
           }
        }
        typeSpinner.setOnItemSelectedListener(typeSpinner);
        subCategorySpinner.setOnItemSelectedListener(subCategorySpinner);
    }

    /**
     * Called when the category changes. It reloads the sub-category list for categoryId and resets
     * it to its first entry, then either enables the sub-category row and filters types to every
     * sub-category id of that category, or, for -99, disables the row and clears the type filter.
     * For example, categoryId 4 with sub-categories 10 and 11 leaves only types of sub-categories
     * 10 and 11.
     */
    @Override
    public void onItemDeselected(int categoryId)
    {
        typeSpinner.setOnItemSelectedListener(null);
        subCategorySpinner.setOnItemSelectedListener(null);
        subCategorySpinner.selectByCategory(categoryId);
        subCategorySpinner.setSelection(0, false);

        typeSpinner.setCategoryId(categoryId);
        if (categoryId != -99) {
            subCategoryLabel.setEnabled(true);
            subCategorySpinner.setEnabled(true);
            typeSpinner.filterByIds(subCategorySpinner.getSubCategoryIds());
            typeSpinner.setSelection(0, false);
        }
        else
        {
            subCategoryLabel.setEnabled(false);
            subCategorySpinner.setEnabled(false);
            // Unlike the other branch, the type selection is left where it was.
            typeSpinner.clearFilter();
        }
        subCategorySpinner.setOnItemSelectedListener(subCategorySpinner);
        typeSpinner.setOnItemSelectedListener(typeSpinner);
    }

    /**
     * Replays a saved type, category and sub-category only while the sub-category spinner is on
     * its first position, so an existing sub-category choice is not overwritten; any exception
     * from the restore is dropped.
     */
    @Override
    public void onRangeChanged(int typeId, int categoryId, int subCategoryId) {
        try {
            if (subCategorySpinner.getSelectedItemPosition() == 0)
                restoreSelection(typeId, categoryId, subCategoryId);

        } catch (Exception ex) {

        }
    }

    public void setPlaceholderResId(int stringId) {
        this.setPlaceholder(this.getContext().getString(stringId));
    }

    /**
     * Applies one placeholder text to the category, sub-category, type and status spinners; the
     * customer, contract and subcontractor fields are not touched.
     */
    public void setPlaceholder(String text) {
        categorySpinner.setPlaceholderName(text);
        subCategorySpinner.setPlaceholderName(text);
        typeSpinner.setPlaceholderName(text);
        statusSpinner.setPlaceholderName(text);
    }

    /**
     * Returns every chained filter to its first position with the type filter cleared and the
     * sub-category row disabled, and empties the customer field. Listeners are off meanwhile so
     * the resets do not cascade through the selection callbacks.
     */
    public void resetSelections() {
        categorySpinner.setOnItemSelectedListener(null);
        subCategorySpinner.setOnItemSelectedListener(null);
        typeSpinner.setOnItemSelectedListener(null);

        // The filter is cleared before selecting position 0 so that position refers to the full
        // type list.
        typeSpinner.clearFilter();

        typeSpinner.setSelection(0, false);
        categorySpinner.setSelection(0, false);
        subCategorySpinner.setSelection(0, false);
        subCategorySpinner.setEnabled(false);
        subCategoryLabel.setEnabled(false);
        statusSpinner.setSelection(0, false);

        customerSpinner.clearCustomer();

        categorySpinner.setOnItemSelectedListener(categorySpinner);
        subCategorySpinner.setOnItemSelectedListener(subCategorySpinner);
        typeSpinner.setOnItemSelectedListener(typeSpinner);
    }

    /**
     * Reads the last search from AppPreferences, fills the customer text and status, then hands
     * the chained spinners to restoreSelection. Category and sub-category default to -99, so a
     * missing value means nothing chosen. Any exception stops the restore at the point it was
     * thrown.
     */
    public void getSpinnerSelectionBySharedPreference()
    {
    	try{
	    	int typeId = AppPreferences.getAssetSearchTypeHistory(this.getContext());
	        int categoryId = AppPreferences.getIntPref(this.getContext(), AppPreferences.assetSearchCategoryHistoryKey, -99);
	        int subCategoryId = AppPreferences.getIntPref(this.getContext(), AppPreferences.assetSearchSubCategoryHistoryKey, -99);
	
            String customerId = AppPreferences.getAssetCustomerHistory(this.getContext());
            customerSpinner.setText(customerId);
            int statusId = AppPreferences.getAssetSearchStatusHistory(this.getContext());
            // Status is set by the position looked up from its saved id, with its listener still
            // attached.
            statusSpinner.setSelection(statusSpinner.findPosition(statusId));

            typeSpinner.setCategoryId(categoryId);
	        typeSpinner.setSubCategoryId(subCategoryId);
	        restoreSelection(typeId, categoryId, subCategoryId);
    	}
    	catch(Exception ex)
    	{}
    }
    
    /**
     * Must run before anything touches the fields: inflating custom_asset_spinners into this
     * layout is what lets the findViewById lookups below succeed, and each constructor calls it
     * first.
     */
    protected void initViews() {

        inflate(getContext(), R.layout.custom_asset_spinners, this);

        categorySpinner = (AssetCategorySpinner) findViewById(R.id.spinnerCategory);
        subCategoryLabel = (TextView) findViewById(R.id.textSubCategory);
        subCategorySpinner = (AssetSubCategorySpinner) findViewById(R.id.spinnerSubCategory);
        typeSpinner = (AssetTypeSpinner) findViewById(R.id.spinnerType);
        statusSpinner = (AssetStatusSpinner) findViewById(R.id.spinnerStatus);
        customerSpinner = (CustomerAutoCompleteTextViewRemote) findViewById(R.id.spinnerCustomer);
        contractSpinner = (Spinner) findViewById(R.id.txtInput_selectContract);
        contractLabel = (TextView) findViewById(R.id.txt_contract);
        subcontractorSpinner = (Spinner) findViewById(R.id.txtInput_selectSubcontractor);
        subcontractorLabel = (TextView) findViewById(R.id.txt_subcontractor);

        TextView textCompany = (TextView) findViewById(R.id.textCompany);
        textCompany.setText(AppPreferences.getCompanyLabel(getContext()));

        // Contract and subcontractor spinners each get their own empty ItemAdapter; items arrive
        // later through setContractList and setSubcontractorList.
        contractAdapter = new ItemAdapter(getContext(), R.layout.actxt_list_item, R.id.txt_label);
        contractSpinner.setAdapter(contractAdapter);

        subcontractorAdapter = new ItemAdapter(getContext(), R.layout.actxt_list_item, R.id.txt_label);
        subcontractorSpinner.setAdapter(subcontractorAdapter);
    }

	/**
	 * Routes touches on the three chained spinners to onTouch and their selection events to this
	 * layout's ViewEventListener methods; onFinishInflate calls it.
	 */
	public void registerTouchListeners() {

		categorySpinner.setOnTouchListener(this);
		subCategorySpinner.setOnTouchListener(this);
		typeSpinner.setOnTouchListener(this);
		categorySpinner.setAssetSearchSelectionListener(this);
		subCategorySpinner.setAssetSearchSelectionListener(this);
		typeSpinner.setAssetSearchSelectionListener(this);
	}

    /**
     * Order matters: the category must be selected and its sub-categories loaded before a
     * sub-category position can be found, and the type filter must be set before the type position
     * is looked up. Example: categoryId 3, subCategoryId -99, typeId 20 selects category 3, loads
     * its sub-categories, filters types to all of them, then selects type 20 within that filtered
     * list. A -99 category skips straight to the type step.
     */
    public void restoreSelection(int typeId, int categoryId, int subCategoryId)
    {
        subCategorySpinner.setOnItemSelectedListener(null);
        categorySpinner.setOnItemSelectedListener(null);

        if (categoryId != -99)
        {
            subCategorySpinner.setOnItemSelectedListener(null);
            categorySpinner.setSelection(categorySpinner.findPosition(categoryId), false);
            subCategorySpinner.selectByCategory(categoryId);
            subCategorySpinner.setSelection(0, false);
            typeSpinner.setCategoryId(categoryId);
            typeSpinner.filterByIds(subCategorySpinner.getSubCategoryIds());
            typeSpinner.setSelection(0, false);

            subCategoryLabel.setEnabled(true);
            subCategorySpinner.setEnabled(true);


            // A saved sub-category narrows the type filter from the whole category down to that
            // single sub-category.
            if (subCategoryId != -99)
            {
                subCategorySpinner.selectByCategory(categoryId);
                subCategorySpinner.setSelection(subCategorySpinner.findPosition(subCategoryId), false);
                typeSpinner.filterByIds(subCategoryId);
            }

        }
        if (typeId != -99)
        {
            // findPosition works on the type list as filtered above, so the same id can map to a
            // different position depending on category and sub-category.
            typeSpinner.setSelection(typeSpinner.findPosition(typeId));
        }

        typeSpinner.setOnItemSelectedListener(typeSpinner);
        subCategorySpinner.setOnItemSelectedListener(subCategorySpinner);
        categorySpinner.setOnItemSelectedListener(categorySpinner);
    }
    /**
     * Runs after XML inflation. It wires the listeners and starts with the sub-category row
     * disabled until a category is chosen; only then does it restore saved choices, if the
     * attribute asked for it.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.registerTouchListeners();
        this.subCategorySpinner.setEnabled(false);
        this.subCategoryLabel.setEnabled(false);
        
        if (this.loadFromPreferences)
        this.getSpinnerSelectionBySharedPreference();
    }
    
    /**
     * Returning false leaves the touch unconsumed, so the spinner still handles it normally after
     * the keyboard is hidden.
     */
    @Override
	public boolean onTouch(View view, MotionEvent event) {
		super.hideKeyboard();
		return false;
	}

    /**
     * Both list setters clear the current selection before replacing the adapter's items.
     */
    public void setContractList(List<? extends Identifiable> list) {
        contractSpinner.setSelection(-1);
        contractAdapter.setItems(list);
    }

    public void setContractSpinnerEnabled(boolean enabled) {
        this.contractSpinner.setEnabled(enabled);
        this.contractLabel.setEnabled(enabled);
    }

    public void setContractSpinnerVisible(boolean visible) {
        if (visible) {
            this.contractSpinner.setVisibility(VISIBLE);
            this.contractLabel.setVisibility(VISIBLE);
        } else {
            this.contractSpinner.setVisibility(GONE);
            this.contractLabel.setVisibility(GONE);
        }
    }

    /**
     * Swaps both labels together between their required and plain strings; enabled state and
     * visibility are unchanged.
     */
    public void setContractSubcontractorRequired(boolean required) {
        if (required) {
            this.subcontractorLabel.setText(R.string.subcontractor_required);
            this.contractLabel.setText(R.string.contract_required);
        } else {
            this.subcontractorLabel.setText(R.string.subcontractor);
            this.contractLabel.setText(R.string.contract);
        }
    }

    public void setOnContractSelectedListener(AdapterView.OnItemSelectedListener onItemSelectedListener) {
        this.contractSpinner.setOnItemSelectedListener(onItemSelectedListener);
    }

    public void setOnSubcontractorSelectedListener(AdapterView.OnItemSelectedListener onItemSelectedListener) {
        this.subcontractorSpinner.setOnItemSelectedListener(onItemSelectedListener);
    }

    public void setSubcontractorList(List<? extends Identifiable> list) {
        subcontractorSpinner.setSelection(-1);
        subcontractorAdapter.setItems(list);
    }

    public void setSubcontractorSpinnerEnabled(boolean enabled) {
        this.subcontractorSpinner.setEnabled(enabled);
        this.subcontractorLabel.setEnabled(enabled);
    }

    public void setSubcontractorSpinnerVisible(boolean visible) {
        if (visible) {
            this.subcontractorSpinner.setVisibility(VISIBLE);
            this.subcontractorLabel.setVisibility(VISIBLE);
        } else {
            this.subcontractorSpinner.setVisibility(GONE);
            this.subcontractorLabel.setVisibility(GONE);
        }
    }

	/**
	 * XML constructor: reads the first entry of the loadFromSharedPreferences styleable,
	 * defaulting to false, and recycles the TypedArray in finally so it is released even if
	 * reading throws.
	 */
	public CustomAssetSpinnerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
        initViews();
        TypedArray arr = context.obtainStyledAttributes(attrs, StyleableResourceIds.loadFromSharedPreferences, 0, 0);

        try {
            this.loadFromPreferences = arr.getBoolean(0, false);
        } finally {
            arr.recycle();
        }
	}

	/**
	 * Same attribute handling as the two-argument constructor, with the default style passed on to
	 * the superclass.
	 */
	public CustomAssetSpinnerLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
        initViews();
        TypedArray arr = context.obtainStyledAttributes(attrs, StyleableResourceIds.loadFromSharedPreferences, 0, 0);

        try {
            this.loadFromPreferences = arr.getBoolean(0, false);
        } finally {
              arr.recycle();
        }
	}

}
