/*
 * Reads the required int contractId out of the Bundle given to the subcontractor selection screen
 * and exposes it through getContractId. Instances compare equal when their contractId matches.
 */
package job.create;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class SelectSubcontractorFragmentArgs implements NavArgs {
  private final HashMap arguments = new HashMap();

  /**
   * Private, so fromBundle is the only way to build an instance.
   */
  private SelectSubcontractorFragmentArgs() {
  }

  @NonNull
  public static SelectSubcontractorFragmentArgs fromBundle(@NonNull Bundle bundle) {
    SelectSubcontractorFragmentArgs __result = new SelectSubcontractorFragmentArgs();
    bundle.setClassLoader(SelectSubcontractorFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("contractId")) {
      int contractId = bundle.getInt("contractId");
      __result.arguments.put("contractId", contractId);
    } else {
      // A missing contractId throws here because the argument has no default value. A stored 0 is
      // accepted like any other int.
      throw new IllegalArgumentException("Required argument \"contractId\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  public int getContractId() {
    return (int) arguments.get("contractId");
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    SelectSubcontractorFragmentArgs that = (SelectSubcontractorFragmentArgs) object;
    // Key presence is compared before the value, so a pair where only one side holds the id is
    // unequal without unboxing it.
    if (arguments.containsKey("contractId") != that.arguments.containsKey("contractId")) {
      return false;
    }
    if (getContractId() != that.getContractId()) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // Example: contractId 4 gives 1*31+4 = 35.
    result = 31 * result + getContractId();
    return result;
  }

  @Override
  public String toString() {
    return "SelectSubcontractorFragmentArgs{"
        + "contractId=" + getContractId()
        + "}";
  }
}
