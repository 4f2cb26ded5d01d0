/*
 * Callback whose one method receives a selected File.
 */
package app.filter;

import java.io.File;

public interface FileSelectListener {
    public void onFileSelected(File file);
}
