/*
 * Deletes the desktop and Start menu shortcuts this product created for each NX, Designcenter or
 * Simcenter 3D install under the Siemens registry branch. uninstall normalizes each subkey name,
 * matches it against the installer's NX and Simcenter lists, and calls deleteNx with the Start
 * menu named after the install. When simcenter3d.exe sits in the install's NXBIN folder, it calls
 * deleteNx again with the matching Simcenter name. deleteNx rebuilds the shortcut name and folder
 * from the release number and removes matching .lnk files in the four shell folders.
 */
import java.io.File;
import java.util.Arrays;
import java.util.List;

public class DeinstallNx {
	
	private static String currentUserShellFolder = "HKEY_CURRENT_USER\\Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders";
	private static String localMachineShellFolder = "HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders";
	
	// Query paths to start menus and desktops
	private String localStartMenuPath = RegUtil.getRegistryKeyValue(localMachineShellFolder, "Common Start Menu");
	private String userStartMenuPath = RegUtil.getRegistryKeyValue(currentUserShellFolder, "Start Menu");
	private String currentUserDesktopPath = RegUtil.getRegistryKeyValue(currentUserShellFolder, "Desktop");
	private String allUsersDesktopPath = RegUtil.getRegistryKeyValue(localMachineShellFolder, "Common Desktop");

	// Uninstall all the currently installed NX's
	public void uninstall() {
		
		String HKEY_NAME = "Siemens";
		try {
			String nx_registries = RegUtil.getSubRegistryKeys(HKEY_NAME, "NX", "STD-OUT:+");
			nx_registries = nx_registries + RegUtil.getSubRegistryKeys(HKEY_NAME, "Designcenter",  "STD-OUT:+");
			nx_registries = nx_registries + RegUtil.getSubRegistryKeys(HKEY_NAME, "Simcenter 3D",  "STD-OUT:+");
			
			// Only the last backslash-separated segment of each line is used as the install name.
			String[] nxInstalls = nx_registries.split("\n");

			// Define the list of valid NX installations
			List<String> nxVersions = Definitions.getInstallerNXVersions();
			String[] simcenter3dNames = Definitions.getInstallerSimcenter3DNames();			
			List<String> simcenterVersions = Arrays.asList(simcenter3dNames);

			for (int i = 0; i < nxInstalls.length; i++) {

				String[] tokens = nxInstalls[i].split("\\\\");
				String nxInstall = tokens[tokens.length - 1];
				
				// Check if the installed NX version is in the list of valid versions
				if (nxInstall.contains("NX") || nxInstall.contains("Designcenter")) {
					// Remove white spaces in NX registry
					nxInstall = nxInstall.replaceAll("\\s", "");
					if (nxInstall.contains("Designcenter"))
						nxInstall = nxInstall.replace("Designcenter", "NX");
					
					if (nxVersions.contains(nxInstall)) {
						// Always true in this branch, since the name contains NX after the
						// replacement above.
						if (nxInstall.contains("NX") || nxInstall.contains("Simcenter")) 
							deleteNx(nxInstall, true);
						// INSTALLDIR is joined to NXBIN without a separator, so the value is
						// expected to end with one.
						String bindir = RegUtil.getRegistryKeyValue(nxInstalls[i], "INSTALLDIR") + "NXBIN" + File.separator; 
						if (new File(bindir + "simcenter3d.exe").exists() && !nxInstall.contains("Simcenter")) {
							// nxVersions and simcenter3dNames are parallel lists: the Simcenter
							// name at the matching NX entry's index is used, compared ignoring
							// case.
							for (int i1=0; i1<nxVersions.size(); i1++) {
								if (nxInstall.equalsIgnoreCase(nxVersions.get(i1))) {
									nxInstall = simcenter3dNames[i1];
								}
							}
							deleteNx(nxInstall, false);
						}
				
					}
					

				// Check if the installed simcenter version is in the list of valid versions
				} else if (simcenterVersions.contains(nxInstall)) {
					// Simcenter names are matched with their spaces intact. The second removal
					// below is skipped for names containing Simcenter.
					if (nxInstall.contains("NX") || nxInstall.contains("Simcenter"))
						deleteNx(nxInstall, true);
					String bindir = RegUtil.getRegistryKeyValue(nxInstalls[i], "INSTALLDIR") + "NXBIN" + File.separator; 
					if (new File(bindir + "simcenter3d.exe").exists() && !nxInstall.contains("Simcenter")) {
						for (int i1=0; i1<nxVersions.size(); i1++) {
							if (nxInstall.equalsIgnoreCase(nxVersions.get(i1))) {
								nxInstall = simcenter3dNames[i1];
							}
						}
						deleteNx(nxInstall, false);
					}							
				}				
			}
				
		} catch (Exception e) {
			// Any failure, including a name deleteNx cannot parse, ends the whole loop, so later
			// installs keep their shortcuts.
			e.printStackTrace();
		}
		
	}

	/**
	 * The release number is what remains after removing "Simcenter 3D " and "NX": "NX2406" gives
	 * 2406 and "Simcenter 3D 2412" gives 2412. Any other leftover throws NumberFormatException to
	 * the caller.
	 */
	public void deleteNx(String nxInstall, boolean isSimcenterNameForStartMenu) {
		
		int lastToken = 0;
		String lastTokenStr = nxInstall;
		
		if (lastTokenStr.contains("Simcenter 3D ")) {
			lastTokenStr = lastTokenStr.replace("Simcenter 3D ", "");
		}
		
		if (lastTokenStr.contains("NX")) {
			lastTokenStr = lastTokenStr.replace("NX", "");
		}
		lastToken = Integer.parseInt(lastTokenStr);

		String CADVersion = Definitions.getCadVersion();
		
		String starMenuNx = "Siemens NX";
		if (lastToken >= 2512) {
			// All versions 2512 and above will be "Designcenter NX"
			starMenuNx = "Siemens Designcenter NX";
		}
		
		// With the flag set, a Simcenter install gets its own folder, e.g. "Siemens Simcenter 3D
		// 2412".
		if (nxInstall.contains("Simcenter") && isSimcenterNameForStartMenu) {
			// Simcenter start menu folder is named after the Simcenter install
			starMenuNx = "Siemens " +  nxInstall;
		}
		
		String componentVersion = CADVersion.replace('.', ' ');
		String componentName = Definitions.getCadNxComponentName().replace("for NX", "");
		String nx_dir = "";		
		
		// With the flag clear, a Simcenter name yields the NX-style shortcut. For example,
		// component "Foo for NX" and CAD version "1.2" give "Foo 1 2 for NX Simcenter 3D 2412".
		if (nxInstall.contains("Simcenter") && !isSimcenterNameForStartMenu) {

			// The "For Simcenter 3D" Section
			if (lastToken >= 2512) {
				// All versions 2512 and above will be "Designcenter NX 2512"
				nx_dir = componentName +  componentVersion + " for Designcenter NX " + nxInstall;
			} else {
				// Versions below 2512 use "NX"
				nx_dir = componentName +  componentVersion + " for NX " + nxInstall;
			}
			
		} else {
			// The "For NX" Section
			String nx_version = nxInstall;
			if (lastToken >= 2512) {
				// All versions 2512 and above will be "Designcenter NX 2512"
				nx_version = nxInstall.replace("NX", "Designcenter NX");
			}
			// For example, component "Foo for NX", CAD version "1.2" and "NX2406" give "Foo 1 2
			// for NX2406"; from 2512 on, the NX part becomes "Designcenter NX".
			nx_dir = componentName +  componentVersion + " for " + nx_version;
		}
		
		// NX Desktop icon
		File checkDesktopExists = new File(currentUserDesktopPath + File.separator + nx_dir + ".lnk");
		File checkAllUsersDesktopExists = new File(allUsersDesktopPath + File.separator + nx_dir + ".lnk");
		if (checkDesktopExists.exists()) {
			checkDesktopExists.delete();
		}
		
		if (checkAllUsersDesktopExists.exists()) {
			checkAllUsersDesktopExists.delete();
		}					
					
		// NX Start Menu						
		File checkStartMenuLocalExists = new File(localStartMenuPath + File.separator + "Programs" + File.separator + starMenuNx + File.separator + nx_dir + ".lnk");
		if (checkStartMenuLocalExists.exists()) {
			checkStartMenuLocalExists.delete();
		}
		
		File checkStartMenuUserExists = new File(userStartMenuPath + File.separator + "Programs" + File.separator + starMenuNx + File.separator + nx_dir + ".lnk");
		if (checkStartMenuUserExists.exists()) {
			checkStartMenuUserExists.delete();
		}
						
    }

}
