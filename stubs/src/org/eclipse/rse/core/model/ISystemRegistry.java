package org.eclipse.rse.core.model;

import org.eclipse.rse.core.IRSESystemType;
import org.eclipse.rse.core.subsystems.ISubSystem;

/**
 * Stand-in for the remote systems host registry (no registry serves the remote systems plug-ins).
 */
public interface ISystemRegistry {

	String[] getHostNames(IRSESystemType systemType);

	IHost createHost(IRSESystemType systemType, String hostName, String aliasName, String description) throws Exception;

	IHost getHost(IRSESystemType systemType, String aliasName);

	ISubSystem[] getSubSystems(IHost host);
}
