/*
 * Tests how roots that are SVN or CVS working copies become projects of their own, connected to
 * their repository, while plain roots go into the base project. The first test runs the wizard.
 * The other two call ZPJProcessor.loadProject directly and read its FileSystemProjectRoot array,
 * whose order follows the vfile entries. The working copies are recognised by their .svn/entries
 * or CVS/Root files, which the tests write by hand.
 */
package com.weldevex.php.imports.importFromStudio.ui;

import static com.weldevex.php.imports.importFromStudio.ui.LocalRootsImportTest.list;
import static com.weldevex.php.imports.importFromStudio.ui.LocalRootsImportTest.members;
import static com.weldevex.php.imports.importFromStudio.ui.WizardTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.team.core.RepositoryProvider;
import org.junit.After;
import org.junit.Test;

public class VersionedRootsImportTest {

	private static final String SVN_URL = "http://svn.example.org/repos/shop/trunk";

	@After
	public void tearDown() throws Exception {
		deleteProjects();
	}

	@Test
	public void svnAndCvsWorkingCopiesBecomeConnectedProjects() throws Exception {
		File dir = tempDir();
		File plain = new File(dir, "docs");
		write(plain, "readme.php", "<?php");
		File svn = new File(dir, "web");
		// XML form of the entries file, where the url attribute of the unnamed entry carries the
		// repository location.
		write(svn, ".svn/entries", "<?xml version=\"1.0\"?>\n<wc-entries>\n<entry name=\"\" url=\"" + SVN_URL + "\"/>\n</wc-entries>\n");
		write(svn, "index.php", "<?php");
		File cvs = new File(dir, "lib");
		write(cvs, "CVS/Root", ":pserver:anonymous@cvs.example.org:/cvsroot\n");
		write(cvs, "CVS/Repository", "lib\n");
		write(cvs, "CVS/Entries", "/util.php/1.1/Thu Jan  1 00:00:00 2009//\n");
		write(cvs, "util.php", "<?php");
		File zpj = zpj(dir, "shop", vfile(plain) + vfile(svn) + vfile(cvs));

		WizardDialog dialog = openStudioWizard();
		try {
			assertEquals(0, next(dialog, zpj, 0).size());
			StudioImportSummaryPage summary = (StudioImportSummaryPage) dialog.getCurrentPage();
			// Each versioned root gets its own item after the default one, named project(folder)
			// with the repository kind in brackets.
			assertEquals(list("shop [default]", "shop(web) [SVN]", "shop(lib) [CVS]"), labels(summary.projectsTree.getItems()));
			// Setting the button does not refresh the page by itself, so updatePreview recomputes
			// the message; the selection is cleared again so that finish creates the separate
			// connected projects checked below.
			summary.singleProjectButton.setSelection(true);
			summary.updatePreview();
			assertEquals("Versioned roots imported into a single project are not connected to their repositories.", summary.getMessage());
			summary.singleProjectButton.setSelection(false);
			summary.updatePreview();

			finish(dialog);
		} finally {
			dialog.close();
		}

		IProject web = project("shop(web)");
		IProject lib = project("shop(lib)");
		assertEquals(list("/shop/.project", "/shop/docs", "/shop/docs/readme.php"), members(project("shop")));
		// The .svn folder stays in the SVN project, unlike the dot files that are left out of
		// plain roots.
		assertEquals(list("/shop(web)/.project", "/shop(web)/.svn", "/shop(web)/.svn/entries", "/shop(web)/index.php"), members(web));
		assertTrue(lib.getFile("util.php").exists());
		// The base project gets no repository provider, and each versioned project gets the
		// provider that matches its kind.
		assertNull(RepositoryProvider.getProvider(project("shop")));
		assertEquals("org.eclipse.team.svn.core.svnnature", RepositoryProvider.getProvider(web).getID());
		assertEquals("org.eclipse.team.cvs.core.cvsnature", RepositoryProvider.getProvider(lib).getID());
		assertTrue(web.hasNature("org.eclipse.php.core.PHPNature"));
		assertTrue(lib.hasNature("org.eclipse.php.core.PHPNature"));
	}

	@Test
	public void repositoryLocationsAreReadFromTheWorkingCopies() throws Exception {
		File dir = tempDir();
		// When an entry has both repos and url, the expected name is the repos value.
		write(dir, "xml/.svn/entries", "<wc-entries><entry name=\"\" repos=\"" + SVN_URL + "\" url=\"http://other\"/></wc-entries>");
		// Line-based entries format, where the expected location is the fifth line.
		write(dir, "plain/.svn/entries", "8\n\ndir\n12\n" + SVN_URL + "\n");
		// Here entries is a folder and cannot be read, so the name is empty, yet the root is still
		// described as SVN.
		new File(dir, "unreadable/.svn/entries").mkdirs();
		// Only the first line of CVS/Root is expected as the name.
		write(dir, "cvs/CVS/Root", ":ext:me@host:/cvs\nsecond line\n");
		ZPJProcessor processor = new ZPJProcessor();
		File zpj = zpj(dir, "p", vfile(new File(dir, "xml")) + vfile(new File(dir, "plain")) + vfile(new File(dir, "unreadable"))
				+ vfile(new File(dir, "cvs")));
		assertEquals(ZPJProcessor.STATUS_OK, processor.loadProject(zpj.getPath(), project("p")));
		FileSystemProjectRoot[] roots = processor.getFileSystemRoots();
		assertEquals(list(SVN_URL, SVN_URL, "", ":ext:me@host:/cvs"),
				list(roots[0].getName(), roots[1].getName(), roots[2].getName(), roots[3].getName()));
		assertEquals(list("SVN", "SVN", "SVN", "CVS"),
				list(roots[0].getDescription(), roots[1].getDescription(), roots[2].getDescription(), roots[3].getDescription()));
	}

	@Test
	public void projectNamesTakenInTheWorkspaceOrByThisImportGetASuffix() throws Exception {
		File dir = tempDir();
		write(dir, "a/wc/CVS/Root", ":pserver:h:/cvs");
		write(dir, "b/wc/CVS/Root", ":pserver:h:/cvs");
		// p(wc) is already taken in the workspace before loading.
		project("p(wc)").create(null);
		ZPJProcessor processor = new ZPJProcessor();
		File zpj = zpj(dir, "p", vfile(new File(dir, "a/wc")) + vfile(new File(dir, "b/wc")));
		processor.loadProject(zpj.getPath(), project("p"));
		FileSystemProjectRoot[] roots = processor.getFileSystemRoots();
		// Both roots are named wc: the first gets _1 because p(wc) exists, and the second gets _2
		// because this import has already claimed p(wc)_1.
		assertEquals(list("p(wc)_1", "p(wc)_2"), list(roots[0].getProject().getName(), roots[1].getProject().getName()));
	}

	/**
	 * Texts of the top-level items in tree order.
	 */
	private static java.util.List<String> labels(TreeItem[] items) {
		java.util.List<String> labels = list();
		for (TreeItem item : items) {
			labels.add(item.getText());
		}
		return labels;
	}
}
