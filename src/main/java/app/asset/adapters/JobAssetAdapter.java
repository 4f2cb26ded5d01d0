/*
 * Shows each asset on a job as a row with its name, template name, selling price, price with tax,
 * quantity picker, details link, remove button and an icon tinted by the asset's status colour.
 * Rows read the job's asset list, which reloadAssets re-reads from the job after a removal. The
 * quantity listener is passed to each picker, and the details listener receives the tapped job
 * asset. Prices use the company currency taken at construction, which refreshCurrency can reload.
 */
package app.asset.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garreno.teltalio.R;
import com.garreno.teltalio.models.Asset;
import com.garreno.teltalio.models.AssetCompanyStatus;
import com.garreno.teltalio.models.AssetTemplate;
import com.garreno.teltalio.models.Company;
import com.garreno.teltalio.models.Job;
import com.garreno.teltalio.models.JobAsset;
import com.garreno.teltalio.models.currencies.CompanyCurrency;
import com.garreno.teltalio.utils.BitmapTintUtils;
import com.garreno.teltalio.utils.StringUtils;
import com.garreno.teltalio.utils.SystemUtils;
import com.garreno.teltalio.views.CustomNumberPickerView;

import app.callbacks.JobAssetListener;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class JobAssetAdapter extends ArrayAdapter {
	
	protected Context context;
	private static int layoutId = R.layout.simple_list_item_asset;
	private List jobAssets = new ArrayList();
	private Job job;
	/**
	 * Template id to template name, read from the company's asset query.
	 */
	private HashMap templateNames;
	private CompanyCurrency currency;
    private CustomNumberPickerView.ValueChangedListener quantityListener;
	private JobAssetListener detailsListener;

	public JobAssetAdapter(Context context, Job thisJob, 
			CustomNumberPickerView.ValueChangedListener quantityChangedListener
			, JobAssetListener jobListener) {
		super(context, layoutId);
		this.context = context;
		jobAssets = thisJob.getJobAssets();
		this.job = thisJob;
		this.templateNames = thisJob.getCompany().getAssetQuery().getAssetTemplatesHashMap();
        quantityListener = quantityChangedListener;
		currency = thisJob.getCompany().getCompanyCurrency();
		detailsListener = jobListener;
	}
	
	/**
	 * Falls back to "unknown" when the map is null, lacks the id or holds a null name.
	 */
	private String getTemplateName(int templateId){
		String tName = "unknown";
		if(templateNames != null){
			if(templateNames.containsKey(templateId)){
				String name = (String)templateNames.get(templateId);
				if(name!=null) tName = name;
			}
		}
		return tName;
	}
	
	/**
	 * Loads the template's icon resource, named after its icon path without the extension. The
	 * icon is tinted and then colorized with the status colour code. When there is no colour code,
	 * no icon path or no matching drawable, the image view is left as it was.
	 */
	private void loadAssetIcon(ImageView iconImageView, JobAsset jobAsset){
		Bitmap original = null;
		Bitmap tinted = null;
		Drawable drawable = null;
		Asset thisAsset = jobAsset.getAsset();
		AssetCompanyStatus thisStatus = thisAsset.getAssetCompanyStatus();
		
		try {
			thisStatus.refresh();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if(thisStatus!=null){			
			if(thisStatus.getColorCode()!= null && !thisStatus.getColorCode().equals("")){
				String colorCode = thisStatus.getColorCode();
							
				AssetTemplate thisTemplate = thisAsset.getAssetTemplate();
				
				try {
					thisTemplate.refresh();
				} catch (Exception e) {			
					e.printStackTrace();
				}
				
				String strPath = thisTemplate.getIconUri();
				String resourceName = strPath;
				if(strPath!= null && strPath.length() > 0){
					resourceName= StringUtils.fileNameWithoutExtension(strPath);
				}
				int iconResourceId = SystemUtils.getDrawableIdByName(resourceName);
				// A resource id of 0 or less means no drawable with that name was found.
				if(iconResourceId >0){
					original = BitmapTintUtils.drawableToBitmap(this.context.getResources().getDrawable(iconResourceId));
					
					if(colorCode.equals("")==false ){						
						tinted = BitmapTintUtils.tintBitmap(original, colorCode);
						tinted = BitmapTintUtils.colorize(tinted , colorCode);
						BitmapDrawable bmpDrawable = new BitmapDrawable(this.context.getResources(), tinted);
						drawable = (Drawable)bmpDrawable;
						iconImageView.setImageDrawable(drawable);
					}
				}
			}			
		}
	}
	
	/**
	 * Flags the job as having changed assets.
	 */
	private void markJobDirty(){
        job.updateDirtyAssets(true);
    }
	
	@Override
	public JobAsset getItem(int position) {		
		return  (JobAsset) jobAssets.get(position);
	}
	
	/**
	 * Re-reads the list from the job and notifies the list view so the removed row disappears.
	 */
	public void reloadAssets(){
		this.jobAssets = job.getJobAssets();
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return jobAssets.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View currentView, ViewGroup parent) {
		
		if (currentView == null) {
			LayoutInflater inflater = (LayoutInflater)this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            currentView = inflater.inflate(layoutId, null);
            currentView.clearFocus();
        }
		
		final JobAsset jobAsset = (JobAsset) jobAssets.get(position);
		if(jobAsset != null){
			TextView nameField = ((TextView) currentView
                  .findViewById(R.id.NameText));
			Asset thisAsset = jobAsset.getAsset();
			
			if(thisAsset!=null){
				if(nameField!=null){
					String aName = thisAsset.getName();
					if(aName!=null && !aName.equals("")) nameField.setText(aName);
					else
						nameField.setText(R.string.unknown);
				}
				AssetTemplate thisTemplate = thisAsset.getAssetTemplate();
				if(thisTemplate!=null){
					try {
						thisTemplate.refresh();
					} catch (SQLException e) {
						e.printStackTrace();
					}
					// The displayed name comes from the company's template map keyed by id, not
					// from the template object.
					String tName = getTemplateName(thisTemplate.getId());
					TextView tNameField = ((TextView) currentView
                        .findViewById(R.id.typeName));
					if(tNameField!=null)
						tNameField.setText(tName);
				}
				
				/* cost : selling price of the job asset */
				TextView costField = ((TextView) currentView
                        .findViewById(R.id.Cost));
				if(costField!=null){
					BigDecimal cost = jobAsset.getSellingPrice();
					// The selling price is formatted with the currency captured at construction or
					// by the last refreshCurrency.
					costField.setText(currency.getCurrencyFormattedString(cost));
				}
				
				/* job total field : price with tax */
				TextView priceField = ((TextView) currentView
                        .findViewById(R.id.priceWithTax));
				if(priceField!=null){
					BigDecimal priceWithTax = jobAsset.getTotalWithTax();
					// When there is no total with tax, the field keeps whatever text the recycled
					// row already had.
					if(priceWithTax!=null)
						priceField.setText(currency.getCurrencyFormattedString(priceWithTax));
				}
				
				//custom number picker
				CustomNumberPickerView assetNumbers = (CustomNumberPickerView)currentView.findViewById(R.id.assetNumberSection);
				if(assetNumbers!= null){
					// The picker is rebound on each call because recycled rows would otherwise
					// edit another row's asset.
					assetNumbers.setJobAsset(jobAsset);
					assetNumbers.setJob(this.job);
                    assetNumbers.setOnValueChangedListener(quantityListener);
				}				
			}
			
			//asset details button
			Button detailsBtn = ((Button) currentView.findViewById(R.id.detailsButton));
			detailsBtn.setPaintFlags(detailsBtn.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
			// Listeners are replaced on each call so a recycled row always acts on the job asset
			// it currently shows.
			detailsBtn.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View vi) {
					detailsListener.onAssetSelected(jobAsset);
				}				
			});
			
			ImageView removeButton = (ImageView)currentView.findViewById(R.id.removeAssetButton);
			removeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try{
						// Delete, reload and notify run in that order. If delete throws, the list
						// is not reloaded and the listener is not called.
						jobAsset.delete();
						reloadAssets();
                        /* notify the change */
                        if(quantityListener != null)
                            quantityListener.onValueChanged(0);
					}catch(SQLException e){
						e.printStackTrace();
					}
					// Runs even when the delete failed.
					markJobDirty();
				}
			});						
			
			ImageView iconImageView = (ImageView)currentView.findViewById(R.id.iconImageView);			
			loadAssetIcon(iconImageView, jobAsset);
			
			/* hide the remove button when the job status id is 3 */
			if(this.job.getJobStatus().getID().intValue() == 3){
				removeButton.setVisibility(View.GONE);
			}
		}
		
		return currentView;
	}

    /*
     * we refresh the company so that the updated currency is added to the adapter
     */
    public void refreshCurrency(){
        // Refreshes the company from the database so its current currency is read. No redraw is
        // requested, so rows use the new currency the next time they are drawn.
        Company company = job.getCompany();
        try {
            company.refresh();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        currency = company.getCompanyCurrency();
    }

}
