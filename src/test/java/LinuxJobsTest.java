/*
 * Drives each Linux uninstall job end to end. A test builds an Install tree in its temporary
 * folder and seeds files the job should remove next to files it should keep. It starts the program
 * in a child JVM with the product names joined by "@", then inspects the tree. Install.run asserts
 * exit code 0, so a job that fails stops the test before its own checks. Each test creates its
 * Install first, because the constructor hands the root to Definitions.setExecutable_Paths before
 * any Definitions path is asked for.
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
 * The uninstall jobs on Linux, each run as the installer starts the program.
 */
class LinuxJobsTest {

	/**
	 * JUnit makes a new empty folder for each test, so no two runs share a tree, a home or a log.
	 */
	@TempDir
	Path tmp;

	/** A .cshrc that adds both the main component and the viewer to the PATH. */
	private Path cshrc(Install install) throws Exception {
		// The first and last lines each name one component's folder, with the alias between them,
		// so each component test expects this file minus exactly its own line.
		return install.file(install.home + "/.cshrc",
				"setenv PATH " + Definitions.getStarCCMComponentsPath(install.root) + "/star/bin:$PATH",
				"alias ll ls -l",
				"setenv PATH " + Definitions.getStarViewerComponentsPath(install.root) + "/bin:$PATH");
	}

	@Test
	void mainComponentRemovesItsFolderAndShellLines() throws Exception {
		Install install = new Install(tmp);
		Path cshrc = cshrc(install);
		install.file(Definitions.getSTARCCM_SITESETTINGS_FILE_PATH());
		Path viewer = install.folder(Definitions.getStarViewerComponentsPath(install.root));

		install.run(Definitions.getStarCCMComponentName());

		assertFalse(new File(Definitions.getStarCCMComponentsPath(install.root)).exists());
		// Lines are dropped when they contain the component folder, so the viewer line stays
		// because it lacks the main component's folder.
		assertEquals(List.of("alias ll ls -l",
				"setenv PATH " + Definitions.getStarViewerComponentsPath(install.root) + "/bin:$PATH"),
				Files.readAllLines(cshrc));
		assertTrue(Files.isDirectory(viewer));
	}

	@Test
	void viewerRemovesItsFolderAndShellLines() throws Exception {
		Install install = new Install(tmp);
		Path cshrc = cshrc(install);
		install.folder(Definitions.getStarViewerComponentsPath(install.root) + "/bin");

		install.run(Definitions.getViewerComponentName());

		assertFalse(new File(Definitions.getStarViewerComponentsPath(install.root)).exists());
		assertEquals(List.of("setenv PATH " + Definitions.getStarCCMComponentsPath(install.root) + "/star/bin:$PATH",
				"alias ll ls -l"), Files.readAllLines(cshrc));
	}

	@Test
	void cadClientsRemoveTheConfigAndTheNxFolder() throws Exception {
		Install install = new Install(tmp);
		String cad = install.root + "/" + Definitions.getStarCadFolderName();
		install.file(Definitions.getConfigXmlFile());
		install.file(Definitions.getCadNXComponentsPath(cad)[0] + "/lib/client.so");

		install.run(Definitions.getCadNxComponentName());

		// The NX folder leaves the CAD folder empty, so it goes too.
		assertFalse(new File(cad).exists());

		// Created again so the Creo run starts with the config present; after that run the config
		// must be gone while the Creo path is still a folder.
		install.file(Definitions.getConfigXmlFile());
		Path creo = install.folder(Definitions.getCadCreoComponentsPath(cad)[0]);

		install.run(Definitions.getCadCreoComponentName());

		assertFalse(new File(Definitions.getConfigXmlFile()).exists());
		assertTrue(Files.isDirectory(creo));
	}

	@Test
	void documentationRemovesItsFoldersOrAllOfThemWhenEverythingGoes() throws Exception {
		Install install = new Install(tmp);
		for (String folder : Definitions.getDocumentationComponentsPath(install.root)) {
			install.file(folder + "/index.html");
		}
		// A folder in the documentation root that belongs to no component; a partial removal must
		// keep it.
		Path other = install.folder(Definitions.getDocumentationPath(install.root)[0] + "/other");
		// With two products recorded, the documentation is not the last one, so only its component
		// folders go; with one recorded, the whole documentation root goes.
		install.record(false, 2);

		install.run(Definitions.getDocumentationComponentName());

		for (String folder : Definitions.getDocumentationComponentsPath(install.root)) {
			assertFalse(new File(folder).exists(), folder);
		}
		assertTrue(Files.isDirectory(other));

		install.record(false, 1);
		install.run(Definitions.getDocumentationComponentName());

		assertFalse(new File(Definitions.getDocumentationPath(install.root)[0]).exists());
	}

	@Test
	void javaJdkRemovesItsFolder() throws Exception {
		Install install = new Install(tmp);
		install.file(install.root + "/jdk/bin/java");

		install.run(Definitions.getJavaJDKComponentName());

		assertFalse(Files.exists(Paths.get(install.root, "jdk")));
	}

	@Test
	void everyProductSelectedRemovesTheSharedLeftovers() throws Exception {
		Install install = new Install(tmp);
		String selection = Definitions.getJavaJDKComponentName() + "@" + Definitions.getViewerComponentName();
		Path debugInfo = install.file(Definitions.getDebugInfoFile());
		Path scx = install.file(install.home + "/.local/SSC/scx_detect_" + Definitions.getStarCcmVersion() + ".txt");
		Path checksum = install.file(install.root + "/_msidata/ReleaseInfo/AOL/checksum.md5");
		// The empty folder, the debug info file, the scx file and the checksum are shared
		// leftovers, removed only when everything goes.
		Path empty = install.folder(install.root + "/empty");
		Path kept = install.file(install.root + "/kept/file.txt");
		// Three recorded products against a selection of two: not everything goes, so every
		// leftover stays.
		install.record(false, 3);

		install.run(selection);

		for (Path path : List.of(debugInfo, scx, checksum, empty)) {
			assertTrue(Files.exists(path), path.toString());
		}

		// Now the record lists as many products as are selected, so the leftovers and the scx
		// folder go, while the record file and the unrelated file remain.
		install.record(false, 2);
		install.run(selection);

		for (Path path : List.of(debugInfo, scx, scx.getParent(), checksum, empty)) {
			assertFalse(Files.exists(path), path.toString());
		}
		assertTrue(Files.exists(Paths.get(install.root, "_msidata/ReleaseInfo/AOL/install_lin.xml.gz")));
		assertTrue(Files.exists(kept));
	}

	@Test
	void debugLogHoldsTheDetailLines() throws Exception {
		Install install = new Install(tmp);
		install.folder(install.root + "/jdk");
		Path log = tmp.resolve("uninstall.log");

		String shown = install.run(Definitions.getJavaJDKComponentName());

		// Detail lines, such as the per-folder deletions, go only to the debug log, never to
		// standard output.
		assertFalse(shown.contains("Deleting directory"));
		// Without -debug no log is written: the temporary folder still holds just the three
		// folders Install made.
		assertEquals(List.of("home", "host", "root"), List.of(tmp.toFile().list()).stream().sorted().toList());

		install.folder(install.root + "/jdk");
		install.run(Definitions.getJavaJDKComponentName(), "-debug", log.toString());

		assertTrue(Files.readString(log).contains("Deleting directory: " + install.root + "/jdk"));
	}

	@Test
	void commandLineModeRemovesNothing() throws Exception {
		Install install = new Install(tmp);
		Path jdk = install.folder(install.root + "/jdk");

		// -cmdline sets the command-line mode, in which the run removes nothing.
		install.run(Definitions.getJavaJDKComponentName(), "-cmdline");

		assertTrue(Files.isDirectory(jdk));
	}
}
