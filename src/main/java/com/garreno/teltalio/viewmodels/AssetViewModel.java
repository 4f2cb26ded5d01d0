package com.garreno.teltalio.viewmodels;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.garreno.teltalio.models.Asset;
import com.garreno.teltalio.models.Company;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import viewmodels2.AssetQueryUiModel;

/**
 * Looks up the company's asset with a scanned or typed identifier off the main thread. The result
 * has asset id -1 when no asset matches; a deleted asset is reported as deleted.
 */
public class AssetViewModel extends ViewModel {

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final MutableLiveData<AssetQueryUiModel> assetEvent = new MutableLiveData<>();

    public MutableLiveData<AssetQueryUiModel> getAssetEvent() {
        return assetEvent;
    }

    public void fetchAsset(int companyId, String code) {
        executor.execute(() -> {
            Company company = Company.fromID(companyId);
            Asset asset = company == null ? null : company.getAssetQuery().getAssetByIdentifier(code);
            if (asset == null) {
                assetEvent.postValue(new AssetQueryUiModel(-1, "", false, code));
            } else {
                assetEvent.postValue(new AssetQueryUiModel(asset.getId(), asset.getName(), asset.isDeleted(), code));
            }
        });
    }

    @Override
    protected void onCleared() {
        executor.shutdown();
    }
}
