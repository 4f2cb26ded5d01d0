/*
 * Fetches the password rules for a username on a worker thread, turns the "rules" object into a
 * PasswordPolicy and posts it in a PasswordPolicyResult. Any failure posts a result built from 0,
 * including a reply without "rules".
 */
package app.sync.tasks;

import androidx.lifecycle.MutableLiveData;

import com.garreno.teltalio.Teltalio;

import org.json.JSONObject;

import auth.PasswordPolicy;

import ui.password.PasswordPolicyResult;

import app.api.SessionManager;

public class LoadRulesTask implements Runnable
{
    private String username;
    private final MutableLiveData result;

    public LoadRulesTask(String username, MutableLiveData result)
    {
        this.username = username;
        this.result = result;
    }

    @Override
    public void run()
    {
        try
        {
            JSONObject jsonObject = SessionManager.fetchPasswordRules(Teltalio.getAppContext(), username);
            // getJSONObject throws when "rules" is missing or is not an object, which leads to the
            // catch below.
            JSONObject rules = jsonObject.getJSONObject("rules");
            PasswordPolicy policies = new PasswordPolicy(rules, username);
            result.postValue(new PasswordPolicyResult(policies));
        }
        catch (Exception e)
        {
            result.postValue(new PasswordPolicyResult(0));
        }
    }
}
