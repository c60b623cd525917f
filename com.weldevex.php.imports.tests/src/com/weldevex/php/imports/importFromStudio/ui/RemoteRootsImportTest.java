/*
 * Tests the import of .zpj roots that name FTP sites, whose settings the processor reads from site
 * files under the ZPJProcessor.ZDE_DIRECTORY folder. Each test writes those files with site,
 * builds a .zpj of ftpFile entries with ftpZpj, and drives either the wizard or ZPJProcessor
 * directly. clean runs before and after each test and deletes the workspace projects and the whole
 * ZDE folder, so no configuration carries over between tests. The loopback FTP server starts once
 * for the class, answers on its own daemon thread while the tests run on the UI thread, and is
 * closed after the last test.
 */
package com.weldevex.php.imports.importFromStudio.ui;

import static com.weldevex.php.imports.importFromStudio.ui.LocalRootsImportTest.list;
import static com.weldevex.php.imports.importFromStudio.ui.WizardTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import org.eclipse.core.resources.IFolder;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.rse.core.IRSESystemType;
import org.eclipse.rse.core.RSECorePlugin;
import org.eclipse.rse.core.subsystems.IConnectorService;
import org.eclipse.rse.internal.efs.RSEFileSystem;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The .zpj's FTP roots are probed with an FTP connection (port 21 of their host): a small server on
 * the loopback answers the greeting and refuses every login, as a real site refuses an anonymous one.
 */
public class RemoteRootsImportTest {

	/**
	 * Fixed location shared with ZPJProcessor; the tests create and delete real files there, so
	 * its content is each test's configuration.
	 */
	private static final File ZDE = new File(ZPJProcessor.ZDE_DIRECTORY);

	private static ServerSocket server;

	@BeforeClass
	public static void startFtpServer() throws Exception {
		// Listens on port 21 of the loopback address only, with at most five pending connections.
		server = new ServerSocket(21, 5, InetAddress.getLoopbackAddress());
		Thread thread = new Thread() {
			public void run() {
				// Serves one client at a time; once stopFtpServer closes the socket, accept
				// throws, the exception is swallowed and the isClosed check ends the loop.
				while (!server.isClosed()) {
					try (Socket client = server.accept()) {
						BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), "US-ASCII"));
						OutputStream out = client.getOutputStream();
						out.write("220 test server\r\n".getBytes("US-ASCII"));
						// Each line read before QUIT or end of stream gets one 530 reply; the
						// client closing its connection ends this inner loop.
						for (String line = in.readLine(); line != null && !line.startsWith("QUIT"); line = in.readLine()) {
							out.write("530 Login incorrect.\r\n".getBytes("US-ASCII"));
						}
					} catch (Exception e) {
						// closed
					}
				}
			}
		};
		// A daemon thread cannot keep the JVM alive if the run ends before the socket is closed.
		thread.setDaemon(true);
		thread.start();
	}

	@AfterClass
	public static void stopFtpServer() throws Exception {
		server.close();
	}

	@Before
	@After
	public void clean() throws Exception {
		deleteProjects();
		if (ZDE.exists()) {
			try (Stream<Path> paths = Files.walk(ZDE.toPath())) {
				// In reverse natural order each child path comes before its parent, so every
				// folder is already empty when File.delete reaches it.
				paths.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
			}
		}
	}

	private static void site(String config, String site, String host, int mode, int port) throws Exception {
		write(ZDE, config + "/ftp/" + site + ".xml", "<site hostName=\"" + host + "\" mode=\"" + mode + "\" remotePort=\"" + port
				+ "\" passiveCommunication=\"true\"/>");
	}

	/**
	 * Each root has the form site:/path, where site names a file written by site; the .zpj is
	 * always named shop.
	 */
	private static File ftpZpj(String... roots) throws Exception {
		StringBuilder entries = new StringBuilder();
		for (String root : roots) {
			entries.append("<ftpFile name=\"").append(root).append("\"/>\n");
		}
		return zpj(tempDir(), "shop", entries.toString());
	}

	@Test
	public void ftpRootIsRegisteredAsRemoteHostAndLinkedIntoTheProject() throws Exception {
		site("config_5.5", "mysite", "127.0.0.1", 0, 2121);
		File remote = tempDir();
		write(remote, "www/htdocs/index.php", "<?php");
		write(remote, "www/htdocs/inc/db.php", "<?php");
		// The assertions below expect the linked folder to show the files written under remote, so
		// the RSE file system is pointed at this folder through the property.
		System.setProperty(RSEFileSystem.FOLDER_PROPERTY, remote.getPath());
		File zpj = ftpZpj("mysite:/www/htdocs");

		WizardDialog dialog = openStudioWizard();
		try {
			assertEquals(0, next(dialog, zpj, 0).size());
			StudioImportSummaryPage summary = (StudioImportSummaryPage) dialog.getCurrentPage();
			assertTrue(summary.isSingleProjectSelected());
			FTPProjectRoot root = summary.rootProcessor.getFtpRoots()[0];
			// The URI is built from the site's host and the path after the colon; the site name
			// itself does not appear.
			assertEquals("rse://127.0.0.1/www/htdocs", root.getUri());
			assertEquals(summary.targetProject, root.getProject());
			finish(dialog);
		} finally {
			dialog.close();
		}

		// The link is named after the last segment of the remote path.
		IFolder link = project("shop").getFolder("htdocs");
		assertTrue(link.isLinked());
		assertTrue(link.getFile("index.php").exists());
		assertTrue(link.getFolder("inc").getFile("db.php").exists());
		assertTrue(project("shop").hasNature("org.eclipse.php.core.PHPNature"));
		IRSESystemType ftp = RSECorePlugin.getTheCoreRegistry().getSystemTypeById("org.eclipse.rse.systemtype.ftp");
		// getHostNames returns an array, which list spreads into its elements.
		assertTrue(list(RSECorePlugin.getTheSystemRegistry().getHostNames(ftp)).contains("127.0.0.1"));
		IConnectorService connector = RSECorePlugin.getTheSystemRegistry()
				.getSubSystems(RSECorePlugin.getTheSystemRegistry().getHost(ftp, "127.0.0.1"))[0].getConnectorService();
		// The connector takes its port, 2121, from the site file, and passive mode from
		// passiveCommunication.
		assertEquals(2121, connector.getPort());
		assertEquals("true", connector.getPropertySets()[0].getPropertyValue("passive"));
	}

	@Test
	public void withSeveralConfigurationsTheChosenOneIsUsed() throws Exception {
		// Two configuration folders exist: config_4.0 defines mysite with mode 1, and config_5.5
		// has an empty ftp folder, so the wizard asks which one to use.
		site("config_4.0", "mysite", "127.0.0.1", 1, 22);
		new File(ZDE, "config_5.5/ftp").mkdirs();
		File zpj = ftpZpj("mysite:/www");
		WizardDialog dialog = openStudioWizard();
		try {
			// closing the choice's window, as Escape does, stays on page 1
			assertEquals(1, next(dialog, zpj, -1).size());
			assertTrue(dialog.getCurrentPage() instanceof StudioImportBasePage);
			// Choosing index 0 leads on to the summary page; the root's type 1 is the mode of the
			// config_4.0 site, the only one defining mysite, so index 0 stands for that folder
			// here.
			assertEquals(list("Several Studio 5.x configurations were found. Choose the one whose FTP and SSH sites should be used:"),
					next(dialog, zpj, 0));
			StudioImportSummaryPage summary = (StudioImportSummaryPage) dialog.getCurrentPage();
			assertEquals(0, summary.rootProcessor.getConfigIndex());
			assertEquals(1, summary.rootProcessor.getFtpRoots()[0].getType());
		} finally {
			dialog.close();
		}
	}

	@Test
	public void withoutAZdeFolderTheImportIsRefused() throws Exception {
		// clean has removed the ZDE folder, so no configuration exists and page 1 refuses the
		// file.
		File zpj = ftpZpj("mysite:/www");
		WizardDialog dialog = openStudioWizard();
		try {
			assertEquals(list("The project cannot be imported: its remote roots need a Studio 5.x configuration that was not found or could not be read."),
					next(dialog, zpj, 0));
			assertTrue(dialog.getCurrentPage() instanceof StudioImportBasePage);
		} finally {
			dialog.close();
		}
	}

	@Test
	public void missingSiteFilesAndUnknownHostsAreReported() throws Exception {
		site("config_5.5", "gone", "no-such-host.invalid", 0, 21);
		ZPJProcessor processor = new ZPJProcessor();
		assertEquals(ZPJProcessor.STATUS_OK, processor.loadProject(ftpZpj("gone:/www").getPath(), project("shop")));
		assertEquals(list("ftp://no-such-host.invalid"), processor.getMissingPaths());
		assertEquals(0, processor.getProjectRoots().length);
		// A site name with no site file fails the whole load with STATUS_ROOT_ERROR instead.
		assertEquals(ZPJProcessor.STATUS_ROOT_ERROR, processor.loadProject(ftpZpj("nosite:/www").getPath(), project("shop")));
	}
}
