/*
 * Loads installer-wide names and version strings from a definitions.in resource and serves them as
 * static values, along with path builders for the install layout. Constructing a Definitions reads
 * the resource line by line and overwrites static fields, then fixes the active version and
 * shortcut suffix for the current OS. setExecutable_Paths then derives executable and config paths
 * from an installation root and stores them in static fields for the getters. Other getters build
 * component names, folder names and per-component directory lists on each call from the loaded
 * values, so the constructor has to run before any of them. All state is static and shared by
 * every caller.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * All essentiel information about Components are defined here, so that it can
 * used directly through out the installer. In order to make sure all
 * information are availabel all the time, definition file is read from the jar
 * in constructure. Based on information from definitions.in, directory
 * structure will be created here and will be used later through out the
 * installer.
 *
 */
public class Definitions {

    /**
     * Component and product names read from definitions.in; each stays null until a constructor
     * run finds its key, and so do getters and name builders that concatenate them.
     */
    private static String COMPANY_NAME;
    private static String BUSINESS_UNIT;
    private static String SOFTWARE_FAMILY_NAME;
    private static String STAR_CCM_APP_NAME;
    private static String BDS_APP_NAME;
    private static String BDS_APP_NAME_SHORT;
    private static String POWER_ON_CLOUD_APP_NAME;
    private static String STAR_CCM_PRODUCT_NAME;
    private static String STARICE_IN_CYLINDER_PRODUCT_NAME;
    private static String POWER_ON_CLOUD_PRODUCT_NAME;
    private static String APT_ADMIX;
    private static String APT_CAT;
    private static String APT_EHP;
    private static String APT_VSIM;
    private static String CADC_STAR_CAT5;
    private static String CADC_STAR_CREO;
    private static String CADC_STAR_NX;
    private static String CADX_CAD_EXCHANGE;
    private static String CADX_JTOPEN;
    private static String CADX_MEDINA;
    private static String CAST_STARCAST;
    private static String MDX_DESIGN_MANAGER;
    private static String MDX_STAR_INNOVATE;
    private static String PVIZ_VIEWER;
    private static String PVIZ_VR;
    private static String FOLDER_VIEWER;
    private static String FOLDER_VR;
    private static String REA_REACTIVE_MODELS;
    private static String STARICE_IN_CYLINDER;
    private static String VBAT_BATTERY_SIM;

    /**
     * Derived paths start empty and stay empty until setExecutable_Paths runs; getters before that
     * return "".
     */
    private static String STAR_CCMW_EXE_PATH = "";
    private static String STAR_CCM_BIN = "";  // bin folder holding the STAR-CCM+ executables
    private static String VIEWER_BIN = "";  // bin folder holding the STAR-View+ executables
    private static String STAR_CCM_EXE_PATH = "";
    private static String STAR_VIEW_EXE_PATH = "";
    private static String STAR_VR_EXE_PATH = "";
    private static String STARCCM_SITESETTINGS_FILE_PATH = "";
    private static String STAR_HOME = ""; // STARHOME path, the '\star' folder
    private static String MAN_DIR = ""; // MANPATH path, the '\doc\en\online' folder
    private static String JAVA_JDK_HOME = "";
    /**
     * Set by setExecutable_Paths to a file directly under the installation root.
     */
    private static String DEBUG_INFO_FILE = "";
    /**
     * Filled lazily by getScxDetectFile on first use and cached afterwards.
     */
    private static String SCX_DETECT_FILE = "";
    private static String CONFIG_XML_FILE = "";
    private static String CONFIG_CATIA_FILE = "";
    /**
     * Resolved by getResourceAsStream relative to this class's package, since the name has no
     * leading slash.
     */
    private final String definitionsFileName = "definitions.in";

    public final static String debugInfoFileName = "Debug.info";
    public final static String configXmlFileName = "config.xml";
    public final static String configCatiaFileName = "configCatia.txt";
    public final static String creoConfigProFileName = "config.pro";
    public final static String STAR_CCM_EXE_FILE = "star-ccm+.exe";
    public final static String STAR_CCM_FILE = "star-ccm+";
    public final static String STAR_CCMW_EXE_FILE = "starccmw.exe";
    public final static String STAR_CCMW_FILE = "starccmw";
    public final static String STAR_VIEW_EXE_FILE = "starview+.exe";
    public final static String STAR_VR_EXE_FILE = "starccm+vr.exe";
    public final static String LMTOOLS_EXE_FILE = "lmtools.exe";
    public final static String MPI_FILE = "mpiexec";
    public final static String HYDRA_SERVICE_FILE = "hydra_service";
    public final static String LICENSE_ADMIN_PDF_FILE = "fnp_LicAdmin.pdf";

    /**
     * Defaults that the constructor keeps when definitions.in lacks the matching key; the two OS
     * versions feed STAR_CCM_VERSION.
     */
    public static String STAR_CCM_WINDOWS_VERSION = "_STARCCMP_INTERNAL_VERSION_";
    public static String STAR_CCM_LINUX_VERSION = "_STARCCMP_INTERNAL_VERSION_";
    public static String RELEASE_VERSION = "_STARCCMP_RELEASE_VERSION_";
    public final static String PORT_NAME_WIN = "win64";
    public final static String PORT_NAME_LINUX = "lin64";
    public static String COMPILER_NAME = "_STARCCMP_COMPILER_NAME_";
    /**
     * Compared case-insensitively against "-R8" to choose the Double or Mixed shortcut label, and
     * appended directly to version and folder names.
     */
    public static String STARCCMP_PRECISION = "_STARCCMP_PRECISION_";
    public final static String INSTALLER_CDLMD_VERSION = "11.18";
    public static String IMPI_VERSION = "_IMPI_VERSION_";
    public final static String SALT_INSTALLTION_DIR = "SiemensLicenseServer";

    public final static String SALT_PORT_NAME_LINUX_X86 = "linux-x86_64-2.28";
    public final static String SALT_PORT_NAME_LINUX_ARM = "linux-aarch64-2.26";

    public final static String STAR_CAD = "STAR-CAD";  // folder name
    public final static String STAR_NX = "STAR-NX";
    public final static String STAR_CAT5 = "STAR-CAT5";
    public final static String STAR_CREO = "STAR-Creo";
    public final static String REGISTERY_STAR_NX_CUSTOM_FILE = "UGII_CUSTOM_DIRECTORY_FILE";
    /**
     * Built once by the constructor and appended to every shortcut name returned by the
     * getSHORTCUT_ methods.
     */
    public static String SHORTCUT_SUFFIX = "";
    public final static String SHORTCUT_FLEXNET_TOOLS = "FLEXnet License Administration Tools";
    public final static String SHORTCUT_FLEXNET_GUIDE = "FLEXnet License Administration Guide";
    public final static String SHORTCUT_RELEASE_NOTES = "Release Notes ";
    public static String SHORTCUT_PATH_RELEASE_NOTES = "_RELEASE_NOTES_URL_";
    /**
     * Receives one entry per CCM_ASSOCIATION line; entries are appended, so repeated constructions
     * add to the same static list.
     */
    public static ArrayList<String> CCM_Associations = new ArrayList<String>();
    /**
     * Single values: a later matching line overwrites an earlier one.
     */
    public static String Viewer_Association = "";
    public static String VR_Association = "";

    // Supported CAD client versions and display names.
    private static final List<String> INSTALLER_CREO_VERSIONS = Arrays.asList("CREO8", "CREO9", "CREO10", "CREO11", "CREO12", "CREO13");
    /**
     * Version keys for each CAD client, returned unchanged by the matching getters.
     */
    private static final List<String> INSTALLER_CATIA_VERSIONS = Arrays.asList("CATIAB31", "CATIAB32", "CATIAB33", "CATIAB34", "CATIAB35", "CATIAB36");
    private static final List<String> INSTALLER_NX_VERSIONS = Arrays.asList("NX2312", "NX2406","NX2412","NX2506","NX2512","NX2606");
    private static final List<String> INSTALLER_SC3D_VERSIONS = Arrays.asList("sc3d2312", "sc3d2406","sc3d2412","sc3d2506","sc3d2512","sc3d2606");
    /**
     * Display names line up position by position with the version keys, for example "NX 2312
     * series" with "NX2312".
     */
    private static final String INSTALLER_NX_NAMES[] = {"NX 2312 series", "NX 2406 series","NX 2412 series","NX 2506 series","NX 2512 series", "NX 2606 series"};
    private static final String INSTALLER_SIMCENTER3D_NAMES[] = {"Simcenter 3D 2312", "Simcenter 3D 2406","Simcenter 3D 2412","Simcenter 3D 2506", "Simcenter 3D 2512","Simcenter 3D 2606"};

    /**
     * Set by the constructor to the Windows or Linux version and used in every folder name and
     * shortcut suffix.
     */
    public static String STAR_CCM_VERSION = "";
    /**
     * Returned unchanged by getFlexlmPort; nothing reads it from definitions.in.
     */
    private static final String defaultFlexlmPort = "1999";

    /**
     * Must run before any name or path getter so the static fields hold file values rather than
     * null or defaults.
     */
    public Definitions() {
        InputStream defineStream = getClass().getResourceAsStream(this.definitionsFileName);

        System.out.println("Reading definitions.in file");

        // When the resource is missing, the user is told, and the defaults above stay in place
        // while the version and suffix are still computed.
        if (defineStream != null) {
            System.out.println("Definitions.in file is found");
            readDefinitionsFile(defineStream);
        } else {
            Helper.showOutputToUser("     Definitions file not found", false);
        }

        // Reads the OS choice after the file, so the chosen version is the one definitions.in
        // supplied when the key was present.
        if (Helper.isWindowsOS) {
            STAR_CCM_VERSION = STAR_CCM_WINDOWS_VERSION;
        } else {
            STAR_CCM_VERSION = STAR_CCM_LINUX_VERSION;
        }
        // Example: RELEASE_VERSION "R1", STAR_CCM_VERSION "1.2" and precision "-R8" give " R1 1.2
        // Double"; any other precision gives " R1 1.2 Mixed".
        SHORTCUT_SUFFIX = " " + RELEASE_VERSION + " " + STAR_CCM_VERSION + (STARCCMP_PRECISION.equalsIgnoreCase("-R8") ? " Double" : " Mixed");
    }

    // Extracts the quoted value of a KEY="value" line.
    private String parseLine(String line) {
        // Expects the value to be double-quoted right after the equals sign; for KEY="abc" the
        // start is 3+2=5 and the last quote is at 8, giving substring(5,8) = "abc". A space around
        // '=' would shift the start and cut the value.
        return line.substring(line.indexOf('=') + 2, line.lastIndexOf('\"'));
    }

    /**
     * Matches each non-blank, non-comment line by substring, and the first key in the chain that
     * the line contains wins. A new key whose text contains an earlier key must therefore go
     * before it. Unknown keys are ignored.
     */
    private void readDefinitionsFile(InputStream inputStream) {
        String line;
        BufferedReader in = null;
        try {
            in = new BufferedReader(new InputStreamReader(inputStream));
            while ((line = in.readLine()) != null) {
                // Trimming first lets indented comment lines and blank lines with spaces be
                // skipped too.
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }

                if (line.contains("COMPANY_NAME=")) {
                    COMPANY_NAME = parseLine(line);
                } else if (line.contains("BUSINESS_UNIT=")) {
                    BUSINESS_UNIT = parseLine(line);
                } else if (line.contains("SOFTWARE_FAMILY_NAME=")) {
                    SOFTWARE_FAMILY_NAME = parseLine(line);
                } else if (line.contains("STAR_CCM_WINDOWS_VERSION=")) {
                    STAR_CCM_WINDOWS_VERSION = parseLine(line);
                } else if (line.contains("STAR_CCM_LINUX_VERSION=")) {
                    STAR_CCM_LINUX_VERSION = parseLine(line);
                } else if (line.contains("RELEASE_VERSION=")) {
                    RELEASE_VERSION = parseLine(line);
                } else if (line.contains("IMPI_VERSION=")) {
                    IMPI_VERSION = parseLine(line);
                } else if (line.contains("COMPILER_NAME=")) {
                    COMPILER_NAME = parseLine(line);
                } else if (line.contains("STARCCMP_PRECISION=")) {
                    STARCCMP_PRECISION = parseLine(line);
                } else if (line.contains("RELEASE_NOTES_URL=")) {
                    SHORTCUT_PATH_RELEASE_NOTES = parseLine(line);
                } else if (line.contains("STAR_CCM_APP_NAME=")) {
                    STAR_CCM_APP_NAME = parseLine(line);
                } else if (line.contains("BDS_APP_NAME=")) {
                    BDS_APP_NAME = parseLine(line);
                } else if (line.contains("BDS_APP_NAME_SHORT=")) {
                    BDS_APP_NAME_SHORT = parseLine(line);
                } else if (line.contains("POWER_ON_CLOUD_APP_NAME=")) {
                    POWER_ON_CLOUD_APP_NAME = parseLine(line);
                } else if (line.contains("STAR_CCM_PRODUCT_NAME=")) {
                    STAR_CCM_PRODUCT_NAME = parseLine(line);
                } else if (line.contains("STARICE_IN_CYLINDER_PRODUCT_NAME=")) {
                    STARICE_IN_CYLINDER_PRODUCT_NAME = parseLine(line);
                } else if (line.contains("POWER_ON_CLOUD_PRODUCT_NAME=")) {
                    POWER_ON_CLOUD_PRODUCT_NAME = parseLine(line);
                } else if (line.contains("APT_ADMIX=")) {
                    APT_ADMIX = parseLine(line);
                } else if (line.contains("APT_CAT=")) {
                    APT_CAT = parseLine(line);
                } else if (line.contains("APT_EHP=")) {
                    APT_EHP = parseLine(line);
                } else if (line.contains("APT_VSIM=")) {
                    APT_VSIM = parseLine(line);
                } else if (line.contains("CADC_STAR_CAT5=")) {
                    CADC_STAR_CAT5 = parseLine(line);
                } else if (line.contains("CADC_STAR_CREO=")) {
                    CADC_STAR_CREO = parseLine(line);
                } else if (line.contains("CADC_STAR_NX=")) {
                    CADC_STAR_NX = parseLine(line);
                } else if (line.contains("CADX_CAD_EXCHANGE=")) {
                    CADX_CAD_EXCHANGE = parseLine(line);
                } else if (line.contains("CADX_JTOPEN=")) {
                    CADX_JTOPEN = parseLine(line);
                } else if (line.contains("CADX_MEDINA=")) {
                    CADX_MEDINA = parseLine(line);
                } else if (line.contains("CAST_STARCAST=")) {
                    CAST_STARCAST = parseLine(line);
                } else if (line.contains("MDX_DESIGN_MANAGER=")) {
                    MDX_DESIGN_MANAGER = parseLine(line);
                } else if (line.contains("MDX_STAR_INNOVATE=")) {
                    MDX_STAR_INNOVATE = parseLine(line);
                } else if (line.contains("PVIZ_VIEWER=")) {
                    PVIZ_VIEWER = parseLine(line);
                } else if (line.contains("PVIZ_VR=")) {
                    PVIZ_VR = parseLine(line);
                } else if (line.contains("FOLDER_VIEWER=")) {
                    FOLDER_VIEWER = parseLine(line);
                } else if (line.contains("FOLDER_VR=")) {
                    FOLDER_VR = parseLine(line);
                } else if (line.contains("REA_REACTIVE_MODELS=")) {
                    REA_REACTIVE_MODELS = parseLine(line);
                } else if (line.contains("STARICE_IN_CYLINDER=")) {
                    STARICE_IN_CYLINDER = parseLine(line);
                } else if (line.contains("VBAT_BATTERY_SIM=")) {
                    VBAT_BATTERY_SIM = parseLine(line);
                } else if (line.contains("CCM_ASSOCIATION")) {
                    CCM_Associations.add(parseLine(line));
                } else if (line.contains("VIEWER_ASSOCIATION")) {
                    Viewer_Association = parseLine(line);
                } else if (line.contains("VR_ASSOCIATION")) {
                    VR_Association = parseLine(line);
                }

            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        // Closes both the raw stream and the reader once reading ends, whether it finished
        // normally or stopped on an IOException.
        try {
            inputStream.close();
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static String getCOMPANY_NAME() {
        return COMPANY_NAME;
    }

    public static String getBUSINESS_UNIT() {
        return BUSINESS_UNIT;
    }

    public static String getSOFTWARE_FAMILY_NAME() {
        return SOFTWARE_FAMILY_NAME;
    }

    public static String getSTAR_CCM_APP_NAME() {
        return STAR_CCM_APP_NAME;
    }

    public static String getBDS_APP_NAME() {
        return BDS_APP_NAME;
    }

    public static String getBDS_APP_NAME_SHORT() {
        return BDS_APP_NAME_SHORT;
    }

    public static String getPOWER_ON_CLOUD_APP_NAME() {
        return POWER_ON_CLOUD_APP_NAME;
    }

    public static String getSTAR_CCM_PRODUCT_NAME() {
        return STAR_CCM_PRODUCT_NAME;
    }

    public static String getSTARICE_IN_CYLINDER_PRODUCT_NAME() {
        return STARICE_IN_CYLINDER_PRODUCT_NAME;
    }

    public static String getPOWER_ON_CLOUD_PRODUCT_NAME() {
        return POWER_ON_CLOUD_PRODUCT_NAME;
    }

    public static String getAPT_ADMIX() {
        return APT_ADMIX;
    }

    public static String getAPT_CAT() {
        return APT_CAT;
    }

    public static String getAPT_EHP() {
        return APT_EHP;
    }

    public static String getAPT_VSIM() {
        return APT_VSIM;
    }

    public static String getCADC_STAR_CAT5() {
        return CADC_STAR_CAT5;
    }

    public static String getCADC_STAR_CREO() {
        return CADC_STAR_CREO;
    }

    public static String getCADC_STAR_NX() {
        return CADC_STAR_NX;
    }

    public static String getCADX_CAD_EXCHANGE() {
        return CADX_CAD_EXCHANGE;
    }

    public static String getCADX_JTOPEN() {
        return CADX_JTOPEN;
    }

    public static String getCADX_MEDINA() {
        return CADX_MEDINA;
    }

    public static String getCAST_STARCAST() {
        return CAST_STARCAST;
    }

    public static String getMDX_DESIGN_MANAGER() {
        return MDX_DESIGN_MANAGER;
    }

    public static String getMDX_STAR_INNOVATE() {
        return MDX_STAR_INNOVATE;
    }

    public static String getPVIZ_VIEWER() {
        return PVIZ_VIEWER;
    }

    public static String getPVIZ_VR() {
        return PVIZ_VR;
    }

    public static String getREA_REACTIVE_MODELS() {
        return REA_REACTIVE_MODELS;
    }

    public static String getSTARICE_IN_CYLINDER() {
        return STARICE_IN_CYLINDER;
    }

    public static String getVBAT_BATTERY_SIM() {
        return VBAT_BATTERY_SIM;
    }

    /**
     * Joins family name, app name and release with spaces, but the precision follows the release
     * with no space, e.g. "F A R1-R8".
     */
    public static String getAddandRemoveFileName() {
        return SOFTWARE_FAMILY_NAME + " " + STAR_CCM_APP_NAME + " " + RELEASE_VERSION + STARCCMP_PRECISION;
    }

    /**
     * These name builders combine SOFTWARE_FAMILY_NAME with other loaded names on every call, so
     * they reflect the latest constructor run.
     */
    public static String getStarCCMComponentName() {
        return SOFTWARE_FAMILY_NAME + " " + STAR_CCM_APP_NAME;
    }

    public static String getDocumentationComponentName() {
        return SOFTWARE_FAMILY_NAME + " " + STAR_CCM_APP_NAME + " Documentation";
    }

    public static String getCadClientsComponentName() {
        return SOFTWARE_FAMILY_NAME + " " + STAR_CCM_APP_NAME + " CAD Clients";
    }

    public static String getCadCatiaComponentName() {
        return SOFTWARE_FAMILY_NAME + " " + STAR_CCM_APP_NAME + " " + CADC_STAR_CAT5;
    }

    public static String getCadCreoComponentName() {
        return SOFTWARE_FAMILY_NAME + " " + STAR_CCM_APP_NAME + " " + CADC_STAR_CREO;
    }

    public static String getCadNxComponentName() {
        return SOFTWARE_FAMILY_NAME + " " + STAR_CCM_APP_NAME + " " + CADC_STAR_NX;
    }

    /**
     * Unlike the other component names, the viewer name leaves out STAR_CCM_APP_NAME.
     */
    public static String getViewerComponentName() {
        return SOFTWARE_FAMILY_NAME + " " + PVIZ_VIEWER;
    }

    public static String getVRComponentName() {
        return SOFTWARE_FAMILY_NAME + " " + STAR_CCM_APP_NAME + " " + PVIZ_VR;
    }

    /**
     * Fixed names that do not depend on definitions.in.
     */
    public static String getMPIComponentName() {
        return "MPI";
    }

    public static String getFlexNetComponentName() {
        return "FLEXNet License Manager";
    }

    public static String getSALTComponentName() {
        return "Siemens License Server";
    }

    public static String getJavaJDKComponentName() {
        return "Java JDK";
    }

    /**
     * Concatenates version and precision with no separator, e.g. "1.2" and "-R8" give "1.2-R8";
     * getScxDetectFile uses this in its file name.
     */
    public static String getStarCcmVersion() {
        return STAR_CCM_VERSION + STARCCMP_PRECISION;
    }

    /**
     * Example: app name "A", version "1.2", precision "-R8" give "A1.2-R8". Most derived paths
     * below sit inside this folder.
     */
    public static String getStarCcmFolderName() {
        return getSTAR_CCM_APP_NAME() + STAR_CCM_VERSION + STARCCMP_PRECISION;
    }

    /**
     * The viewer and VR folders carry the version but not the precision.
     */
    public static String getStarViewFolderName() {
        return FOLDER_VIEWER + STAR_CCM_VERSION;
    }

    public static String getVirtualRealityFolderName() {
        return getSTAR_CCM_APP_NAME() + FOLDER_VR + STAR_CCM_VERSION;
    }

    /**
     * Uses STAR_CAD plus the version; CONFIG_XML_FILE is placed inside this
     * folder.
     */
    public static String getStarCadFolderName() {
        return STAR_CAD + STAR_CCM_VERSION;
    }

    /**
     * Must run after the constructor, because every path here embeds folder names built from
     * loaded fields. The executable paths always use a "win64" segment and the COMPILER_NAME
     * folder, whatever the current OS. The results are stored in static fields, so a later call
     * with another root replaces them all.
     */
    public static void setExecutable_Paths(String starCcmInstallationPath) {
        STAR_CCMW_EXE_PATH = starCcmInstallationPath + File.separator + getStarCcmFolderName() + File.separator + "star"
                + File.separator + "lib" + File.separator + PORT_NAME_WIN + File.separator + COMPILER_NAME + File.separator
                + "lib" + File.separator + STAR_CCMW_EXE_FILE;

        STAR_CCM_EXE_PATH = starCcmInstallationPath + File.separator + getStarCcmFolderName() + File.separator + "star"
                + File.separator + "lib" + File.separator + PORT_NAME_WIN + File.separator + COMPILER_NAME + File.separator
                + "lib" + File.separator + STAR_CCM_EXE_FILE;

        STAR_VIEW_EXE_PATH = starCcmInstallationPath + File.separator + getStarViewFolderName() + File.separator + "bin"
                + File.separator + STAR_VIEW_EXE_FILE;

        STAR_VR_EXE_PATH = starCcmInstallationPath + File.separator + getVirtualRealityFolderName() + File.separator
                + "bin" + File.separator + STAR_VR_EXE_FILE;

        STARCCM_SITESETTINGS_FILE_PATH = starCcmInstallationPath + File.separator + getStarCcmFolderName() + File.separator
                + "star" + File.separator + "config" + File.separator + "sitesettings.props";

        // STAR_HOME, STAR_CCM_BIN and the sitesettings path all sit under the same "star" folder
        // inside the versioned folder.
        STAR_HOME = starCcmInstallationPath + File.separator + getStarCcmFolderName() + File.separator + "star";
        MAN_DIR = starCcmInstallationPath + File.separator + getStarCcmFolderName() + File.separator + "doc"
                + File.separator + "en" + File.separator + "online";
        STAR_CCM_BIN = starCcmInstallationPath + File.separator + getStarCcmFolderName() + File.separator + "star" + File.separator + "bin";
        VIEWER_BIN = starCcmInstallationPath + File.separator + getStarViewFolderName() + File.separator + "bin";

        // configCatia.txt sits directly in the installation path, not in a CAD sub folder
        CONFIG_CATIA_FILE = starCcmInstallationPath + File.separator + configCatiaFileName;
        CONFIG_XML_FILE = starCcmInstallationPath + File.separator + getStarCadFolderName() + File.separator
                + configXmlFileName;

        // The JDK home is under the installation root itself, not inside the versioned folder.
        JAVA_JDK_HOME = starCcmInstallationPath + File.separator + "jdk" + File.separator + "win64" + File.separator
                + "jdk11.0.5";

        DEBUG_INFO_FILE = starCcmInstallationPath + File.separator + debugInfoFileName;

    }

    public static String getSTAR_CCMW_EXE_PATH() {
        return STAR_CCMW_EXE_PATH;
    }

    public static String getSTAR_CCM_BIN() {
        return STAR_CCM_BIN;
    }

    public static String getVIEWER_BIN() {
        return VIEWER_BIN;
    }

    public static String getSTAR_CCM_EXE_PATH() {
        return STAR_CCM_EXE_PATH;
    }

    public static String getSTAR_VIEW_EXE_PATH() {
        return STAR_VIEW_EXE_PATH;
    }

    public static String getSTAR_VR_EXE_PATH() {
        return STAR_VR_EXE_PATH;
    }

    public static String getSTARCCM_SITESETTINGS_FILE_PATH() {
        return STARCCM_SITESETTINGS_FILE_PATH;
    }

    public static String getSTAR_HOME() {
        return STAR_HOME;
    }

    public static String getMAN_DIR() {
        return MAN_DIR;
    }

    public static String getJAVA_JDK_HOME() {
        return JAVA_JDK_HOME;
    }

    /**
     * Built on each call from the given root, the versioned folder and IMPI_VERSION; nothing is
     * stored.
     */
    public static String getMPI_EXE_PATH(String MPIInstallationPath) {
        return MPIInstallationPath + File.separator + getStarCcmFolderName() + File.separator + "mpi" + File.separator
                + "intel" + File.separator + IMPI_VERSION + File.separator + "win64" + File.separator + "bin"
                + File.separator + "mpiexec.exe";
    }

    /**
     * With mpiSelected false the path runs through the versioned folder and its "mpi" folder. With
     * mpiSelected true those two segments are left out and "intel" sits directly under the given root,
     * matching the layout getMPIComponentsPath lists.
     */
    public static String getHYDRASERVICE_EXE_PATH(String MPIInstallationPath, boolean mpiSelected) {
        if(!mpiSelected) {
            return MPIInstallationPath + File.separator + getStarCcmFolderName() + File.separator + "mpi" + File.separator
                    + "intel" + File.separator + IMPI_VERSION + File.separator + "win64" + File.separator + "bin"
                    + File.separator + "hydra_service.exe";
        }else {
            return MPIInstallationPath + File.separator + "intel" + File.separator + IMPI_VERSION + File.separator + "win64"
                    + File.separator + "bin" + File.separator + "hydra_service.exe";
        }
    }

    /**
     * Shortcut names are the component name followed by SHORTCUT_SUFFIX, so they are only complete
     * after the constructor has run.
     */
    public static String getSHORTCUT_STARCCM() {
        return getStarCCMComponentName() + SHORTCUT_SUFFIX;
    }

    public static String getSHORTCUT_VIEWER() {
        return getViewerComponentName() + SHORTCUT_SUFFIX;
    }

    public static String getSHORTCUT_VR() {
        return getVRComponentName() + SHORTCUT_SUFFIX;
    }

    public static List<String> getInstallerCreoVersions() {
        return INSTALLER_CREO_VERSIONS;
    }

    public static List<String> getInstallerCatiaVersions() {
        return INSTALLER_CATIA_VERSIONS;
    }

    public static List<String> getInstallerNXVersions() {
        return INSTALLER_NX_VERSIONS;
    }

    /**
     * Positions match INSTALLER_SC3D_VERSIONS.
     */
    public static String[] getInstallerSimcenter3DNames() {
        return INSTALLER_SIMCENTER3D_NAMES;
    }

    public static String getDebugInfoFile() {
        return DEBUG_INFO_FILE;
    }

    /**
     * Builds the path once from user.home, e.g. <home>/.local/SSC/scx_detect_1.2-R8.txt, then
     * caches it. A blank home leaves the field empty, so the next call tries again. The version
     * used is the one current at the first successful call.
     */
    public static String getScxDetectFile() {
        if (SCX_DETECT_FILE.isBlank()) {
            String userHome = System.getProperty("user.home");
            if (!userHome.isBlank()) {
                String fileName = "scx_detect_" + getStarCcmVersion() + ".txt";
                SCX_DETECT_FILE = Paths.get(userHome, ".local", "SSC").resolve(fileName).toString();
            }
        }
        return SCX_DETECT_FILE;
    }

    public static String getConfigXmlFile() {
        return CONFIG_XML_FILE;
    }

    public static String getConfigCatiaFile() {
        return CONFIG_CATIA_FILE;
    }

    /**
     * Picks the platform folder from Helper's Windows check; both branches share the same version
     * folder and "bin" tail.
     */
    public static String getFlexlmBin(String flexnetInstallationPath) {
        String binPath;

        if (Helper.isWindows()) {
            binPath = flexnetInstallationPath + File.separator + "FLEXlm" + File.separator + "win64" + File.separator
                    + "11_18_0_0" + File.separator + "bin";
        } else {
            binPath = flexnetInstallationPath + File.separator + "FLEXlm" + File.separator + "linux-x86_64-2.5"
                    + File.separator + "11_18_0_0" + File.separator + "bin";
        }

        return binPath;
    }

    /**
     * Returns installerPath followed by "utilities" on every platform.
     */
    public static String getInstallerPath(String installerPath) {
        String utilsPath;

        if (Helper.isWindows()) {
            utilsPath = installerPath + File.separator + "utilities";
        } else {
            utilsPath = installerPath + File.separator + "utilities";
        }

        return utilsPath;
    }

    public static String getFlexlmPort() {
        return defaultFlexlmPort;
    }

    public static String getCreoDataFolder(String starCadInstallationPath) {
        return starCadInstallationPath + File.separator + STAR_CREO + File.separator + "data";
    }

    /**
     * Always returns the Windows version string, whatever the current OS.
     */
    public static String getCadVersion() {
        return STAR_CCM_WINDOWS_VERSION;
    }

    /**
     * Windows uses PORT_NAME_WIN; Linux picks the ARM or x86 port name from Helper.isARMLinux.
     */
    public static String getSaltPortName() {
        if (Helper.isWindows()) {
            return PORT_NAME_WIN;
        } else {
            if (Helper.isARMLinux()) {
                return SALT_PORT_NAME_LINUX_ARM;
            } else {
                return SALT_PORT_NAME_LINUX_X86;
            }
        }
    }

    /**
     * Follows the same three-way platform choice as getSaltPortName.
     */
    public static String getSaltUninstallerName() {
        if (Helper.isWindows()) {
            return "Uninstall.exe";
        } else {
            if (Helper.isARMLinux()) {
                return "Uninstall.aaw";
            } else {
                return "Uninstall.bin";
            }
        }
    }

    /**
     * The single-path builders below join a root with one folder; the array forms let callers
     * treat one or several directories the same way.
     */
    public static String getStarCCMComponentsPath(String starCcmInstallationPath) {
        return starCcmInstallationPath + File.separator + getStarCcmFolderName();
    }

    public static String getStarViewerComponentsPath(String starViewerInstallationPath) {
        return starViewerInstallationPath + File.separator + getStarViewFolderName();
    }

    public static String[] getStarVRComponentsPath(String starCcmInstallationPath) {
        return (new String[]{starCcmInstallationPath + File.separator + getVirtualRealityFolderName()});
    }

    public static String[] getFlexlmComponentsPath(String flexlmInstallationPath) {
        return (new String[]{flexlmInstallationPath + File.separator + "FLEXlm"});
    }

    public static String[] getSLSComponentsPath(String slsInstallationPath) {
        return (new String[]{slsInstallationPath + File.separator + SALT_INSTALLTION_DIR});
    }

    /**
     * Lists three sibling MPI folders under one root, while getHYDRASERVICE_EXE_PATH with mpiSelected
     * builds its path under the "intel" one.
     */
    public static String[] getMPIComponentsPath(String mpiInstallationPath) {
        return (new String[]{mpiInstallationPath + File.separator + "intel",
                mpiInstallationPath + File.separator + "msmpi", mpiInstallationPath + File.separator + "platform"});
    }

    public static String[] getCadCreoComponentsPath(String starCadPath) {
        return (new String[]{starCadPath + File.separator + STAR_CREO});
    }

    public static String[] getCadCatiaComponentsPath(String starCadPath) {
        return (new String[]{starCadPath + File.separator + STAR_CAT5});
    }

    public static String[] getCadNXComponentsPath(String starCadPath) {
        return (new String[]{starCadPath + File.separator + STAR_NX});
    }

    public static String[] getJavaJDKComponentsPath(String starCcmInstallationPath) {
        return (new String[]{starCcmInstallationPath + File.separator + "jdk"});
    }

    /**
     * Uses a fixed folder literal instead of getStarCcmFolderName, so it does not change with the
     * loaded version or precision.
     */
    public static String[] getDocumentationPath(String starCcmInstallationPath) {
        return (new String[]{starCcmInstallationPath + File.separator + "STAR-CCM+"});
    }

    /**
     * Returns the doc, api and client subfolders of that same fixed folder.
     */
    public static String[] getDocumentationComponentsPath(String starCcmInstallationPath) {
        return (new String[]{starCcmInstallationPath + File.separator + "STAR-CCM+" + File.separator + "doc",
                starCcmInstallationPath + File.separator + "STAR-CCM+" + File.separator + "api",
                starCcmInstallationPath + File.separator + "STAR-CCM+" + File.separator + "client"});
    }
}
