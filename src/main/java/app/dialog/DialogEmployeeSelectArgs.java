/*
 * Reads two required integer navigation arguments, contractId and subcontractorId, from a Bundle
 * into a map. Getters expose them, and equality is based on their values. fromBundle is the only
 * way to build an instance, so both keys are always present afterwards.
 */
package app.dialog;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class DialogEmployeeSelectArgs implements NavArgs {
    private final HashMap values = new HashMap();
    /**
     * Private, so instances come only from fromBundle.
     */
    private DialogEmployeeSelectArgs() {
    }

    @NonNull
    public static DialogEmployeeSelectArgs fromBundle(@NonNull Bundle bundle) {
        DialogEmployeeSelectArgs __result = new DialogEmployeeSelectArgs();
        // The class loader is set before any read so that the bundle unparcels with this app's
        // classes.
        bundle.setClassLoader(DialogEmployeeSelectArgs.class.getClassLoader());
        // A missing key throws IllegalArgumentException instead of falling back to a default,
        // since neither argument has a default value.
        if (bundle.containsKey("contractId")) {
            int contractId;
            contractId = bundle.getInt("contractId");
            __result.values.put("contractId", contractId);
        } else {
            throw new IllegalArgumentException("Required argument \"contractId\" is missing and does not have an android:defaultValue");
        }
        if (bundle.containsKey("subcontractorId")) {
            int subcontractorId;
            subcontractorId = bundle.getInt("subcontractorId");
            __result.values.put("subcontractorId", subcontractorId);
        } else {
            throw new IllegalArgumentException("Required argument \"subcontractorId\" is missing and does not have an android:defaultValue");
        }
        return __result;
    }

    public int getContractId() {
        // The boxed Integer is unboxed on return. fromBundle guarantees that the key exists.
        return (int) values.get("contractId");
    }

    public int getSubcontractorId() {
        return (int) values.get("subcontractorId");
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        DialogEmployeeSelectArgs that = (DialogEmployeeSelectArgs) object;
        if (values.containsKey("contractId") != that.values.containsKey("contractId")) {
            return false;
        }
        if (getContractId() != that.getContractId()) {
            return false;
        }
        if (values.containsKey("subcontractorId") != that.values.containsKey("subcontractorId")) {
            return false;
        }
        if (getSubcontractorId() != that.getSubcontractorId()) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Combines the two values with the usual factor of 31. For example, contractId 2 and
        // subcontractorId 5 give (31 + 2) * 31 + 5 = 1028, and equal args always hash alike.
        int result = 1;
        result = 31 * result + getContractId();
        result = 31 * result + getSubcontractorId();
        return result;
    }

    @Override
    public String toString() {
        return "DialogEmployeeSelectArgs{"
                + "contractId=" + getContractId()
                + ", subcontractorId=" + getSubcontractorId()
                + "}";
    }
}
