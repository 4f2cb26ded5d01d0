/*
 * A spinner listing the customers linked to the current employee's company assets, headed by an
 * "all" entry. When inflation finishes it reads the employee and builds a placeholder Customer
 * named from the "all" string with ID -99. It then hands the employee, the placeholder and the
 * asset customer list to an AssetCategoryAdapter.
 */
package com.garreno.teltalio.widgets.crm.customer;

import android.content.Context;
import android.util.AttributeSet;

import com.garreno.teltalio.R;
import com.garreno.teltalio.models.Customer;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.widgets.base.BaseSimpleNameSpinner;

import app.callbacks.NamedItem;

import java.util.ArrayList;

import app.adapters.AssetCategoryAdapter;

import app.errors.SessionExpiredException;
import app.errors.ExceptionHandler;

public class AssetCustomerSpinner extends BaseSimpleNameSpinner {
    private AssetCategoryAdapter assetAdapter;

    public AssetCustomerSpinner(Context paramContext, AttributeSet paramAttributeSet,
            int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
        this.context = paramContext;
    }

    public AssetCustomerSpinner(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
        this.context = paramContext;
    }

    public AssetCustomerSpinner(Context paramContext) {
        super(paramContext);
        this.context = paramContext;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        Employee employee = null;
        try {
            employee = getEmployee();
        } catch (SessionExpiredException e) {
            // An expired session goes to the handler and employee stays null, and the adapter
            // below is still built.
            ExceptionHandler.handleException(context, e);
        }

        NamedItem tempItem = new Customer();
        tempItem.setName(context.getString(R.string.all));
        // The fixed ID -99 sets this placeholder apart from the customers read from the company.
        tempItem.setID(-99);

        // With no employee the adapter gets null instead of a list; otherwise the company's asset
        // customers are copied into an ArrayList.
        ArrayList assetCustomers = employee != null ? toArrayList(employee.getCompany()
                .getAssetQuery()
                .getAssetCustomers()) : null;
        assetAdapter = new AssetCategoryAdapter(context,
                android.R.layout.simple_spinner_item,
                employee,
                tempItem,
                assetCustomers);
        setAdapter(assetAdapter);
    }
}
