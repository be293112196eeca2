/*
 * Shared plumbing for the uninstaller: the platform checks, the user and debug-log output, the
 * running of external commands (reg, netsh, net, sc.exe and the product's own tools), file edits,
 * and the readers of the install record and of configCatia.txt. All state is static: main sets the
 * command-line mode and the debug file before runUninstall starts. Nothing here touches RegUtil
 * until a caller asks, because RegUtil builds its keys from Definitions when it first loads.
 */
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.Properties;
import java.util.stream.Collectors;
import java.util.zip.GZIPInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

public class Helper {

	/**
	 * Set by main for -cmdline; Run then removes nothing.
	 */
	public static boolean cmdlineMode = false;
	public static boolean isWindowsOS = isWindows();

	private static File debugFile = null;
	/**
	 * Standard output and error of the last command that executeCommand ran.
	 */
	private static StringBuilder lastProcessOutput = new StringBuilder();

	public static boolean isWindows() {
		return System.getProperty("os.name").startsWith("Windows");
	}

	public static boolean isARMLinux() {
		String arch = System.getProperty("os.arch");
		return arch.startsWith("aarch64") || arch.startsWith("arm");
	}

	public static void setDebugFile(File file) {
		debugFile = file;
	}

	/**
	 * Appends the line to the debug file; without one, nothing is written.
	 */
	public static void logOutputToFile(String message) {
		if (debugFile == null) {
			return;
		}
		try (FileWriter writer = new FileWriter(debugFile, true)) {
			writer.write(message + System.lineSeparator());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows a step to the user; a detail line (per folder or registry entry) goes only to the
	 * debug log, which receives every message.
	 */
	public static void showOutputToUser(String message, boolean detail) {
		if (!detail) {
			System.out.println(message);
		}
		logOutputToFile(message);
	}

	/**
	 * Runs the command with its arguments as given and waits for it.
	 * 
	 * @return the exit code, or -1 when the command cannot be started
	 */
	public static int executeCommand(String[] command) {
		lastProcessOutput = new StringBuilder();
		try {
			Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
			lastProcessOutput.append(new String(process.getInputStream().readAllBytes()));
			return process.waitFor();
		} catch (IOException | InterruptedException e) {
			lastProcessOutput.append(e.getMessage());
			logOutputToFile("  Command failed: " + String.join(" ", command) + " : " + e.getMessage());
			return -1;
		}
	}

	public static StringBuilder getLastProcessOutput() {
		return lastProcessOutput;
	}

	public static boolean deleteFile(String path) {
		return new File(path).delete();
	}

	/**
	 * Moves from over to, replacing it.
	 */
	public static void renameFile(File from, File to) throws IOException {
		Files.move(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	/**
	 * Rewrites the file without each line that contains text.
	 */
	public static void removeLineFromFile(File file, String text) {
		try {
			List<String> lines = Files.readAllLines(file.toPath());
			Files.write(file.toPath(),
					lines.stream().filter(line -> !line.contains(text)).collect(Collectors.toList()));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Counts the products in the install record, one feature element each.
	 * 
	 * @return the count, or 0 when there is no record
	 */
	public static int parseMetaData(String localpath) {
		String record = isWindowsOS ? "IXW" + File.separator + "install_win.xml.gz"
				: "AOL" + File.separator + "install_lin.xml.gz";
		File recordFile = new File(localpath + File.separator + "_msidata" + File.separator + "ReleaseInfo"
				+ File.separator + record);
		if (!recordFile.isFile()) {
			return 0;
		}
		try (InputStream in = new GZIPInputStream(new FileInputStream(recordFile))) {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
					.getElementsByTagName("feature").getLength();
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	public static boolean getmakeDesktopIcon(String localpath) {
		return readConfigCatia(localpath, "makeDesktopIcon");
	}

	public static boolean getmakeLocalIcon(String localpath) {
		return readConfigCatia(localpath, "makeLocalIcon");
	}

	/**
	 * Reads a true/false entry of the key=value file configCatia.txt in the install root.
	 */
	private static boolean readConfigCatia(String localpath, String key) {
		Properties config = new Properties();
		try (InputStream in = new FileInputStream(localpath + File.separator + Definitions.configCatiaFileName)) {
			config.load(in);
		} catch (IOException e) {
			return false;
		}
		return Boolean.parseBoolean(config.getProperty(key));
	}

	/**
	 * Removes from the user's .cshrc the lines that hold the folder of the main component or of
	 * the viewer.
	 */
	public static void revertCshrcFile(String localpath, String productName) {
		File cshrc = new File(System.getProperty("user.home"), ".cshrc");
		String componentPath = productName.equals(Definitions.getViewerComponentName())
				? Definitions.getStarViewerComponentsPath(localpath)
				: Definitions.getStarCCMComponentsPath(localpath);
		if (cshrc.isFile()) {
			showOutputToUser("     Removing " + componentPath + " from " + cshrc, false);
			removeLineFromFile(cshrc, componentPath);
		}
	}

	/**
	 * Mode "R" removes the machine-wide environment variable name.
	 */
	public static int setEnvironment(String name, String value, String mode) {
		if (mode.equals("R")) {
			return RegUtil.deleteRegistrykey(RegUtil.ENV_VARIABLES_REGISTER_KEY, name);
		}
		return -1;
	}
}
