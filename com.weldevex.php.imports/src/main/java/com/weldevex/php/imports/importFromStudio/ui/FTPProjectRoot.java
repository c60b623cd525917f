package com.weldevex.php.imports.importFromStudio.ui;

/**
 * A remote (FTP or SSH) root of a Studio 5.x project, at a location rse://HOST/PATH.
 */
public class FTPProjectRoot extends AbstractStudioProjectRoot {

	private final String uri;
	private final int mode;
	private final int port;
	private final boolean passive;

	/**
	 * @param mode 0 for FTP, 1 for SSH
	 */
	public FTPProjectRoot(String uri, int mode, int port, boolean passive) {
		this.uri = uri;
		this.mode = mode;
		this.port = port;
		this.passive = passive;
	}

	public String getUri() {
		return uri;
	}

	@Override
	public String getLocation() {
		return uri;
	}

	public String getHost() {
		String hostAndPath = uri.substring(uri.indexOf("://") + 3); //$NON-NLS-1$
		int slash = hostAndPath.indexOf('/');
		return slash < 0 ? hostAndPath : hostAndPath.substring(0, slash);
	}

	/**
	 * The connection type: 0 FTP, 1 SSH.
	 */
	public int getType() {
		return mode;
	}

	public int getPort() {
		return port;
	}

	public boolean isPassive() {
		return passive;
	}
}
