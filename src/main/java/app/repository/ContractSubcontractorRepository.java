/*
 * Declares read access to contract–subcontractor link rows: all of them, or those for one contract
 * id.
 */
package app.repository;

import com.garreno.teltalio.models.ContractSubContractors;

import java.util.List;

public interface ContractSubcontractorRepository {
	List<ContractSubContractors> findAll();
	List<ContractSubContractors> findByContract(int contractId);
}
