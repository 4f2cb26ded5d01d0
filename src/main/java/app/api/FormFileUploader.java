/*
 * Uploads a form field's attached file, first deciding whether an upload is possible or still
 * needed, and saves the file's dirty flag through the DAO on every path. An unparseable file URI
 * ends the work as done, and a field without a server ID defers it. Small unencrypted pictures are
 * encrypted in place before the upload.
 */
package app.api;

import android.content.Context;

import com.garreno.teltalio.R;
import com.garreno.teltalio.models.FormField;
import com.garreno.teltalio.models.FormFieldFile;
import com.garreno.teltalio.utils.AesFileCipher;
import com.garreno.teltalio.utils.FileUtils;

import java.io.File;
import java.sql.SQLException;
import java.net.URISyntaxException;

import app.errors.CodedException;
import app.sync6.ApiRequestBuilder;
import app.sync6.SyncHelper;
import app.data.store.DatabaseHelpers;

public abstract class FormFileUploader extends SyncHelper {

	/**
	 * Sends a file to the server.
	 * 
	 * @return true if successfully sent or
	 *         send no longer required.
	 */
	public static boolean uploadFormFieldFile(Context context, FormFieldFile file) throws SQLException {
		boolean success = true;

		File srcFile;
		try {
			srcFile = FileUtils.fromUri(file.getPathUri());

		} catch (URISyntaxException e) {
			// The URI cannot be parsed, so retrying could never succeed; the file is marked clean
			// and reported as sent.
			file.setDirty(false);
			DatabaseHelpers.getHelperForContext(context).getFormFieldFileDao().update(file);
			return true;
		}

		FormField formField = file.getFormField();
		formField.refresh();

		file.refresh();
		// The upload needs the field's server ID, which FormFieldSender sets only after the field
		// itself has been sent; until then the file stays dirty.
		if (!formField.hasServerID()) {
			file.setDirty(true);
			DatabaseHelpers.getHelperForContext(context).getFormFieldFileDao().update(file);
			return false;
		}

		boolean isPicture = formField.getAction().compareTo("picture") == 0;
		boolean fileEncrypted = file.isFileEncrypted();
		// The limit is 1024 * 512 = 524,288 bytes, so only pictures under 512 KiB are encrypted
		// here.
		final long MB_SIZE = 1024 * 512;
		if (isPicture && !fileEncrypted && FileUtils.getFileSize(srcFile) < MB_SIZE) {
			try {
				AesFileCipher cipher = new AesFileCipher();
				String originalPath = file.getPath2File().getPath();
				cipher.encrypt(originalPath);
				file.setFileEncrypted(true);
				DatabaseHelpers.getHelperForContext(context).getFormFieldFileDao().update(file);

			} catch (Exception e) {
				file.setDirty(true);
				DatabaseHelpers.getHelperForContext(context).getFormFieldFileDao().update(file);
				return false;
			}
		}

		try {
			new ApiRequestBuilder()
				.uploadFormFile(R.string.api_uri_formfieldfile_send, file, formField, srcFile)
				.getJson();

		} catch (CodedException e) {
			success = false;
		}

		file.updateDirty(!success);
		DatabaseHelpers.getHelperForContext(context).getFormFieldFileDao().update(file);
		return success;
	}
}
