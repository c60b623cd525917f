package org.eclipse.php.internal.core;

/**
 * Stand-in for the PHP tools' PHP versions (no registry serves the PHP tools).
 */
public enum PHPVersion {
	PHP5
}
