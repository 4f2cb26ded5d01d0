/*
 * Builds the navigation action from contract selection to subcontractor selection and carries the
 * chosen contractId. The id is held in a HashMap under "contractId" and copied into a Bundle int
 * by getArguments. equals and hashCode cover that id and the action id.
 */
package job.create;

import android.os.Bundle;

import androidx.navigation.NavDirections;

import com.garreno.teltalio.R;

import java.util.HashMap;

public abstract class SelectContractFragmentDirections {
  public static ActionSelectContractToSubcontractor toSelectSubcontractorAction(int contractId) {
    return new ActionSelectContractToSubcontractor(contractId);
  }

  public static class ActionSelectContractToSubcontractor implements NavDirections {
    private final HashMap arguments = new HashMap();

    /**
     * Private, so instances come only from toSelectSubcontractorAction, which always stores the
     * key.
     */
    private ActionSelectContractToSubcontractor(int contractId) {
      this.arguments.put("contractId", contractId);
    }

    @Override
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // Always true for instances made by the constructor; an absent key would simply be left out
      // of the Bundle.
      if (arguments.containsKey("contractId")) {
        int contractId = (int) arguments.get("contractId");
        __result.putInt("contractId", contractId);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_selectContractFragment_to_selectSubcontractorFragment;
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
      ActionSelectContractToSubcontractor that = (ActionSelectContractToSubcontractor) object;
      // Key presence is compared first, so a pair where only one side holds the id returns false
      // before any value is unboxed.
      if (arguments.containsKey("contractId") != that.arguments.containsKey("contractId")) {
        return false;
      }
      if (getContractId() != that.getContractId()) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // Example: contractId 3 gives (1*31+3)*31 = 1054, and the action id is then added.
      result = 31 * result + getContractId();
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionSelectContractFragmentToSelectSubcontractorFragment(actionId=" + getActionId() + "){"
          + "contractId=" + getContractId()
          + "}";
    }
  }
}
