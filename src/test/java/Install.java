import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

/**
 * An install tree in a temporary folder, with a user home and, for the Windows runs, the state of
 * the stand-in Windows host; starts the uninstaller on it as the installer does, in a child JVM.
 */
final class Install {
	static final String SHELL_FOLDERS = "\\Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders";
	static final Path STUBS = Paths.get("stubs", "windows").toAbsolutePath();

	static {
		new Definitions();
	}

	final Path dir;
	final String root;
	final Path home;
	final Path host;
	final List<String> registry = new ArrayList<>();

	Install(Path dir) throws IOException {
		this.dir = dir;
		this.root = Files.createDirectories(dir.resolve("root")).toString();
		this.home = Files.createDirectories(dir.resolve("home"));
		this.host = Files.createDirectories(dir.resolve("host"));
		Definitions.setExecutable_Paths(root);
	}

	/** Creates the file, with its folders, holding the given lines. */
	Path file(String path, String... lines) throws IOException {
		Path file = Paths.get(path);
		Files.createDirectories(file.getParent());
		return Files.write(file, Arrays.asList(lines));
	}

	Path folder(String path) throws IOException {
		return Files.createDirectories(Paths.get(path));
	}

	/** The install record, listing this many products. */
	void record(boolean windows, int products) throws IOException {
		Path record = Paths.get(root, "_msidata", "ReleaseInfo", windows ? "IXW" : "AOL",
				windows ? "install_win.xml.gz" : "install_lin.xml.gz");
		Files.createDirectories(record.getParent());
		try (OutputStream out = new GZIPOutputStream(Files.newOutputStream(record))) {
			out.write(("<install>" + "<feature/>".repeat(products) + "</install>").getBytes());
		}
	}

	/** A registry value of the stand-in Windows host. */
	void value(String key, String name, String data) {
		registry.add(key + "\t" + name + "\tREG_SZ\t" + data);
	}

	/** Points the four Shell Folders values at folders of this install. */
	void shellFolders() {
		value("HKEY_CURRENT_USER" + SHELL_FOLDERS, "Desktop", dir + "/desktop");
		value("HKEY_CURRENT_USER" + SHELL_FOLDERS, "Start Menu", dir + "/startmenu");
		value("HKEY_LOCAL_MACHINE" + SHELL_FOLDERS, "Common Desktop", dir + "/commondesktop");
		value("HKEY_LOCAL_MACHINE" + SHELL_FOLDERS, "Common Start Menu", dir + "/commonstartmenu");
	}

	/** The shortcut's path in each of the four shell folders, desktops first. */
	List<Path> shortcuts(String link, String menuFolder) {
		List<Path> paths = new ArrayList<>();
		for (String folder : new String[] { "desktop", "commondesktop", "startmenu/Programs/" + menuFolder,
				"commonstartmenu/Programs/" + menuFolder }) {
			paths.add(dir.resolve(folder + "/" + link + ".lnk"));
		}
		return paths;
	}

	/** The component's shortcuts, in the Start Menu folder of the suite. */
	List<Path> shortcuts(String link) {
		return shortcuts(link, Definitions.getCOMPANY_NAME() + " " + Definitions.getStarCCMComponentName());
	}

	List<String> registry() throws IOException {
		return Files.readAllLines(host.resolve("registry.txt"));
	}

	String hostFile(String name) throws IOException {
		return Files.readString(host.resolve(name));
	}

	/** Starts the program on Linux with the "@"-joined selection; returns what it printed. */
	String run(String selection, String... args) throws Exception {
		return start(false, selection, args);
	}

	/** Starts the program on the stand-in Windows host. */
	String runWindows(String selection, String... args) throws Exception {
		Files.write(host.resolve("registry.txt"), registry);
		return start(true, selection, args);
	}

	private String start(boolean windows, String selection, String... args) throws Exception {
		List<String> command = new ArrayList<>(List.of(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
				"-Duser.home=" + home, "-cp", Paths.get("target", "classes").toAbsolutePath().toString()));
		command.add(windows ? STUBS.resolve("WindowsHost.java").toString() : "MSI_Director");
		command.addAll(List.of("-target", root));
		command.addAll(Arrays.asList(args));
		ProcessBuilder builder = new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true);
		Map<String, String> env = builder.environment();
		env.put("MG_INSTALL_SELECTED_PRODUCTS", selection);
		String path = System.getenv("PATH").replace(STUBS + File.pathSeparator, "");
		env.put("PATH", windows ? STUBS + File.pathSeparator + path : path);
		env.put("WINHOST", host.toString());
		env.put("PROGRAMDATA", dir + "/programdata");
		env.put("APPDATA", dir + "/appdata");
		Process process = builder.start();
		String output = new String(process.getInputStream().readAllBytes());
		assertEquals(0, process.waitFor(), output);
		return output;
	}
}
