/*
 * Removes this product's CATIA V5 environment (icons and menu) from each win64 CATIA install
 * listed under the DASSAULT SYSTEMES registry branch. uninstall turns the first and last CATIAB
 * entries into a release range and asks getInstalledCatias which releases really have a win64
 * install. It then passes every subkey of those releases to delCatiaEnviro. delCatiaEnviro finds
 * the install folder and the environment directory, then runs delcatenv.exe with the environment
 * name. Each method prints and swallows its own exceptions.
 */
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DeinstallCatia {
	
	public void delCatiaEnviro(String catiaRelease, String hkeyName, Boolean makeDesktopIcon, Boolean makeLocalIcon) {

		String catBin = "";
		String envDir = "";
		String osName = "win64";
		String version = Definitions.getCadVersion().replace('.', '_');
		// Drops "for CATIA V5", turns spaces into underscores and appends the release. For
		// example, component "Foo Bar for CATIA V5", CAD version "1.2" and release "28" give
		// "Foo_Bar_1_2_for_CATIA_V5_R28".
		String envNam = Definitions.getCadCatiaComponentName().replace("for CATIA V5","").replace(' ', '_')
				 + version +
				 "_for_CATIA_V5_R" + catiaRelease;
		

		Helper.showOutputToUser("delCatiaEnviro HKEY_NAME = " + hkeyName, true);
		Helper.showOutputToUser("delCatiaEnviro envNam = " + envNam, true);
		try {

			String osNameTemp = RegUtil.getRegisteryKeyValuebySubKey(hkeyName, "OSNAME", "STD-OUT:+");
			Helper.showOutputToUser("delCatiaEnviro osName = " + osNameTemp, true);
			// A missing OSNAME (null) or any value other than win64 (case ignored) skips the key
			// without error.
			if (osNameTemp!=null && osNameTemp.equalsIgnoreCase(osName)) {
				
				catBin = RegUtil.getRegisteryKeyValuebySubKey(hkeyName, "DEST_FOLDER_OSDS",  "STD-OUT:+");
				Helper.showOutputToUser("delCatiaEnviro catBin = " + catBin, true);
				
				// The Booleans are unboxed here, so a null argument throws inside the try and is
				// only printed. makeLocalIcon picks per-user ("user") over machine-wide ("global")
				// removal, and also APPDATA over PROGRAMDATA below.
				String icon = makeDesktopIcon ? "yes" : "no";
				String admin = makeLocalIcon ? "user" : "global";

				// Read the environment directory passed with -direnv in the CATIA.System open command
				String catEnvFile = "";
				String regString = RegUtil.getRegisteryKeyValuebySubKey("Classes" + File.separator + "CATIA.System" + File.separator + "shell" + File.separator + "open" + File.separator + "command", "",  "STD-OUT:+");
				Helper.showOutputToUser("delCatiaEnviro regString = " + regString, true);
				if (regString != null && !regString.isEmpty()) {
					final String marker = "-direnv";
					int markerIndex = regString.indexOf(marker);
					if (markerIndex >= 0) {
						// position of the marker + length of marker + space
						int startIdx = markerIndex + marker.length()+1;
						if (regString.length() > startIdx + 1) {
							// find the closing quote after the opening one; the quotes are not kept
							int endQuote = regString.indexOf('"', startIdx + 1);
							if (endQuote > startIdx) {
								catEnvFile = regString.substring(startIdx + 1, endQuote);
							}
						}
					}

				}
				Helper.showOutputToUser("delCatiaEnviro programDataDir = " + catEnvFile, true);
				
				envDir = catEnvFile;
				// If the extracted value is not an existing directory (also when it is empty), the
				// standard CATEnv folder for the chosen scope is used. An unset environment
				// variable makes that path start with "null".
				if (!new File(envDir).isDirectory()) {
					String programData = makeLocalIcon ? System.getenv("APPDATA") : System.getenv("PROGRAMDATA");
					envDir = programData + File.separator + "DassaultSystemes" + File.separator + "CATEnv";
				}
				
				Helper.showOutputToUser("delCatiaEnviro programDataDir = " + envDir, true);
				if (!new File(envDir).isDirectory()) {
					System.out.println("Warning: unable to locate ProgramData directory - STAR-CAT5 icon and menu removal may not succeed.");
				}

				String[] deleteCommand = new String[] {catBin + File.separator + "code" + File.separator + "bin" + File.separator + "delcatenv.exe"
						, "-e", envNam
						, "-a", admin // admin
						, "-icon", icon // icon
						, "-menu", "yes"
						, "-cs", "CATIA"
						, "-d", envDir
				};
				
				Helper.showOutputToUser("CATIA deinstall cmd = " + String.join(" ", deleteCommand), true);
				System.out.println("Removing Catia: " + String.join(" ", deleteCommand));
				// The output is taken from Helper after the call and echoed. No exit status is
				// checked.
				Helper.executeCommand(deleteCommand);
				String regResultStr = Helper.getLastProcessOutput().toString();
				System.out.println(regResultStr);				
			}
		
		
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The installer list must be non-empty, and its first and last entries must bound the range.
	 * An empty list, a non-numeric entry or a null Boolean throws before the try and reaches the
	 * caller. For example, ["CATIAB28", "CATIAB33"] tries every release from 28 to 33.
	 */
	public void uninstall(Boolean makeDesktopIcon, Boolean makeLocalIcon) {
		
		List<String> catiaVersions = Definitions.getInstallerCatiaVersions();
		Helper.showOutputToUser("CATIA uninstall makeDesktopIcon = " + (makeDesktopIcon ? "True" : "False"), true);
		Helper.showOutputToUser("CATIA uninstall makeLocalIcon = " + (makeLocalIcon ? "True" : "False"), true);
		Helper.showOutputToUser("CATIA uninstall catiaVersions = " + String.join("  ", catiaVersions), true);
		int startVersion = Integer.parseInt(catiaVersions.get(0).replace("CATIAB", ""));
		int endVersion = Integer.parseInt(catiaVersions.get(catiaVersions.size() - 1).replace("CATIAB", ""));

		List<String> catiaInstallied = getInstalledCatias();
		Helper.showOutputToUser("CATIA uninstall installedCatias = " + String.join("  ", catiaInstallied), true);

		try {
			for (int catiaVersion = startVersion; catiaVersion <= endVersion; catiaVersion++) {
				String catia_version_string = Integer.toString(catiaVersion);
				if (!catiaInstallied.contains("CATIAB" + catia_version_string)) {
					continue;
				}
				String HKEY_NAME = "DASSAULT SYSTEMES" + File.separator + "B" + catia_version_string;
				String catiaInstalls = RegUtil.getSubRegistryKeys(HKEY_NAME, "",  "STD-OUT:+");
				// Only the last backslash-separated segment of each output line is kept and
				// re-rooted under the release key. Lines that are not key paths are left to
				// delCatiaEnviro's OSNAME check.
				String[] catiaInstallEntries = catiaInstalls.split("\n");

				for (int i = 0; i < catiaInstallEntries.length; i++) {								
					String[] tokens = catiaInstallEntries[i].split("\\\\");
					String catiaInstall = tokens[tokens.length - 1];
					HKEY_NAME = "DASSAULT SYSTEMES" + File.separator + "B" + catia_version_string + File.separator + catiaInstall;
					System.out.println("Configuring Catia : " + HKEY_NAME);
					delCatiaEnviro(catia_version_string, HKEY_NAME, makeDesktopIcon, makeLocalIcon);					
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Adds "CATIAB<n>" once per win64 subkey, so a release with two installs appears twice;
	 * uninstall only uses contains(). Only lines containing "HKEY_" are treated as keys. An
	 * exception ends the scan and returns what was collected so far.
	 */
	private List<String> getInstalledCatias() {		
		List<String> catiaVersions = Definitions.getInstallerCatiaVersions();
		int startVersion = Integer.parseInt(catiaVersions.get(0).replace("CATIAB", ""));
		int endVersion = Integer.parseInt(catiaVersions.get(catiaVersions.size() - 1).replace("CATIAB", ""));

		String matchString = Definitions.getSOFTWARE_FAMILY_NAME() + " " + Definitions.getSTAR_CCM_APP_NAME() + " " + Definitions.getCadCatiaComponentName();

		String catia_version_string;
		List<String> catiaVersionsInstalled = new ArrayList<>();
		try {
			for (int catiaVersion = startVersion; catiaVersion <= endVersion; catiaVersion++) {
				catia_version_string = Integer.toString(catiaVersion);
				String HKEY_NAME = "DASSAULT SYSTEMES" + File.separator + "B" + catia_version_string;
				String catiaInstalls = RegUtil.getSubRegistryKeys(HKEY_NAME, "",  "STD-OUT:+");
				String[] catiaInstallEntries = catiaInstalls.split("\n");
				for (int i = 0; i < catiaInstallEntries.length; i++) {
					boolean isCatiaInstall = false;
					String[] tokens = catiaInstallEntries[i].split("\\\\");
					String catiaInstall = tokens[tokens.length - 1];
					if (catiaInstallEntries[i].contains("HKEY_")) {
						HKEY_NAME = "DASSAULT SYSTEMES" + File.separator + "B" + catia_version_string
								+ File.separator + catiaInstall;
						isCatiaInstall = checksubkey(catia_version_string, HKEY_NAME);						
					}
					
					if (isCatiaInstall)
						catiaVersionsInstalled.add("CATIAB" + catia_version_string);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return catiaVersionsInstalled;
	}

	/**
	 * equalsIgnoreCase is false for null, so a key without OSNAME counts as not installed.
	 */
	private boolean checksubkey(String catia_version_string, String HKEY_NAME) {
		boolean isCatiaInstall = false;
		String osName = "WIN64";
		try {
			String osNameTemp = RegUtil.getRegisteryKeyValuebySubKey(HKEY_NAME, "OSNAME", "STD-OUT:+");
			if (osName.equalsIgnoreCase(osNameTemp)) {
				isCatiaInstall = true;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return isCatiaInstall;
	}

}
