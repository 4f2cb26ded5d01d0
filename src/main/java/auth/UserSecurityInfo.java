/*
 * Holds an employee's id, username, two-factor flag and password-expiry flag. The two-factor
 * answer is relaxed when the skip-OTP preference is set and the stored OTP time has not yet
 * passed.
 */
package auth;

import android.content.Context;

import com.garreno.teltalio.Teltalio;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.utils.AppPreferences;

import java.util.Calendar;

public class UserSecurityInfo {

    private final int id;
    private String username = "";
    private final boolean is2FARequired;
    private final boolean passwordExpiring;

    public UserSecurityInfo(Employee employee) {
        id = employee.getID();
        username = employee.getUsername();
        is2FARequired = employee.is2FARequired();
        // Expiring only when expiry is enabled and fewer than 5 days remain, e.g. 4 days gives
        // true and 5 gives false.
        passwordExpiring = employee.isPasswordExpiryEnabled() && employee.getPasswordExpiresInDays() < 5 ;
    }

    public int getId() {
        return id;
    }

    public boolean isTwoFactorRequired() {
        Context context = Teltalio.getAppContext();
        //case if 2FA is required and skip OTP is toggled
        if (AppPreferences.isSkipOtp(context) && is2FARequired) {
            long currentTime = Calendar.getInstance().getTimeInMillis();
            long otpCreationTime = AppPreferences.getSuccessfulOtpTime(context);
            //returns true if current time is beyond the OTP expiration time to show OTP page
            return currentTime > otpCreationTime;
        }
        //base case
        return is2FARequired;
    }

    public boolean isPasswordExpiring() {
        return passwordExpiring;
    }

    /**
     * Takes the expiry flag from the caller instead of deriving it from the employee's days left.
     */
    public UserSecurityInfo(Employee employee, boolean passwordExpiring) {
        id = employee.getID();
        username = employee.getUsername();
        is2FARequired = employee.is2FARequired();
        this.passwordExpiring = passwordExpiring;
    }
}
