package org.eclipse.php.internal.ui.wizards;

/**
 * Stand-in for the PHP tools' registry of contributed wizard pages (no registry serves the PHP
 * tools): nothing contributes pages here.
 */
public class PHPWizardPagesRegistry {

	public static WizardPageFactory[] getPageFactories(String wizardId) {
		return null;
	}
}
