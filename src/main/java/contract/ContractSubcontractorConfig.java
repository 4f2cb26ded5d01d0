/*
 * Immutable value holder pairing an employee id with two on/off flags, one for contracts and one
 * for subcontractors. Equality, hashing and the string form cover all three fields.
 */
package contract;

public final class ContractSubcontractorConfig {
    private final int employeeId;
    private final boolean isContractEnabled;
    private final boolean isSubcontractorEnabled;

    public ContractSubcontractorConfig(int employeeId, boolean isContractEnabled, boolean isSubcontractorEnabled) {
        this.employeeId = employeeId;
        this.isContractEnabled = isContractEnabled;
        this.isSubcontractorEnabled = isSubcontractorEnabled;
    }

    public final int getEmployeeId() {
        return employeeId;
    }

    public final boolean isContractEnabled() {
        return isContractEnabled;
    }

    /**
     * Two configs are equal only when the employee id and both flags match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ContractSubcontractorConfig)) {
            return false;
        }
        ContractSubcontractorConfig other = (ContractSubcontractorConfig) o;
        if (employeeId != other.employeeId) {
            return false;
        }
        if (isContractEnabled != other.isContractEnabled) {
            return false;
        }
        return isSubcontractorEnabled == other.isSubcontractorEnabled;
    }

    /**
     * Each boolean adds 1 or 0 after a multiply by 31. For example, employee 7 with contracts on
     * and subcontractors off gives ((7*31)+1)*31+0 = 6,758.
     */
    @Override
    public int hashCode() {
        int result = employeeId;
        int i = result * 31;
        int i2 = isContractEnabled ? 1 : 0;
        int i3 = i2;
        if (i2 != 0) {
            i3 = 1;
        }
        int i4 = (i + i3) * 31;
        int i5 = isSubcontractorEnabled ? 1 : 0;
        int i6 = i5;
        if (i5 != 0) {
            i6 = 1;
        }
        return i4 + i6;
    }

    @Override
    public String toString() {
        return "ContractSubcontractorConfig(employeeId=" + employeeId + ", isContractEnabled=" + isContractEnabled + ", isSubcontractorEnabled=" + isSubcontractorEnabled + ")";
    }
}
