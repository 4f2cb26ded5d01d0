/*
 * Spinner of the current company's asset statuses, headed by an "all" entry, built from an
 * AssetCategoryAdapter. The list is built in onFinishInflate, so only views inflated from XML get
 * one. Unlike AssetCategorySpinner, it sets no item listener of its own, and setStatusById simply
 * selects the position for a status ID.
 */
package com.garreno.teltalio.widgets.asset;

import android.content.Context;
import android.util.AttributeSet;

import com.garreno.teltalio.R;
import com.garreno.teltalio.models.AssetCompanyStatus;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.widgets.base.BaseSimpleNameSpinner;

import app.callbacks.NamedItem;
import app.adapters.AssetCategoryAdapter;

import java.util.ArrayList;

import app.errors.ExceptionHandler;
import app.errors.SessionExpiredException;

public class AssetStatusSpinner extends BaseSimpleNameSpinner
{
    private AssetCategoryAdapter statusAdapter;
    /**
     * Holds the constructor's context for this class; onFinishInflate reads this field rather than
     * the base class context.
     */
    private Context spinnerContext;

    public AssetStatusSpinner( Context context )
    {
        super( context );
        this.spinnerContext = context;
    }

    public AssetStatusSpinner( Context context, AttributeSet attrs )
    {
        super( context, attrs );
        this.spinnerContext = context;
    }

    public AssetStatusSpinner( Context context, AttributeSet attrs, int defStyleAttr )
    {
        super( context, attrs, defStyleAttr );
        this.spinnerContext = context;
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        // Stays null when the session has expired; the adapter then receives a null employee and a
        // null status list.
        Employee currentEmployee = null;

        try
        {
            currentEmployee = this.getEmployee();
        }
        catch( SessionExpiredException e )
        {
            ExceptionHandler.handleException( this.spinnerContext, e );
        }

        NamedItem allAssetCategories = new AssetCompanyStatus();
        allAssetCategories.setName( this.spinnerContext.getString( R.string.all ) );
        allAssetCategories.setID( -99 ); // id of the "all" entry

        ArrayList assetCategories = null;

        if( currentEmployee != null )
        {
            // The statuses are read through the employee's company query and copied with the base
            // class helper toArrayList.
            assetCategories = this.toArrayList( currentEmployee.getCompany().getAssetQuery().getAssetCompanyStatuses() );
        }

        this.statusAdapter = new AssetCategoryAdapter( this.spinnerContext, android.R.layout.simple_spinner_item, currentEmployee, allAssetCategories, assetCategories );
        setAdapter( this.statusAdapter );
    }



    public void setStatusById( int id )
    {
        // Selects the adapter position for the status ID using the default setSelection; no
        // listener is detached first, unlike setCategoryById.
        this.setSelection( this.statusAdapter.positionOfId( id ) );
    }
}
