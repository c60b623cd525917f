/*
 * Checks that both import wizards are registered in the workbench and open on the expected page
 * with the expected title. Descriptors are looked up by id, each wizard is opened in a
 * non-blocking dialog through WizardTestSupport.open, and the dialog is closed in finally.
 */
package com.weldevex.php.imports.importFromStudio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.weldevex.php.ui.core.proxies.LicensedWizardPage;

import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.wizards.IWizardDescriptor;
import org.junit.Test;

public class WizardRegistrationTest {

	@Test
	public void bothWizardsAreListedInOneImportCategory() {
		IWizardDescriptor studio = WizardTestSupport.descriptor(WizardTestSupport.STUDIO_ID);
		IWizardDescriptor studio6 = WizardTestSupport.descriptor(WizardTestSupport.STUDIO6_ID);
		assertNotNull(studio);
		assertNotNull(studio6);
		// The same category puts both wizards under one node of the Import dialog.
		assertEquals(studio.getCategory(), studio6.getCategory());
	}

	@Test
	public void studio6WizardOpensOnTheProjectsPage() throws Exception {
		WizardDialog dialog = WizardTestSupport.open(WizardTestSupport.descriptor(WizardTestSupport.STUDIO6_ID).createWizard());
		try {
			assertTrue(dialog.getCurrentPage() instanceof Studio6WizardProjectsImportPage);
			assertEquals("Import Studio 6 Projects", dialog.getShell().getText());
		} finally {
			dialog.close();
		}
	}

	@Test
	public void studioWizardUnlicensedShowsOnlyTheLicencePageAndCannotFinish() throws Exception {
		WizardDialog dialog = WizardTestSupport.open(WizardTestSupport.descriptor(WizardTestSupport.STUDIO_ID).createWizard());
		try {
			assertTrue(dialog.getCurrentPage() instanceof LicensedWizardPage);
			assertEquals("Import Studio 5.x Project", dialog.getShell().getText());
			// In this run the licence page comes first, offers no next page and leaves the wizard
			// unable to finish, which is why openStudioWizard adds the two pages itself.
			assertNull(dialog.getCurrentPage().getNextPage());
			assertFalse(dialog.getCurrentPage().getWizard().canFinish());
		} finally {
			dialog.close();
		}
	}
}
