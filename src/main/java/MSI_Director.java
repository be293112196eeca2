/*
 * Drives an uninstall: main reads the command-line options and the "@"-separated list of selected
 * products from the MG_INSTALL_SELECTED_PRODUCTS environment variable, then decides whether every
 * product was selected. Run then starts runUninstall, unless command-line mode is set.
 * runUninstall loads the component names and, on Windows, works out the desktop and Start Menu
 * folders. It then walks the selection and removes each component's firewall rules, registry
 * entries, shortcuts, file associations and directories. The static localpath, uninstallProducts,
 * allProdsSelected and debugFile are shared state that main must fill before runUninstall reads
 * them.
 */
import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;

public class MSI_Director {
	/**
	 * Declaring the Product Names and the component names
	 */
	private static String COMPANY_NAME = "";
	private static String STAR_CCM_APP_NAME = "";
	private static String STARCCM_PRODNAME = "";
	private static String STARCCM_VERSION = "";
	private static String STARCCM_DOCUMENTATION_PRODNAME = "";
	private static String STARCCM_VIEWER_PRODNAME = "";
	private static String STARCCM_VR_PRODNAME = "";
	private static String JAVAJDK_PRODNAME = "";
	private static String CADCREO_PRODNAME = "";
	private static String CADCATIA_PRODNAME = "";
	private static String CADNX_PRODNAME = "";
	private static String MPI_PRODNAME = "";
	/**
	 * Per-user shell folder key; runUninstall reads its "Desktop" and "Start Menu" values.
	 */
	private static String currentUserShellFolder = "HKEY_CURRENT_USER\\Software\\"
			+ "Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders";
	/**
	 * Machine-wide shell folder key; runUninstall reads its "Common Desktop" and "Common Start
	 * Menu" values.
	 */
	private static String localMachineShellFolder = "HKEY_LOCAL_MACHINE\\SOFTWARE\\"
			+ "Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders";
	/**
	 * Install root given with -target; every component, firewall and metadata path is derived from
	 * it, and it stays empty if the option is absent.
	 */
	private static String localpath = "";
	private static String msiCmdPath = "";
	/**
	 * When non-null, removeEntry and removeStartMenuFolder write the success or failure of each
	 * delete to the debug log.
	 */
	private static File debugFile = null;

	// Features selected from the list by the user.
	private static String[] uninstallProducts = null;

	/**
	 * Becomes true when the selection count equals the count from the install metadata. It gates
	 * the debug info file, the scx detect file, the choice of documentation path and the final
	 * checksum and empty-folder cleanup.
	 */
	private static boolean allProdsSelected = false;
	/**
	 * These four paths stay empty unless runUninstall fills them on Windows; the shortcut removal
	 * methods build .lnk paths from them.
	 */
	private String currentUserDesktopPath = "";
	private String allUsersDesktopPath = "";
	private String localMenuCCMP = "";
	private String userMenuCCMP = "";

	/**
	 * Runs the uninstall unless command line mode is set.
	 */
	public void Run() {
		// In command-line mode this does nothing, so no component is removed through this entry
		// point.
		if (Helper.cmdlineMode == false) {
			runUninstall();
		}
	}

	/**
	 * reads the Product names from defination file
	 */

	public void readProductsName() {
		// Read component data
		COMPANY_NAME = Definitions.getCOMPANY_NAME();
		STAR_CCM_APP_NAME = Definitions.getSTAR_CCM_APP_NAME();
		STARCCM_PRODNAME = Definitions.getStarCCMComponentName();
		STARCCM_VERSION = Definitions.getStarCcmVersion();
		STARCCM_DOCUMENTATION_PRODNAME = Definitions.getDocumentationComponentName();
		STARCCM_VIEWER_PRODNAME = Definitions.getViewerComponentName();
		STARCCM_VR_PRODNAME = Definitions.getVRComponentName();
		JAVAJDK_PRODNAME = Definitions.getJavaJDKComponentName();
		CADCREO_PRODNAME = Definitions.getCadCreoComponentName();
		CADCATIA_PRODNAME = Definitions.getCadCatiaComponentName();
		CADNX_PRODNAME = Definitions.getCadNxComponentName();
		MPI_PRODNAME = Definitions.getMPIComponentName();

	}

	/**
	 * Deletes the MPI firewall rules
	 * 
	 * @return true if both rules were deleted
	 */
	private Boolean deleteFirewallruleMPI(String localpath, boolean mpiSelected) {

		// Builds one inbound-direction netsh delete for each of the two MPI executables, matching
		// each rule by display name and by program path.
		String mpiLauncher_name = LicenseUtil.MPI_LAUNCHER_FIREWALL_NAME;
		String mpiService_name = LicenseUtil.MPI_SERVICE_FIREWALL_NAME;

		String mpiLocalPath = Definitions.getMPI_EXE_PATH(localpath);
		// The mpiSelected flag is passed through unchanged, so the rule targets the same
		// hydra service path that removeMPI stopped and removed.
		String hydraserviceLocalPath = Definitions.getHYDRASERVICE_EXE_PATH(localpath, mpiSelected);
		String[] mpiLauncher_Command = { "netsh", "advfirewall", "firewall", "delete", "rule", "name=",
				"\"" + mpiLauncher_name + "\"", "dir=in", "program=",
				"\"" + mpiLocalPath + "\"" };
		String[] mpiService_Command = { "netsh", "advfirewall", "firewall", "delete", "rule", "name=",
				"\"" + mpiService_name + "\"", "dir=in", "program=",
				"\"" + hydraserviceLocalPath + "\"" };
		// Both commands always run, even if the first fails.
		int exitcode_1 = Helper.executeCommand(mpiLauncher_Command);
		int exitcode_2 = Helper.executeCommand(mpiService_Command);

		// True only when both netsh calls exit with 0; a rule that is already absent makes netsh
		// return non-zero, which gives false here.
		if (exitcode_1 == 0 && exitcode_2 == 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Deletes the MPI firewall registry key
	 * @return
	 */
	public static int deleteMPIregistery(String localpath, boolean mpiSelected) {
		// Removes the value named by each executable path from the AuthorizedApplications list
		// under both the Domain and the Standard profile. That makes four deletions, all attempted
		// whatever the earlier results.
		String mpiLocalPath = Definitions.getMPI_EXE_PATH(localpath);
		String hydraserviceLocalPath = Definitions.getHYDRASERVICE_EXE_PATH(localpath, mpiSelected);
		int exitcode_1 = RegUtil.deleteRegistrykey(
				RegUtil.FIREWALL_DOMAIN_REGISTRY_KEY,
				mpiLocalPath);
		int exitcode_2 = RegUtil.deleteRegistrykey(
				RegUtil.FIREWALL_STANDARD_REGISTRY_KEY,
				mpiLocalPath);

		int exitcode_3 = RegUtil.deleteRegistrykey(
				RegUtil.FIREWALL_DOMAIN_REGISTRY_KEY,
				hydraserviceLocalPath);
		int exitcode_4 = RegUtil.deleteRegistrykey(
				RegUtil.FIREWALL_STANDARD_REGISTRY_KEY,
				hydraserviceLocalPath);

		// Any single non-zero result turns the combined result into -1; only four zeros give 0.
		if (exitcode_1 == 0 && exitcode_2 == 0 && exitcode_3 == 0 && exitcode_4 == 0) {
			return 0;
		} else {
			return -1;
		}
	}

	/**
	 * @return for deleting Add and removeregitsery key
	 */
	public static int deleteAddandremoveregistrykey() {
		// Delete registry key
		int exitcode = RegUtil.deleteRegistrykey(RegUtil.ADD_AND_REMOVE_REGISTRY_KEY);
		// Maps every non-zero RegUtil result to -1, so callers see only 0 or -1.
		if (exitcode != 0) {
			return -1;
		} else {
			return 0;
		}
	}

	/**
	 * This method deletes the firewall rules
	 * 
	 * @return
	 */
	private Boolean deleteFirewallruleStarCCM() {
		// The rule names are built as product name, a space, the version and a fixed suffix. The
		// client rule is matched against the STAR_CCMW executable path and the server rule against
		// the STAR_CCM executable path.
		String clientExeName = Definitions.getSTAR_CCM_PRODUCT_NAME() + " " + Definitions.STAR_CCM_VERSION
				+ " Client Executable";
		String serverExeName = Definitions.getSTAR_CCM_PRODUCT_NAME() + " " + Definitions.STAR_CCM_VERSION
				+ " Server Executable";
		String client_exectable_localPath = Definitions.getSTAR_CCMW_EXE_PATH();
		String server_exectable_localPath = Definitions.getSTAR_CCM_EXE_PATH();
		String[] exeCommand_1 = { "netsh", "advfirewall", "firewall", "delete", "rule", "name=",
				"\"" + clientExeName + "\"", "dir=in", "program=", "\"" + client_exectable_localPath + "\"" };
		String[] exeCommand_2 = { "netsh", "advfirewall", "firewall", "delete", "rule", "name=",
				"\"" + serverExeName + "\"", "dir=in", "program=", "\"" + server_exectable_localPath + "\"" };

		int exitcode_1 = Helper.executeCommand(exeCommand_1);
		int exitcode_2 = Helper.executeCommand(exeCommand_2);
		// True only when both the client and the server deletions exit with 0.
		if (exitcode_1 == 0 && exitcode_2 == 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Method for unregistering the DLLs
	 * 
	 * @param filePath
	 * @return
	 */
	private int unregisterDLLs(String filePath) {
		File f1 = null;
		// Stays -1 when the file is missing, so a caller can tell that regsvr32 never ran apart
		// from any exit code it returns.
		int exeCom = -1;
		f1 = new File(filePath);
		if (f1.exists()) {
			// /u unregisters and /S suppresses dialog boxes, so no user interaction is needed
			// during uninstall.
			String[] cmd = { "C:\\Windows\\System32\\regsvr32.exe", "/u", "/S", f1.toString() };
			exeCom = Helper.executeCommand(cmd);
		}
		return exeCom;
	}

	/**
	 * Deletes the directory contents except the given file
	 * 
	 * @param dir
	 * @param filePath
	 * @return
	 */
	public static boolean deleteDirectoryExceptSpecificFiles(File dir, File filePath) {
		ArrayList<File> fileArrlist = new ArrayList<File>();
		// Wraps the single file that is to be kept in a list and reuses the list overload.
		fileArrlist.add(filePath);

		return deleteDirectoryExceptSpecificFiles(dir, fileArrlist);
	}

	/**
	 * This method deletes the directory contents except the given files
	 * 
	 * @param dir
	 * @param filesPath
	 * @return
	 */
	public static boolean deleteDirectoryExceptSpecificFiles(File dir, ArrayList<File> filesPath) {
		// Exclusions are checked only against the direct children of dir. The check uses
		// File.equals, which compares abstract paths, so a kept file must be built with the same
		// path spelling as dir plus separator plus name.
		Helper.showOutputToUser("     Deleting directory: " + dir.toString(), true);
		if (dir.exists()) {
			File[] files = dir.listFiles();
			if (null != files) {
				for (File file : files) {
					if (!filesPath.contains(file)) {
						if (file.isDirectory()) {
							// A subdirectory is removed as a whole, even if a file listed in
							// filesPath lies inside it.
							deleteDirectory(file);
						} else {
							file.delete();
						}
					}
				}
			}
		}
		// When a kept file remains, dir is not empty and this delete fails. For example, an IXW
		// folder holding install_win.xml.gz and two other files loses the two files, stays in
		// place and returns false.
		return dir.delete();
	}

	/**
	 * Todelete the directory
	 * 
	 * @param dir
	 * @return
	 */
	public static boolean deleteDirectory(File dir) {

		// Depth-first removal: File.delete removes only empty directories, so the children go
		// before the parent. A failing child delete is ignored.
		Helper.showOutputToUser("     Deleting directory: " + dir.toString(), true);
		if (dir.exists()) {
			File[] files = dir.listFiles();
			if (null != files) {
				for (int i = 0; i < files.length; i++) {
					if (files[i].isDirectory()) {
						deleteDirectory(files[i]);
					} else {
						files[i].delete();
					}
				}
			}
		}
		// The result reflects only the top directory, so it is false when dir was missing or when
		// any child survived.
		return dir.delete();
	}

	/**
	 * Deletes the specified directory recursively.
	 * 
	 * @param dirPath path to directory.
	 * @return true if delete is successful, otherwise false
	 */
	public static boolean deleteDirectory(String dirPath) {
		// Convenience overload for string paths; the same recursive rules apply.
		return deleteDirectory(new File(dirPath));
	}

	/**
	 * Removes each path recursively and discards the individual results.
	 */
	public static void deleteDirectory(String[] dirpaths) {
		for (String dirPath : dirpaths) {
			deleteDirectory(new File(dirPath));
		}
	}

	/**
	 * Removes each given path recursively in the same way as deleteDirectory(String[]) and
	 * discards the results.
	 */
	public static void deleteDirectoryAndParent(String[] dirpaths) {
		for (String dirPath : dirpaths) {
			deleteDirectory(new File(dirPath));
		}
	}

	public static boolean isDirEmpty(String dirHome) {
		File dirObj = new File(dirHome);
		// A missing path is also not a directory, so it reports false. runUninstall relies on this
		// to leave a missing star-cad folder alone.
		if (!dirObj.isDirectory()) {
			return false;
		}
		if (dirObj.exists()) {
			File[] files = dirObj.listFiles();
			// True is returned when listFiles yields null or zero entries.
			if (null != files && files.length > 0) {
				return false;
			}
		}
		return true;
	}

	/**
	 * This method returns the contents of the directory, or null if it is not a directory
	 * 
	 * @param dirPath
	 * @return
	 */
	public static File[] getDirContents(String dirPath) {
		File[] files = null;
		File f = new File(dirPath);
		// Returns null for a missing path or a regular file; otherwise it returns the direct
		// children only.
		if (f.isDirectory() && f.exists())
			files = f.listFiles();
		return files;
	}

	/** This method deletes the empty folders */
	public static void deleteEmptyFolders(String localpath) {
		// Checks only the direct children of localpath. Regular files fail isDirEmpty and are
		// kept, and a directory holding only empty subdirectories is not counted as empty.
		File[] files = getDirContents(localpath);
		for (File file : files) {
			if (isDirEmpty(file.getAbsolutePath())) {
				Helper.showOutputToUser("     Directory : " + file.getAbsolutePath() + " is empty", true);
				deleteDirectory(file);
			} else {
				continue;
			}
		}
	}

	/**
	 * This method removes the component desktop shortcuts
	 * 
	 * @param link
	 * @param shortcutfolder
	 */
	public void removeDesktopShortcuts(String link, String shortcutfolder) {
		// Desktop Shortcuts
		removeEntry(currentUserDesktopPath, link, shortcutfolder);
		// Tries both the per-user and the all-users desktop, because a shortcut may sit in either;
		// the message is shown even when neither held the link.
		removeEntry(allUsersDesktopPath, link, shortcutfolder);
		Helper.showOutputToUser("     Deleting Desktop icons for " + shortcutfolder, false);
	}

	/**
	 * This method removes the component from the Start Menu
	 * 
	 * @param link
	 * @param shortcutfolder
	 */
	public void removeMenuEntries(String link, String shortcutfolder) {
		// Start Menu
		removeEntry(localMenuCCMP, link, shortcutfolder);
		// Tries both the common and the per-user Start Menu program folder, for the same reason.
		removeEntry(userMenuCCMP, link, shortcutfolder);
		Helper.showOutputToUser("      Deleting Start menu Entries for " + shortcutfolder, false);
	}

	public void removeEntry(String folderpath, String link, String shortcutfolder) {
		// The shortcut file name is link plus ".lnk". If folderpath is still empty, as it is off
		// Windows, the path starts with the separator.
		File fileName = new File(folderpath + File.separator + link + ".lnk");
		// A missing shortcut is skipped without a log line, so repeated calls for the same link do
		// no harm.
		if (fileName.exists()) {
			Boolean result = fileName.delete();

			if (debugFile != null) {
				Helper.logOutputToFile("  Deleting Desktop Shortcut / Start Menu entry for " + shortcutfolder + " ("
						+ fileName + ") : " + (result ? "success" : "failed"));
			}
		}
	}

	public void removeStartMenuFolder(String link) {
		File fMenu = new File(link);
		// Only an empty folder is deleted, so this must run after every removeEntry call for that
		// menu, which is why runUninstall calls it last.
		if (fMenu.isDirectory()) {
			String[] children = fMenu.list();
			if (children.length == 0) {
				Boolean result = fMenu.delete();
				if (debugFile != null) {
					Helper.logOutputToFile(
							"  Deleting Start menu folder (" + link + ") : " + (result ? "success" : "failed"));
				}
			}
		}
	}

	/**
	 * checks for all products selected
	 * 
	 * @param featurestoremoved
	 * @return
	 */
	public static boolean isProdSelectAll(int featurestoremoved) {
		// Needs localpath to be set first, because the metadata is read from there. For example,
		// if the metadata gives 7 features and 7 are selected, the result is true; with 6
		// selected, it stays false.
		int totalFeature = Helper.parseMetaData(localpath);
		if (totalFeature == featurestoremoved) {
			// The flag is only ever set to true here and never reset.
			allProdsSelected = true;
		}
		return allProdsSelected;
	}

	/**
	 * This method removes the MPI component
	 * 
	 * @param mpiSelected
	 */
	public void removeMPI(boolean mpiSelected) {
		// stop and remove hydra service
		Helper.executeCommand(
				new String[] { "\"" + Definitions.getHYDRASERVICE_EXE_PATH(localpath, mpiSelected) + "\"",
						"-stop" });
		Helper.executeCommand(
				new String[] { "\"" + Definitions.getHYDRASERVICE_EXE_PATH(localpath, mpiSelected) + "\"",
						"-remove" });
		// delete firewall rule
		deleteFirewallruleMPI(localpath, mpiSelected);
		deleteMPIregistery(localpath, mpiSelected);
		Helper.showOutputToUser("     Uninstall MPI hydra service", false);
	}

	/** This method removes the STAR-CCM+ and its component on Windows platform */
	public void removeCCM_win() {
		// Delete firewalls
		deleteFirewallruleStarCCM();
		// Deletes the named client and server rules and then the rules handled by
		// RegUtil.deleteWindowsFirewall.
		RegUtil.deleteWindowsFirewall();
		Helper.showOutputToUser("     Delete firewall rules for " + STARCCM_PRODNAME, false);
		// Desktop Shortcuts and Start Menu Entry
		removeDesktopShortcuts(Definitions.getSHORTCUT_STARCCM(), STARCCM_PRODNAME);
		removeMenuEntries(Definitions.getSHORTCUT_STARCCM(), STARCCM_PRODNAME);
		// Delete file association
		RegUtil.deleteCcmAssociations();
		Helper.showOutputToUser("     Deleting STAR-CCM+ File Associations", false);
	}

	/** This method removes the STAR-CCM+ VIEWER and its component */

	public void removeViewer_win() {
		// Desktop Shortcuts and Start Menu Entry
		removeDesktopShortcuts(Definitions.getSHORTCUT_VIEWER(), STARCCM_VIEWER_PRODNAME);
		removeMenuEntries(Definitions.getSHORTCUT_VIEWER(), STARCCM_VIEWER_PRODNAME);
		// Delete file association
		RegUtil.deleteViewerAssociation();
		Helper.showOutputToUser("     Deleting Scene File Association", false);
	}

	/** This method removes the STAR-CCM+ VR and its component */

	public void removeVR() {
		/**
		 * Desktop Shortcut and Start Menu Entry.
		 */
		removeDesktopShortcuts(Definitions.getSHORTCUT_VR(), STARCCM_VR_PRODNAME);
		removeMenuEntries(Definitions.getSHORTCUT_VR(), STARCCM_VR_PRODNAME);
		RegUtil.deleteVRAssociation();
		Helper.showOutputToUser("     Deleting Scene File Association", false);

		// Unlike the main product and the viewer, the VR component directory is deleted inside
		// this method rather than by runUninstall.
		deleteDirectory(Definitions.getStarVRComponentsPath(localpath));
	}

	public void runUninstall() {
		// The product names must be loaded before the selection loop compares entries against
		// them.
		readProductsName();
		String msiIXW_file = "";
		String tempDir = "";
		String vrasset_NAME = "";
		String releaseNotesName = "";

		if (Helper.isWindowsOS) {
			// Setup installation paths for desktop/startmenu cleanup
			currentUserDesktopPath = RegUtil.getRegistryKeyValue(currentUserShellFolder, "Desktop");
			allUsersDesktopPath = RegUtil.getRegistryKeyValue(localMachineShellFolder, "Common Desktop");

			String commonStartMenuPath = RegUtil.getRegistryKeyValue(localMachineShellFolder, "Common Start Menu");
			String userStartMenuPath = RegUtil.getRegistryKeyValue(currentUserShellFolder, "Start Menu");
			// The menu subfolder is Programs, then the company name and the component name joined
			// by a space; for example, company "A" and component "B" give Programs\A B.
			String starMenusubPath = "Programs" + File.separator + Definitions.getCOMPANY_NAME() + " "
					+ Definitions.getStarCCMComponentName();

			localMenuCCMP = commonStartMenuPath + File.separator + starMenusubPath;
			userMenuCCMP = userStartMenuPath + File.separator + starMenusubPath;

			// Used as the shortcut name of the release notes link in the common Start Menu folder.
			releaseNotesName = "Release Notes " + Definitions.RELEASE_VERSION + " " + Definitions.STAR_CCM_VERSION;

			// Delete NetShare directory
			LicenseUtil.deleteNetShare(localpath);
			// Delete the Add and Remove registry key
			deleteAddandremoveregistrykey();

		} else {
			// Off Windows, the scx detect file and its parent directory are removed only when
			// every product is selected; a blank path skips both.
			String cshrc_file = Definitions.getScxDetectFile();

			if (allProdsSelected == true) {
				if (!cshrc_file.isBlank()) {
					Helper.deleteFile(cshrc_file);
					Path path = Paths.get(cshrc_file).getParent();
					if (path != null) {
						deleteDirectory(path.toFile());
					}
				}
			}
		}
		// Delete debug file only when all products are selected
		if (allProdsSelected == true) {
			// The debug info file is shared by all products, so it is kept while any product
			// remains installed.
			Helper.deleteFile(Definitions.getDebugInfoFile());
		}
		// Products Selected by the user
		if (uninstallProducts.length != 0) {
			// Go through selected features one by one and uninstall
			for (int index = 0; index < uninstallProducts.length; index++) {
				System.out.println("\n");
				System.out.println("Uninstalling for component: " + uninstallProducts[index]);
				// check for starccm+
				if (uninstallProducts[index].equals(STARCCM_PRODNAME)) {
					// Delete site settings info file
					Helper.deleteFile(Definitions.getSTARCCM_SITESETTINGS_FILE_PATH());
					// On Windows, MPI is removed before the main product's firewall rules,
					// shortcuts and associations; other platforms only revert the csh file. Both
					// then delete the component directory.
					if (Helper.isWindowsOS) {
						// remove mpi
						removeMPI(false);
						// remove star-ccm+
						removeCCM_win();
					} else {
						// Edit csh files
						Helper.revertCshrcFile(localpath, STARCCM_PRODNAME);
					}
					String starFolderPath = Definitions.getStarCCMComponentsPath(localpath);
					// Remove StarCCM+ folder and all its subdirectories
					deleteDirectory(starFolderPath);
				} else if (uninstallProducts[index].equals(STARCCM_VIEWER_PRODNAME)) {
					if (Helper.isWindowsOS) {
						removeViewer_win();
					} else {
						// Edit csh files
						Helper.revertCshrcFile(localpath, STARCCM_VIEWER_PRODNAME);
					}
					String starViewerPath = Definitions.getStarViewerComponentsPath(localpath);
					// Remove StarCCM+ Viewer folder and all its subdirectories
					deleteDirectory(starViewerPath);
				} else if (uninstallProducts[index].equals(STARCCM_VR_PRODNAME) && Helper.isWindowsOS) {
					// remove vr
					removeVR();
				} else if (uninstallProducts[index].equals("MPI") && Helper.isWindowsOS) {
					// remove MPI
					removeMPI(true);
					// remove star-ccm+
					removeCCM_win();
					// Viewer
					removeViewer_win();
					// vr
					removeVR();
				} else if (uninstallProducts[index].equals(CADCREO_PRODNAME)
						|| uninstallProducts[index].equals(CADCATIA_PRODNAME)
						|| uninstallProducts[index].equals(CADNX_PRODNAME)) {

					// All CAD components live under this shared folder, and the config XML file is
					// deleted for any of them.
					String cadTempfolder = localpath + File.separator + Definitions.getStarCadFolderName();
					Helper.deleteFile(Definitions.getConfigXmlFile());

					// remove-NX
					if (uninstallProducts[index].equals(CADNX_PRODNAME)) {
						// NX auto-deinstall
						if (Helper.isWindowsOS) {
							Helper.showOutputToUser("Delete STAR-NX registry", true);
							Helper.setEnvironment(Definitions.REGISTERY_STAR_NX_CUSTOM_FILE, "", "R");
						}
						// The NX deinstall runs on every platform; only the environment change is
						// limited to Windows.
						DeinstallNx nx_removeobj = new DeinstallNx();
						nx_removeobj.uninstall();

						// Remove STAR-NX folder and its sub-directories
						String[] starNxPath = Definitions.getCadNXComponentsPath(cadTempfolder);
						deleteDirectory(starNxPath);
					}
					// Remove Creo
					if (uninstallProducts[index].equals(CADCREO_PRODNAME)) {
						if (Helper.isWindowsOS) {
							// Delete creo profile folder
							File creo_profile_folder = new File(Definitions.getCreoDataFolder(localpath));
							deleteDirectory(creo_profile_folder);

							Helper.showOutputToUser("Uninstall STAR-Creo registry", true);

							// delete Creo here
							DeinstallCreo remove_creo = new DeinstallCreo();
							remove_creo.uninstall(cadTempfolder);

							// Remove STAR-CREO folder and its sub-directories
							String[] starCreoPath = Definitions.getCadCreoComponentsPath(cadTempfolder);
							deleteDirectory(starCreoPath);
						}
					}
					// Remove Cat5
					if (uninstallProducts[index].equals(CADCATIA_PRODNAME)) {
						if (Helper.isWindowsOS) {
							DeinstallCatia cat5_removeobj = new DeinstallCatia();
							Helper.showOutputToUser("Uninstall STAR-CAT5 registry", true);
							// The two flags read from the install decide whether CATIA removes its
							// desktop and local icons.
							boolean bDesktOnwnerShip = Helper.getmakeDesktopIcon(localpath);// if true remove desktop icon
							boolean bLocalOwnership = Helper.getmakeLocalIcon(localpath);// if true remove local icon
							cat5_removeobj.uninstall(bDesktOnwnerShip, bLocalOwnership);

							// Delete config cat file
							Helper.deleteFile(Definitions.getConfigCatiaFile());

							// Delete Catia Folder and all its sub-directories
							String[] starCatiaPath = Definitions.getCadCatiaComponentsPath(cadTempfolder);
							deleteDirectory(starCatiaPath);
						}
					}

					// Delete star-cad folder when it is empty
					if (isDirEmpty(cadTempfolder)) {
						deleteDirectory(cadTempfolder);

					}

				}
				// Remove doc folder
				else if (uninstallProducts[index].equals(STARCCM_DOCUMENTATION_PRODNAME)) {
					if (Helper.isWindowsOS) {
						// Only the common Start Menu copy of the release notes link is removed;
						// the empty shortcut folder name affects only the log text.
						removeEntry(localMenuCCMP, releaseNotesName, "");
					}
					// With every product selected the whole documentation path is removed;
					// otherwise only the documentation component path is removed.
					if (allProdsSelected == true) {
						String[] docsPath = Definitions.getDocumentationPath(localpath);
						deleteDirectory(docsPath);
					} else {
						String[] docsPath = Definitions.getDocumentationComponentsPath(localpath);
						deleteDirectory(docsPath);
					}
				}
				// Remove Java JDK
				else if (uninstallProducts[index].equals(JAVAJDK_PRODNAME)) {
					String[] javajdkPath = Definitions.getJavaJDKComponentsPath(localpath);
					deleteDirectory(javajdkPath);
				}
			}
			// The final cleanup runs only after the loop, and only when every product is selected.
			if (allProdsSelected == true) {
				if (Helper.isWindowsOS) {
					removeEntry(localMenuCCMP, releaseNotesName, "");
				}
				// Delete IXW check sum dir and empty folders
				// ------------------------------------------
				deleteDirectoryExceptSpecificFiles(
						new File(localpath + File.separator + "_msidata" + File.separator + "ReleaseInfo"
								+ File.separator + "IXW"),
						new File(localpath + File.separator + "_msidata" + File.separator + "ReleaseInfo"
								+ File.separator + "IXW" + File.separator + "install_win.xml.gz"));
				// Delete IXW check sum files and empty folders from only ReleaseInfo\AOL
				File myfile = new File(localpath + File.separator + "_msidata" + File.separator + "ReleaseInfo"
						+ File.separator + "AOL");
				// The same is done for AOL, keeping install_lin.xml.gz.
				deleteDirectoryExceptSpecificFiles(myfile,
						new File(myfile + File.separator + "install_lin.xml.gz"));
				// delete empty folders
				deleteEmptyFolders(localpath);

			}

		}
		if (Helper.isWindowsOS) {
			// Start Menu folders are removed last, once every shortcut in them is gone, and only
			// if they are empty.
			removeStartMenuFolder(localMenuCCMP);
			removeStartMenuFolder(userMenuCCMP);
		}
	}

	public static void main(String[] args) {
		// Option names are matched without regard to case. -target, -debug and -msicmd take the
		// next argument as their value by advancing index, and unknown arguments are ignored.
		for (int index = 0; index < args.length; index++) {
			String arg = args[index];
			if (arg.compareToIgnoreCase("-cmdline") == 0) {
				// Command line mode
				Helper.cmdlineMode = true;
			} else if (arg.compareToIgnoreCase("-target") == 0) {
				localpath = args[++index];
				System.out.println("localpath= " + localpath);
			} else if (arg.compareToIgnoreCase("-debug") == 0) {
				String strDebugFile = args[++index];
				debugFile = new File(strDebugFile);
				if (debugFile != null) {
					Helper.setDebugFile(debugFile);
				}
			} else if (arg.compareToIgnoreCase("-msicmd") == 0) {
				msiCmdPath = args[++index];
			}
		}
		// environment variable of the Products which are selected for removal
		uninstallProducts = System.getenv("MG_INSTALL_SELECTED_PRODUCTS").split("@");

		// To check all the products selected for removal from the UI
		allProdsSelected = isProdSelectAll(uninstallProducts.length);
		Helper.showOutputToUser("     User has selected all "
				+ "Prods for removal : " + allProdsSelected, true);

		// definition file to call the product size and paths
		new Definitions();
		// Executable paths are derived from localpath before Run, because the firewall cleanup
		// resolves them through Definitions.
		Definitions.setExecutable_Paths(localpath);
		MSI_Director msi = new MSI_Director();
		msi.Run();
	}
}
