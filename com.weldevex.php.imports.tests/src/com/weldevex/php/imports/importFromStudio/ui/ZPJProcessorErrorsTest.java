/*
 * Runs ZPJProcessor.loadProject on one faulty input per case and checks the returned status code
 * and error message. Each case gives the content, the status and the message: null means an empty
 * location, "missing" means a path with no file, and any other text is written to p.zpj. The @ in
 * an expected message is replaced by the path used, so each message is compared exactly.
 */
package com.weldevex.php.imports.importFromStudio.ui;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.Arrays;
import java.util.Collection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;
import org.junit.runners.Parameterized.Parameters;

@RunWith(Parameterized.class)
public class ZPJProcessorErrorsTest {

	/**
	 * Each test is named after its content column, so a failing case shows its input.
	 */
	@Parameters(name = "{0}")
	public static Collection<Object[]> cases() {
		// In the third case, the XML comment before the project element counts as a second
		// top-level node.
		return Arrays.asList(new Object[][] {
				{ null, ZPJProcessor.STATUS_LOCATION_EMPTY, "Enter the location of the project file." },
				{ "missing", ZPJProcessor.STATUS_IO_ERROR,
						"java.io.IOException: the project file could not be read; see the log for details." },
				{ "<!-- old --><project version=\"5.5\"/>", ZPJProcessor.STATUS_BAD_FORMAT,
						"Project file @ is invalid: it has more than one top-level node." },
				{ "<workspace/>", ZPJProcessor.STATUS_BAD_FORMAT, "Project file @ has no <project> root element." },
				{ "<project/>", ZPJProcessor.STATUS_BAD_FORMAT, "Project file @ has no numeric version on its <project> element." },
				{ "<project version=\"4.0\"/>", ZPJProcessor.STATUS_VERSION_TOO_OLD,
						"Project file @ was made by an unsupported Studio version: 4.0; the lowest supported version is 5.0." } });
	}

	private final String content;
	private final int status;
	private final String message;

	public ZPJProcessorErrorsTest(String content, int status, String message) {
		this.content = content;
		this.status = status;
		this.message = message;
	}

	@Test
	public void loadProjectReportsItsError() throws Exception {
		// Stays empty in the null case, which must give STATUS_LOCATION_EMPTY.
		String path = "";
		if (content != null) {
			File dir = WizardTestSupport.tempDir();
			path = content.equals("missing") ? new File(dir, "none.zpj").getPath()
					: WizardTestSupport.write(dir, "p.zpj", content).getPath();
		}
		ZPJProcessor processor = new ZPJProcessor();
		assertEquals(status, processor.loadProject(path, WizardTestSupport.project("p")));
		assertEquals(message.replace("@", path), processor.getErrorMessage());
	}
}
