/*
 * Stand-in for a Windows host on Linux: starts the uninstaller as it starts on Windows, so that
 * Helper.isWindowsOS is true and the Windows jobs run against the stand-in reg, netsh, net and
 * sc.exe in this folder. Java's process launcher reads os.name once, when it first starts a
 * process, and refuses to start any on Linux once os.name names Windows; so one process is started
 * first, then os.name is set, then MSI_Director runs.
 * Run: java -cp target/classes stubs/windows/WindowsHost.java <args>, with stubs/windows first on
 * PATH.
 */
public class WindowsHost {
	public static void main(String[] args) throws Exception {
		new ProcessBuilder("true").start().waitFor();
		System.setProperty("os.name", "Windows 10");
		MSI_Director.main(args);
	}
}
