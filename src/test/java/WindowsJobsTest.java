/*
 * Drives each Windows uninstall job through Install.runWindows. That call writes the seeded
 * registry rows to host/registry.txt and starts the program with stubs/windows first on PATH, so
 * the reg, netsh and net commands it runs read and rewrite text files under the host folder. A
 * test seeds those files, the shortcuts in the four shell folders and the component folders, runs
 * one component, then reads everything back. Each seed has a control entry for another product,
 * which must survive. The helpers build matching seeds and checks for firewall entries, shortcuts
 * and associations.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The uninstall jobs on Windows, run on the stand-in Windows host under stubs/.
 */
class WindowsJobsTest {
	/**
	 * The %s takes the firewall profile name; each profile has its own list of authorized
	 * programs.
	 */
	static final String FIREWALL_LIST = "HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\Services\\SharedAccess"
			+ "\\Parameters\\FirewallPolicy\\%s\\AuthorizedApplications\\List";
	/**
	 * Ends in a backslash so a subkey name can be appended directly.
	 */
	static final String CLASSES = "HKEY_CLASSES_ROOT\\";

	@TempDir
	Path tmp;

	/** Registers the program under both firewall profiles. */
	private static void authorized(Install install, String program) {
		for (String profile : new String[] { "DomainProfile", "StandardProfile" }) {
			// Each row's value name is the program path, and its data is that path followed by
			// ":*:Enabled".
			install.value(String.format(FIREWALL_LIST, profile), program, program + ":*:Enabled");
		}
	}

	/** Creates the shortcuts and the association keys of a component. */
	private static List<Path> component(Install install, String link, String association) throws Exception {
		List<Path> shortcuts = install.shortcuts(link);
		for (Path shortcut : shortcuts) {
			install.file(shortcut.toString());
		}
		// An association is two comma-separated names. The first, stripped, becomes a key whose
		// default value is the second. The second, plus "." and the version, gets a
		// shell\open\command key.
		String[] keys = association.split(",");
		install.value(CLASSES + keys[0].strip(), "", keys[1].strip());
		install.value(CLASSES + keys[1].strip() + "." + Definitions.getStarCcmVersion() + "\\shell\\open\\command", "",
				"open");
		return shortcuts;
	}

	private static void assertGone(Install install, List<Path> shortcuts, String association) throws Exception {
		for (Path shortcut : shortcuts) {
			assertFalse(Files.exists(shortcut), shortcut.toString());
		}
		String[] keys = association.split(",");
		for (String row : install.registry()) {
			// The tab limits the match to exactly the first key, and the dot in the next check
			// catches the versioned key of any version.
			assertFalse(row.startsWith(CLASSES + keys[0].strip() + "\t"), row);
			assertFalse(row.startsWith(CLASSES + keys[1].strip() + "."), row);
		}
	}

	/** Registers a win64 CATIA V5 R33 install; returns the environment name of the client. */
	private static String catiaInstall(Install install) {
		// Release B33, with OSNAME win64 and a destination folder under stubs/catia.
		String catiaKey = "HKEY_LOCAL_MACHINE\\SOFTWARE\\DASSAULT SYSTEMES\\B33\\B33_0";
		install.value(catiaKey, "OSNAME", "win64");
		install.value(catiaKey, "DEST_FOLDER_OSDS", Paths.get("stubs", "catia").toAbsolutePath().toString());
		// For a client named "X for CATIA V5" and CAD version 1.2, this gives
		// "X_1_2_for_CATIA_V5_R33".
		return Definitions.getCadCatiaComponentName().replace("for CATIA V5", "").replace(' ', '_')
				+ Definitions.getCadVersion().replace('.', '_') + "_for_CATIA_V5_R33";
	}

	private static String firewallRule(String name, String program) {
		// One rule per line in the host's firewall.txt, in the form name, dir, program.
		return "name=\"" + name + "\" dir=\"in\" program=\"" + program + "\"\n";
	}

	/** The MPI and main component rules and values, with the hydra service where the flag puts it. */
	private static String mpiAndMainFirewall(Install install, boolean mpiSelected) {
		String mpi = Definitions.getMPI_EXE_PATH(install.root);
		// The hydra service path depends on whether MPI is selected, so the main component test
		// and the MPI test seed it at different places.
		String hydra = Definitions.getHYDRASERVICE_EXE_PATH(install.root, mpiSelected);
		String name = Definitions.getSTAR_CCM_PRODUCT_NAME() + " " + Definitions.STAR_CCM_VERSION;
		for (String program : List.of(mpi, hydra, Definitions.getSTAR_CCMW_EXE_PATH(), Definitions.getSTAR_CCM_EXE_PATH())) {
			authorized(install, program);
		}
		// C:\other.exe is the control: it is authorized in both profiles and has its own rule, and
		// it must survive every job.
		authorized(install, "C:\\other.exe");
		return firewallRule("Intel MPI Launcher", mpi) + firewallRule("Intel MPI Service", hydra)
				+ firewallRule(name + " Client Executable", Definitions.getSTAR_CCMW_EXE_PATH())
				+ firewallRule(name + " Server Executable", Definitions.getSTAR_CCM_EXE_PATH())
				+ firewallRule("Other", "C:\\other.exe");
	}

	private static void assertOnlyOtherFirewall(Install install) throws Exception {
		assertEquals(firewallRule("Other", "C:\\other.exe"), install.hostFile("firewall.txt"));
		for (String row : install.registry()) {
			// Any authorized-application row left for a program other than other.exe fails the
			// check.
			assertFalse(row.contains("AuthorizedApplications") && !row.contains("other.exe"), row);
		}
	}

	@Test
	void mainComponentRemovesMpiFirewallShortcutsAssociationsAndFolder() throws Exception {
		Install install = new Install(tmp);
		install.shellFolders();
		Files.writeString(install.host.resolve("firewall.txt"), mpiAndMainFirewall(install, false));
		// The share named suite points at the install root and must go; the other share must stay.
		Files.writeString(install.host.resolve("shares.txt"), "suite=" + install.root + "\nother=C:\\other\n");
		// The Add/Remove Programs key as a bare row, which the run removes, next to another
		// product's Uninstall key, which must stay.
		install.registry.add(RegUtil.ADD_AND_REMOVE_REGISTRY_KEY);
		install.value("HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Uninstall\\Other", "DisplayName", "Other");
		List<Path> shortcuts = component(install, Definitions.getSHORTCUT_STARCCM(), Definitions.CCM_Associations.get(0));
		// Index 2 is the user's Start Menu folder of the suite, and this shortcut keeps that
		// folder from becoming empty.
		Path otherShortcut = install.file(install.shortcuts("Other").get(2).toString());
		install.file(Definitions.getSTAR_CCM_EXE_PATH());

		install.runWindows(Definitions.getStarCCMComponentName());

		assertOnlyOtherFirewall(install);
		assertGone(install, shortcuts, Definitions.CCM_Associations.get(0));
		assertFalse(new File(Definitions.getStarCCMComponentsPath(install.root)).exists());
		assertEquals("other=C:\\other\n", install.hostFile("shares.txt"));
		assertFalse(install.registry().contains(RegUtil.ADD_AND_REMOVE_REGISTRY_KEY));
		assertTrue(install.registry().stream().anyMatch(row -> row.contains("Uninstall\\Other")));
		// The common Start Menu folder is left empty and goes; the user's keeps another shortcut.
		assertFalse(Files.exists(shortcuts.get(3).getParent()));
		assertTrue(Files.exists(otherShortcut));
	}

	@Test
	void viewerRemovesShortcutsAssociationsAndFolder() throws Exception {
		Install install = new Install(tmp);
		install.shellFolders();
		List<Path> shortcuts = component(install, Definitions.getSHORTCUT_VIEWER(), Definitions.Viewer_Association);
		// The main component's shortcuts and associations are the control for the viewer run.
		component(install, Definitions.getSHORTCUT_STARCCM(), Definitions.CCM_Associations.get(0));
		install.folder(Definitions.getStarViewerComponentsPath(install.root) + "/bin");

		install.runWindows(Definitions.getViewerComponentName());

		assertGone(install, shortcuts, Definitions.Viewer_Association);
		assertTrue(Files.exists(install.shortcuts(Definitions.getSHORTCUT_STARCCM()).get(0)));
		// Only the main component's two CLASSES rows remain.
		assertEquals(2, install.registry().stream().filter(row -> row.startsWith(CLASSES)).count());
		assertFalse(new File(Definitions.getStarViewerComponentsPath(install.root)).exists());
	}

	@Test
	void vrRemovesShortcutsAssociationsAndFolder() throws Exception {
		Install install = new Install(tmp);
		install.shellFolders();
		List<Path> shortcuts = component(install, Definitions.getSHORTCUT_VR(), Definitions.VR_Association);
		// The viewer's entries are the control for the VR run.
		component(install, Definitions.getSHORTCUT_VIEWER(), Definitions.Viewer_Association);
		install.folder(Definitions.getStarVRComponentsPath(install.root)[0] + "/bin");

		install.runWindows(Definitions.getVRComponentName());

		assertGone(install, shortcuts, Definitions.VR_Association);
		assertTrue(Files.exists(install.shortcuts(Definitions.getSHORTCUT_VIEWER()).get(0)));
		assertFalse(new File(Definitions.getStarVRComponentsPath(install.root)[0]).exists());
	}

	@Test
	void mpiRemovesTheHydraServiceRulesThenTheWindowsParts() throws Exception {
		Install install = new Install(tmp);
		install.shellFolders();
		// True here, so the hydra service rules are seeded at the path used when MPI is selected.
		Files.writeString(install.host.resolve("firewall.txt"), mpiAndMainFirewall(install, true));
		List<Path> main = component(install, Definitions.getSHORTCUT_STARCCM(), Definitions.CCM_Associations.get(0));
		List<Path> viewer = component(install, Definitions.getSHORTCUT_VIEWER(), Definitions.Viewer_Association);
		List<Path> vr = component(install, Definitions.getSHORTCUT_VR(), Definitions.VR_Association);
		install.folder(Definitions.getStarVRComponentsPath(install.root)[0]);
		// The viewer folder stays even though the MPI run removes the viewer's shortcuts and
		// associations; the VR folder goes.
		Path viewerFolder = install.folder(Definitions.getStarViewerComponentsPath(install.root));

		install.runWindows(Definitions.getMPIComponentName());

		assertOnlyOtherFirewall(install);
		assertGone(install, main, Definitions.CCM_Associations.get(0));
		assertGone(install, viewer, Definitions.Viewer_Association);
		assertGone(install, vr, Definitions.VR_Association);
		assertFalse(new File(Definitions.getStarVRComponentsPath(install.root)[0]).exists());
		assertTrue(Files.isDirectory(viewerFolder));
	}

	@Test
	void nxClientRemovesItsVariableShortcutsAndFolder() throws Exception {
		Install install = new Install(tmp);
		install.shellFolders();
		// The NX custom file variable must go; the PATH row beside it is the control.
		install.value(RegUtil.ENV_VARIABLES_REGISTER_KEY, Definitions.REGISTERY_STAR_NX_CUSTOM_FILE, "C:\\custom_dirs.dat");
		install.value(RegUtil.ENV_VARIABLES_REGISTER_KEY, "PATH", "C:\\Windows");
		// Two NX releases; the test seeds a Simcenter 3D shortcut only for 2406, the release that
		// has simcenter3d.exe.
		install.value("HKEY_LOCAL_MACHINE\\SOFTWARE\\Siemens\\NX2406", "INSTALLDIR", tmp + "/nx2406/");
		install.value("HKEY_LOCAL_MACHINE\\SOFTWARE\\Siemens\\NX2512", "INSTALLDIR", tmp + "/nx2512/");
		install.file(tmp + "/nx2406/NXBIN/simcenter3d.exe");
		// For a client named "Y for NX" and CAD version 1.2, the prefix is "Y 1 2 for ".
		String client = Definitions.getCadNxComponentName().replace("for NX", "")
				+ Definitions.getCadVersion().replace('.', ' ') + " for ";
		List<Path> shortcuts = install.shortcuts(client + "NX2406", "Siemens NX");
		shortcuts.addAll(install.shortcuts(client + "NX Simcenter 3D 2406", "Siemens NX"));
		// The Designcenter release has its own Start Menu folder.
		shortcuts.addAll(install.shortcuts(client + "Designcenter NX2512", "Siemens Designcenter NX"));
		for (Path shortcut : shortcuts) {
			install.file(shortcut.toString());
		}
		// A shortcut of another NX product in the common Siemens NX folder; it must stay.
		Path other = install.file(install.shortcuts("NX 2406", "Siemens NX").get(3).toString());
		String nxFolder = Definitions.getCadNXComponentsPath(install.root + "/" + Definitions.getStarCadFolderName())[0];
		install.folder(nxFolder);

		install.runWindows(Definitions.getCadNxComponentName());

		List<String> registry = install.registry();
		assertFalse(registry.stream().anyMatch(row -> row.contains(Definitions.REGISTERY_STAR_NX_CUSTOM_FILE)));
		assertTrue(registry.contains(RegUtil.ENV_VARIABLES_REGISTER_KEY + "\tPATH\tREG_SZ\tC:\\Windows"));
		for (Path shortcut : shortcuts) {
			assertFalse(Files.exists(shortcut), shortcut.toString());
		}
		assertTrue(Files.exists(other));
		assertFalse(new File(nxFolder).exists());
	}

	@Test
	void creoClientRestoresOrCleansTheCreoFilesAndRemovesItsFolders() throws Exception {
		Install install = new Install(tmp);
		install.shellFolders();
		String cad = install.root + "/" + Definitions.getStarCadFolderName();
		// The client build folder that the Creo files below point into.
		String build = Definitions.getCadCreoComponentsPath(cad)[0] + "/win64/STAR-Creo7";
		// The protkdat line naming the client build must go from config.pro; the one naming
		// C:\other stays.
		String protkdat = "protkdat " + build + "/protk.dat";
		String salt = build + "/bin/salt";
		String otherProtkdat = "protkdat C:\\other\\protk.dat";
		// Each release has an install location and a common files location in the registry, plus a
		// config.pro and a parametric.psf that each hold one line naming the client.
		for (String release : new String[] { "9.0.2.0", "10.0.1.0" }) {
			install.value("HKEY_LOCAL_MACHINE\\SOFTWARE\\PTC\\PTC Creo Parametric\\" + release, "InstallLocation", tmp + "/" + release);
			install.value("HKEY_LOCAL_MACHINE\\SOFTWARE\\PTC\\PTC Creo Common Files\\" + release, "CommonFilesLocation", tmp + "/" + release);
			install.file(tmp + "/" + release + "/text/config.pro", "mapkey x", protkdat, otherProtkdat);
			install.file(tmp + "/" + release + "/bin/parametric.psf", "ENV=1", "ENV=" + salt);
		}
		// Release 9 restores config.pro and release 10 parametric.psf from their highest backup.
		install.file(tmp + "/9.0.2.0/text/config.probkup.1", "old");
		// The highest backup number wins, so config.pro becomes "backup" even though bkup.1 also
		// exists.
		install.file(tmp + "/9.0.2.0/text/config.probkup.2", "backup");
		install.file(tmp + "/10.0.1.0/bin/parametric.psfbkup.1", "old");
		// Numbers need not be contiguous: bkup.3 is used, not bkup.1.
		install.file(tmp + "/10.0.1.0/bin/parametric.psfbkup.3", "backup");
		// The Creo data folder derived from the install root must be removed.
		Path profile = install.folder(Definitions.getCreoDataFolder(install.root));
		install.folder(build);

		install.runWindows(Definitions.getCadCreoComponentName());

		assertEquals(List.of("backup"), Files.readAllLines(tmp.resolve("9.0.2.0/text/config.pro")));
		// With no backup of its own, the release 9 psf is cleaned instead: only the line with the
		// salt path goes.
		assertEquals(List.of("ENV=1"), Files.readAllLines(tmp.resolve("9.0.2.0/bin/parametric.psf")));
		// Only the client's own line goes, not another product's.
		assertEquals(List.of("mapkey x", otherProtkdat), Files.readAllLines(tmp.resolve("10.0.1.0/text/config.pro")));
		assertEquals(List.of("backup"), Files.readAllLines(tmp.resolve("10.0.1.0/bin/parametric.psf")));
		assertFalse(Files.exists(profile));
		assertFalse(new File(Definitions.getCadCreoComponentsPath(cad)[0]).exists());
	}

	@Test
	void catiaClientRemovesItsEnvironmentConfigAndFolder() throws Exception {
		// Both values of makeLocalIcon: with false the environment lives under PROGRAMDATA, with
		// true under APPDATA.
		for (String localIcon : new String[] { "false", "true" }) {
			// One subfolder per pass, because the temporary folder is shared across the loop.
			Install install = new Install(Files.createDirectories(tmp.resolve(localIcon)));
			install.shellFolders();
			String env = catiaInstall(install);
			String envDir = install.dir + (localIcon.equals("true") ? "/appdata" : "/programdata") + "/DassaultSystemes/CATEnv";
			Path envFile = install.file(envDir + "/" + env + ".txt");
			// Another product's R33 environment in the same folder must stay.
			Path otherEnv = install.file(envDir + "/Other_R33.txt");
			// configCatia.txt is read as key=value entries, and the run also deletes it.
			Path config = install.file(Definitions.getConfigCatiaFile(), "makeDesktopIcon=true", "makeLocalIcon=" + localIcon);
			String catiaFolder = Definitions.getCadCatiaComponentsPath(install.root + "/" + Definitions.getStarCadFolderName())[0];
			install.folder(catiaFolder);

			install.runWindows(Definitions.getCadCatiaComponentName());

			assertFalse(Files.exists(envFile), envFile.toString());
			assertTrue(Files.exists(otherEnv));
			assertFalse(Files.exists(config));
			assertFalse(new File(catiaFolder).exists());
		}
	}

	@Test
	void catiaClientRemovesTheEnvironmentInTheFolderOfItsOpenCommand() throws Exception {
		Install install = new Install(tmp);
		String env = catiaInstall(install);
		// The default value of the CATIA.System open command names an environment folder after
		// -direnv.
		install.value("HKEY_LOCAL_MACHINE\\SOFTWARE\\Classes\\CATIA.System\\shell\\open\\command", "",
				"\"C:\\B33\\CNEXT.exe\" -env X -direnv \"" + tmp + "/catenv\" -nowindow");
		Path envFile = install.file(tmp + "/catenv/" + env + ".txt");
		Path standardEnvFile = install.file(tmp + "/programdata/DassaultSystemes/CATEnv/" + env + ".txt");
		install.file(Definitions.getConfigCatiaFile(), "makeDesktopIcon=true", "makeLocalIcon=false");

		install.runWindows(Definitions.getCadCatiaComponentName());

		assertFalse(Files.exists(envFile));
		// The file in the standard ProgramData folder stays, so the -direnv folder is used in its
		// place.
		assertTrue(Files.exists(standardEnvFile));
	}

	@Test
	void documentationRemovesTheReleaseNotesAndEmptiesTheRecordFolder() throws Exception {
		Install install = new Install(tmp);
		install.shellFolders();
		List<Path> notes = install.shortcuts("Release Notes " + Definitions.RELEASE_VERSION + " " + Definitions.STAR_CCM_VERSION);
		// Copies in the user's and the common Start Menu folders of the suite.
		install.file(notes.get(2).toString());
		install.file(notes.get(3).toString());
		Path checksum = install.file(install.root + "/_msidata/ReleaseInfo/IXW/checksum.md5");
		install.file(Definitions.getDocumentationComponentsPath(install.root)[0] + "/index.html");
		// One recorded product, so the documentation is the last one and its whole root goes.
		install.record(true, 1);

		install.runWindows(Definitions.getDocumentationComponentName());

		assertFalse(Files.exists(notes.get(3)));
		// Only the common Start Menu copy goes; the user's copy stays.
		assertTrue(Files.exists(notes.get(2)));
		assertFalse(Files.exists(checksum));
		assertTrue(Files.exists(Paths.get(install.root, "_msidata/ReleaseInfo/IXW/install_win.xml.gz")));
		assertFalse(new File(Definitions.getDocumentationPath(install.root)[0]).exists());
	}
}
