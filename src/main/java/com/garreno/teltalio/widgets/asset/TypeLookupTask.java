/*
 * Finds, off the UI thread, the sub-category and category that an asset template belongs to, and
 * stores those IDs on the AssetTypeSpinner that started it. Only the first
 * AssetSubCategoryTemplate row with a matching asset_template_id is used. When there is no row,
 * the row has no sub-category, or the query fails, both IDs go back to -99. Each run that ends
 * normally posts a ListenerNotifier, so the listener sees the IDs stored here.
 */
package com.garreno.teltalio.widgets.asset;

import app.data.store.DatabaseHelpers;

import com.garreno.teltalio.data.DatabaseHelper;

import com.garreno.teltalio.models.AssetCategory;
import com.garreno.teltalio.models.AssetSubCategory;
import com.garreno.teltalio.models.AssetSubCategoryTemplate;
import com.garreno.teltalio.utils.SelectArgUtils;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;

class TypeLookupTask implements Runnable {

	final int templateId;
	final boolean listen;
	final AssetTypeSpinner spinner;

	TypeLookupTask(AssetTypeSpinner spinner, int id, boolean listen) {
		this.spinner = spinner;
		templateId = id;
		this.listen = listen;
	}

	@Override
	public void run() {

		DatabaseHelper helpers = DatabaseHelpers.getHelperForContext(spinner.getContext());
		RuntimeExceptionDao<AssetSubCategoryTemplate, Integer> templateDao = helpers.getAssetSubCategoryTemplateDao();
		QueryBuilder<AssetSubCategoryTemplate, Integer> templateQuery = templateDao.queryBuilder();

		try {
			// The ID is bound through a select argument rather than concatenated into the SQL.
			templateQuery.where().eq("asset_template_id", SelectArgUtils.intSelectArg(templateId));

			AssetSubCategoryTemplate template = templateQuery.queryForFirst();
			if (template != null) {
				AssetSubCategory subCategory = template.getAssetSubCategory();
				if (subCategory != null) {
					spinner.setSubCategoryId(subCategory.getID());
					AssetCategory category = subCategory.getAssetCategory();
					// With no category, subCategoryId is updated but categoryId keeps whatever
					// value it held before.
					if (category != null) {
						spinner.setCategoryId(category.getID());
					}
				} else {
					spinner.resetCategorySelection();
				}
			} else {
				spinner.resetCategorySelection();
			}

		} catch (SQLException e) {
			// After a query failure the selection is reset, and the notification below
			// is still posted.
			e.printStackTrace();
			spinner.resetCategorySelection();
		}

		// Notify the currently selected categories
		spinner.handler.post(new ListenerNotifier(this));
	}
}
