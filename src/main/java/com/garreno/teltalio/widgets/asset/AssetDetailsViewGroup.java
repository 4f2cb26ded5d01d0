/*
 * Detail panel for one asset: name, identifier, template, status, customer, address, category and
 * subcategory, and an icon tinted by status. Each constructor inflates the view binding into this
 * layout and keeps its child views. setAsset, or setAssetByIdentifier, which looks the asset up
 * through the current company, then fills them, refreshing the template, status and customer from
 * the database before reading them. Contract, subcontractor, address and status texts can also be
 * set, shown or hidden by the host separately from the asset.
 */
package com.garreno.teltalio.widgets.asset;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.data.store.DatabaseHelpers;
import app.databinding.AssetInformationViewBinding;

import com.garreno.teltalio.R;
import com.garreno.teltalio.models.Address;
import com.garreno.teltalio.models.Asset;
import com.garreno.teltalio.models.AssetCategory;
import com.garreno.teltalio.models.AssetCompanyStatus;
import com.garreno.teltalio.models.AssetSubCategory;
import com.garreno.teltalio.models.AssetSubCategoryTemplate;
import com.garreno.teltalio.models.AssetTemplate;
import com.garreno.teltalio.models.Company;
import com.garreno.teltalio.utils.AppPreferences;
import com.garreno.teltalio.utils.BitmapTintUtils;
import com.garreno.teltalio.utils.SelectArgUtils;
import com.garreno.teltalio.utils.StringUtils;
import com.garreno.teltalio.utils.SystemUtils;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;

import app.errors.CompanyNotFoundException;
import app.errors.ExceptionHandler;

public class AssetDetailsViewGroup extends ConstraintLayout
{
    private TextView subcontractorLabel;
    private TextView subcontractorText;
    private TextView contractText;
    private TextView contractLabel;
    private TextView customerLabel;
    private ImageView assetIcon;
    private TextView addressLabel;
    private TextView statusText;
    private TextView templateText;
    private TextView subCategoryText;
    private TextView categoryText;
    private TextView identifierText;
    private TextView nameText;
    private TextView customerText;
    private TextView addressText;
    /**
     * Null until setAsset is called; updateStatusIcon reads it with no null check, so it should
     * only run after setAsset has been given a non-null asset.
     */
    private Asset asset;

    public AssetDetailsViewGroup( Context context )
    {
        super( context );
        this.bindViews();
    }

    public AssetDetailsViewGroup( Context context, AttributeSet attrs )
    {
        super( context, attrs );
        this.bindViews();
    }

    public AssetDetailsViewGroup( Context context, AttributeSet attrs, int defStyleAttr )
    {
        super( context, attrs, defStyleAttr );
        this.bindViews();
    }

    /**
     * Returns the first subcategory-template row whose asset_template_id equals the asset's
     * template ID, which is passed as a select argument, or null if there is none. When several
     * rows match, which one comes first depends on the query's row order.
     */
    private AssetSubCategoryTemplate getAssetSubCategory() throws SQLException
    {
        QueryBuilder subCategoryTemplateQuery = DatabaseHelpers.getDefaultHelper().getAssetSubCategoryTemplateDao().queryBuilder();
        subCategoryTemplateQuery.where().eq( "asset_template_id", SelectArgUtils.objectSelectArg( this.asset.getAssetTemplate().getId() ) );

        return (AssetSubCategoryTemplate) subCategoryTemplateQuery.queryForFirst();
    }

    private Company getCompany() throws CompanyNotFoundException
    {
        return AppPreferences.getCurrentCompany( this.getContext() );
    }

    /**
     * With no matching row, both texts show unknown. A row with no subcategory, or a subcategory
     * with no category, leaves the affected texts as they were, which may be values from an
     * earlier asset. SQL failures are only logged.
     */
    private void updateCategoryTexts()
    {
        try
        {
            AssetSubCategoryTemplate subCategoryTemplate = this.getAssetSubCategory();

            if( subCategoryTemplate != null )
            {
                AssetSubCategory subCategory = subCategoryTemplate.getAssetSubCategory();

                if( subCategory != null )
                {
                    subCategoryText.setText( subCategory.getName() );
                    AssetCategory category = subCategory.getAssetCategory();

                    if( category != null )
                    {
                        categoryText.setText( category.getName() );
                    }
                }
            }
            else
            {
                subCategoryText.setText( R.string.unknown );
                categoryText.setText( R.string.unknown );
            }
        }
        catch( SQLException e )
        {
            ExceptionHandler.logDataException( this.getContext(), e );
        }
    }

    /**
     * The customer is refreshed before its name is read; a failed refresh is logged and the loaded
     * values are used. The heading includes the stored company label. Without a customer both
     * views are set to GONE; with a customer both are made VISIBLE.
     */
    private void updateCustomerInfo()
    {
        if( this.asset.getCustomer() != null )
        {
            try
            {
                this.asset.getCustomer().refresh();
            }
            catch( SQLException e )
            {
                ExceptionHandler.logDataException( this.getContext(), e );
            }

            String customerHeaderText = getContext().getString( R.string.customer_HEADING_label, AppPreferences.getCompanyLabel( this.getContext() ) );
            customerLabel.setText( customerHeaderText );
            customerText.setText( this.asset.getCustomer().getName() );
            customerLabel.setVisibility( View.VISIBLE );
            customerText.setVisibility( View.VISIBLE );
        }
        else
        {
            customerLabel.setVisibility( View.GONE );
            customerText.setVisibility( View.GONE );
        }
    }

    /**
     * Inflates the binding with this view as parent, so its views are attached here. Every
     * constructor calls it, so the view fields are set before any public method runs.
     */
    protected void bindViews()
    {
        AssetInformationViewBinding binding = AssetInformationViewBinding.inflate( LayoutInflater.from( getContext() ), this );
        nameText = binding.assetName;
        identifierText = binding.assetIdentifier;
        categoryText = binding.assetCat;
        subCategoryText = binding.assetSubCat;
        templateText = binding.assetType;
        statusText = binding.assetStatus;
        customerLabel = binding.assetCompanyTitle;
        customerText = binding.assetCompany;
        addressText = binding.assetAddress;
        addressLabel = binding.assetAddressTitle;
        assetIcon = binding.image;
        contractLabel = binding.assetContractLabel;
        contractText = binding.assetContract;
        subcontractorLabel = binding.assetSubcontractorLabel;
        subcontractorText = binding.assetSubcontractor;
    }

    /**
     * Shows the full address text, a space, the latitude, a space and the longitude. With no asset
     * or no address, the text is left untouched.
     */
    public void updateFullAddress()
    {
        if( this.asset != null )
        {
            Address assetAddress = this.asset.getAddress();

            if( assetAddress != null )
            {
                addressText.setText( assetAddress.getFullAddress() + " " + assetAddress.getLat() + " " + assetAddress.getLng() );
            }
        }
    }

    /**
     * The icon changes only when the status has a color code and the template's icon name resolves
     * to a drawable with a positive resource ID; otherwise the current image stays. An empty color
     * code shows the drawable untinted, and any other code is applied as a mask and then a color
     * filter.
     */
    public void updateStatusIcon()
    {
        AssetCompanyStatus assetCompanyStatus = this.asset.getAssetCompanyStatus();

        try
        {
            assetCompanyStatus.refresh();
        }
        catch( SQLException e )
        {
            e.printStackTrace();
        }

        String colorCodeStr = assetCompanyStatus.getColorCode();

        if( colorCodeStr != null )
        {
            AssetTemplate assetTemplate = this.asset.getAssetTemplate();

            try
            {
                assetTemplate.refresh();
            }
            catch( SQLException e )
            {
                e.printStackTrace();
            }

            String assetIconPath = assetTemplate.getIconUri();
            String assetIconFileName = assetIconPath;

            if( assetIconFileName != null && assetIconFileName.length() > 0 )
            {
                // Keeps the name between the last "/" and the last "."; for example,
                // "icons/pump.png" becomes "pump".
                // Without a "." after the last "/", the name runs to the end.
                assetIconFileName = StringUtils.fileNameWithoutExtension( assetIconFileName );
            }

            // When the icon URI is null or empty, the raw value goes to the lookup unchanged.
            int iconResourceId = SystemUtils.getDrawableIdByName( assetIconFileName );

            if( iconResourceId > 0 )
            {
                Bitmap unTintedBitmap = BitmapTintUtils.drawableToBitmap( ContextCompat.getDrawable( getContext(), iconResourceId ) );
                Bitmap tintedBitmap = unTintedBitmap;

                if( !colorCodeStr.equals( "" ) )
                {
                    Bitmap colorMask = BitmapTintUtils.createColorMask( unTintedBitmap, colorCodeStr );
                    tintedBitmap = BitmapTintUtils.applyColorFilter( colorMask, colorCodeStr );
                }

                assetIcon.setImageBitmap( tintedBitmap );
            }
        }
    }

    public void setAddressText( String addressFullAdddress )
    {
        this.addressText.setText( addressFullAdddress );
    }

    public void setAddressViewVisibility( int visibility )
    {
        this.addressLabel.setVisibility( visibility );
        this.addressText.setVisibility( visibility );
    }

    /**
     * A null asset only clears the field, so the views keep the previous asset's values. An empty
     * name shows unknown. The template and status are refreshed before their names are shown;
     * refresh failures are printed and the loaded values are used. The customer, address, category
     * and icon updates run last, and updateStatusIcon refreshes the template and status again.
     */
    public void setAsset( Asset run )
    {
        this.asset = run;

        if( asset != null )
        {
            if( !this.asset.getName().equals( "" ) )
            {
                nameText.setText( this.asset.getName() );
            }
            else
            {
                nameText.setText( R.string.unknown );
            }

            identifierText.setText( this.asset.getIdentifier() );
            AssetTemplate assetTemplate = asset.getAssetTemplate();

            try
            {
                assetTemplate.refresh();
            }
            catch( SQLException e )
            {
                e.printStackTrace();
            }

            templateText.setText( assetTemplate.getName() );
            AssetCompanyStatus assetCompanyStatus = asset.getAssetCompanyStatus();

            try
            {
                assetCompanyStatus.refresh();
            }
            catch( SQLException e )
            {
                e.printStackTrace();
            }

            statusText.setText( assetCompanyStatus.getName() );
            updateCustomerInfo();
            updateFullAddress();
            updateCategoryTexts();
            updateStatusIcon();
        }
    }



    /**
     * The lookup result goes straight to setAsset, so if the query returns null for an unmatched
     * identifier, the views keep their previous values. A missing company goes to
     * ExceptionHandler.
     */
    public void setAssetByIdentifier( String identifier )
    {
        try
        {
            Company currentCompany = this.getCompany();
            setAsset( currentCompany.getAssetQuery().getAssetByIdentifier( identifier ) );
        }
        catch( CompanyNotFoundException e )
        {
            ExceptionHandler.handleException( this.getContext(), e );
        }
    }

    public void setContractName( String contractName )
    {
        this.contractText.setText( contractName );
    }

    /**
     * The contract label and text are always shown or hidden together; the subcontractor pair
     * below follows the same rule.
     */
    public void setContractVisibility( boolean visible )
    {
        if( visible )
        {
            this.contractText.setVisibility( View.VISIBLE );
            this.contractLabel.setVisibility( View.VISIBLE );
        }
        else
        {
            this.contractText.setVisibility( View.GONE );
            this.contractLabel.setVisibility( View.GONE );
        }
    }



    public void setStatusText( String statusText )
    {
        this.statusText.setText( statusText );
    }

    public void setSubcontractorName( String subcontractorText )
    {
        this.subcontractorText.setText( subcontractorText );
    }

    public void setSubcontractorVisibility( boolean visible )
    {
        if( visible )
        {
            this.subcontractorText.setVisibility( View.VISIBLE );
            this.subcontractorLabel.setVisibility( View.VISIBLE );
        }
        else
        {
            this.subcontractorText.setVisibility( View.GONE );
            this.subcontractorLabel.setVisibility( View.GONE );
        }
    }
}
