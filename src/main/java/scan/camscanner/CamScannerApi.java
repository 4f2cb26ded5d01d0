/*
 * Launches an external document-scanner app by package name for a result, passing an image file
 * URI, the developer key and optional output paths as intent extras. startScan validates the
 * request, checks that the image file exists and is non-empty, and confirms the package is
 * installed before building the intent, returning false at the first failed step. getVersion asks
 * the scanner's content provider for its version, and isSupported treats any version of zero or
 * more as supported.
 */
package scan.camscanner;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import app.logging.DebugLog;

import java.io.File;

final class CamScannerApi implements ScanApi {

	private static final String PACKAGE_NAME = "com.intsig.camscanner";

	// 启动CamScanner进行图片识别
	private static final String ACTION_SCAN = PACKAGE_NAME + ".ACTION_SCAN";

	// 图片路径
	private static final String EXTRA_IMAGE_URI = "android.intent.extra.STREAM";
	// 开发者Key
	private static final String EXTRA_APP_KEY = "app_key";
	// 渠道名称（可不填）
	private static final String EXTRA_SUB_APP_KEY = "sub_app_key";
	// 保存路径
	private static final String EXTRA_SCANNED_IMAGE = "scanned_image";
	// PDF保存路径（可不填）
	private static final String EXTRA_PDF_PATH = "pdf_path";
	// 原图路径（可不填）
	private static final String EXTRA_ORG_IMAGE = "org_image";
	// API版本（可不填）
	private static final String EXTRA_VERSION = "api_version";

	// 上下文
	private Context context;
	// AppKey
	private String appKey;
	// 渠道
	private String subAppKey;

	/**
	 * Remembers the request code of the last launched scan; it is written just before the activity
	 * starts.
	 */
	private int requestCode;
	/**
	 * 隐藏构造函数
	 * 
	 * @param context
	 *            上下文
	 * @param appKey
	 *            开发者Key
	 * @param subAppKey
	 *            开发者渠道（可不填）
	 */
	protected CamScannerApi(Context context, String appKey, String subAppKey) {
		this.context = context;
		this.appKey = appKey;
		this.subAppKey = subAppKey;
	}

	@Override
	public boolean startScan(Activity activity, int requestCode,
			ScanRequest scanRequest) {
		boolean startIntent = false;
		if (scanRequest == null || !scanRequest.isValid()) {
			DebugLog.warn("CSOpenApi", "param is illegal");
			return false;
		}
		// 获取图片
		File file = new File(scanRequest.imagePath);
		// A missing or zero-length image is refused before any intent is built.
		if (!file.exists() || file.length() < 1) {
			DebugLog.warn("CSOpenApi", "file of imagePath not exist");
			return false;
		}
		// 判断是否安装了CamScanner
		if (!isInstalled()) {
			return false;
		}

		Uri imageUri = Uri.fromFile(file);
		Intent intent = new Intent(ACTION_SCAN);
		intent.putExtra(EXTRA_IMAGE_URI, imageUri);

		intent.putExtra(EXTRA_APP_KEY, appKey);
		if (!TextUtils.isEmpty(subAppKey)) {
			intent.putExtra(EXTRA_SUB_APP_KEY, subAppKey);
		}
		// Zero or negative versions are left out, so this extra is sent only when a positive
		// version was given.
		if (scanRequest.apiVersion > 0) {
			intent.putExtra(EXTRA_VERSION, scanRequest.apiVersion);
		}
		if (!TextUtils.isEmpty(scanRequest.scannedImage)) {
			intent.putExtra(EXTRA_SCANNED_IMAGE, scanRequest.scannedImage);
		}
		if (!TextUtils.isEmpty(scanRequest.pdfPath)) {
			intent.putExtra(EXTRA_PDF_PATH, scanRequest.pdfPath);
		}
		if (!TextUtils.isEmpty(scanRequest.orgImage)) {
			intent.putExtra(EXTRA_ORG_IMAGE, scanRequest.orgImage);
		}
		try {
			this.requestCode = requestCode;
			// The result arrives in the calling activity's onActivityResult with this request
			// code; if no activity handles the action, the exception is logged and false is
			// returned.
			activity.startActivityForResult(intent, requestCode);
			startIntent = true;
		} catch (ActivityNotFoundException anfe) {
			DebugLog.error("CSOpenApi","CamScanner is not Installed");
		}
		return startIntent;
	}

	@Override
	public boolean isSupported() {
		return getVersion() >= 0;
	}

	@Override
	public boolean isInstalled() {
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(PACKAGE_NAME,
							PackageManager.GET_SIGNATURES);
			if (packageInfo != null) {
				return true;
			}
		} catch (PackageManager.NameNotFoundException e) {
			DebugLog.info("CSOpenApi","CamScanner is not installed.");
		}
		return false;
	}

	public float getVersion() {
		// -1 stands for unknown: it stays when the provider gives no cursor or an empty one, which
		// isSupported reads as unsupported.
		float version = -1;
		Uri versionUri = Uri.withAppendedPath(
				Uri.parse("content://com.intsig.provider.CSOpenApi"), "version");
		Cursor cursor = context.getContentResolver().query(versionUri, null,
				null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				version = cursor.getFloat(0);
			}
			cursor.close();
		}
		return version;
	}
}
