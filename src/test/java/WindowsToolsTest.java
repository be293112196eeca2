/*
 * Calls LicenseUtil and RegUtil directly in the test JVM. The commands they run are found on PATH
 * and keep services, firewall rules and registry rows as text files in the folder named by
 * WINHOST. Each test starts from a host without those files, seeds what it needs, then checks both
 * the return values and the file contents.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * LicenseUtil and RegUtil as a caller uses them, on the stand-in Windows commands that the build
 * puts on PATH, with their state under WINHOST.
 */
class WindowsToolsTest {
	static final String INSTALL_DIR = "C:/FLEXlm/bin";

	Path host;

	@BeforeEach
	void emptyHost() throws Exception {
		// WINHOST must be set for the test JVM; an existing folder is kept as it is.
		host = Files.createDirectories(Paths.get(System.getenv("WINHOST")));
		// Deleting the three state files keeps one test's rows from reaching the next, whatever
		// order the tests run in.
		for (String name : List.of("registry.txt", "firewall.txt", "services.txt")) {
			Files.deleteIfExists(host.resolve(name));
		}
	}

	@Test
	void servicesAreStoppedDeletedAndReported() throws Exception {
		// One NAME=STATE row per service; the other service is the control.
		Files.writeString(host.resolve("services.txt"), LicenseUtil.MPI_SERVICE + "=RUNNING\nother=RUNNING\n");

		assertEquals(LicenseUtil.SERVICE_RUNNING, LicenseUtil.checkServiceStatus(LicenseUtil.MPI_SERVICE));
		assertEquals(0, LicenseUtil.stopService(LicenseUtil.MPI_SERVICE));
		assertEquals(LicenseUtil.SERVICE_STOPPED, LicenseUtil.checkServiceStatus(LicenseUtil.MPI_SERVICE));
		assertEquals(0, LicenseUtil.deleteService(LicenseUtil.MPI_SERVICE));
		assertEquals(LicenseUtil.SERVICE_NOT_EXISTING, LicenseUtil.checkServiceStatus(LicenseUtil.MPI_SERVICE));
		// Deleting a service that no longer exists returns a nonzero code.
		assertTrue(LicenseUtil.deleteService(LicenseUtil.MPI_SERVICE) != 0);
		assertEquals("other=RUNNING\n", Files.readString(host.resolve("services.txt")));
	}

	@Test
	void flexNetRegistryAndFirewallRulesAreDeletedAllOrReportedMissing() throws Exception {
		String other = "HKEY_LOCAL_MACHINE\\SOFTWARE\\Other\tPath\tREG_SZ\tC:\\other";
		StringBuilder registry = new StringBuilder(other + "\n");
		// Two keys times two executables gives four rows, all naming the install folder.
		for (String key : List.of(LicenseUtil.FLEXLM_REGISTRY_KEY2, LicenseUtil.FLEXLM_REGISTRY_KEY3)) {
			for (String exe : List.of("/lmgrd.exe", "/cdlmd.exe")) {
				registry.append(key + "\t" + INSTALL_DIR + exe + "\tREG_SZ\tenabled\n");
			}
		}
		Files.writeString(host.resolve("registry.txt"), registry);
		// A license-port rule on port 2000 is the control that must stay.
		String otherRule = "name=\"Flexlm license port\" dir=\"in\" protocol=\"tcp\" localport=\"2000\"\n";
		Files.writeString(host.resolve("firewall.txt"), "name=\"CDLMD Vendor Deamon\" dir=\"in\" program=\"" + INSTALL_DIR
				+ "/cdlmd.exe\"\nname=\"Lmgrd Executable\" dir=\"in\" program=\"" + INSTALL_DIR + "/lmgrd.exe\"\n"
				+ "name=\"Flexlm license port\" dir=\"in\" protocol=\"tcp\" localport=\"1999\"\n"
				+ "name=\"Flexlm license port\" dir=\"in\" protocol=\"udp\" localport=\"1999\"\n" + otherRule);

		assertTrue(LicenseUtil.deleteFlexNetFirewallRegistery(INSTALL_DIR));
		assertTrue(LicenseUtil.deleteFirewallFlexNetLocal(INSTALL_DIR, Definitions.getFlexlmPort()));

		assertFalse(Files.readString(host.resolve("registry.txt")).contains(INSTALL_DIR));
		assertTrue(Files.readString(host.resolve("registry.txt")).contains(other));
		assertEquals(otherRule, Files.readString(host.resolve("firewall.txt")));
		// With nothing left to remove, both calls now return false.
		assertFalse(LicenseUtil.deleteFlexNetFirewallRegistery(INSTALL_DIR));
		assertFalse(LicenseUtil.deleteFirewallFlexNetLocal(INSTALL_DIR, Definitions.getFlexlmPort()));
	}

	@Test
	void registryValueIsReadBackAfterItIsSet() {
		String key = "HKEY_LOCAL_MACHINE\\SOFTWARE\\Acme\\Suite";

		// An unset value reads back as null; a name and data that hold spaces round-trip
		// unchanged.
		assertNull(RegUtil.getRegistryKeyValue(key, "Install Dir"));
		assertEquals(0, RegUtil.setRegistrykey(key, "Install Dir", "C:\\Program Files\\Acme"));
		assertEquals("C:\\Program Files\\Acme", RegUtil.getRegistryKeyValue(key, "Install Dir"));
	}
}
