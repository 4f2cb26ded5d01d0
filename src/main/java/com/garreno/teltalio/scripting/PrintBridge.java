package com.garreno.teltalio.scripting;

import org.apache.commons.codec.binary.Hex;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.garreno.teltalio.actions.print.BluetoothPrinterActivity;
import com.garreno.teltalio.data.DatabaseHelper;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.models.Job;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Builds hex-encoded print data for script and opens the Bluetooth printer screen with it.
 */
public class PrintBridge extends ScriptBridge
{
  final Handler mainHandler = new Handler(Looper.getMainLooper());

  public PrintBridge(Context context, DatabaseHelper databaseHelper, Employee employee, WebView webView, Job job, JobWorkflowListener listener)
  {
    super(context, databaseHelper, employee, webView, job, listener);
  }

  @JavascriptInterface
  public static byte[] getBytesFromBitmap(Bitmap bitmap) {
    ByteArrayOutputStream stream = new ByteArrayOutputStream();
    // PNG is lossless, so the quality argument is ignored.
    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
    return stream.toByteArray();
  }

  private void launchPrinter(String printData){
    Intent intent = new Intent(context, BluetoothPrinterActivity.class);
    intent.putExtra("printData", printData);
    context.startActivity(intent);
  }

  private void launchPrinterWithFormat(String str,
                                       String encoding,
                                       String regEx,
                                       String code){
    String printData = getPrintString(str, encoding, regEx, code);
    launchPrinter(printData);
  }

  /**
   * Converts string to hex print data using UTF-8
   *
   * @param  str        String to be converted
   *
   * @return String
  */
  @JavascriptInterface
  public String getPrintString(final String str) {
    return getPrintString(str, "UTF-8");
  }

  /**
   * Convert hex string to byte array
   *
   * @param str  Hex string to be converted
   */
  @JavascriptInterface
  public byte[] hex2Byte(String str) {

    // Two hex digits make one byte. An odd trailing digit is dropped, and non-hex digits throw
    // NumberFormatException. Example: "0D0A" gives {13, 10}.
    int len = str.length() / 2;
    byte[] hex = new byte[len];
    for (int i = 0; i < len; i++) {
      hex[i] = (byte) Integer.parseInt(str.substring(2 * i, 2 * i + 2), 16);
    }

    return hex;
  }

  /**
   * Opens printer dialog and awaits user print action
   *
   * @param printerData Hex encoded data to print
  */
  @JavascriptInterface
  public void printHex(String printerData){
    this.mainHandler.post(() -> launchPrinter(printerData));
  }

  /**
   * Converts string ti hex format and opens
   * appropriate printer dialog
   *
   * @param str String to print
   */
  @JavascriptInterface
  public void printString(final String str) {
    printString(str, "UTF-8");
  }

  /**
   * Removes whitespaces from string
   *
   * @param str String to format
   */
  @JavascriptInterface
  public String removeSpaces(final String str) {
    // Only the space character is removed; tabs and line breaks stay.
    StringTokenizer st = new StringTokenizer(str, " ", false);

    String t = "";
    while (st.hasMoreElements()) {
      t += st.nextElement();
    }
    return t;
  }

  /**
   * Function converts a String to hex representation of
   * the number.
   *
   * @param  str     String to be converted
   * @return         Hex string
   */
  @JavascriptInterface
  public String stringToHex(final String str) {
    return stringToHex(str, "UTF-8");
  }


  /**
   * Converts string to hex print data
   * with specific encoding system
   *
   * @param  str        String to be converted
   * @param  encoding   Encolding for converted string
   *
   * @return String
  */
  @JavascriptInterface
  public String getPrintString(final String str, final String encoding) {
    // The default pattern splits on "|" with at most one whitespace character on either side, so
    // "A | B" yields "A" and "B".
    return getPrintString(str, encoding, "\\s?\\|\\s?");
  }

  /**
   * Converts string ti hex format and opens
   * appropriate printer dialog
   *
   * @param str String to print
   * @param encoding Encoding for characters
   */
  @JavascriptInterface
  public void printString(final String str, final String encoding) {
    printString(str, encoding, "\\s?\\|\\s?");
  }

  /**
   * Function converts a String to hex representation of
   * the number.
   *
   * @param  str        String to be converted
   * @param  encoding   Specifies encoding for string
   *
   * @return            Hex string
   */
  @JavascriptInterface
  public String stringToHex(final String str, final String encoding) {
    try{
      // The bytes are read as one unsigned number and padded to at least 40 hex digits. "AB" in
      // UTF-8 gives 36 zeros then "4142", and an empty string gives 40 zeros. An unsupported
      // encoding returns "".
      return removeSpaces(String.format("%040x", new BigInteger(1, str.getBytes(encoding))));
    } catch (UnsupportedEncodingException e){
      e.printStackTrace();
    }
    return "";
  }

  /**
   * Converts string to hex print data
   * with specific encoding system and appends specific char hex code
   * at the end of every line
   *
   * @param  str        String to be converted
   * @param  encoding   Encolding for converted string
   * @param  regEx      Pattern that devides string to lines
   *
   * @return            String
  */
  @JavascriptInterface
  public String getPrintString(final String str,
                               final String encoding,
                               final String regEx) {

    // "0D0A" is the hex for CR LF and is appended after each line.
    return getPrintString(str, encoding, regEx, "0D0A");
  }

  /**
   * Converts string ti hex format and opens
   * appropriate printer dialog
   *
   * @param  str        String to print
   * @param  encoding   Encolding for converted string
   * @param  regEx      Pattern that devides string to lines
  */
  @JavascriptInterface
  public void printString(final String str,
                               final String encoding,
                               final String regEx) {

    printString(str, encoding, regEx, "0D0A");
  }

  /**
   * Splits string with the pattern, converts every part
   * with specific encoding system to hex and appends specific char hex code
   * at the end of every part
   *
   * @param  str        String to be converted
   * @param  encoding   Encolding for converted string
   * @param  regEx      Pattern that devides string to lines
   * @param  code       Hex indicator of char at end of every line
   *
   * @return String
  */
  @JavascriptInterface
  public String getPrintString(final String str,
                               final String encoding,
                               final String regEx,
                               final String code) {

    String result = "";

    // Any failure, such as an unknown encoding, ends the loop and returns the parts built so far.
    try {
      // split drops trailing empty parts, so "A|B|" yields two lines.
      List<String> items = Arrays.asList(str.split(regEx));

      for (String item : items) {
          result += String.valueOf(Hex.encodeHex(item.getBytes(encoding))) + code;
      }
    }
    catch (Exception ex) {}

    return result;
  }

  /**
   * Converts string ti hex format and opens
   * appropriate printer dialog
   *
   * @param str String to print
   * @param encoding Encoding for characters
   * @param regEx      Pattern that devides string to lines
   * @param code       Hex indicator of char at end of every line
   */
  @JavascriptInterface
  public void printString(final String str,
                          final String encoding,
                          final String regEx,
                          final String code) {
    // Posted because the printer activity is started from the main thread.
    this.mainHandler.post(() -> launchPrinterWithFormat(str, encoding, regEx, code));
  }
}
