/*
 * Loads a project XML file whose single root element is project, requires its numeric version
 * attribute to be at least 5.0, and turns the vfile and ftpFile children of its project_roots
 * entity into file system and FTP root objects. loadProject resets the per-load state and drives
 * the parse. The root handlers fill shared fields (status, missingPaths, projects,
 * projectRootMap), which the getters read afterwards. File system roots under SVN or CVS get their
 * own uniquely named workspace project; all other roots, including every FTP root, use the project
 * passed in. FTP roots are resolved through a ZDE config directory chosen by configIndex.
 */
package com.weldevex.php.imports.importFromStudio.ui;

import com.weldevex.php.core.utils.xml.XMLUtils;
import com.weldevex.php.imports.ImportsMessages;
import com.weldevex.php.ui.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import sun.net.ftp.FtpLoginException;

public class ZPJProcessor {

	public static final int STATUS_OK = 0;

	public static final int STATUS_ERROR = 1;

	public static final int STATUS_LOCATION_EMPTY = 2;

	public static final int STATUS_BAD_FORMAT = 3;

	public static final int STATUS_IO_ERROR = 4;
	
	public static final int STATUS_VERSION_TOO_OLD = 5;
	
	public static final int STATUS_ROOT_ERROR = 6;

	/**
	 * Ends with a separator, so a config folder name can be appended directly, giving e.g.
	 * home/ZDE/config_A.
	 */
	public static final String ZDE_DIRECTORY = System.getProperty("user.home") + File.separatorChar + "ZDE" + File.separatorChar; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

	private String projectFileLocation;

	/**
	 * Null until a project_roots entity is processed, which is why getProjectRoots checks for
	 * null.
	 */
	private FileSystemProjectRoot[] fileSystemRoots = null;

	private FTPProjectRoot[] ftpRoots = null;

	/**
	 * Holds only the projects derived for SVN or CVS roots; roots attached to the base project are
	 * not entered here.
	 */
	private HashMap<IProject, FileSystemProjectRoot> projectRootMap = null;

	private IProject project = null;

	/**
	 * Projects in the order they were first assigned, without duplicates; also used to keep
	 * derived project names unique within one load.
	 */
	private ArrayList<IProject> projects = null;

	private String errorMessage = null;

	private ArrayList<String> missingPaths = null;
	
	private String[] configNames = null;
	
	private String configBaseDirectory;

	/**
	 * Only ever raised to STATUS_ROOT_ERROR by root processing; parseProjectFile checks it after
	 * each entity.
	 */
	private int status = STATUS_OK;
	
	/**
	 * -1 means no config chosen yet; it is not reset by initialize, so a choice made by
	 * setConfigIndex or by the first FTP root carries over to later loads.
	 */
	private int configIndex = -1;

	/**
	 * Must run before parsing: the collections start null and every root handler appends to them.
	 */
	private void initialize(String projectFileLocation, IProject project) {
		this.status = STATUS_OK;
		this.projectFileLocation = projectFileLocation;
		this.project = project;

		missingPaths = new ArrayList<String>();
		projectRootMap = new HashMap<IProject, FileSystemProjectRoot>();
		projects = new ArrayList<IProject>();
	}

	/**
	 * Validation stops at the first problem, storing a user-facing message in errorMessage and
	 * returning the matching STATUS_ constant.
	 */
	private int parseProjectFile() {
		if (projectFileLocation == null || projectFileLocation.equals("")) { //$NON-NLS-1$
			this.errorMessage = ImportsMessages
					.getString("ZPJProcessor.zpjFileLocationEmpty"); //$NON-NLS-1$
			return STATUS_LOCATION_EMPTY;
		}

		Document projectXMLDoc = null;
		try {
			projectXMLDoc = XMLUtils.loadDocument(projectFileLocation);
		} catch (IOException e1) {
			Logger.logException(e1);
			this.errorMessage = IOException.class.getName()
					+ ImportsMessages.getString("ZPJProcessor.seeLogFile"); //$NON-NLS-1$
			// The message carries the exception class name, not its text; the details go to the
			// log.
			return STATUS_IO_ERROR;
		} catch (SAXException e2) {
			Logger.logException(e2);
			this.errorMessage = ImportsMessages
					.getString("ZPJProcessor.failedParseZPJ") //$NON-NLS-1$
					+ this.projectFileLocation
					+ ImportsMessages.getString("ZPJProcessor.hasBadFormat"); //$NON-NLS-1$
			return STATUS_BAD_FORMAT;
		} catch (Exception ex) {
			Logger.logException(ex);
			this.errorMessage = ex.getMessage();
			return STATUS_ERROR;
		}

		if (projectXMLDoc == null || !projectXMLDoc.hasChildNodes()) {
			this.errorMessage = ImportsMessages
					.getString("ZPJProcessor.zpjFileCol") + //$NON-NLS-1$
					this.projectFileLocation
					+ ImportsMessages.getString("ZPJProcessor.containsNoElements"); //$NON-NLS-1$
			Logger.log(IStatus.ERROR, errorMessage);
			return STATUS_BAD_FORMAT;
		}

		NodeList roots = projectXMLDoc.getChildNodes();
		Node projectNode = null;

		// The document must have exactly one child node, so a top-level comment or doctype next to
		// the root element also fails this check.
		if (roots.getLength() != 1) {
			this.errorMessage = ImportsMessages
					.getString("ZPJProcessor.zpjFileCol") + //$NON-NLS-1$
					this.projectFileLocation
					+ ImportsMessages.getString("ZPJProcessor.invalidContainsMoreElement"); //$NON-NLS-1$
			Logger.log(IStatus.ERROR, errorMessage);
			return STATUS_BAD_FORMAT;
		}

		projectNode = roots.item(0);

		if (!projectNode.getNodeName().equals("project")) { //$NON-NLS-1$
			this.errorMessage = ImportsMessages
					.getString("ZPJProcessor.zpjFileCol") //$NON-NLS-1$
					+ this.projectFileLocation
					+ ImportsMessages
							.getString("ZPJProcessor.doesNotContainProjectRoot"); //$NON-NLS-1$
			Logger.log(IStatus.ERROR, errorMessage);
			return STATUS_BAD_FORMAT;
		}
		double version;
		try {
			// A missing attribute reaches the Double constructor as null, which throws
			// NullPointerException; text such as "abc" throws NumberFormatException; both are
			// reported as bad format.
			version = new Double(getAttributeValue(projectNode, "version"));
		} catch (NullPointerException | NumberFormatException e) {
			this.errorMessage = ImportsMessages.getString("ZPJProcessor.zpjFileCol") //$NON-NLS-1$
					+ this.projectFileLocation
					+ ImportsMessages.getString("ZPJProcessor.noNumericVersion"); //$NON-NLS-1$
			Logger.log(IStatus.ERROR, errorMessage);
			return STATUS_BAD_FORMAT;
		}
		// For example version="4.5" is rejected with STATUS_VERSION_TOO_OLD, while "5" or "5.2"
		// proceed.
		if(version < 5.0) {
			this.errorMessage = 
					ImportsMessages
							.getString("ZPJProcessor.zpjFileCol") + //$NON-NLS-1$
					this.projectFileLocation
							+ ImportsMessages.getString("ZPJProcessor.oldStudioProjectVersion") //$NON-NLS-1$
							+ version
							+ ImportsMessages.getString("ZPJProcessor.minimumSupportedVersion");
			Logger.log(IStatus.ERROR, errorMessage);
			return STATUS_VERSION_TOO_OLD;
		}
		NodeList projectContents = projectNode.getChildNodes();
		int projectContentsLength = projectContents.getLength();

		// Entities are handled in document order; a root error from one entity stops processing of
		// the rest.
		for (int i = 0; i < projectContentsLength; i++) {
			processProjectEntity(projectContents.item(i));
			if(this.status == STATUS_ROOT_ERROR){
				return STATUS_ROOT_ERROR;
			}
		}
		
		
		
		return STATUS_OK;
	}

	/**
	 * Returns null when the attribute is absent.
	 */
	private String getAttributeValue(Node theNode, String attrName) {
		NamedNodeMap attributes = theNode.getAttributes();

		String result = null;

		Node attrValue = null;

		attrValue = attributes.getNamedItem(attrName);

		if (attrValue != null) {
			result = attrValue.getNodeValue();
		}

		return result;
	}

	/**
	 * Children other than project_entity elements, such as whitespace text nodes, are skipped
	 * silently.
	 */
	private void processProjectEntity(Node projectEntity) {
		if (!projectEntity.getNodeName().equalsIgnoreCase("project_entity")) { //$NON-NLS-1$
			return;
		}
		
		
		
		if (getAttributeValue(projectEntity, "ID").equals("project_roots")) { //$NON-NLS-1$ //$NON-NLS-2$
			processProjectRoots(projectEntity);
		}
	}

	/**
	 * The result arrays are replaced on each call, so only the last project_roots entity's roots
	 * are kept.
	 */
	private void processProjectRoots(Node projectEntity) {
		NodeList projectRootNodes = projectEntity.getChildNodes();
		int projectRootsLength = projectRootNodes.getLength();

		ArrayList<FileSystemProjectRoot> fsRoots = new ArrayList<FileSystemProjectRoot>();
		ArrayList<FTPProjectRoot> ftpProjectRoots = new ArrayList<FTPProjectRoot>();

		for (int j = 0; j < projectRootsLength; j++) {
			if (projectRootNodes.item(j).getNodeName().equalsIgnoreCase("vfile")) { //$NON-NLS-1$
				String projectRoot = getAttributeValue(projectRootNodes.item(j),
						"name"); //$NON-NLS-1$

				addFileSystemRoot(projectRoot, fsRoots);
			}
			if (projectRootNodes.item(j).getNodeName().equalsIgnoreCase("ftpFile")){ //$NON-NLS-1$
				try {
					// Re-lists the ZDE directory for each ftpFile node; the index is fixed by the
					// first one and reused.
					String[] configNames = listConfigNames();
					if(configNames.length == 0){
						status = STATUS_ROOT_ERROR;
					}else {
						if(configIndex == -1){
							// Defaults to the last name in sorted order, e.g. config_A and
							// config_B gives config_B.
							configIndex = configNames.length - 1;
							if(configIndex == -1){
								status = STATUS_ROOT_ERROR;
								return;
							}
						}
						configBaseDirectory = ZDE_DIRECTORY + configNames[configIndex];
						String projectRoot = getAttributeValue(projectRootNodes.item(j),
							"name"); //$NON-NLS-1$
						// addFtpRoot may set STATUS_ROOT_ERROR and return normally, in which case
						// the loop still continues and the arrays are still assigned;
						// parseProjectFile then reports the error.
						addFtpRoot(projectRoot, ftpProjectRoots);
					}
				} catch (Exception e) {
					//an error here means that the zpj has ftp roots, but no usable ZDE config,
					//so the import can not proceed
					Logger.logException(e);
					status = STATUS_ROOT_ERROR;
					return;
				}
				
			}
		}

		fileSystemRoots = new FileSystemProjectRoot[fsRoots.size()];
		fsRoots.toArray(fileSystemRoots);

		ftpRoots = new FTPProjectRoot[ftpProjectRoots.size()];
		ftpProjectRoots.toArray(ftpRoots);
	}
	
	/**
	 * Any exception here, such as a malformed config file or a non-numeric mode or port,
	 * propagates and becomes STATUS_ROOT_ERROR in the caller.
	 */
	private void addFtpRoot(String projectRoot, ArrayList<FTPProjectRoot> roots) throws Exception {
		//projectRoot is a path, in the form <configName>:<rootPath>
		String[] split = projectRoot.split(":"); //$NON-NLS-1$
		String configName = split[0];
		// For example "site:/www/app" with configBaseDirectory home/ZDE/config_B reads
		// home/ZDE/config_B/ftp/site.xml.
		String configPath = configBaseDirectory + File.separatorChar + "ftp" + File.separatorChar + configName + ".xml"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		
		URL url = null;
		String hostName = null; 
		int mode = -1;
		int remotePort = -1;
		boolean passiveConnection = false;
		String path = null;
		
		if(!new File(configPath).exists()){
			Logger.log(IStatus.ERROR, ImportsMessages.getString("ZPJProcessor_couldNotFindConfigFile") + configPath); //$NON-NLS-1$
			status = STATUS_ROOT_ERROR;
			return;
		}
		Document configFile = XMLUtils.loadDocument(configPath);
		// Attributes are read from the first child node of the config document, which must be the
		// element carrying them.
		Node rootNode = configFile.getChildNodes().item(0);
		hostName = getAttributeValue(rootNode, "hostName"); //$NON-NLS-1$
		mode = Integer.parseInt(getAttributeValue(rootNode, "mode"));//$NON-NLS-1$
		
		remotePort = Integer.parseInt(getAttributeValue(rootNode, "remotePort")); //$NON-NLS-1$
		
		passiveConnection = Boolean.parseBoolean(getAttributeValue(rootNode, "passiveCommunication")); //$NON-NLS-1$
		
		try {
			url = new URL("ftp://" + hostName); //$NON-NLS-1$
			//an unknown host is reported as a missing path; a login failure still adds the root
			URLConnection connection = url.openConnection();
			// Opening and closing the content stream serves as a reachability probe. Other IO
			// failures propagate to the caller and become STATUS_ROOT_ERROR.
			connection.getInputStream().close();
		} catch (UnknownHostException e) {
			missingPaths.add(url.toString());
			return;
		} catch (FtpLoginException e1){
			
		}
		path = "rse://" + hostName + split[1]; //$NON-NLS-1$
		FTPProjectRoot ftpRoot = new FTPProjectRoot(path, mode, remotePort, passiveConnection);
		roots.add(ftpRoot);
		// FTP roots always belong to the base project and are not entered in projectRootMap.
		ftpRoot.setProject(project);
		if (!projects.contains(project)) {
			projects.add(project);
		}
	}

	/**
	 * Roots whose path does not exist are only recorded in missingPaths; existing files and
	 * directories become roots.
	 */
	private void addFileSystemRoot(String projectRoot,
			ArrayList<FileSystemProjectRoot> roots) {
		File tmpRoot = new File(projectRoot);

		if (!tmpRoot.exists()) {
			missingPaths.add(tmpRoot.getPath());
			return;
		}

		FileSystemProjectRoot tmpFSRoot = new FileSystemProjectRoot(tmpRoot);
		roots.add(tmpFSRoot);

		IProject theProject = null;

		// Must run before the description check below, since it sets the SVN or CVS description
		// that decides whether a new project is derived.
		detectRepositoryInfo(tmpFSRoot);

		if (tmpFSRoot.getFile().isDirectory()) {
			String scmName = tmpFSRoot.getDescription();

			if (scmName != null && scmName.length() > 0) {
				Path tmpPath = new Path(projectRoot);
				String lastPathSegment = tmpPath.lastSegment();

				// For base project "site" and root /src/lib this gives "site(lib)".
				String newProjectName = project.getName() + "(" //$NON-NLS-1$
						+ lastPathSegment + ")"; //$NON-NLS-1$

				theProject = ResourcesPlugin.getWorkspace().getRoot()
						.getProject(newProjectName);
				int i = 1;

				// look for a project name that is neither in the workspace nor already taken
				boolean found = false;
				// Each candidate must be absent from the workspace and not already claimed in this
				// load, e.g. "site(lib)", then "site(lib)_1", "site(lib)_2"; the suffix is always
				// added to the base name.
				while (true) {
					if (!theProject.exists()) {
						if (projects.contains(theProject)) {
							found = false;
						} else {
							found = true;
						}
					}else {
						found = false;
					}

					if (found) {
						projects.add(theProject);
						tmpFSRoot.setProject(theProject);
						projectRootMap.put(theProject, tmpFSRoot);
						return;
					}
					

					theProject = ResourcesPlugin.getWorkspace().getRoot()
							.getProject(
									newProjectName + "_" + i); //$NON-NLS-1$
					i++;
					
					
				}
			}
		}

		// Reached for plain files, directories without SVN or CVS data, and SCM directories alike
		// only when no derived project was returned above.
		tmpFSRoot.setProject(project);
		if (!projects.contains(project)) {
			projects.add(project);
		}
	}

	/**
	 * When both .svn/entries and CVS/Root exist, SVN takes precedence.
	 */
	private void detectRepositoryInfo(FileSystemProjectRoot fsRoot) {
		if (!fsRoot.isDirectory()) {
			return;
		}

		String rootPath = fsRoot.getFile().getAbsolutePath();
		File svnEntries = null;
		File cvsRoot = null;

		svnEntries = new File(rootPath + File.separatorChar + ".svn" //$NON-NLS-1$
				+ File.separatorChar + "entries"); //$NON-NLS-1$
		if (svnEntries.exists()) {
			fsRoot.setName(readSvnUrl(svnEntries));
			fsRoot.setDescription("SVN"); //$NON-NLS-1$
		} else {
			cvsRoot = new File(rootPath + File.separatorChar + "CVS" //$NON-NLS-1$
					+ File.separatorChar + "Root"); //$NON-NLS-1$
			if (cvsRoot.exists()) {
				fsRoot.setName(readCvsRoot(cvsRoot));
				fsRoot.setDescription("CVS"); //$NON-NLS-1$
			}
			
		}
	}

	/**
	 * Returns only the first line of CVS/Root, or an empty string for an empty file or a read
	 * failure.
	 */
	private String readCvsRoot(File rootFile) {
		try (BufferedReader reader = new BufferedReader(new FileReader(rootFile))) {

			String line = null;

			line = reader.readLine();

			if (line == null) {
				return ""; //$NON-NLS-1$
			} else {
				return line;
			}
		} catch (IOException e) {
			Logger.log(
							IStatus.WARNING,
							ImportsMessages.getString("ZPJProcessor.failedReadingCVSInfo") + //$NON-NLS-1$
									rootFile.getAbsolutePath());
		}

		return ""; //$NON-NLS-1$
	}

	/**
	 * For XML entries files, returns the first entry's repos attribute, falling back to its url
	 * attribute when repos is missing or empty; an entry with neither is skipped.
	 */
	private String readSvnUrl(File entriesFile) {

		try {
			Document svnDoc = XMLUtils.loadDocument(entriesFile.getAbsolutePath());
			NodeList childNodes = svnDoc.getChildNodes();

			if (childNodes.item(0).getNodeName().equals("wc-entries")) { //$NON-NLS-1$
				NodeList entries = childNodes.item(0).getChildNodes();

				for (int i = 0; i < entries.getLength(); i++) {
					Node entry = entries.item(i);

					if (entry.getNodeName().equals("entry")) { //$NON-NLS-1$
						String url = getAttributeValue(entry, "repos");	 //$NON-NLS-1$
						
						if(url == null || url.length() == 0){
							url = getAttributeValue(entry, "url");//$NON-NLS-1$
						}
						
						if(url != null){
							return url;
						}
					}
				}
			}

			// A well-formed file whose root is not wc-entries yields an empty string without
			// trying the line scan below.
			return ""; //$NON-NLS-1$
		} catch (Exception e) {
			// if there is some parsing errors, then it may be an old SVN
			// version, so read in an old way

			try (BufferedReader reader = new BufferedReader(new FileReader(entriesFile))) {

				String line = null;
				// Returns the first line containing "://", or an empty string if the file has
				// none.
				while (true) {
					line = reader.readLine();

					if (line == null) {
						return ""; //$NON-NLS-1$
					}

					if (line.indexOf("://") != -1) { //$NON-NLS-1$
						return line;
					}
				}

			} catch (IOException e1) {
				Logger.log(
								IStatus.WARNING,
								ImportsMessages.getString("ZPJProcessor.failedReadingSVNInfo") + //$NON-NLS-1$
										entriesFile.getAbsolutePath());
			}

		}

		return ""; //$NON-NLS-1$
	}

	/**
	 * Returns one of the STATUS_ constants; on anything other than STATUS_OK, getErrorMessage or
	 * the log explains why.
	 */
	public int loadProject(String projectFileLocation, IProject project) {
		initialize(projectFileLocation, project);
		return parseProjectFile();
	}

	public FileSystemProjectRoot[] getFileSystemRoots() {
		return this.fileSystemRoots;
	}
	
	public FTPProjectRoot[] getFtpRoots() {
		return this.ftpRoots;
	}

	/**
	 * All roots of the loaded project, file system roots first, then FTP roots.
	 */
	public AbstractStudioProjectRoot[] getProjectRoots() {
		ArrayList<AbstractStudioProjectRoot> roots = new ArrayList<AbstractStudioProjectRoot>();
		if (fileSystemRoots != null) {
			roots.addAll(Arrays.asList(fileSystemRoots));
		}
		if (ftpRoots != null) {
			roots.addAll(Arrays.asList(ftpRoots));
		}
		return roots.toArray(new AbstractStudioProjectRoot[roots.size()]);
	}

	/**
	 * Requires a prior loadProject, since projects is null until initialize runs.
	 */
	public IProject[] getProjects() {
		IProject[] result = new IProject[projects.size()];
		projects.toArray(result);

		return result;
	}

	public FileSystemProjectRoot getFileSystemRootFor(IProject theProject) {
		return projectRootMap.get(theProject);
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	/**
	 * Returns the live list, so changes by the caller are visible to this object.
	 */
	public ArrayList<String> getMissingPaths() {
		return missingPaths;
	}
	
	/**
	 * If the ZDE directory is absent, list() returns null and the loop throws; processProjectRoots
	 * turns that into STATUS_ROOT_ERROR.
	 */
	public String[] listConfigNames() throws IOException {
		File zdeDir =  new File(ZDE_DIRECTORY);
		ArrayList<String> configNames = new ArrayList<String>();
		
		for (String name: zdeDir.list()) {
			if(name.startsWith("config_")){ //$NON-NLS-1$
				configNames.add(name);
			}
		}

		
		String[] result = new String[configNames.size()];
		configNames.toArray(result);
		// The stored array is the same one sorted below, so getConfigNames also returns sorted
		// names.
		this.configNames = result;
		Arrays.sort(result);
		return result;
		
	}

	public int getConfigIndex() {
		return configIndex;
	}

	/**
	 * Setting this before loadProject selects which sorted config name the FTP roots use.
	 */
	public void setConfigIndex(int configIndex) {
		this.configIndex = configIndex;
	}
	
	public String[] getConfigNames(){
		return this.configNames;
	}
}
