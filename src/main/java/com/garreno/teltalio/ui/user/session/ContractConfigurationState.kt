package com.garreno.teltalio.ui.user.session

import contractconfig.ContractConfigStatus

/**
 * The contract and subcontractor a new job starts with (0 for none) and what is still to choose.
 */
data class ContractConfigurationState(
    val contractId: Int = 0,
    val subcontractorId: Int = 0,
    val state: ContractConfigStatus
)
