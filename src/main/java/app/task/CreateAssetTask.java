/*
 * Creates an asset and its per-template fields in the local database off the main thread, then
 * reports to an AssetCallback. The constructor builds Contract and Subcontractor objects holding
 * only ids. When both coordinates are given, it also saves a new Address at once, on the calling
 * thread. createAsset first looks up the identifier: if it is free, it fills and saves the asset,
 * reloads it and copies each template field into a new AssetField. A match fails with a message
 * that tells a live asset from a deleted one. errorMessage carries each failure reason from the
 * worker thread to notifyResult.
 */
package app.task;

import timber.log.Timber;
import android.content.Context;

import app.data.store.DatabaseHelpers;

import com.garreno.teltalio.models.Address;
import com.garreno.teltalio.models.Asset;
import com.garreno.teltalio.models.AssetCompanyStatus;
import com.garreno.teltalio.models.AssetField;
import com.garreno.teltalio.models.AssetTemplate;
import com.garreno.teltalio.models.AssetTemplateField;
import com.garreno.teltalio.models.Contract;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.models.Subcontractor;
import com.garreno.teltalio.utils.DateTimeUtils;

import java.sql.SQLException;

public class CreateAssetTask extends BackgroundTask<Void, Void, Asset> {

	private AssetCallback callback;
	private Context context;
	private Employee employee;
	private String identifier;
	private String assetName;
	private int customerId;
	private int assetTemplateId;
	private int statusId;
	/**
	 * Stays empty on success; set before every null return of createAsset.
	 */
	private String errorMessage = "";
	private Contract contract;
	private Subcontractor subcontractor;
	private Address address;

	public CreateAssetTask(AssetCallback callback, Context context, Employee employee, String identifier, String assetName, int assetTemplateId, int statusId,
						   int customerId, Double lat, Double lng, Integer contractId, Integer subcontractorId) {
		this.callback = callback;
		this.context = context;
		this.employee = employee;
		this.identifier = identifier;
		this.assetName = assetName;
		this.assetTemplateId = assetTemplateId;
		this.statusId = statusId;
		this.customerId = customerId;
		if (contractId != null) {
			this.contract = new Contract();
			this.contract.setId(contractId);
		}
		if (subcontractorId != null) {
			this.subcontractor = new Subcontractor();
			this.subcontractor.setId(subcontractorId);
		}

		// Coordinates count only as a pair; if either is null, no address is made. The address is
		// saved here, so it stays even if asset creation later fails or never runs.
		if (lat != null && lng != null) {
			this.address = new Address();
			this.address.setLat(lat);
			this.address.setLng(lng);
			this.address.setUpdatedOn(DateTimeUtils.nowEpochSeconds());
			this.address.setCompany(employee.getCompany());

			try {
				this.address.setDao(DatabaseHelpers.getDefaultHelper().getAddressDao());
				this.address.create();
			} catch (SQLException e) {
				e.printStackTrace();
				// After a failed save the address is dropped and the asset is built without one.
				this.address = null;
			}
		}
	}

	@Override
	protected Asset doInBackground(Void... params) {
		return createAsset(params);
	}

	@Override
	protected void onPostExecute(Asset asset) {
		notifyResult(asset);
	}

	protected Asset createAsset(Void... params) {
		// The lookup can return a deleted asset; the last two branches use isDeleted to tell the
		// conflict cases apart.
		Asset asset = employee.getCompany().getAssetQuery().getAssetByIdentifier(identifier);

		if (asset == null) {
			asset = new Asset();
			try {
				asset.setDao(DatabaseHelpers.getDefaultHelper().getAssetDao());
			} catch (RuntimeException e) {
				Timber.e(e);
			}
			asset.setIdentifier(identifier);
			asset.setName(assetName);
			asset.setCompany(employee.getCompany());
			// -99 means no customer
			if (customerId != -99) {
				asset.setCustomerId(customerId);
			}
			asset.setAssetTemplateId(assetTemplateId);
			try {
				// The status object carries only the id, which links the asset to that status.
				AssetCompanyStatus status = new AssetCompanyStatus();
				status.setDao(DatabaseHelpers.getDefaultHelper().getAssetCompanyStatusDao());
				status.setId(statusId);
				asset.setAssetCompanyStatus(status);
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			
			if (address != null) {
				asset.setAddress(address);
			}
			
			if (contract != null) {
				asset.setContract(contract);
			}
			
			if (subcontractor != null) {
				asset.setSubcontractor(subcontractor);
			}

			asset.setIsDirty(true);
			asset.setIsDeleted(false);
			// Created and updated stamps come from separate clock reads, so they can differ by one
			// second.
			asset.setUpdatedOn(DateTimeUtils.nowEpochSeconds());
			asset.setCreatedOn(DateTimeUtils.nowEpochSeconds());
			asset.setUpdatedBy(employee.getId().intValue());
			asset.setCreatedBy(employee.getId().intValue());
			try {
				asset.create(employee);
			} catch (SQLException e) {
				e.printStackTrace();
				errorMessage = "Could not save asset";
				return null;
			}

			// newAsset is the row read back from the store; the fields below point to it, and it
			// is what gets returned.
			Asset newAsset = employee.getCompany().getAssetQuery()
					.getAssetByIdentifier(identifier);

			AssetTemplate assetTemplate = newAsset.getAssetTemplate();
			try {
				// A failed refresh is only logged; the loop then uses whatever field list the
				// template already holds.
				assetTemplate.refresh();
			} catch (SQLException e) {
				e.printStackTrace();
			}

			// One AssetField per template field. A failed save stops the loop, but the asset and
			// earlier fields stay saved: with three template fields and the second failing, the
			// asset and one field remain, and the callback gets "Could not save asset fields".
			for (AssetTemplateField assetTemplateField : assetTemplate
					.getAssetTemplateFields()) {
				AssetField assetField = new AssetField();
				assetField.setAsset(newAsset);
				assetField.setCompany(employee.getCompany());
				assetField.setAssetCompanyField(assetTemplateField
						.getAssetCompanyField());
				assetField.setActionValueEntered(assetTemplateField
						.getActionValueEntered());
				assetField.setIsDirty(true);

				try {
					assetField.create(employee);
				} catch (SQLException e) {
					e.printStackTrace();
					errorMessage = "Could not save asset fields";
					return null;
				}
			}

			return newAsset;
		} else if (!asset.isDeleted()) {
			errorMessage = "Duplicate Asset";
			return null;
		} else {
			errorMessage = "Identifier in use. Please choose another";
			return null;
		}
	}

	/**
	 * A null asset comes only from the two identifier conflicts or a failed save, which always set errorMessage.
	 */
	protected void notifyResult(Asset asset) {
		if (asset != null) {
			callback.onAssetCreated(asset.getIdentifier());
		} else {
			callback.onAssetError(errorMessage);
		}
	}

	@SuppressWarnings("unused")
	public interface AssetCallback {
		void onAssetCreated(String identifier);

		void onAssetError(String errorMessage);
	}

}
