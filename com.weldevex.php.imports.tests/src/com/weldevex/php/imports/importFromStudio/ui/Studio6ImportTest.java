/*
 * Checks the Studio6 import wizard, which imports existing project folders found under a chosen
 * directory. studio6Project writes each project's .project and, when an include path is given, a
 * .projectOptions that holds it. importFolder scans the directory through the page's
 * updateProjectsList, then finishes and returns the texts of any message dialogs. The tests expect
 * include path entries of kind var to produce a single warning that names each variable once.
 */
package com.weldevex.php.imports.importFromStudio.ui;

import static com.weldevex.php.imports.importFromStudio.ui.LocalRootsImportTest.list;
import static com.weldevex.php.imports.importFromStudio.ui.WizardTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.List;

import org.eclipse.jface.wizard.WizardDialog;
import org.junit.After;
import org.junit.Test;

public class Studio6ImportTest {

	@After
	public void tearDown() throws Exception {
		deleteProjects();
	}

	/**
	 * includePath holds the raw includepathentry elements; null writes no .projectOptions at all.
	 */
	private static void studio6Project(File dir, String name, String includePath) throws Exception {
		write(dir, name + "/.project", "<?xml version=\"1.0\"?>\n<projectDescription><name>" + name
				+ "</name><comment/><projects/><buildSpec/><natures/></projectDescription>\n");
		if (includePath != null) {
			write(dir, name + "/.projectOptions", "<?xml version=\"1.0\"?>\n<phpProjectOptions><includepath>\n" + includePath
					+ "</includepath></phpProjectOptions>\n");
		}
	}

	private static List<String> importFolder(File dir) throws Exception {
		WizardDialog dialog = open(descriptor(STUDIO6_ID).createWizard());
		try {
			((Studio6WizardProjectsImportPage) dialog.getCurrentPage()).updateProjectsList(dir.getPath());
			// finish calls performFinish directly, so the projects are created without pressing
			// the button.
			return finish(dialog);
		} finally {
			dialog.close();
		}
	}

	@Test
	public void importsProjectsAndListsEachIncludePathVariableOnce() throws Exception {
		File dir = tempDir();
		studio6Project(dir, "shop", "<includepathentry kind=\"var\" path=\"ZEND_LIB/library\"/>\n"
				+ "<includepathentry kind=\"lib\" path=\"/opt/lib\"/>\n<includepathentry kind=\"var\" path=\"PEAR\"/>\n");
		studio6Project(dir, "blog", "<includepathentry kind=\"prj\" path=\"/shop\"/>\n"
				+ "<includepathentry kind=\"var\" path=\"ZEND_LIB/other\"/>\n");

		List<String> messages = importFolder(dir);

		assertTrue(project("shop").isOpen());
		assertTrue(project("blog").isOpen());
		// The variable is the first segment of a var path: ZEND_LIB/library and ZEND_LIB/other
		// both give ZEND_LIB, listed once and in the order first met; lib and prj entries are not
		// listed.
		assertEquals(list("The following include path variables were not imported:\n\nZEND_LIB\nPEAR\n"), messages);
	}

	@Test
	public void projectsWithoutIncludePathVariablesGiveNoWarning() throws Exception {
		File dir = tempDir();
		studio6Project(dir, "plain", null);
		studio6Project(dir, "libs", "<includepathentry kind=\"lib\" path=\"/opt/lib\"/>\n");

		// No .projectOptions, or one with only lib entries, opens no dialog.
		assertEquals(0, importFolder(dir).size());
		assertTrue(project("plain").exists());
		assertTrue(project("libs").exists());
	}
}
