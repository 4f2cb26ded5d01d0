package contractconfig;

/**
 * What creating a job needs about contracts: nothing (NotEnabled), a warning that none is set up
 * (ShowWarning), a choice of contract or of subcontractor, or nothing because both are preset.
 */
public enum ContractConfigStatus {
    NotEnabled,
    ShowWarning,
    SelectContract,
    SelectSubContractor,
    DefaultContractSubcontractor
}
