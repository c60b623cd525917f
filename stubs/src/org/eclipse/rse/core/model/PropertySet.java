package org.eclipse.rse.core.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for a remote systems property set (no registry serves the remote systems plug-ins).
 */
public class PropertySet implements IPropertySet {

	private final Map<String, String> properties = new HashMap<String, String>();

	public void addProperty(String key, String value) {
		properties.put(key, value);
	}

	public String getPropertyValue(String key) {
		return properties.get(key);
	}
}
