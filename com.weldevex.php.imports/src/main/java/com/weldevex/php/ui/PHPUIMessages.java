package com.weldevex.php.ui;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Messages of the PHP UI pages, read from PHPUIMessages.properties.
 */
public class PHPUIMessages {

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle("com.weldevex.php.ui.PHPUIMessages"); //$NON-NLS-1$

	private PHPUIMessages() {
	}

	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}
}
