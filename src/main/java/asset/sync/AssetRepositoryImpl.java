/*
 * Pulls assets from the server page by page, merges each into the local database and reports
 * percent progress through an optional MessageSender. sync fetches page 1, takes the page size
 * from it, sets the start offset and resume page, processes it, then hands off to
 * syncRemainingPages. Every asset goes through syncAsset, which updates the asset and then its
 * fields, triggers, address and customer. currentPage, fullSync, itemsPerPage and processedCount
 * are set by sync and read by the paging helpers.
 */
package asset.sync;

import kotlin.collections.CollectionsKt;
import kotlin.collections.IndexedValue;

import app.assetdata.AssetDao;
import app.errors.TrackException;

import api.AssetService;

import com.garreno.teltalio.R;
import com.garreno.teltalio.models.Asset;
import com.garreno.teltalio.utils.JsonExtensionsKt;
import com.garreno.teltalio.utils.MessageSender;

import java.io.FileNotFoundException;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AssetRepositoryImpl implements AssetRepository {
	
	private final AssetService assetService;
	private final AssetDao assetDao;
	private final AssetFieldRepository assetFieldRepository;
	private final AssetTriggerRepository assetTriggerRepository;
	private final AssetAddressRepository assetAddressRepository;
	private final AssetCustomerRepository assetCustomerRepository;
	private final TimeZone timeZone;
	private final int maxPageSize;
	private final int pageEnd;
	private final int firstPage;
	private final MessageSender progressListener;

	private int currentPage;
	private boolean fullSync;
	private int itemsPerPage;
	/**
	 * Seeded by calculateStartOffset and never advanced between pages, so each page's progress
	 * adds to the same base.
	 */
	private int processedCount;
	
	/**
	 * Ordered syncs step to currentPage + 1; otherwise it jumps back from pageEnd by ceil(1000 /
	 * pageSize), e.g. pageEnd 1000, pageSize 60, page 1 gives 1000 - 17 + 1 = 984.
	 */
	private int nextPage(int currentPage, int pageEnd, int pageSize, long lastSync) {
		if (fullSync || lastSync > 0)
			return currentPage + 1;
		else
			return pageEnd - ((int) Math.ceil(maxPageSize / (double)pageSize)) + currentPage;
	}

	public AssetRepositoryImpl(MessageSender messageSender,
                               AssetService assetService,
                               AssetDao assetDao,
                               AssetFieldRepository assetFieldRepository,
                               AssetTriggerRepository assetTriggerRepository,
                               AssetAddressRepository assetAddressRepository,
                               AssetCustomerRepository assetCustomerRepositor,
                               TimeZone timeZone) {
		this.progressListener = messageSender;
		this.assetService = assetService;
		this.assetDao = assetDao;
		this.assetFieldRepository = assetFieldRepository;
		this.assetTriggerRepository = assetTriggerRepository;
		this.assetAddressRepository = assetAddressRepository;
		this.assetCustomerRepository = assetCustomerRepositor;
		this.timeZone = timeZone;
		this.maxPageSize = 1000;
		this.pageEnd = maxPageSize;
		this.firstPage = 1;
		this.currentPage = firstPage;
		this.itemsPerPage = 60;
	}

	private void syncRemainingPages(long lastSync) throws FileNotFoundException, ParseException, JSONException, TrackException {
		int page = currentPage;
		boolean hasMore;
		
		do {
			AssetService.AssetPagedResponse response = assetService.getAssetsPage(page, lastSync);
			
			processPage(response, page, lastSync);
			
			page++;
			
			// Paging continues while the server sets keepPaging. Reaching page == pageEnd stops
			// paging.
			hasMore = response.getKeepPaging() && (page < pageEnd);
		} while (hasMore);
	}
	
	/**
	 * Counts earlier pages as full: page 3, itemsPerPage 60, item count 5, total 600 gives (5 +
	 * 120) / 600 = 20%. The else branch reduces to page - currentPage + 1. Results are clamped to
	 * 0..100.
	 */
	private int calculateProgress(int processedCount, int page, int total, int pages, long lastSync) {
		int progressCount;
		
		if (fullSync ||lastSync != 0 || page <= firstPage)
			progressCount = page - firstPage;
		else
			progressCount = pages - currentPage - (pages - page) + firstPage;
		double percent = (double) (processedCount + (itemsPerPage * progressCount)) / total;
		int progress = (int) (percent * 100);
		
		progress = progress >= 0 ? progress : 0;
		progress = progress <= 100 ? progress : 100;
		return progress;
	}
	
	/**
	 * Ordered syncs use the server's totalPaged; otherwise lastPage - firstPage equals ceil(1000 /
	 * assetsOnPage), e.g. 17 * 60 = 1020 for 60-asset pages.
	 */
	private int calculateStartOffset(AssetService.AssetPagedResponse response, long lastSync) {
		int assetsOnPage = response.getAssetsJsonArray().length();
		
		if (fullSync || lastSync > 0) {
			return response.getTotalPaged();
		} else {
			int lastPage = (int) Math.ceil((double) response.getTotal() / assetsOnPage);
			int firstPage = nextPage(0, lastPage, assetsOnPage, lastSync);
			
			return (lastPage - firstPage) * assetsOnPage;
		}
	}
	
	private void processPage(AssetService.AssetPagedResponse response, int page, long lastSync) throws FileNotFoundException, ParseException, JSONException, TrackException {
		JSONArray assetsJson = response.getAssetsJsonArray();
		double pageTotal = (double) response.getTotal();
		int pages = (int) Math.ceil(pageTotal / assetsJson.length());
		Iterator iterator = CollectionsKt.withIndex(JsonExtensionsKt.arrayElements(assetsJson));
		
		while (iterator.hasNext()) {
			IndexedValue indexedValue = (IndexedValue) iterator.next();
			syncAsset((JSONObject) indexedValue.getValue());
			
			// Item count is processedCount plus this item's 1-based position on the page.
			int progress = calculateProgress(processedCount + indexedValue.getIndex() + 1, page, (int) pageTotal, pages, lastSync);
			
			if (progressListener != null) {
				progressListener.sendMessage(progress, R.string.Sync_Assets);
			}
		}
	}
	
	public Asset searchAsset(int companyId, String search) {
		return assetDao.searchAsset(companyId, search);
	}
	
	/**
	 * Example: total 600 on 60-asset pages, lastSync 0, not full: nextPage gives 10 - 17 + 1 = -6,
	 * so the max sets currentPage to 2.
	 */
	public boolean sync(long lastSync, boolean fullSync, boolean sentMessages) throws FileNotFoundException, ParseException, JSONException, TrackException {
		this.fullSync = fullSync;
		
		AssetService.AssetPagedResponse response = assetService.getAssetsPage(firstPage, lastSync);
		
		itemsPerPage = response.getAssetsJsonArray().length();
		processedCount = calculateStartOffset(response, lastSync);
		currentPage = Math.max(firstPage + 1, nextPage(firstPage, (int) Math.ceil((double)response.getTotal() / itemsPerPage), itemsPerPage, lastSync));
		processPage(response, firstPage, lastSync);
		
		if (response.getKeepPaging()) {
			syncRemainingPages(lastSync);
		}

		// True for anything but a full sync.
		return !fullSync;
	}
	
	/**
	 * Marks as deleted every local server id for the company that the server's id list lacks,
	 * reporting progress per item.
	 */
	public void deleteRemovedAssets(int companyServerId) throws SQLException {
		List assetIds = assetService.getAssetIds();
		Iterable assetIdsIterable = assetDao.getServerIds(companyServerId);
		
		Collection c = new ArrayList();
		Iterator iterator = assetIdsIterable.iterator();
		
		while (iterator.hasNext()) {
			Object obj = iterator.next();
			boolean f = !assetIds.contains(((Number) obj).intValue());
			if (f)
				c.add(obj);
		}
		
		List removedAssets = (List)c;
		iterator = ((Iterable) removedAssets).iterator();
		boolean hasNext = iterator.hasNext();
		int count = 0;
		while (hasNext) {
			Object obj = iterator.next();
			int nextCount = count + 1;
			
			if (count < 0)
				CollectionsKt.throwIndexOverflow();
			
			assetDao.markDeleted(((Number) obj).intValue());
			// Uses the count before this item, so four removals report 0, 25, 50 and 75, never
			// 100.
			double progress = (double) count / removedAssets.size() * 100;
			
			if (progressListener != null)
				progressListener.sendMessage((int) progress, R.string.Sync_Deleted_Assets);
			
			count = nextCount;
			hasNext = iterator.hasNext();
		}
	}

	@Override
	public Asset syncAsset(JSONObject json) throws FileNotFoundException, ParseException, JSONException, TrackException {
			String identifier = json.getString("identifier");
			Asset asset = assetDao.findByCompanyAndIdentifier(json.getInt("company_id"), identifier);
			
			// Dirty assets, and assets whose updated_on matches exactly, return without touching
			// fields, triggers, address or customer.
			if (asset.isDirty() || JsonExtensionsKt.parseTimestamp(json, "updated_on", timeZone) == asset.getUpdatedOn() )
				return asset;

			asset = assetDao.parseAssetJson(asset, json);
			// A new asset is saved first so it has the local id the field and trigger syncs read.
			if (asset.getId() == null)
				asset = assetDao.saveAsset(asset);
			
			JSONObject fullJson = json;
			// Fetch the complete asset when fields or triggers are missing
			if (!json.has("asset_fields") || !json.has("asset_triggers")) {
				try {
					JSONObject assetJson = assetService.getAssetByIdentifier(asset.getIdentifier());
					asset = assetDao.parseAssetJson(asset, assetJson);
					fullJson = assetJson;
				} catch (Exception e) {
					// A failed fetch is only printed; the partial JSON is used, and its absent
					// arrays become null, which both syncs skip.
					e.printStackTrace();
				}
			}
			assetFieldRepository.syncFields(asset, fullJson.optJSONArray("asset_fields"));

			assetTriggerRepository.syncTriggers(asset, fullJson.optJSONArray("asset_triggers"));

			// Address and customer come from the original json, not fullJson.
			asset = assetAddressRepository.attachAddress(asset, json.optJSONObject("address"));

			asset = assetCustomerRepository.attachCustomer(asset, json.optJSONObject("customer"));
			// Without a customer object, falls back to customer_id; optInt gives 0 when absent,
			// which attachCustomerById ignores.
			if(!json.has("customer")){
				asset = assetCustomerRepository.attachCustomerById(asset, json.optInt("customer_id"));
			}

			// Clears any earlier deleted mark, since the server still sends this asset.
			asset.setIsDeleted(false);
			asset = assetDao.saveAsset(asset);
			return asset;
	}
}
