/*
 * Gives page scripts read access to company file uploads for the employee's company: lookups by ID
 * or name, file contents and searches. Each exposed method queries CompanyFileQuery and turns the
 * result into JSON or file text, then wraps it with toSuccessResult. Any exception instead becomes
 * toResult with an empty value, false and the exception text. Contents are read either line by
 * line with JavaScript escaping, or as raw bytes decoded in one step.
 */
package com.garreno.teltalio.scripting;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.garreno.teltalio.data.DatabaseHelper;
import com.garreno.teltalio.models.CompanyFileUpload;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.models.Job;
import com.garreno.teltalio.models.query.CompanyFileQuery;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Scanner;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONArray;

public class CompanyFileBridge extends ScriptBridge {

    public CompanyFileBridge(Context context, DatabaseHelper databaseHelper, Employee employee, WebView webView, Job job, JobWorkflowListener scriptingListener) {
        super(context, databaseHelper, employee, webView, job, scriptingListener);
    }

    /**
     * If the upload lookup yields null, toJSONObject throws and the caller gets the failure
     * result, the same as for a query error.
     */
    @JavascriptInterface
    public String getById(int fileId) {
        try {
            return toSuccessResult(new CompanyFileQuery(this.employee.getCompany()).getCompanyUploadById(fileId).toJSONObject().toString());
        } catch (Exception e) {
            return toResult("", false, e.toString());
        }
    }

    @JavascriptInterface
    public String getByName(String fileName) {
        try {
            return toSuccessResult(new CompanyFileQuery(this.employee.getCompany()).getCompanyUploadByName(fileName).toJSONObject().toString());
        } catch (Exception e) {
            return toResult("", false, e.toString());
        }
    }

    @JavascriptInterface
    public String getContentsById(int fileId, String charsetName, boolean readAsBytes) {
        try {
            CompanyFileUpload companyUploadById = new CompanyFileQuery(this.employee.getCompany()).getCompanyUploadById(fileId);
            // readAsBytes reads the raw bytes and decodes them once; otherwise the file is read line by line
            // with a Scanner. Both use charsetName.
            return readAsBytes ? toSuccessResult(readFileBytesAsText(companyUploadById, charsetName)) : toSuccessResult(readFileText(companyUploadById, charsetName));
        } catch (Exception e) {
            return toResult("", false, e.toString());
        }
    }

    @JavascriptInterface
    public String getContentsByName(String fileName, String charsetName, boolean readAsBytes) {
        String emptyValue = "";
        try {
            CompanyFileUpload companyUploadByName = new CompanyFileQuery(this.employee.getCompany()).getCompanyUploadByName(fileName);
            return readAsBytes ? toSuccessResult(readFileBytesAsText(companyUploadByName, charsetName)) : toSuccessResult(readFileText(companyUploadByName, charsetName));
        } catch (Exception e) {
            return toResult(emptyValue, false, e.toString());
        }
    }

    /**
     * Each upload matching the query arguments becomes one array element, in the order the query
     * returns them; no match gives the success value [].
     */
    @JavascriptInterface
    public String searchCompanyFiles(String query, String fileType, long fromTime, long toTime) {
        try {
            JSONArray uploads = new JSONArray();
            Iterator it = new CompanyFileQuery(this.employee.getCompany()).searchCompanyUploads(query, fileType, fromTime, toTime).iterator();
            while (it.hasNext()) {
                uploads.put(((CompanyFileUpload) it.next()).toJSONObject());
            }
            return toSuccessResult(uploads.toString());
        } catch (Exception e) {
            return toResult("", false, e.toString());
        }
    }

    /**
     * Scanner strips line terminators, and each line is passed through escapeEcmaScript. Lines are rejoined
     * with the platform line separator, with none after the last line. For "x\r\ny\n", the lines
     * "x" and "y" are joined with one separator and the trailing terminator is dropped.
     */
    private String readFileText(CompanyFileUpload companyFileUpload, String charsetName) throws FileNotFoundException {
        Scanner scanner = null;
        try {
            File file = new File(companyFileUpload.getFilepath());
            // The file length is only a capacity hint; escaping and separators can make the text
            // longer, and StringBuilder grows to fit.
            StringBuilder sb = new StringBuilder((int) file.length());
            Scanner lineScanner = new Scanner(file, charsetName);
            try {
                final String lineSeparator = System.getProperty("line.separator");
                while (lineScanner.hasNextLine()) {
                    String nextLine = StringEscapeUtils.escapeEcmaScript(lineScanner.nextLine());
                    // Checking hasNextLine again before appending puts separators only between
                    // lines; an empty file yields an empty string.
                    if (lineScanner.hasNextLine()) {
                        nextLine = nextLine + lineSeparator;
                    }
                    sb.append(nextLine);
                }
                String text = sb.toString();
                lineScanner.close();
                return text;
            } catch (Throwable e) {
                scanner = lineScanner;
                if (scanner != null) {
                    scanner.close();
                }
                throw e;
            }
        } catch (Throwable th) {
            throw th;
        }
    }

    /**
     * Rethrows any IOException as an unchecked exception. This includes an unsupported charsetName, because
     * UnsupportedEncodingException is an IOException.
     */
    private String readFileBytesAsText(CompanyFileUpload companyFileUpload, String charsetName) {
        try {
            File file = new File(companyFileUpload.getFilepath());
            // All bytes are gathered before decoding so that a multibyte character split across
            // two 4096-byte reads still decodes correctly.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream((int) file.length());
            InputStream fileInputStream = new FileInputStream(file);
            try {
                byte[] buffer = new byte[4096];
                while (true) {
                    int read = fileInputStream.read(buffer, 0, 4096);
                    // A return of -1 marks end of file, after which the collected bytes are
                    // decoded with charsetName in one step. Unlike readFileText, no
                    // escapeEcmaScript is applied, so quotes and backslashes come back unchanged.
                    if (read <= 0) {
                        return new String(bytes.toByteArray(), charsetName);
                    }
                    bytes.write(buffer, 0, read);
                }
            } finally {
                // Closing in finally releases the file handle both after the return inside the
                // loop and when a read throws.
                fileInputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }
}
