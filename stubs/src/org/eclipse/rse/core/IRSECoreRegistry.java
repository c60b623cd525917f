package org.eclipse.rse.core;

/**
 * Stand-in for the remote systems core registry (no registry serves the remote systems plug-ins).
 */
public interface IRSECoreRegistry {

	IRSESystemType getSystemTypeById(String id);
}
