package scan.camscanner;

import android.content.Context;
import android.text.TextUtils;

public abstract class ScanApiFactory {

	/**
	 * 创建ScanApi实例
	 * 
	 * @param context
	 *            上下文
	 * @param appKey
	 *            开发者KEY
	 * @param subAppKey
	 *            开发者渠道值
	 * @return ScanApi或null
	 */
	public static ScanApi create(Context context, String appKey,
			String subAppKey) {
		// Only the context and app key are required. A null or empty sub key still yields a usable
		// instance.
		if (context == null || TextUtils.isEmpty(appKey)) {
			return null;
		}
		return new CamScannerApi(context, appKey, subAppKey);
	}

}
