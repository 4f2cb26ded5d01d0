/*
 * Parameters for one scan request; isValid demands an image path and a save path whose parent
 * directory already exists.
 */
package scan.camscanner;

import android.text.TextUtils;

import java.io.File;

public class ScanRequest {
	protected String imagePath;
	protected String scannedImage;
	protected String pdfPath;
	protected String orgImage;
	protected float apiVersion;

	/**
	 * @param imagePath
	 *            要识别的图片路径
	 * @param savePath
	 *            保存矫正后图片的地址
	 *	@param pdfPath
	 *            保存pdf文件的地址
	 * @param orgImage
	 *            原始图片的路径
	 * @param apiVersion
	 *            API版本
	 */
	public ScanRequest(String imagePath, String savePath, String pdfPath,
			String orgImage, float apiVersion) {
		this.imagePath = imagePath;
		this.scannedImage = savePath;
		this.pdfPath = pdfPath;
		this.orgImage = orgImage;
		this.apiVersion = apiVersion;
	}

	public boolean isValid() {
		if (TextUtils.isEmpty(imagePath) || TextUtils.isEmpty(scannedImage)) {
			return false;
		}

		File file = new File(scannedImage);
		// A bare file name has no parent and fails, as does a parent directory not yet created;
		// for example out.jpg alone is rejected.
		if (file.getParentFile() == null || !file.getParentFile().exists()){
			return false;
		}

		return true;
	}
}
