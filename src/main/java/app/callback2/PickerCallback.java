/*
 * Callback contract with two hooks: onPicked receives a LoginResult, onValueSelected a String.
 */
package app.callback2;

import auth.LoginResult;

public interface PickerCallback {

    public void onPicked(LoginResult result);

    public void onValueSelected(String result);
}
