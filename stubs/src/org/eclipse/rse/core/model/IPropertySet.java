package org.eclipse.rse.core.model;

/**
 * Stand-in for a remote systems property set (no registry serves the remote systems plug-ins).
 */
public interface IPropertySet {

	String getPropertyValue(String key);
}
