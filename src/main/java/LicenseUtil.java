/*
 * Windows cleanup helpers that build sc.exe, net or netsh command lines, or RegUtil registry
 * deletions, and turn their exit codes into results. Service stop and delete, share removal and
 * firewall-rule removal all go through Helper.executeCommand. checkServiceStatus instead runs
 * sc.exe query itself and maps its text output to one of the SERVICE_* codes. The methods share no
 * state, and each boolean cleanup runs all of its commands before it checks any result.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

public class LicenseUtil
{
	public static final String FLEXLM_REGISTRY_KEY1 = "HKEY_LOCAL_MACHINE\\SOFTWARE\\FLEXlm License Manager";
	/**
	 * KEY2 and KEY3 are passed to RegUtil.deleteRegistrykey together with a full executable path
	 * built from the install directory.
	 */
	public static final String FLEXLM_REGISTRY_KEY2 = "HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\Services\\SharedAccess\\Parameters\\FirewallPolicy\\DomainProfile\\AuthorizedApplications\\List";
	public static final String FLEXLM_REGISTRY_KEY3 = "HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\Services\\SharedAccess\\Parameters\\FirewallPolicy\\StandardProfile\\AuthorizedApplications\\List";

	public static final String MPI_SERVICE = "impi_hydra_2021_6_0";
	public static final String MPI_LAUNCHER_FIREWALL_NAME = "Intel MPI Launcher";
	public static final String MPI_SERVICE_FIREWALL_NAME = "Intel MPI Service";

	
	public static int stopService(String serviceName)
	{
		// The service name is wrapped in quotes so that a name containing spaces reaches sc.exe as
		// a single argument.
		return Helper.executeCommand( new String[] { "sc.exe" , "stop" , "\"" + serviceName + "\""} );
	}
	
	public static int deleteService(String serviceName)
	{
		return Helper.executeCommand( new String[] { "sc.exe" , "delete" , "\"" + serviceName + "\""} );
	}
	
	/**
	 * These are the codes checkServiceStatus can return; 9 covers a STATE line that matches none
	 * of the four known states.
	 */
	public static final int SERVICE_NOT_EXISTING = -1;
	public static final int SERVICE_STOPPED = 1;
	public static final int SERVICE_START_PENDING = 2;
	public static final int SERVICE_STOP_PENDING = 3;
	public static final int SERVICE_RUNNING = 4;
	public static final int SERVICE_STATE_OTHER = 9;
	
	public static int checkServiceStatus(String serviceName)
	{
        BufferedReader br = null;
        // The status starts as not existing, so if sc.exe prints no STATE line the result stays
        // -1.
        int status = SERVICE_NOT_EXISTING;
        
        String command = "sc.exe query \"" + serviceName + "\"";
        Process process = null;
        
        Runtime runtime = Runtime.getRuntime();
        try
        {
			process = runtime.exec(command);
			
			br = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line = null;            
            // Every STATE line overwrites status, so the last one read wins; for example, a line
            // "STATE : 4 RUNNING" yields 4.
            while (null != br && null != (line = br.readLine()))
            {
            	if ( line.contains( "STATE") )
            	{
	                if ( line.contains( "RUNNING" ) )
	                {
	                    status = SERVICE_RUNNING;
	                }
	                else if (line.contains( "STOPPED" ) )
	                {
	                    status = SERVICE_STOPPED;
	                }
	                else if ( line.contains( "START_PENDING" ) )
	                {
	                    status = SERVICE_START_PENDING;
	                }
	                else if ( line.contains( "STOP_PENDING" ) )
	                {
	                    status = SERVICE_STOP_PENDING;
	                }
	                else
	                {
	                    status = SERVICE_STATE_OTHER;
	                }
            	}
            }
       
            // The reader is closed and nulled before waitFor, so the finally block does not close
            // it a second time.
            if (br != null)
            {
                br.close();
                br = null;
            }
            
			process.waitFor();
        }
        catch (Exception ex)
        {
        	ex.printStackTrace();
        	// On any failure, including a failed exec, the method returns whatever status was
        	// parsed before the exception.
        	return status;
		}
        finally
        {
            if (br != null)
            {
                try
                {
                    br.close();
                }
                catch(Exception ex)
                {
                	ex.printStackTrace();
                }
            }            
        }
        
        return status;
	}
	
	public static int deleteNetShare(String shareName)
	{		
		// /yes answers any confirmation prompt from net share, so the call does not stop to wait
		// for input.
		return Helper.executeCommand( new String[] { "net" , "share" , "\"" + shareName + "\"", "/delete", "/yes"} );
	}

	public static Boolean deleteFlexNetFirewallRegistery( String installDir)
	{
		// All four deletions always run, with the two executables removed under both firewall
		// profiles, and one failure does not skip the rest.
		int lmgrdExe = RegUtil.deleteRegistrykey(FLEXLM_REGISTRY_KEY2, installDir + File.separator + "lmgrd.exe" );
		int cdlmdExe = RegUtil.deleteRegistrykey(FLEXLM_REGISTRY_KEY2, installDir + File.separator + "cdlmd.exe" );
		
		int lmgrdExe2 = RegUtil.deleteRegistrykey(FLEXLM_REGISTRY_KEY3, installDir + File.separator + "lmgrd.exe" );
		int cdlmdExe2 = RegUtil.deleteRegistrykey(FLEXLM_REGISTRY_KEY3, installDir + File.separator + "cdlmd.exe" );
		
		// The method returns true only when all four deletions return 0.
		if ( lmgrdExe == 0 && cdlmdExe == 0 && lmgrdExe2 == 0 && cdlmdExe2 == 0)
			return true;
	
		return false;
	}

	public static boolean deleteFirewallFlexNetLocal(String installDir, String selectedFlexlmPort)
	{
		String[] cdlmd_delete_command = {"netsh", "advfirewall", "firewall", "delete", "rule", "name=\"CDLMD Vendor Deamon\"","dir=in", "program=\"" + installDir + File.separator + "cdlmd.exe\"" };
		String[] lmgrd_delete_command = {"netsh", "advfirewall", "firewall", "delete", "rule", "name=\"Lmgrd Executable\"", "dir=in", "program=\"" + installDir + File.separator + "lmgrd.exe\"" };
		
        // The TCP and UDP rules share a name and are told apart by protocol and local port, so
        // each needs its own delete, with selectedFlexlmPort inserted as given.
        String[] tcp_delete_command = {"netsh", "advfirewall", "firewall", "delete", "rule", "name=\"Flexlm license port\"", "dir=in", "protocol=tcp", "localport=" + selectedFlexlmPort};
        String[] udp_delete_command = {"netsh", "advfirewall", "firewall", "delete", "rule", "name=\"Flexlm license port\"", "dir=in", "protocol=udp", "localport=" + selectedFlexlmPort};
        
        int result1 = Helper.executeCommand(cdlmd_delete_command);
		int result2 = Helper.executeCommand(lmgrd_delete_command);
		int result3 = Helper.executeCommand(tcp_delete_command);
		int result4 = Helper.executeCommand(udp_delete_command);

		// The method returns true only if all four netsh deletions returned 0.
		if ( result1 == 0 && result2 == 0 && result3 == 0 && result4 == 0)
			return true;
		
		return false;
	}	
}
