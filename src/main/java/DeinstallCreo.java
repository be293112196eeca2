/*
 * Undoes the changes this product made to each Creo Parametric release's config.pro and
 * parametric.psf. For every CREO<n> entry, the newest matching registry subkey is found and the
 * expected protk.dat and salt paths are rebuilt from installFolderApp. If a file still holds the
 * product's entry, it is restored from its highest-numbered "bkup" copy. Otherwise stale backups
 * are deleted, and when none remain the entry line itself is removed. The two files have separate
 * try/catch blocks, so a config.pro failure still lets parametric.psf be processed.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeinstallCreo {
	/**
	 * Registry branch whose per-release subkeys findLatestCreoInRegistry compares.
	 */
	static final String CREO_SUBKEY = "PTC\\PTC Creo Parametric";

	public void uninstall(String installFolderApp) {

		List<String> creoVersions = Definitions.getInstallerCreoVersions();

        // Find and configure Creos in the file system
        for (String creoVersion : creoVersions) {

			// Entries must be "CREO" plus a number, e.g. "CREO9" gives 9. Any other form throws
			// NumberFormatException out of uninstall.
			int versionNumber = Integer.parseInt(creoVersion.replace("CREO", ""));
			Helper.showOutputToUser("Creo deinstall versionNumber = " + String.valueOf(versionNumber), true);

				// Get the CommonFiles Directory from the registry.

				// Get the current registry string
				String maxVersion = findLatestCreoInRegistry(versionNumber);
				Helper.showOutputToUser("Creo deinstall maxVersion = " + maxVersion, true);

				// Get and process the most recently installed
				if (maxVersion.isEmpty()) continue;

				String HKEY_NAME = "PTC" + File.separator + "PTC Creo Common Files" + File.separator + maxVersion;
				
				// The search below uses the exact text "protkdat <path>", so an entry with
				// different spacing or case is not recognized.
				String creoCommonFolder = RegUtil.getRegisteryKeyValuebySubKey(HKEY_NAME, "CommonFilesLocation", "STD-OUT:+") + File.separator + "text";
				String creoConfigPro = creoCommonFolder + File.separator  + Definitions.creoConfigProFileName;
				
				Helper.showOutputToUser("DeinstallCreo HKEY_NAME = " + HKEY_NAME, true);				
				Helper.showOutputToUser("DeinstallCreo creoConfigPro = " + creoConfigPro, true);				

				String starCreoBuildFolderName = getStarCreoBuildFolderName(versionNumber);
				// For release 9 the expected entry is protkdat
				// <installFolderApp>\STAR-Creo\win64\STAR-Creo7\protk.dat.
				String starCreoBuildFolder = installFolderApp + File.separator + Definitions.STAR_CREO + File.separator + Definitions.PORT_NAME_WIN + File.separator + starCreoBuildFolderName;
				String protkDatPath = starCreoBuildFolder + File.separator + "protk.dat";
				String protkDatString = "protkdat " + protkDatPath;				

				List<String> configBkupFiles = new ArrayList<>();

				try {
					File creoConfig = new File(creoConfigPro);
					boolean configContainStarEntry = findLinesWithWord(creoConfigPro, protkDatString);				
					int highestSuffix;
						
					// The highest config.probkup.<n> is renamed over config.pro. With no backup,
					// getHighestIndex gives -1 and config.probkup.-1 is looked up instead.
					if (configContainStarEntry) {						
						highestSuffix = getHighestIndex(creoCommonFolder, Definitions.creoConfigProFileName);
						String backupConfigProFile = creoCommonFolder + File.separator + "config.probkup." + Integer.toString(highestSuffix);
						File backupStarCreoConfigPro = new File(backupConfigProFile);
						if (backupStarCreoConfigPro.exists()) {
							Helper.renameFile(backupStarCreoConfigPro, creoConfig);
						}						
					}
					else {	
						// This is used if the original config.pro is not the problem. Go through the .probkups to make sure none contain the protkString
						configBkupFiles = getAllBkupFiles(creoCommonFolder, Definitions.creoConfigProFileName); // Get all config.pro backups
						// The order is lexical, not numeric: config.probkup.9 sorts before
						// config.probkup.10. Each backup is judged on its own, so the order does
						// not change which files are deleted.
						Collections.sort(configBkupFiles, Collections.reverseOrder());
						for (String configBkupFile : configBkupFiles) {
							boolean bkupFileContainStarEntry = findLinesWithWord(configBkupFile, protkDatString);
							if (bkupFileContainStarEntry) {
								// Delete the backup
								new File(configBkupFile).delete();
							}
							else {
								// Delete the backup if its protkdat entry points to a missing file
								String protkString = "protkdat";
								// A backup is also dropped when its first protkdat line names a
								// protk.dat that no longer exists. A backup with no protkdat line
								// is kept.
								String protkDatPath2 = getLinesWithProtkdatWord(configBkupFile,protkString);
								if (!protkDatPath2.isEmpty()) {
									File protkDatToDelete = new File(protkDatPath2);
									if (!protkDatToDelete.exists()) {
										new File(configBkupFile).delete();
									}

								}
							}
						}
					}

					// The folder is listed again because backups may have been deleted or renamed
					// above. config.pro is edited only when none remain.
					configBkupFiles.clear();
					configBkupFiles =  getAllBkupFiles(creoCommonFolder, Definitions.creoConfigProFileName); // Get all config.pro backups
					if (configBkupFiles.isEmpty()) {
						Helper.removeLineFromFile(creoConfig, protkDatString);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}


					// Get the Creo Installation folder.
	                // Extract the location of the bin folder from the registry string
	                HKEY_NAME = "PTC" + File.separator + "PTC Creo Parametric" + File.separator + maxVersion;
	                // InstallLocation\bin holds parametric.psf. Its product entry is recognized by
	                // the salt folder path under the STAR-Creo build folder.
	                String creoInstallBinFolder = RegUtil.getRegisteryKeyValuebySubKey(HKEY_NAME , "InstallLocation", "STD-OUT:+") + File.separator + "bin";
	
	                String parametricPsfName = "parametric.psf";
	                String parametricPsfPath = creoInstallBinFolder + File.separator + parametricPsfName;
	                
	                String saltFolder = starCreoBuildFolder + File.separator + "bin" + File.separator +  "salt";
	                
	        		Helper.showOutputToUser("DeinstallCreo psf HKEY_NAME = " + HKEY_NAME, true);				
	        		Helper.showOutputToUser("Creo creoInstallBinFolder = " + creoInstallBinFolder, true);				
	        		Helper.showOutputToUser("Creo parametricPsfPath = " + parametricPsfPath, true);				
	        		Helper.showOutputToUser("Creo saltFolder = " + saltFolder, true);
	                
	                try {
		                File parametricPsf = new File(parametricPsfPath);		                
		                String parametricPsfBackupPath = parametricPsfPath + "bkup";
		                boolean parametricPsfContainsStarEntry;
		                parametricPsfContainsStarEntry = findLinesWithWord(parametricPsfPath, saltFolder);

		                // Same restore rule as for config.pro, using parametric.psfbkup.<n>.
		                if (parametricPsfContainsStarEntry) {
	                		int suffix = getHighestIndex(creoInstallBinFolder, parametricPsfName);
	                		String backupPsfFile = parametricPsfBackupPath + "." + Integer.toString(suffix);
	                		File backupParametricPsf = new File(backupPsfFile);
	                		if (backupParametricPsf.exists()) {
		                		Helper.renameFile(backupParametricPsf, parametricPsf);
	                		}		                		

		                }
		                else {
		                
		                	List<String> parametricPsfBkupFileList = getAllBkupFiles(creoInstallBinFolder, parametricPsfName); // Get all .psf backups

		                	// Only the first backup that mentions the salt folder is deleted.
		                	for (String bkupFile : parametricPsfBkupFileList) {
		                		boolean bkupcontainSalt = findLinesWithWord(bkupFile, saltFolder);
		                		if (bkupcontainSalt) {		                	
		                			File bkup = new File(bkupFile) ;
		                			bkup.delete();
		                			break;
		                		}
		                	}
	                
		                }		                
		                // Without any remaining backup, remove the salt entry from parametric.psf
		                if (getAllBkupFiles(creoInstallBinFolder, parametricPsfName).isEmpty()) {
		                	Helper.removeLineFromFile(parametricPsf, saltFolder);
		                }
	                } catch (Exception e) {
	                	e.printStackTrace();
	                }
            }	
		}


	/**
	 * Does a case-sensitive substring test on each line and stops at the first hit. A missing file
	 * makes the FileReader constructor throw FileNotFoundException, which uninstall's catch blocks
	 * absorb.
	 */
	public boolean findLinesWithWord(String filePath, String word) throws IOException {
		BufferedReader br = new BufferedReader(new FileReader(filePath));
		String line;
		while ((line = br.readLine()) != null) {
			if (line.contains(word)) {
				br.close();
				return true;
			}
		}
		br.close();
		return false;
	}

	/**
	 * Returns the first line containing word, with a leading "protkdat" and its whitespace
	 * removed. For example, "protkdat  D:\a\protk.dat" gives "D:\a\protk.dat". A line where the
	 * word appears elsewhere comes back unchanged, and no match gives "".
	 */
	public String getLinesWithProtkdatWord(String filePath, String word) throws IOException {
		BufferedReader br = new BufferedReader(new FileReader(filePath));
		String line;
		while ((line = br.readLine()) != null) {
			if (line.contains(word)) {
				line = line.replaceFirst("^protkdat\\s+", "");
				br.close();
				return line;
			}
		}
		br.close();
		return "";
	}

    /**
     * Release 11 and above use STAR-Creo11, 7 to 10 use STAR-Creo7, and anything lower uses
     * STAR-Creo4.
     */
    private String getStarCreoBuildFolderName(int versionNumber) {
        String  starCreoBuildFolderName = "STAR-Creo";
        if (versionNumber >= 11) {
            starCreoBuildFolderName += "11";
        } else if (versionNumber >= 7) {
            starCreoBuildFolderName += "7";
        } else {
        	starCreoBuildFolderName += "4";
        }
        return starCreoBuildFolderName;
    }

	/**
	 * Collects the full paths of regular files whose path contains prefix+"bkup", with or without
	 * a numeric suffix. A missing folder makes listFiles return null and the loop throw, which
	 * uninstall's catch blocks absorb.
	 */
	private List<String> getAllBkupFiles(String filepath, String filePrefix) {
		File folder = new File(filepath);
		File[] listOfFiles = folder.listFiles();

		List<String> bkupFiles = new ArrayList<String>();

		for (File file : listOfFiles) {
			if (file.isFile()) {
				String filename = file.toString();

				if (filename.contains(filePrefix + "bkup")) {
					bkupFiles.add(filename);
				}
			}
		}
		return bkupFiles;

	}

	/**
	 * Finds the largest n among names exactly <prefix>bkup.<n>; for example, config.probkup.2 and
	 * config.probkup.10 give 10. Returns -1 when none match or the folder cannot be listed. A
	 * suffix too large for int throws NumberFormatException.
	 */
	private int getHighestIndex(String filepath, String filePrefix) {
		// Define the regex pattern to match the file name pattern
		Pattern pattern = Pattern.compile(Pattern.quote(filePrefix) + "bkup\\.(\\d+)$");
		// Directory in which to search for the files
		File dir = new File(filepath);
		int highestSuffix = -1;

		// List all files in the directory
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				Matcher matcher = pattern.matcher(file.getName());
				if (matcher.matches()) {
					int currentSuffix = Integer.parseInt(matcher.group(1));
					if (currentSuffix > highestSuffix) {
						highestSuffix = currentSuffix;
					}
				}
			}
		}
		return highestSuffix;
	}

	/**
	 * Only lines whose first segment contains "HKEY_" and that have at least five segments count.
	 * The empty start value loses every comparison, so the first valid subkey is always taken. A
	 * subkey that is not dotted integers throws inside CompareVersions and ends the scan with the
	 * best found so far. An empty result makes uninstall skip the release.
	 */
	private String findLatestCreoInRegistry(int versionNumber) {
		String HKEY_NAME = CREO_SUBKEY;
		String latestCreoSubkey = "";
		try {
			String subkeyList = RegUtil.getSubRegistryKeys(HKEY_NAME, String.valueOf(versionNumber),"STD-OUT:+");
			Helper.showOutputToUser("Creo deinstall findLatestCreoInRegistry output = " + subkeyList, true);

			// Extract the current string that signifies the, or at least an, installation
			// of the specified version
			if (subkeyList.contains("Wow read failure")) {
				return "";
			} else {
				String[] creoVersions = subkeyList.split("\\r?\\n");
				for (int i = 0; i < creoVersions.length; i++) {				
					String[] tokens = creoVersions[i].split("\\\\");
					if (tokens[0].contains("HKEY_") && tokens.length >= 5) {
						String subKey = tokens[tokens.length - 1].trim();
						if (CompareVersions(latestCreoSubkey, subKey) == -1) {
							// This means subkey is most recent (latest) version
							latestCreoSubkey = subKey;
						}
					}
				}				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return latestCreoSubkey;

	}

	/**
	 * Compares dot-separated integer parts from left to right, padding the shorter version with
	 * zeros. For example, "11.0.2" vs "11.0" gives 1, "9.9" vs "10.0" gives -1, and "4.0" vs "4"
	 * gives 0. An empty or null first argument returns -1 before the second is checked.
	 */
	public int CompareVersions(String version1, String version2) {
		if (version1 == null || version1.isEmpty()) {
			return -1;
		}
		if (version2 == null || version2.isEmpty()) {
			return 1;
		}

		String[] v1Parts = version1.split("\\.");
		String[] v2Parts = version2.split("\\.");

		int maxLength = Math.max(v1Parts.length, v2Parts.length);

		for (int i = 0; i < maxLength; i++) {
			int v1Part = (i < v1Parts.length) ? Integer.parseInt(v1Parts[i]) : 0;
			int v2Part = (i < v2Parts.length) ? Integer.parseInt(v2Parts[i]) : 0;

			if (v1Part < v2Part) {
				return -1;
			} else if (v1Part > v2Part) {
				return 1;
			}
		}

		return 0;
	}

}
