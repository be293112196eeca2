/*
 * Wraps the Windows reg command-line tool to add, delete and read registry entries: firewall
 * authorization values, file associations under HKEY_CLASSES_ROOT and values under the 32- or
 * 64-bit HKLM software hive. Write and delete methods build a reg argument array with the key,
 * value name and data each wrapped in quotes, and pass it to Helper.executeCommand. Callers here
 * treat a result of 0 as success, and the grouped deletes fold several results into 0 or -1. Read
 * methods run reg query themselves through Runtime.exec and parse its standard output. All members
 * are static and no mutable state is shared.
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class RegUtil {
	
	 public static final String FIREWALL_DOMAIN_REGISTRY_KEY ="HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\Services\\SharedAccess\\Parameters\\FirewallPolicy\\DomainProfile\\AuthorizedApplications\\List";
	public static final String FIREWALL_STANDARD_REGISTRY_KEY ="HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\Services\\SharedAccess\\Parameters\\FirewallPolicy\\StandardProfile\\AuthorizedApplications\\List";
	public static final String ENV_VARIABLES_REGISTER_KEY ="HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\Control\\Session Manager\\Environment";
	public static final String COMMAND_PROCESSOR_REGISTERY_KEY = "HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\Command Processor";
	public static final String ADD_AND_REMOVE_REGISTRY_KEY = "HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Uninstall\\"+Definitions.getAddandRemoveFileName();
	private static String Siemens_org = Definitions.getCOMPANY_NAME();
	private static final String Reg_ROOT = "HKEY_CLASSES_ROOT\\";
	 /**
	  * Used when a read method is given the root "STD-OUT:", while "STD-OUT:+" selects
	  * HKLM_64REGKEY.
	  */
	 public static final String HKLM_32REGKEY = "HKEY_LOCAL_MACHINE\\SOFTWARE\\WOW6432Node";
	 public static final String HKLM_64REGKEY = "HKEY_LOCAL_MACHINE\\SOFTWARE";
	 
	/**
	 * delete windows firewall registery
	 * @return
	 */
	public static int deleteWindowsFirewall() {
		String star_CCMW_EXE_PATH=Definitions.getSTAR_CCMW_EXE_PATH();
		String star_CCM_EXE_PATH=Definitions.getSTAR_CCM_EXE_PATH();
		// All four deletes run before any result is checked, so a failing entry never stops the
		// others from being attempted; the method returns 0 only when all four calls return 0.
		int domainCCMW=RegUtil.deleteRegistrykey(FIREWALL_DOMAIN_REGISTRY_KEY, star_CCMW_EXE_PATH);
		int domainCCM=RegUtil.deleteRegistrykey(FIREWALL_DOMAIN_REGISTRY_KEY, star_CCM_EXE_PATH);
		int standardCCMWReturn=RegUtil.deleteRegistrykey(FIREWALL_STANDARD_REGISTRY_KEY, star_CCMW_EXE_PATH);
		int standardCCMReturn=RegUtil.deleteRegistrykey(FIREWALL_STANDARD_REGISTRY_KEY, star_CCM_EXE_PATH);
		if(domainCCMW==0&&domainCCM==0&&standardCCMWReturn==0&&standardCCMReturn==0)
			return 0;
		else
			return -1;
	}
	
	/**
	 * delete the registry
	 * @param Extension 
	 * @return 
	 */
	public static int deleteAssociation(String Extension) {
		// Extension must hold at least two comma-separated parts, or index 1 throws
		// ArrayIndexOutOfBoundsException; any parts after the second are ignored.
		String[] splitExtension = Extension.split(",");
		String key1 = splitExtension[0].strip();
		// For example, "x, y" gives key1 "x" and key2 "y." followed by the version and precision
		// text, each deleted as a whole key under HKEY_CLASSES_ROOT.
		String key2 = splitExtension[1].strip() + "." + Definitions.STAR_CCM_VERSION + Definitions.STARCCMP_PRECISION;
		int deleteReg1 = deleteRegistrykey(Reg_ROOT +key1);
		int deleteReg2 = deleteRegistrykey(Reg_ROOT +key2);
		if (deleteReg1 == 0 && deleteReg2 == 0)
			return 0;
		else
			return -1 ;
	}
	
	/**
	 * delete ccm associations
	 * @return
	 */
	public static int deleteCcmAssociations() {
		int returnCode = 0;
		// The loop keeps going after a failure, so every association is attempted; an empty list
		// returns 0.
		for(String ext:Definitions.CCM_Associations) {
			if(deleteAssociation(ext)!=0)
				returnCode = -1;
		}
		return returnCode;
	}
	
	
	/**
	 * delete Viewer association
	 * @return
	 */
	public static int deleteViewerAssociation(){
		return deleteAssociation(Definitions.Viewer_Association);
	}
	
	/**
	 * delete VR  association
	 * @return
	 */
	public static int deleteVRAssociation(){
		return deleteAssociation(Definitions.VR_Association);
	}
	

	/**
	 * Set the registory entry for the specified key with the specified value 
	 * @param key
	 * @param value1
	 * @return result value
	 */
	public static int setRegistrykey(String key, String value1, String value2) {
		// Defaults the value type to REG_SZ.
		return setRegistrykey(key, value1, "REG_SZ", value2);
	}

	/**
	 * Delete the specified registory entry
	 * @param key
	 * @param value1
	 * @return result value
	 */
	public static int deleteRegistrykey(String key, String value1) {
		// With /v only the named value is removed and the key stays; /f skips reg's confirmation
		// prompt.
		return Helper.executeCommand(new String[] { "reg", "delete", "\""+key+"\"","/v","\""+value1+"\"", "/f" });
	}
	/**
	 * Delete the specified registory key
	 * @param key
	 * @return result value
	 */
	public static int deleteRegistrykey(String key) {
		// Without /v, reg removes the whole key together with its subkeys.
		return Helper.executeCommand(new String[] { "reg", "delete", "\""+key+"\"", "/f" });
	}

	/**
	 * Add modifies the specified aspect (value1, REG_*, value2) in the registory
	 * @param key
	 * @param value1
	 * @param registry_type 
	 * @param value2
	 * @return result value
	 */
	public static int setRegistrykey(String key, String value1, String registry_type, String value2) {
		return Helper.executeCommand(new String[] { "reg", "add", "\""+key+"\"", "/v", "\""+value1+"\"", "/t", "\""+registry_type+"\"", "/d","\""+value2+"\"", "/f" });
	}

	/**
	 * Closes the streams of a reg query process on every path, also when reading its output fails.
	 */
	private static void closeStreams(Process process) {
		if (process != null) {
			try {
				process.getInputStream().close();
				process.getErrorStream().close();
				process.getOutputStream().close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Used to get the value associated given sub key and value name
	 * @param subKey 
	 * @param valueName 
	 * @return registryValue(the resultant value) 
	 */
	public static String getRegistryKeyValue(String subKey,String valueName) {
		/* Commands that return output */
		String[] command = { "reg", "query", "\""+subKey+"\"", "/v", "\""+ valueName +"\"" }; 
		Process process = null ;
		Runtime runtime = Runtime.getRuntime(); 
		try{
			process = runtime.exec(command);			
			BufferedReader stdInput = new BufferedReader(new InputStreamReader(process.getInputStream()));
			ArrayList<String> result = new ArrayList<>();
			String regResult ;
			while (stdInput != null && ((regResult = stdInput.readLine()) != null)) {
				result.add(regResult);}
			if(null != stdInput){
				stdInput.close();
				}
			// reg query prints a blank line, the key path, then the value line. For example, "
			// Path    REG_SZ    C:\x" splits on four spaces into "", "Path", "REG_SZ", "C:\x", and
			// index 3 is the data.
			return result.get(2).split("    ")[3] ;
	    }
		catch(IOException e){
			e.printStackTrace();
			return null;
		}
		catch(IndexOutOfBoundsException e){
			return null ;
		}
		finally {
			closeStreams(process);
		}
	}
	
	/**
	 * Lists the sub keys of the given key, optionally filtered by name
	 * @param subKey 
	 * @param filterName 
	 * @param root of the key
	 * @return non-empty output lines of the query
	 */
	public static String getSubRegistryKeys(String subKey, String filterName , String root) {
		String rootValue ="";
		/* Selects the 32-bit or 64-bit HKLM software hive */
		if(root.equalsIgnoreCase("STD-OUT:")) {
			rootValue = RegUtil.HKLM_32REGKEY;
		}
		else if(root.equalsIgnoreCase("STD-OUT:+")) {
			rootValue = RegUtil.HKLM_64REGKEY ;
		}
		String[] command ;
		// An empty filter lists the whole key; otherwise /K /F limits the output to subkey names
		// that match filterName.
		if(filterName.isEmpty())
			 command  = new String[]{"reg","query" , rootValue +"\\"+subKey };
		else
			 command = new String[]{"reg","query" , rootValue +"\\"+subKey ,"/K","/F", "\""+filterName+"\""};
		Process process = null ;
		Runtime runtime = Runtime.getRuntime(); 
		try{
			process = runtime.exec(command);			
			BufferedReader stdInput = new BufferedReader(new InputStreamReader(process.getInputStream()));
			ArrayList<String> result = new ArrayList<>();
			StringBuffer outputStringBuffer = new StringBuffer();
			String regResult ;
			while (stdInput != null && ((regResult = stdInput.readLine()) != null)) {
				result.add(regResult);
				// Blank lines are dropped, and each kept line ends with "\n", so callers can split
				// the result on newlines.
				if(!regResult.isEmpty())
					outputStringBuffer.append(regResult+"\n");
				}
			if(null != stdInput){
				stdInput.close();
				}
			return outputStringBuffer.toString() ;
	    }
		catch(IOException e){
			e.printStackTrace();
			return null;
		}
		catch(IndexOutOfBoundsException e){
			return null ;
		}
		finally {
			closeStreams(process);
		}
	}
	
	/**
	 * Used to get the value associated given sub key and value name
	 * @param subKey 
	 * @param valueName 
	 * @param root of the key
	 * @return registryValue(the resultant value) 
	 */
	public static String getRegisteryKeyValuebySubKey(String subKey, String valueName , String root) {
		String rootValue ="";
		/* Selects the 32-bit or 64-bit HKLM software hive */
		if(root.equalsIgnoreCase("STD-OUT:")) {
			rootValue = RegUtil.HKLM_32REGKEY;
		}
		else if(root.equalsIgnoreCase("STD-OUT:+")) {
			rootValue = RegUtil.HKLM_64REGKEY ;
		}
		
		// The same parsing and null rules as getRegistryKeyValue apply to the value read here.
		return getRegistryKeyValue(rootValue +"\\"+subKey, valueName);
		
		
	}
}
