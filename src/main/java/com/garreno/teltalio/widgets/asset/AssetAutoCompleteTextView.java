/*
 * Autocomplete text field whose suggestions come from an AssetAutoCompleteAdapter built for the
 * signed-in employee. The adapter is attached in onFinishInflate, which Android calls only for
 * views inflated from XML, so a view built in code gets no adapter here.
 */
package com.garreno.teltalio.widgets.asset;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.utils.AppPreferences;

import app.errors.ExceptionHandler;
import app.errors.SessionExpiredException;

import autocomplete.AssetAutoCompleteAdapter;

public class AssetAutoCompleteTextView extends AutoCompleteTextView
{
    private Context context;
    private AssetAutoCompleteAdapter assetAdapter;

    public AssetAutoCompleteTextView( Context context )
    {
        super( context );
        this.context = context;
    }

    public AssetAutoCompleteTextView( Context context, AttributeSet attrs )
    {
        super( context, attrs );
        this.context = context;
    }

    public AssetAutoCompleteTextView( Context context, AttributeSet attrs, int defStyleAttr )
    {
        super( context, attrs, defStyleAttr );
        this.context = context;
    }

    private Employee getEmployee()
    {
        return AppPreferences.getCurrentEmployee( this.context );
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        try
        {
            // If getEmployee throws SessionExpiredException, the handler is told and the field is
            // left with no adapter and so no suggestions.
            this.assetAdapter = new AssetAutoCompleteAdapter( this.context, getEmployee() );
            setAdapter( this.assetAdapter );
        }
        catch( SessionExpiredException e )
        {
            ExceptionHandler.handleException( this.context, e );
        }
    }
}
