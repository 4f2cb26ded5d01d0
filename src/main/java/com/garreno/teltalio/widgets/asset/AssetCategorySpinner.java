/*
 * Spinner of the current company's asset categories, headed by an "all" entry, that passes the
 * user's choices to a ViewEventListener. onFinishInflate builds the list and makes the spinner its
 * own item listener. onItemSelected forwards the selected ID unless the view carries
 * STOP_CALLBACKS_TAG, then resets the tag to ALLOW_CALLBACKS_TAG, so a stop tag blocks a single
 * selection event.
 */
package com.garreno.teltalio.widgets.asset;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.garreno.teltalio.R;
import com.garreno.teltalio.models.AssetCategory;
import com.garreno.teltalio.models.Company;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.widgets.base.BaseSimpleNameSpinner;

import java.util.ArrayList;

import app.adapters.AssetCategoryAdapter;
import app.callbacks.NamedItem;
import app.ui.callback.ViewEventListener;

import app.errors.ExceptionHandler;
import app.errors.SessionExpiredException;

public class AssetCategorySpinner extends BaseSimpleNameSpinner
{
    private ViewEventListener searchSelectionListener;
    private AssetCategoryAdapter categoryAdapter;

    /**
     * Each constructor assigns context, the field inherited from BaseSimpleNameSpinner, after the
     * superclass constructor returns.
     */
    public AssetCategorySpinner( Context context )
    {
        super( context );
        this.context = context;
    }

    public AssetCategorySpinner( Context context, AttributeSet attrs )
    {
        super( context, attrs );
        this.context = context;
    }

    public AssetCategorySpinner( Context context, AttributeSet attrs, int defStyleAttr )
    {
        super( context, attrs, defStyleAttr );
        this.context = context;
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        // Both stay null when the session has expired; the adapter then receives a null employee
        // and a null category list.
        Employee currentEmployee = null;
        Company currentCompany = null;
        try
        {
            currentEmployee = this.getEmployee();
            currentCompany = currentEmployee.getCompany();
        }
        catch( SessionExpiredException e )
        {
            ExceptionHandler.handleException( this.context, e );
        }

        NamedItem allAssetCategories = new AssetCategory();
        allAssetCategories.setName( this.context.getString( R.string.all ) );
        allAssetCategories.setID( -99 ); // id of the "all" entry

        ArrayList assetCategories = null;

        if( currentCompany != null )
        {
            // The company's categories are copied into an ArrayList through the base class helper
            // toArrayList.
            assetCategories = this.toArrayList( currentCompany.getAssetQuery().getAssetCategories() );
        }

        this.categoryAdapter = new AssetCategoryAdapter( this.context, android.R.layout.simple_spinner_item, currentEmployee, allAssetCategories, assetCategories );
        setAdapter( this.categoryAdapter );
        this.setOnItemSelectedListener( this );
    }


    @Override
    public void onItemSelected( AdapterView adapterView, View view, int position, long rowItemId )
    {
        // The ID is read before the tag check, so every selection looks it up; for the all entry
        // it is -99.
        int selectedCategoryId = this.categoryAdapter.getItem( position ).getID();

        // A null tag, or any tag other than STOP_CALLBACKS_TAG, lets the listener be called.
        if( adapterView.getTag() == null || !adapterView.getTag().equals( STOP_CALLBACKS_TAG ) )
        {
            // call the search selection listener
            if( this.searchSelectionListener != null )
            {
                this.searchSelectionListener.onItemDeselected( selectedCategoryId );
            }
        }

        // The tag is reset whether or not the listener ran, so the next selection is forwarded.
        adapterView.setTag( BaseSimpleNameSpinner.ALLOW_CALLBACKS_TAG );
    }

    public void setAssetSearchSelectionListener( ViewEventListener listener )
    {
        this.searchSelectionListener = listener;
    }

    /**
     * Detaches this spinner as its own listener before selecting, so the programmatic selection
     * does not reach the search listener, then attaches it again.
     */
    public void setCategoryById( int id )
    {
        this.setOnItemSelectedListener( null );
        // The false argument turns off the selection animation; positionOfId maps the category ID
        // to its adapter position.
        this.setSelection( this.categoryAdapter.positionOfId( id ), false );
        this.setOnItemSelectedListener( this );
    }
}
