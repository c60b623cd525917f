package org.eclipse.rse.core;

/**
 * Stand-in for a remote systems system type (no registry serves the remote systems plug-ins).
 */
public interface IRSESystemType {

	String getId();
}
