package com.weldevex.php.imports;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Messages of the import wizards, read from ImportsMessages.properties.
 */
public class ImportsMessages {

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle("com.weldevex.php.imports.ImportsMessages"); //$NON-NLS-1$

	private ImportsMessages() {
	}

	/**
	 * Returns the message for key, or "!key!" when there is none.
	 */
	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}
}
