/*
 * Builds the NavDirections for leaving the job creation root screen for contract selection,
 * subcontractor selection or the employee selection dialog. Contract selection carries no
 * arguments and uses a plain ActionOnlyNavDirections. The other two keep their int arguments in a
 * HashMap keyed by argument name and copy them into a Bundle when getArguments is called. Each
 * action's equals and hashCode cover its arguments and its action id, so two directions to the
 * same place with the same ids compare equal.
 */
package job.create;

import android.os.Bundle;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.garreno.teltalio.R;

import java.util.HashMap;

public abstract class JobCreateRootFragmentDirections {
  /**
   * contractId and subcontractorId are stored as given, with no range check, and both become
   * Bundle ints.
   */
  public static ActionToDialogEmployeeSelect toDialogEmployeeSelect(int contractId,
      int subcontractorId) {
    return new ActionToDialogEmployeeSelect(contractId, subcontractorId);
  }

  public static NavDirections toSelectContract() {
    return new ActionOnlyNavDirections(R.id.action_JobCreateRootFragment_to_selectContractFragment);
  }

  public static ActionToSelectSubcontractor toSelectSubcontractor(int contractId) {
    return new ActionToSelectSubcontractor(contractId);
  }

  public static class ActionToDialogEmployeeSelect implements NavDirections {
    /**
     * Values are stored boxed under their argument names and unboxed by the getters through the
     * int casts.
     */
    private final HashMap arguments = new HashMap();

    private ActionToDialogEmployeeSelect(int contractId, int subcontractorId) {
      this.arguments.put("contractId", contractId);
      this.arguments.put("subcontractorId", subcontractorId);
    }

    @Override
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // The constructor always stores both keys, so both checks pass for every instance built
      // here.
      if (arguments.containsKey("contractId")) {
        int contractId = (int) arguments.get("contractId");
        __result.putInt("contractId", contractId);
      }
      if (arguments.containsKey("subcontractorId")) {
        int subcontractorId = (int) arguments.get("subcontractorId");
        __result.putInt("subcontractorId", subcontractorId);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_JobCreateRootFragment_to_dialogEmployeeSelect;
    }

    public int getContractId() {
      return (int) arguments.get("contractId");
    }

    public int getSubcontractorId() {
      return (int) arguments.get("subcontractorId");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionToDialogEmployeeSelect that = (ActionToDialogEmployeeSelect) object;
      // Instances differ when only one of them holds the key. This check comes first, so such a
      // pair returns false before either value is read.
      if (arguments.containsKey("contractId") != that.arguments.containsKey("contractId")) {
        return false;
      }
      if (getContractId() != that.getContractId()) {
        return false;
      }
      if (arguments.containsKey("subcontractorId") != that.arguments.containsKey("subcontractorId")) {
        return false;
      }
      if (getSubcontractorId() != that.getSubcontractorId()) {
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
      // Uses the 31-multiplier hash. Example: contractId 5 and subcontractorId 7 give
      // ((1*31+5)*31+7)*31 = 34813, and the action id is then added.
      result = 31 * result + getContractId();
      result = 31 * result + getSubcontractorId();
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionJobCreateRootFragmentToDialogEmployeeSelect(actionId=" + getActionId() + "){"
          + "contractId=" + getContractId()
          + ", subcontractorId=" + getSubcontractorId()
          + "}";
    }
  }

  public static class ActionToSelectSubcontractor implements NavDirections {
    private final HashMap arguments = new HashMap();

    /**
     * Only reachable through toSelectSubcontractor, which always supplies contractId.
     */
    private ActionToSelectSubcontractor(int contractId) {
      this.arguments.put("contractId", contractId);
    }

    @Override
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("contractId")) {
        int contractId = (int) arguments.get("contractId");
        __result.putInt("contractId", contractId);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_JobCreateRootFragment_to_selectSubcontractorFragment;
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
      ActionToSelectSubcontractor that = (ActionToSelectSubcontractor) object;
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
      // Same 31-based scheme as ActionToDialogEmployeeSelect, but over contractId and the action
      // id only.
      result = 31 * result + getContractId();
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionJobCreateRootFragmentToSelectSubcontractorFragment(actionId=" + getActionId() + "){"
          + "contractId=" + getContractId()
          + "}";
    }
  }
}
