/*
 * Drives the .zpj import wizard from start to end for roots on the local file system, then checks
 * the workspace project it creates. Each wizard test writes its input under a fresh temporary
 * folder with WizardTestSupport and opens the wizard. It types the file on page 1 through next,
 * which collects the texts of any message dialogs, then finishes and inspects the project.
 * tearDown deletes every workspace project, so the next test can reuse names such as shop. The
 * last test checks only the data model's file-location rule, without a dialog. list and members
 * are shared with the other test classes of this package.
 */
package com.weldevex.php.imports.importFromStudio.ui;

import static com.weldevex.php.imports.importFromStudio.ui.WizardTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceVisitor;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.wst.common.frameworks.datamodel.DataModelFactory;
import org.eclipse.wst.common.frameworks.datamodel.IDataModel;
import org.junit.After;
import org.junit.Test;

public class LocalRootsImportTest {

	@After
	public void tearDown() throws Exception {
		deleteProjects();
	}

	@Test
	public void importsFolderAndFileRootsIntoOnePhpProject() throws Exception {
		File dir = tempDir();
		File site = new File(dir, "site");
		write(site, "index.php", "<?php echo 1;");
		write(site, "lib/util.php", "<?php");
		// Dot-named files and folders under a root are absent from the expected member list below,
		// so the import is expected to leave them out; the project's own .project is the only dot
		// entry that remains.
		write(site, ".cache/cached.php", "x");
		write(site, ".project", "x");
		write(site, "lib/.classpath", "x");
		write(site, ".projectOptions", "x");
		File config = write(dir, "other/config.php", "<?php");
		// A second root with the same file name as config; the content check below expects the
		// earlier root's copy to be the one in the project, and no message is expected for it.
		File sameName = write(dir, "old/config.php", "<?php // old");
		// Never created, so page 1 must report it; it is the only message expected.
		File missing = new File(dir, "gone");
		File zpj = zpj(dir, "shop", vfile(site) + vfile(config) + vfile(sameName) + vfile(missing));

		WizardDialog dialog = openStudioWizard();
		try {
			StudioImportBasePage basePage = (StudioImportBasePage) dialog.getCurrentPage();
			List<String> messages = next(dialog, zpj, 0);
			// The project name comes from the .zpj file name without its extension: shop.zpj gives
			// shop.
			assertEquals("shop", basePage.projectGroup.projectNameField.getText());
			assertEquals(1, messages.size());
			assertTrue(messages.get(0), messages.get(0).contains(missing.getPath()));
			StudioImportSummaryPage summary = (StudioImportSummaryPage) dialog.getCurrentPage();
			// A set of roots with no versioned ones gives one tree item, labelled with the project
			// name and [default].
			assertEquals("shop [default]", summary.projectsTree.getItem(0).getText());
			assertTrue(summary.isSingleProjectSelected());

			finish(dialog);
		} finally {
			dialog.close();
		}

		IProject project = project("shop");
		assertTrue(project.isOpen());
		// A folder root is copied under its own folder name, and a file root lands at the
		// project's top level; members leaves out .settings, so only imported content and .project
		// are listed.
		assertEquals(list("/shop/.project", "/shop/config.php", "/shop/site", "/shop/site/index.php", "/shop/site/lib",
				"/shop/site/lib/util.php"), members(project));
		assertEquals("<?php", new String(Files.readAllBytes(project.getFile("config.php").getLocation().toFile().toPath()), "UTF-8"));
		assertTrue(project.hasNature("org.eclipse.php.core.PHPNature"));
		IEclipsePreferences options = new ProjectScope(project).getNode("org.eclipse.php.core");
		// The include path written for the new PHP project is the project itself.
		assertEquals("/shop", options.get("includePath", null));
		assertEquals("PHP5", options.get("phpVersion", null));
		assertEquals("true", options.get("aspTags", null));
	}

	@Test
	public void aBadProjectFileKeepsTheUserOnPageOneWithItsMessage() throws Exception {
		File zpj = write(tempDir(), "broken.zpj", "not xml");
		WizardDialog dialog = openStudioWizard();
		try {
			StudioImportBasePage basePage = (StudioImportBasePage) dialog.getCurrentPage();
			List<String> messages = next(dialog, zpj, 0);
			// Non-XML input yields exactly one message naming the absolute path, and getNextPage
			// gives null, so the dialog stays on the base page.
			assertEquals(list("Failed to parse the project file " + zpj.getAbsolutePath() + ": it is not a valid XML file."), messages);
			assertSame(basePage, dialog.getCurrentPage());
		} finally {
			dialog.close();
		}
	}

	@Test
	public void aProjectFileWithOnlyMissingRootsIsRefusedWithTheList() throws Exception {
		File dir = tempDir();
		File zpj = zpj(dir, "empty", vfile(new File(dir, "gone")));
		WizardDialog dialog = openStudioWizard();
		try {
			StudioImportBasePage basePage = (StudioImportBasePage) dialog.getCurrentPage();
			List<String> messages = next(dialog, zpj, 0);
			assertEquals(1, messages.size());
			assertTrue(messages.get(0), messages.get(0).startsWith("The project file has no project roots"));
			// The message ends with the missing roots, each followed by a newline.
			assertTrue(messages.get(0), messages.get(0).endsWith(new File(dir, "gone").getPath() + "\n"));
			assertSame(basePage, dialog.getCurrentPage());
		} finally {
			dialog.close();
		}
	}

	@Test
	public void theProjectFileMustBeAnExistingZpjFile() throws Exception {
		File dir = tempDir();
		IDataModel model = DataModelFactory.createDataModel(new StudioImportDataModelProvider());
		// Three refusals: a .zpj that does not exist, a folder, and an existing file without the
		// .zpj extension; each gives the same message.
		String[] refused = { new File(dir, "none.zpj").getPath(), dir.getPath(), write(dir, "p.txt", "").getPath() };
		for (String path : refused) {
			model.setProperty("STUDIO_PROJECT_FILE", path);
			IStatus status = model.validateProperty("STUDIO_PROJECT_FILE");
			assertEquals(path, "Enter the location of an existing Studio project file (*.zpj).", status.getMessage());
		}
		// An empty but existing .zpj passes, so this check looks only at the path and not at the
		// content.
		model.setProperty("STUDIO_PROJECT_FILE", write(dir, "p.zpj", "").getPath());
		assertTrue(model.validateProperty("STUDIO_PROJECT_FILE").isOK());
	}

	/**
	 * Copies the arguments into a mutable list, casting each one to String, so a non-String item
	 * throws ClassCastException; a String[] passed alone is spread into its elements.
	 */
	static List<String> list(Object... items) {
		List<String> list = new ArrayList<String>();
		for (Object item : items) {
			list.add((String) item);
		}
		return list;
	}

	/**
	 * Collects the full path of every resource below the project itself, sorted so the comparison
	 * does not depend on visit order.
	 */
	static List<String> members(IProject project) throws CoreException {
		final List<String> paths = new ArrayList<String>();
		project.accept(new IResourceVisitor() {
			public boolean visit(IResource resource) {
				if (resource.getType() != IResource.PROJECT && !resource.getName().equals(".settings")) {
					paths.add(resource.getFullPath().toString());
				}
				// Returning false for .settings also skips its children, and the check above keeps
				// the folder itself out too.
				return !resource.getName().equals(".settings");
			}
		});
		Collections.sort(paths);
		return paths;
	}
}
