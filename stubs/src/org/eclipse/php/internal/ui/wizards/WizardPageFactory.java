package org.eclipse.php.internal.ui.wizards;

/**
 * Stand-in for the PHP tools' contributed wizard page factory (no registry serves the PHP tools).
 */
public interface WizardPageFactory {
}
