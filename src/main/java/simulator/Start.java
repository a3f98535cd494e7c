/*
 * Parses the command line into one configured mobility model, then starts the simulation on a new
 * thread. main first scans every argument for a 3D switch and for the -sim mode, and hands each
 * argument to loadPieterMT along the way. It then branches on the mode text to build one of
 * BloodFlowModel, TCPLike_DiffusionModel, FreeDiffusionModel or a MolComML-driven model, and loops
 * over all arguments again to copy prefixed values into it. Each accepted value is also appended
 * to the static programArguments string, which is completed, sent to the output singleton and
 * printed once the iManager exists. castToIntArray, castToFloatArray and checkAngleTX serve the
 * comma-separated multi-transmitter options.
 */
package simulator;

import MainLibrary.Manager;
import MainLibrary.MobilityModel;

import MivaRen.ConfiguratorTree;
import MivaRen.MolComAttribute;
import MivaRen.MolComNode;

import engine.Engine3D;

import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.net.UnknownHostException;
import java.util.Arrays;

/**
 * Every member is static, so the mode names, the MolComML root node and the argument log string
 * stay for the whole JVM run and are shared with loadPieterMT.
 */
public class Start {
    
    /**
     * Mode names compared exactly and case-sensitively, through contentEquals, with the text that
     * follows -sim; -simBlood selects this one, while -simblood matches no mode and ends in the
     * unknown-type exit.
     */
    private static final String simBlood = "Blood";
    /**
     * Selects the CTC branch, which builds a BloodFlowModel named CTC and reads the largest option
     * set in main, including single and multiple TX nodes and map reduction.
     */
    private static final String simCTCBlood = "CTCBlood";
    /**
     * Selects the TCP-like branch, whose model is built with the no-argument
     * TCPLike_DiffusionModel constructor, unlike the punctiform modes that pass their own name.
     */
    private static final String simTCP = "TCPLike";
    private static final String simPunctiform = "Punctiform";
    private static final String simPunctiformShell = "PunctiformShell";
    private static final String simPunctiformCylindricShell = "PunctiformCylindricShell";
    /**
     * This mode builds its model with the name PunctiformNOShellExportCarriers, not with this
     * constant's text, so the -sim value and the model name differ.
     */
    private static final String simPunctiformNOShellEXPORT = "PunctiformNOShellEXPORT";
    private static final String simFreeDiffusion = "FreeDiffusion";
    /**
     * In this mode the model comes from an XML file given with -input: instead of from numeric
     * options on the command line.
     */
    private static final String simMolComML = "MolComML";    
    
    /**
     * Set only in the MolComML branch; when it stays null main builds the iManager with the
     * four-argument constructor instead of the one that also takes this tree.
     */
    private static MolComNode molcomNode; //root node of the molcom XML tree

        
    /**
     * Grows by one bracketed label per accepted option as parsing proceeds, loadPieterMT included;
     * after the model is built main adds its extraInfo, the JAR path and the host name, then puts
     * the time step in front before passing the text to the output object.
     */
    public static String programArguments = "";
    
    /**
     * Start point of the simulator
     *
     * Parameters:
     * -3d:   3D view
     * -sim:  Simulation mode {Blood, CTCBlood, TCPLike, Punctiform, PunctiformShell,
     *        PunctiformCylindricShell, PunctiformNOShellEXPORT, FreeDiffusion, MolComML}
     * Extra Parameters:
     * -l: Platelet Level
     * -domainStrategy: Domain Strategy type
     * -vmean: Mean Velocity
     * -d Distance
     * -xd Displacement on x axis
     * -yd Displacement on y axis
     * -zd Displacement on z axis
     * -burst Emitted molecules
     * -txth TX Emission Threshold
     * -rttth RTT Assimilation Threshold
     * -alfa alfa value
     * -beta beta value
     * -scheduled Scheduled window parameter
     * -estimator Estimator name
     * -sd = Rx Nodes shut down factor
     * -c4e = Carrier For Emission
     * -t4e = Time For Emission
     * -1debug = debug mode
     * -receptorStats = receptor statistics
     * -enableHALVE = send HALVE (enabled when 1)
     * -receptorRandomTime = variable receptor time
     * -packetSize = packet size
     *
     */
    @SuppressWarnings({"LocalVariableHidesMemberVariable"})
    public static void main(String[] args) {
        // Printed for diagnosis only; the property value is concatenated as is, so an unset
        // property prints as null.
        System.out.println("java.library.path = " + System.getProperty("java.library.path"));        
        
        int n = 0;
	// The core count is only reported; nothing else in main uses n.
	n = Runtime.getRuntime().availableProcessors();
	System.out.println(">>> CPU CORE: " + n);
        
        /*** graphic switch ***/
        Engine3D engine = null;        
        // Any argument containing 3d anywhere turns the view on; each match creates a new Engine3D
        // and the last one is kept. With no match engine stays null and is passed as null to
        // iManager.
        for (int i = 0; i < args.length; i++) {
            if (args[i].contains("3d")) {
                engine = new Engine3D();
            }
        }
        
        /*** prepare mobility model ***/
        MobilityModel model = null;

        /*** prepare OUTPUT DBMS ***/
        OutputDBMySQL outputObj = OutputDBMySQL.getInstance();
        
        /*** get simulation to run ***/
        String sim = "";
        
        // First pass over the arguments: finds the mode and applies the options shared by every
        // mode through loadPieterMT, so those are set before any mode branch runs.
        for (int i = 0; i < args.length; i++) {
            if (args[i].contains("-sim")) { 
                // substring(4) drops the four characters of -sim, so -simTCPLike yields TCPLike;
                // when several -sim arguments appear the last one wins.
                sim = args[i].substring(4); 
            }                        
            // Called for every argument, not only mode-specific ones, so -checkCollisionPieter and
            // -PIETERMT take effect with any -sim choice.
            loadPieterMT(args[i]); //get pieterMT from command line param
        }        

        
        /*** build the mobility model ***/
        if (sim.isEmpty()) {
            // The exception is thrown only to reach the catch block, which prints usage help and
            // exits with status 0, so a missing -sim ends the run before any model exists.
            try {
                throw new Exception();
            } catch (Exception e) {
                System.out.println("\nSimulation type not set! "
                        + "Please, specify the -sim argument in the command line. e.g.: -simBlood or -simTCPLike");
                System.exit(0);
            }
        } else if (sim.contentEquals(simBlood)) {
            // check for Blood flow
            model = new BloodFlowModel("Endothelial");

            // Each option below strips its own prefix by length and parses the rest; a remainder
            // that is not a number throws NumberFormatException out of main and stops the run.
            for (int i = 0; i < args.length; i++) {
                //adjust model params
                if (args[i].contains("-l")) {
                    // -l3 becomes 3 through substring(2); the value is stored as given with no
                    // range check.
                    int value = Integer.parseInt(args[i].substring(2));
                    ((BloodFlowModel) model).plateletLevel = value;
                    programArguments += " [Platelet Level: " + value + "]";
                }
                if (args[i].contains("-domainStrategy")) {
                    // 15 is the length of -domainStrategy, so -domainStrategy2 parses to 2.
                    int value = Integer.parseInt(args[i].substring(15));
                    ((BloodFlowModel) model).domainStrategyType = value;
                    programArguments += " [Domain Strategy: " + value + "]";
                }
                if (args[i].contains("-vmean")) {
                    // -vmean0.5 gives 0.5 after removing the six prefix characters.
                    float value = Float.parseFloat(args[i].substring(6));
                    ((BloodFlowModel) model).meanFlowVel = value;
                    programArguments += " [Mean Velocity: " + value + "]";
                }
                if (args[i].contains("-ECReceptor")) {
                    // -ECReceptor has 11 characters; in this mode the receptor count is set on its
                    // own, without the size and type check the CTC branch applies.
                    int value = Integer.parseInt(args[i].substring(11));
                    ((BloodFlowModel) model).ECReceptor = value;
                    programArguments += " [EC Receptors: " + value + "]";
                }
            }
        } else if (sim.contentEquals(simCTCBlood)) {
            // CTC in Blood flow scenario

            int read_CTC_params = 0;
            // Records which of the three cell concentrations were given; after the loop at least
            // one must be true or the run aborts with status 1.
            boolean[] isConcDefined = new boolean[3]; //0 = RBC; 1 = WBC; 2 = PLA

            // The CTC variant of BloodFlowModel; every option below writes a field of it or of the
            // static runtimeConfig map.
            model = new BloodFlowModel("CTC");
            
            // These three flags must all be true after the loop for isEC_Enabled to be set, so
            // -ECReceptor, -ECSize and -ECType must all appear.
            boolean checkECReceptor = false;
            boolean checkECSize = false;
            boolean checkECType = false;
            // Each of the four TX options adds its own decimal place: time 1000, type 100, level
            // 10, angle 1. Giving each once sums to 1111, so the total shows which were supplied;
            // only -timeTX and -levelTX give 1010.
            int checkSingleTX = 0;
            // Same place-value scheme for the multi-TX lists: time 1000, type 100, level 10, angle
            // 1, with 1111 meaning all four lists were given.
            int checkMultiTX  = 0;

            // Single loop reading every CTC-mode option; order on the command line does not matter
            // because each option is recognised by its own prefix.
            for (int i = 0; i < args.length; i++) {
                //adjust model params
                if (args[i].contains("-domainStrategy")) {
                    int value = Integer.parseInt(args[i].substring(15));
                    ((BloodFlowModel) model).domainStrategyType = value;
                    programArguments += " [Domain Strategy: " + value + "]";
                }
                if (args[i].contains("-vmean")) {
                    float value = Float.parseFloat(args[i].substring(6));
                    ((BloodFlowModel) model).meanFlowVel = value;
                    programArguments += " [Mean Velocity: " + value + "]";
                }
                if (args[i].contains("-ECReceptor")) {
                    int value = Integer.parseInt(args[i].substring(11));
                    ((BloodFlowModel) model).ECReceptor = value;
                    programArguments += " [EC Receptors: " + value + "]";
                    // One of the three flags tested after the loop to enable the endothelial cell
                    // setup.
                    checkECReceptor = true;
                }
                if (args[i].contains("-ECSize")) {
                    // -ECSize and -ECType both have 7 characters, so the two substring offsets are
                    // equal.
                    float value = Float.parseFloat(args[i].substring(7));
                    ((BloodFlowModel) model).ECSize = value;
                    programArguments += " [EC Size: " + value + "]";
                    checkECSize = true;
                }
                if (args[i].contains("-ECType")) {
                    int value = Integer.parseInt(args[i].substring(7));
                    ((BloodFlowModel) model).ECType = value;
                    programArguments += " [EC Type: " + value + "]";
                    checkECType = true;
                }
                if (args[i].contains("-vesselLength")) {
                    // Both vessel geometry prefixes are 13 characters long; -vesselLength1000
                    // stores 1000.0.
                    float value = Float.parseFloat(args[i].substring(13));
                    ((BloodFlowModel) model).vesselLength = value;
                    programArguments += " [Vessel Length: " + value + "]";
                }
                if (args[i].contains("-vesselRadius")) {
                    float value = Float.parseFloat(args[i].substring(13));
                    ((BloodFlowModel) model).vesselRadius = value;
                    programArguments += " [Vessel Radius: " + value + "]";
                }
                if (args[i].contains("-concRBC")) {
                    // Concentration and cell-type prefixes all have 8 characters, so -concRBC0.4
                    // stores 0.4.
                    float value = Float.parseFloat(args[i].substring(8));
                    ((BloodFlowModel) model).concRBC = value;
                    programArguments += " [RBC concentration: " + value + "]";
                    // Marks RBC as defined for the concentration check after the loop.
                    isConcDefined[0] = true;
                }
                if (args[i].contains("-concWBC")) {
                    float value = Float.parseFloat(args[i].substring(8));
                    ((BloodFlowModel) model).concWBC = value;
                    programArguments += " [WBC concentration: " + value + "]";
                    isConcDefined[1] = true;
                }
                if (args[i].contains("-concPLA")) {
                    float value = Float.parseFloat(args[i].substring(8));
                    ((BloodFlowModel) model).concPLA = value;
                    programArguments += " [PLA concentration: " + value + "]";
                    isConcDefined[2] = true;
                }
                if (args[i].contains("-typeRBC")) {
                    int value = Integer.parseInt(args[i].substring(8));
                    ((BloodFlowModel) model).typeRBC = value;
                    programArguments += " [RBC cell type: " + value + "]";
                }
                if (args[i].contains("-typeWBC")) {
                    int value = Integer.parseInt(args[i].substring(8));
                    ((BloodFlowModel) model).typeWBC = value;
                    programArguments += " [WBC cell type: " + value + "]";
                }
                if (args[i].contains("-typePLA")) {
                    int value = Integer.parseInt(args[i].substring(8));
                    ((BloodFlowModel) model).typePLA = value;
                    programArguments += " [PLA cell type: " + value + "]";
                }
                // Eight options increment read_CTC_params: timeCTC, typeCTC, levelCTC, typeRXCTC,
                // levelRXCTC, distanceRXCTC, angleCTC and angleRXCTC. The CTC scenario is enabled
                // only when the count equals 8.
                if (args[i].contains("-timeCTC")) {
                    float value = Float.parseFloat(args[i].substring(8));
                    ((BloodFlowModel) model).creationTimeCTC = value;
                    programArguments += " [Creation Time CTC: " + value + " s]";
                    // Counts toward the eight required CTC options.
                    read_CTC_params++;
                }
                if (args[i].contains("-typeCTC")) {
                    // -typeRXCTC does not contain -typeCTC, since RX sits between type and CTC, so
                    // the two options do not set each other's fields.
                    int value = Integer.parseInt(args[i].substring(8));
                    ((BloodFlowModel) model).typeCTC = value;
                    programArguments += " [CTC cell type: " + value + "]";
                    read_CTC_params++;
                }
                if (args[i].contains("-levelCTC")) {
                    // The level value goes into latCTC; -levelRXCTC does not contain -levelCTC, so
                    // a receiver level never lands here.
                    float value = Float.parseFloat(args[i].substring(9));
                    ((BloodFlowModel) model).latCTC = value;
                    programArguments += " [CTC position (lat.): " + value + "]";
                    read_CTC_params++;
                }
                if (args[i].contains("-cellFreeLayer")) {
                    // -cellFreeLayer has 14 characters; the value goes into CFL and does not count
                    // toward the CTC options.
                    float value = Float.parseFloat(args[i].substring(14));
                    ((BloodFlowModel) model).CFL = value;
                    programArguments += " [Cell Free Layer: " + value + "]";
                }
                if (args[i].contains("-typeRXCTC")) {
                    // -typeRXCTC has 10 characters; -typeRXCTC3 stores 3 as the receiver cell
                    // type.
                    int value = Integer.parseInt(args[i].substring(10));
                    ((BloodFlowModel) model).typeRXCTC = value;
                    programArguments += " [RX CTC cell type: " + value + "]";
                    read_CTC_params++;
                }
                if (args[i].contains("-levelRXCTC")) {
                    float value = Float.parseFloat(args[i].substring(11));
                    ((BloodFlowModel) model).latRXCTC = value;
                    programArguments += " [RX CTC position (lat.): " + value + "]";
                    read_CTC_params++;
                }
                if (args[i].contains("-distanceRXCTC")) {
                    // -distanceRXCTC has 14 characters and sets the receiver's longitudinal offset
                    // from the CTC.
                    float value = Float.parseFloat(args[i].substring(14));
                    ((BloodFlowModel) model).distanceFromCTC = value;
                    programArguments += " [RX distance from CTC (lng.): " + value + "]";
                    read_CTC_params++;
                }
                
                if (args[i].contains("-angleCTC")) {
                    // The angle is given as a multiple of PI: -angleCTC0.5 stores 0.5 and the log
                    // shows 0.5 * PI, about 1.5708.
                    float value = Float.parseFloat(args[i].substring(9));
                    // Values below 0 or above 2 print an error and end the JVM with status 0
                    // before the field is set.
                    if (value < 0.0f || value > 2.0f) {
                        System.out.println();
                        System.out.println(">>> WRONG Configuration parameters: -angleCTC "
                                + "is the multiplier of PI and should be [0; 2[");
                        System.out.println();
                        System.exit(0);
                    }                    
                    ((BloodFlowModel) model).angleCTC = value;
                    // The product with Math.PI is computed in double only for the log; the field
                    // keeps the multiplier.
                    programArguments += " [CTC angle (radial positioning): " + value + " * PI = " + (value * Math.PI) + "]";
                    read_CTC_params++;
                }
                if (args[i].contains("-angleRXCTC")) {
                    // Same range test for the receiver angle; -angleRXCTC does not contain
                    // -angleCTC, so each angle option is matched only by its own test.
                    float value = Float.parseFloat(args[i].substring(11));         
                    if (value < 0.0f || value > 2.0f) {
                        System.out.println();
                        System.out.println(">>> WRONG Configuration parameters: -angleRXCTC "
                                + "is the multiplier of PI and should be [0; 2[");
                        System.out.println();
                        System.exit(0);
                    }                    
                    ((BloodFlowModel) model).angleRXCTC = value;
                    programArguments += " [RX CTC angle (radial positioning): " + value + " * PI = " + (value * Math.PI) + "]";
                    read_CTC_params++;
                }
                //TX Nodes
                if (args[i].contains("-timeTX")) {
                    // -timeTX has 7 characters; -timeMultiTX does not contain -timeTX, so multi-TX
                    // lists are not read here.
                    float value = Float.parseFloat(args[i].substring(7));
                    ((BloodFlowModel) model).creationTimeTX = value;
                    programArguments += " [Creation Time TX: " + value + " s]";
                    // Thousands place of checkSingleTX.
                    checkSingleTX += 1000;
                }
                if (args[i].contains("-typeTX")) {
                    int value = Integer.parseInt(args[i].substring(7));
                    ((BloodFlowModel) model).typeTX = value;
                    programArguments += " [TX cell type: " + value + "]";
                    // Hundreds place of checkSingleTX.
                    checkSingleTX += 100;
                }
                if (args[i].contains("-levelTX")) {
                    float value = Float.parseFloat(args[i].substring(8));
                    ((BloodFlowModel) model).latTX = value;
                    programArguments += " [TX position (lat.): " + value + "]";
                    // Tens place of checkSingleTX.
                    checkSingleTX += 10;
                }
                if (args[i].contains("-angleTX")) {
                    float value = Float.parseFloat(args[i].substring(8));
                    // Same 0 to 2 multiplier test as the CTC angles, run before the field is set.
                    if (value < 0.0f || value > 2.0f) {
                        System.out.println();
                        System.out.println(">>> WRONG Configuration parameters: -angleTX "
                                + "is the multiplier of PI and should be [0; 2[");
                        System.out.println();
                        System.exit(0);
                    }                    
                    ((BloodFlowModel) model).angleTX = value;
                    programArguments += " [TX angle (radial positioning): " + value + " * PI = " + (value * Math.PI) + "]";
                    // Units place of checkSingleTX; with all four options present the sum reaches
                    // 1111.
                    checkSingleTX += 1;
                }                
                //--------------------------------------------------------//
                if (args[i].contains("-startVR")) {
                    // Reception-area options go into the static MobilityModel.runtimeConfig map
                    // under fixed string keys rather than into fields of the model, so the key
                    // text must match wherever that map is read.
                    float value = Float.parseFloat(args[i].substring(8));
                    MobilityModel.runtimeConfig.put("longitDisplacementReceptionArea", value);
                    programArguments += " [Displacement Reception Area (long.): " + value + " nm]";
                }
                if (args[i].contains("-lengthVR")) {
                    float value = Float.parseFloat(args[i].substring(9));
                    MobilityModel.runtimeConfig.put("lengthReceptionArea", value);
                    programArguments += " [Length Reception Area (long.): " + value + " nm]";
                }
                if (args[i].contains("-extendedExport")) {
                    boolean enabled = false;
                    // The raw float is stored in the map, while the log shows true only for
                    // exactly 1.0; -extendedExport2 stores 2.0 and logs false.
                    float value = Float.parseFloat(args[i].substring(15));
                    if (value == 1.0f) {
                        enabled = true;
                    }
                    MobilityModel.runtimeConfig.put("extendedExport", value);
                    programArguments += " [Extended Exports: " + enabled + "]";
                }
                if (args[i].contains("-exportVRSimple")) {
                    boolean enabled = false;
                    // As with extendedExport, the map gets the number as given and only the
                    // printed flag is reduced to a boolean.
                    float value = Float.parseFloat(args[i].substring(15));
                    if (value == 1.0f) {
                        enabled = true;
                    }
                    MobilityModel.runtimeConfig.put("exportVRSimple", value);
                    programArguments += " [Simple VR Export: " + enabled + "]";
                }
                if (args[i].contains("-startMonitor")) {
                    // -startMonitor has 13 characters; the value is logged in nm.
                    float value = Float.parseFloat(args[i].substring(13));
                    MobilityModel.runtimeConfig.put("longitDisplacementMonitorArea", value);
                    programArguments += " [Displacement Monitored Area (long.): " + value + " nm]";
                }
                if (args[i].contains("-lengthMonitor")) {
                    float value = Float.parseFloat(args[i].substring(14));
                    MobilityModel.runtimeConfig.put("lengthMonitorArea", value);
                    programArguments += " [Length Monitored Area (long.): " + value + " nm]";
                }
                if (args[i].contains("-monitorRBCLength")) {
                    // -monitorRBCLength has 17 characters; the number is the distance from the
                    // vessel centre up to which RBC cells are monitored.
                    float value = Float.parseFloat(args[i].substring(17));
                    MobilityModel.runtimeConfig.put("monitorRBCLength", value);
                    programArguments += " [Enabled monitoring of RBC cells from vessel center up to: " + value + " nm]";
                }                
                if (args[i].contains("-probVR")) {
                    // -probVR has 7 characters; the probability is stored as given with no range
                    // check.
                    float value = Float.parseFloat(args[i].substring(7));
                    MobilityModel.runtimeConfig.put("probabilityOfReception", value);
                    programArguments += " [probabilityOfReception VR: " + value + "]";
                }
                //TX Area
                if (args[i].contains("-lengthTX")) {
                    // Transmission-volume options go into the same static map as the reception
                    // area.
                    float value = Float.parseFloat(args[i].substring(9));
                    MobilityModel.runtimeConfig.put("lengthTransmissionVolume", value);
                    programArguments += " [Length Transmission Volume (long.): " + value + " nm]";
                }
                if (args[i].contains("-radiusTX")) {
                    float value = Float.parseFloat(args[i].substring(9));
                    MobilityModel.runtimeConfig.put("radiusTransmissionVolume", value);
                    programArguments += " [Radius of Transmission Volume: " + value + " nm]";
                }
                if (args[i].contains("-burstTX")) {
                    float value = Float.parseFloat(args[i].substring(8));
                    MobilityModel.runtimeConfig.put("burstTransmissionVolume", value);
                    programArguments += " [Burst on Transmission Volume: " + value + "]";
                }
                //Multi TX Nodes
                if (args[i].contains("-timeMultiTX")) {
                    // substring(12) removes -timeMultiTX; the rest is a comma-separated list, so
                    // -timeMultiTX0.1, 0.5 splits into 0.1 and " 0.5", which castToFloatArray
                    // trims and parses to [0.1, 0.5].
                    String values = args[i].substring(12);
                    String[] arrayTypes = values.split(",");
                    ((BloodFlowModel) model).arrayCreationTimeTX = castToFloatArray(arrayTypes);
                    programArguments += " [Creation Time Multi TX: " + Arrays.toString(arrayTypes) + " s]";
                    // Thousands place of checkMultiTX.
                    checkMultiTX += 1000;
                }
                if (args[i].contains("-typeMultiTX")) {
                    String values = args[i].substring(12);
                    // -typeMultiTX also has 12 characters; its list becomes Integer values through
                    // castToIntArray.
                    String[] arrayTypes = values.split(",");
                    ((BloodFlowModel) model).arrayTypeTX = castToIntArray(arrayTypes);
                    programArguments += " [Multi TX cell types: " + Arrays.toString(arrayTypes) + "]";
                    checkMultiTX += 100;
                }
                if (args[i].contains("-levelMultiTX")) {
                    // -levelMultiTX has 13 characters, one more than the time and type list
                    // prefixes.
                    String values = args[i].substring(13);
                    String[] arrayTypes = values.split(",");
                    ((BloodFlowModel) model).arrayLatTX = castToFloatArray(arrayTypes);
                    programArguments += " [Multi TX position (lat.): " + Arrays.toString(arrayTypes) + "]";
                    checkMultiTX += 10;
                }
                if (args[i].contains("-angleMultiTX")) {
                    String values = args[i].substring(13);
                    String[] arrayTypes = values.split(",");
                    // Every multi-TX angle is checked before the array is stored, and the list is
                    // parsed twice: once for the check and once for the field.
                    checkAngleTX(castToFloatArray(arrayTypes));
                    ((BloodFlowModel) model).arrayAngleTX = castToFloatArray(arrayTypes);
                    programArguments += " [Multi TX angle (radial positioning): " + Arrays.toString(arrayTypes) + " * PI]";
                    checkMultiTX += 1;
                }                
                // Tested after every argument, so the flag is set as soon as all four multi-TX
                // lists have been seen; an incomplete set is not reported and simply does not set
                // the flag.
                if (checkMultiTX == 1111) {
                    ((BloodFlowModel) model).isMultipleTXMode = true;
                }                
                // MAP Reduction
                if (args[i].contains("-mapH")) {
                    // Index 0 of mapReduce holds the height, 1 the radius and 2 the angle; each
                    // -map prefix has 5 characters.
                    float value = Float.parseFloat(args[i].substring(5));
                    ((BloodFlowModel) model).mapReduce[0] = value;
                    programArguments += " [MapReduce - Height: " + value + " nm]";
                }
                if (args[i].contains("-mapR")) {
                    float value = Float.parseFloat(args[i].substring(5));
                    ((BloodFlowModel) model).mapReduce[1] = value;
                    programArguments += " [MapReduce - Radius: " + value + " nm]";
                }                
                if (args[i].contains("-mapA")) {
                    // -mapA gives a divisor, not an angle: -mapA4 stores PI/4, about 0.785 rad. A
                    // value of 0 makes the double division give Infinity, which is stored as float
                    // infinity.
                    float value = Float.parseFloat(args[i].substring(5));
                    ((BloodFlowModel) model).mapReduce[2] = (float) (Math.PI/value);
                    programArguments += " [MapReduce - phi: pi/" + value + " rad]";
                }                
            } // end of input params for possible CTC scenario
            
            // ----- check if the EC params have been read ------
            if (checkECReceptor && checkECSize && checkECType) {
                ((BloodFlowModel) model).isEC_Enabled = true;
            }
            // ---------------------------------------------------
            
            if (read_CTC_params == 8) {
                ((BloodFlowModel) model).isCTCScenarioEnabled = true;
            } else {
                ((BloodFlowModel) model).isCTCScenarioEnabled = false;
                // Missing CTC options are not fatal: the scenario flag is cleared, this warning is
                // printed and the run continues without CTCs.
                System.out.println();
                System.out.println();
                System.out.println("============================================================");
                System.out.println("[CTC CONFIGURATION IS INCOMPLETE]  -  Some of the CTC parameters are missing!");
                System.out.println("The simulation will start without CTCs");
                System.out.println("============================================================");
                System.out.println();
            }            
            // ---------------------------------------------------
            ((BloodFlowModel) model).isTXNodeScenarioEnabled = false;            
            // Zero means no single-TX option appeared, so the TX scenario stays off; 1 to 1110
            // means a partial set and aborts, while a full set of four enables it.
            if (checkSingleTX > 0) {
                if (checkSingleTX < 1111) {
                    System.out.println();
                    System.out.println();
                    System.out.println("============================================================");
                    System.out.println("[CONFIGURATION ERROR]  -  Some of the TX Node parameters are missing!");
                    System.out.println("Initialize runtime params:  -typeTX -levelTX -angleTX -timeTX");
                    System.out.println("============================================================");
                    System.out.println();
                    System.out.println("- Simulation aborted -");
                    System.out.println();
                    // Status 1 marks this configuration error, unlike the status 0 used for
                    // out-of-range angles.
                    System.exit(1);
                } else {
                    ((BloodFlowModel) model).isTXNodeScenarioEnabled = true;
                }                
            }
            // ---------------------------------------------------
            
            if (isConcDefined[0] || isConcDefined[1] || isConcDefined[2]) {                
            } else {
                // Reached only when none of -concRBC, -concWBC and -concPLA was given; one defined
                // concentration is enough to pass.
                System.out.println();
                System.out.println();
                System.out.println("============================================================");
                System.out.println("[CONFIGURATION ERROR]  -  Cells concentration is not defined");
                System.out.println("Initialize runtime params:  -concRBC   -concWBC   -concPLA");
                System.out.println("============================================================");
                System.out.println();
                System.out.println("- Simulation aborted -");
                System.out.println();
                System.exit(1);
            }
            // ---------------------------------------------------        
        } else if (sim.contentEquals(simTCP)) {
            // check for a TCP LIKE protocol diffusion
            model = new TCPLike_DiffusionModel();

            // TCP-like mode reads displacement, burst, thresholds, estimator, receiver and shell
            // options into the TCPLike_DiffusionModel fields.
            for (int i = 0; i < args.length; i++) {
                //adjust model params
                if (args[i].contains("-d")) {
                    // -d5 parses to 5 through substring(2); any argument that contains -d anywhere
                    // enters this test and must then have a number from offset 2.
                    int value = Integer.parseInt(args[i].substring(2));
                    ((TCPLike_DiffusionModel) model).simDistance = value;
                    programArguments += " [Dist: " + value + "]";
                }
                if (args[i].contains("-xd")) {
                    // The three axis displacements are stored without being added to
                    // programArguments, so they do not appear in the logged summary.
                    int value = Integer.parseInt(args[i].substring(3));
                    ((TCPLike_DiffusionModel) model).xDisplacement = value;
                }
                if (args[i].contains("-yd")) {
                    int value = Integer.parseInt(args[i].substring(3));
                    ((TCPLike_DiffusionModel) model).yDisplacement = value;
                }
                if (args[i].contains("-zd")) {
                    int value = Integer.parseInt(args[i].substring(3));
                    ((TCPLike_DiffusionModel) model).zDisplacement = value;
                }
                if (args[i].contains("-burst")) {
                    // -burst has 6 characters; -burst100 stores 100 emitted molecules.
                    int value = Integer.parseInt(args[i].substring(6));
                    ((TCPLike_DiffusionModel) model).burst = value;
                    programArguments += " [Burst: " + value + "]";
                }                    
                if (args[i].contains("-txth")) {
                    // -txth has 5 characters, as does -alfa below; -rttth has 6.
                    int value = Integer.parseInt(args[i].substring(5));
                    ((TCPLike_DiffusionModel) model).txEmissionThreshold = value;
                    programArguments += " [TX_Th: " + value + "]";
                }
                if (args[i].contains("-rttth")) {
                    int value = Integer.parseInt(args[i].substring(6));
                    ((TCPLike_DiffusionModel) model).RTTAssimilationThreshold = value;
                    programArguments += " [RTT_Th: " + value + "]";
                }
                if (args[i].contains("-alfa")) {
                    // alfa is parsed as an integer while beta below is parsed as a float.
                    int value = Integer.parseInt(args[i].substring(5));
                    ((TCPLike_DiffusionModel) model).alfa = value;
                    programArguments += " [alfa: " + value + "]";
                }
                if (args[i].contains("-beta")) {
                    float value = Float.parseFloat(args[i].substring(5));
                    ((TCPLike_DiffusionModel) model).beta = value;
                    programArguments += " [beta: " + value + "]";
                }
                if (args[i].contains("-scheduled")) {
                    int value = Integer.parseInt(args[i].substring(10));
                    ((TCPLike_DiffusionModel) model).scheduledWindow = value;
                    programArguments += " [Scheduled: " + value + "]";
                }
                if (args[i].contains("-estimator")) {
                    // The estimator name is kept as the raw text after the 10-character prefix,
                    // with no check here that it is known.
                    String value = args[i].substring(10);
                    ((TCPLike_DiffusionModel) model).estimator = value;
                    programArguments += " [Estimator: " + value + "]";
                }
                if (args[i].contains("-sd")) {
                    // -sd has 3 characters; -sd2 stores a shut-down factor of 2.
                    int value = Integer.parseInt(args[i].substring(3));
                    ((TCPLike_DiffusionModel) model).shutDown = value;
                    programArguments += " [Shut Down Factor: " + value + "]";
                }
                if (args[i].contains("-c4e")) {
                    // Carrier and time for emission are both kept as raw strings after their
                    // 4-character prefixes.
                    String value = args[i].substring(4);
                    ((TCPLike_DiffusionModel) model).c4e = value;
                    programArguments += " [Carrier For Emission: " + value + "]";
                }
                if (args[i].contains("-t4e")) {
                    String value = args[i].substring(4);
                    ((TCPLike_DiffusionModel) model).t4e = value;
                    programArguments += " [Time For Emission: " + value + "]";
                }
                // Presence flag: -1debug takes no value and sets simDebug whenever the text
                // appears.
                if (args[i].contains("-1debug")) {
                    ((TCPLike_DiffusionModel) model).simDebug = true;
                    programArguments += " [DEBUG MODE]";
                }
                // Presence flag like -1debug; receptor statistics are turned on by the text alone.
                if (args[i].contains("-receptorStats")) {
                    ((TCPLike_DiffusionModel) model).receptorStats = true;
                    programArguments += " [RECEPTOR STATS]";
                }
                // Parameter for RTT Model
                if (args[i].contains("-paramRTT")) {
                    // -paramRTT has 9 characters and is parsed as a float.
                    float value = Float.parseFloat(args[i].substring(9));
                    ((TCPLike_DiffusionModel) model).paramRTT = value;
                    programArguments += " [PARAM RTT: " + value + "]";
                }
                if (args[i].contains("-enableHALVE")) {
                    // 1 enables and any other number disables: -enableHALVE1 sets cutEnabled true,
                    // -enableHALVE0 sets it false.
                    float value = Float.parseFloat(args[i].substring(12));
                    boolean enabled = false;
                    if (value == 1.0f) {
                        enabled = true;
                    }
                    ((TCPLike_DiffusionModel) model).cutEnabled = enabled;
                    programArguments += " [SEND HALVE: " + enabled + "]";
                }
                if (args[i].contains("-enableSTOP")) {
                    // -enableSTOP has 11 characters and follows the same 1-means-on rule as
                    // -enableHALVE.
                    float value = Float.parseFloat(args[i].substring(11));
                    boolean enabled = false;
                    if (value == 1.0f) {
                        enabled = true;
                    }
                    ((TCPLike_DiffusionModel) model).stopEnabled = enabled;
                    programArguments += " [SEND STOP: " + enabled + "]";
                }
                // Variable RX receptor time
                if (args[i].contains("-receptorRandomTime")) {
                    ((TCPLike_DiffusionModel) model).receptorRandomTime = true;
                    programArguments += " [RECEPTOR VARIABLE TIME]";
                }
                // Substance size
                if (args[i].contains("-packetSize")) {
                    // -packetSize has 11 characters and is parsed as an integer.
                    int val = Integer.parseInt(args[i].substring(11));
                    ((TCPLike_DiffusionModel) model).packetSize = val;
                    programArguments += " [PACKET SIZE: " + val + "]";
                }
                if (args[i].contains("-absorbentRX")) {
                    // -absorbentRX and -rejectingRX both have 12 characters; each is on only for
                    // the value 1.
                    float value = Float.parseFloat(args[i].substring(12));
                    boolean enabled = false;
                    if (value == 1.0f) {
                        enabled = true;
                    }
                    ((TCPLike_DiffusionModel) model).absorbentReceiver = enabled;
                    programArguments += " [ABSORBENT RX: " + enabled + "]";
                }
                if (args[i].contains("-rejectingRX")) {
                    float value = Float.parseFloat(args[i].substring(12));
                    boolean enabled = false;
                    if (value == 1.0f) {
                        enabled = true;
                    }
                    ((TCPLike_DiffusionModel) model).rejectingReceiver = enabled;
                    programArguments += " [REJECTING RX: " + enabled + "]";
                }
                // RX idle on start
                if (args[i].contains("-RXIdle")) {
                    // -RXIdle has 7 characters; -RXIdle1 makes the receiver idle when the
                    // simulation starts.
                    float value = Float.parseFloat(args[i].substring(7));
                    boolean enabled = false;
                    if (value == 1.0f) {
                        enabled = true;
                    }
                    ((TCPLike_DiffusionModel) model).RXisIdleOnStart = enabled;
                    programArguments += " [RX IDLE ON START: " + enabled + "]";
                }
                //RX SHELL radius and angle
                if (args[i].contains("-RXShellRadius")) {
                    // -RXShellRadius has 14 characters and -RXShellAngle 13; the angle log treats
                    // the value as a multiple of 3.1415 rad.
                    float value = Float.parseFloat(args[i].substring(14));
                    ((TCPLike_DiffusionModel) model).RXShellRadius = value;
                    programArguments += " [RX SHELL: REFLECTING SCREEN DISPOSED! Radius: " + value + " nm]";
                }
                if (args[i].contains("-RXShellAngle")) {
                    float value = Float.parseFloat(args[i].substring(13));
                    ((TCPLike_DiffusionModel) model).RXShellAngle = value;
                    programArguments += " [RX SHELL: REFLECTING SCREEN DISPOSED! Angle: " + value + " * 3.1415 rad]";
                }
            }
            // Simulation on Punctiform EMITTER & RECEIVER
        } else if (sim.contentEquals(simPunctiform)) {
            // check for Punctiform emitter-receiver
            model = new TCPLike_DiffusionModel(simPunctiform);

            // Punctiform mode shares the displacement, burst and receiver options of TCP-like
            // mode, adds carrier step and collision control, and sets them on a
            // TCPLike_DiffusionModel built with the Punctiform name.
            for (int i = 0; i < args.length; i++) {
                //adjust model params
                if (args[i].contains("-d")) {
                    int value = Integer.parseInt(args[i].substring(2));
                    ((TCPLike_DiffusionModel) model).simDistance = value;
                    programArguments += " [Dist: " + value + "]";
                }
                if (args[i].contains("-xd")) {
                    int value = Integer.parseInt(args[i].substring(3));
                    ((TCPLike_DiffusionModel) model).xDisplacement = value;
                }
                if (args[i].contains("-yd")) {
                    int value = Integer.parseInt(args[i].substring(3));
                    ((TCPLike_DiffusionModel) model).yDisplacement = value;
                }
                if (args[i].contains("-zd")) {
                    int value = Integer.parseInt(args[i].substring(3));
                    ((TCPLike_DiffusionModel) model).zDisplacement = value;
                }
                if (args[i].contains("-burst")) {
                    int value = Integer.parseInt(args[i].substring(6));
                    ((TCPLike_DiffusionModel) model).burst = value;
                    programArguments += " [Burst: " + value + "]";
                }
                if (args[i].contains("-receptorStats")) {
                    ((TCPLike_DiffusionModel) model).receptorStats = true;
                    programArguments += " [RECEPTOR STATS]";
                }
                if (args[i].contains("-absorbentRX")) {
                    float value = Float.parseFloat(args[i].substring(12));
                    boolean enabled = false;
                    if (value == 1.0f) {
                        enabled = true;
                    }
                    ((TCPLike_DiffusionModel) model).absorbentReceiver = enabled;
                    programArguments += " [ABSORBENT RX: " + enabled + "]";
                }
                if (args[i].contains("-rejectingRX")) {
                    float value = Float.parseFloat(args[i].substring(12));
                    boolean enabled = false;
                    if (value == 1.0f) {
                        enabled = true;
                    }
                    ((TCPLike_DiffusionModel) model).rejectingReceiver = enabled;
                    programArguments += " [REJECTING RX: " + enabled + "]";
                }
                // RX idle on start
                if (args[i].contains("-RXIdle")) {
                    float value = Float.parseFloat(args[i].substring(7));
                    boolean enabled = false;
                    if (value == 1.0f) {
                        enabled = true;
                    }
                    ((TCPLike_DiffusionModel) model).RXisIdleOnStart = enabled;
                    programArguments += " [RX IDLE ON START: " + enabled + "]";
                }
                if (args[i].contains("-cStep")) {
                    // -cStep has 6 characters; the step is stored as a float.
                    float value = Float.parseFloat(args[i].substring(6));
                    ((TCPLike_DiffusionModel) model).cStep = value;
                    programArguments += " [Carrier Step (punctiform positioning): " + value + "]";
                }
                if (args[i].contains("-carrierCollision")) {
                    // -carrierCollision has 17 characters; only the value 1 turns collision
                    // control on.
                    float value = Float.parseFloat(args[i].substring(17));
                    boolean enabled = false;
                    if (value == 1.0f) {
                        enabled = true;
                    }
                    ((TCPLike_DiffusionModel) model).cCollisioncontrol = enabled;
                    programArguments += " [Carrier Collision Control: " + enabled + "]";
                }
            }
            // Simulation on Punctiform EMITTER & SHELL RECEIVER
        } else if (sim.contentEquals(simPunctiformShell)) {
            // check for Punctiform emitter-receiver
            model = new TCPLike_DiffusionModel(simPunctiformShell);

            // Shell mode reads the same options as Punctiform plus the receiver shell radius and
            // angle.
            for (int i = 0; i < args.length; i++) {
                //adjust model params
                if (args[i].contains("-d")) {
                    int value = Integer.parseInt(args[i].substring(2));
                    ((TCPLike_DiffusionModel) model).simDistance = value;
                    programArguments += " [Dist: " + value + "]";
                }
                if (args[i].contains("-xd")) {
                    int value = Integer.parseInt(args[i].substring(3));
                    ((TCPLike_DiffusionModel) model).xDisplacement = value;
                }
                if (args[i].contains("-yd")) {
                    int value = Integer.parseInt(args[i].substring(3));
                    ((TCPLike_DiffusionModel) model).yDisplacement = value;
                }
                if (args[i].contains("-zd")) {
                    int value = Integer.parseInt(args[i].substring(3));
                    ((TCPLike_DiffusionModel) model).zDisplacement = value;
                }
                if (args[i].contains("-burst")) {
                    int value = Integer.parseInt(args[i].substring(6));
                    ((TCPLike_DiffusionModel) model).burst = value;
                    programArguments += " [Burst: " + value + "]";
                }
                if (args[i].contains("-receptorStats")) {
                    ((TCPLike_DiffusionModel) model).receptorStats = true;
                    programArguments += " [RECEPTOR STATS]";
                }
                if (args[i].contains("-absorbentRX")) {
                    float value = Float.parseFloat(args[i].substring(12));
                    boolean enabled = false;
                    if (value == 1.0f) {
                        enabled = true;
                    }
                    ((TCPLike_DiffusionModel) model).absorbentReceiver = enabled;
                    programArguments += " [ABSORBENT RX: " + enabled + "]";
                }
                if (args[i].contains("-rejectingRX")) {
                    float value = Float.parseFloat(args[i].substring(12));
                    boolean enabled = false;
                    if (value == 1.0f) {
                        enabled = true;
                    }
                    ((TCPLike_DiffusionModel) model).rejectingReceiver = enabled;
                    programArguments += " [REJECTING RX: " + enabled + "]";
                }
                // RX idle on start
                if (args[i].contains("-RXIdle")) {
                    float value = Float.parseFloat(args[i].substring(7));
                    boolean enabled = false;
                    if (value == 1.0f) {
                        enabled = true;
                    }
                    ((TCPLike_DiffusionModel) model).RXisIdleOnStart = enabled;
                    programArguments += " [RX IDLE ON START: " + enabled + "]";
                }
                if (args[i].contains("-cStep")) {
                    float value = Float.parseFloat(args[i].substring(6));
                    ((TCPLike_DiffusionModel) model).cStep = value;
                    programArguments += " [Carrier Step (punctiform positioning): " + value + "]";
                }
                if (args[i].contains("-carrierCollision")) {
                    float value = Float.parseFloat(args[i].substring(17));
                    boolean enabled = false;
                    if (value == 1.0f) {
                        enabled = true;
                    }
                    ((TCPLike_DiffusionModel) model).cCollisioncontrol = enabled;
                    programArguments += " [Carrier Collision Control: " + enabled + "]";
                }
                //RX SHELL radius and angle
                if (args[i].contains("-RXShellRadius")) {
                    float value = Float.parseFloat(args[i].substring(14));
                    ((TCPLike_DiffusionModel) model).RXShellRadius = value;
                    programArguments += " [RX SHELL: REFLECTING SCREEN DISPOSED! Radius: " + value + " nm]";
                }
                if (args[i].contains("-RXShellAngle")) {
                    float value = Float.parseFloat(args[i].substring(13));
                    ((TCPLike_DiffusionModel) model).RXShellAngle = value;
                    programArguments += " [RX SHELL: REFLECTING SCREEN DISPOSED! Angle: " + value + " * 3.1415 rad]";
                }
            }
        // Punctiform Transmitter and Receiver IN Cylindric Domain
        } else if (sim.contentEquals(simPunctiformCylindricShell)) {
            // check for Punctiform emitter-receiver in Cylindric domain
            model = new TCPLike_DiffusionModel(simPunctiformCylindricShell);

            // Cylindric mode adds shell height, emission pattern, symbol time, alignment,
            // bottomless flag, receiver bottom offset and cylinder distance to the shell options.
            for (int i = 0; i < args.length; i++) {
                //adjust model params
                if (args[i].contains("-d")) {
                    int value = Integer.parseInt(args[i].substring(2));
                    ((TCPLike_DiffusionModel) model).simDistance = value;
                    programArguments += " [Dist: " + value + "]";
                }
                if (args[i].contains("-xd")) {
                    int value = Integer.parseInt(args[i].substring(3));
                    ((TCPLike_DiffusionModel) model).xDisplacement = value;
                }
                if (args[i].contains("-yd")) {
                    int value = Integer.parseInt(args[i].substring(3));
                    ((TCPLike_DiffusionModel) model).yDisplacement = value;
                }
                if (args[i].contains("-zd")) {
                    int value = Integer.parseInt(args[i].substring(3));
                    ((TCPLike_DiffusionModel) model).zDisplacement = value;
                }
                if (args[i].contains("-burst")) {
                    int value = Integer.parseInt(args[i].substring(6));
                    ((TCPLike_DiffusionModel) model).burst = value;
                    programArguments += " [Burst: " + value + "]";
                }
                if (args[i].contains("-receptorStats")) {
                    ((TCPLike_DiffusionModel) model).receptorStats = true;
                    programArguments += " [RECEPTOR STATS]";
                }
                if (args[i].contains("-absorbentRX")) {
                    float value = Float.parseFloat(args[i].substring(12));
                    boolean enabled = false;
                    if (value == 1.0f) {
                        enabled = true;
                    }
                    ((TCPLike_DiffusionModel) model).absorbentReceiver = enabled;
                    programArguments += " [ABSORBENT RX: " + enabled + "]";
                }
                if (args[i].contains("-rejectingRX")) {
                    float value = Float.parseFloat(args[i].substring(12));
                    boolean enabled = false;
                    if (value == 1.0f) {
                        enabled = true;
                    }
                    ((TCPLike_DiffusionModel) model).rejectingReceiver = enabled;
                    programArguments += " [REJECTING RX: " + enabled + "]";
                }
                // RX idle on start
                if (args[i].contains("-RXIdle")) {
                    float value = Float.parseFloat(args[i].substring(7));
                    boolean enabled = false;
                    if (value == 1.0f) {
                        enabled = true;
                    }
                    ((TCPLike_DiffusionModel) model).RXisIdleOnStart = enabled;
                    programArguments += " [RX IDLE ON START: " + enabled + "]";
                }
                if (args[i].contains("-cStep")) {
                    float value = Float.parseFloat(args[i].substring(6));
                    ((TCPLike_DiffusionModel) model).cStep = value;
                    programArguments += " [Carrier Step (punctiform positioning): " + value + "]";
                }
                if (args[i].contains("-carrierCollision")) {
                    float value = Float.parseFloat(args[i].substring(17));
                    boolean enabled = false;
                    if (value == 1.0f) {
                        enabled = true;
                    }
                    ((TCPLike_DiffusionModel) model).cCollisioncontrol = enabled;
                    programArguments += " [Carrier Collision Control: " + enabled + "]";
                }
                //RX SHELL radius, height and angle
                if (args[i].contains("-RXShellRadius")) {
                    float value = Float.parseFloat(args[i].substring(14));
                    ((TCPLike_DiffusionModel) model).RXShellRadius = value;
                    programArguments += " [RX SHELL: REFLECTING SCREEN DISPOSED! Radius: " + value + " nm]";
                }
                if (args[i].contains("-RXShellHeight")) {
                    // -RXShellHeight has 14 characters, the same as -RXShellRadius.
                    float value = Float.parseFloat(args[i].substring(14));
                    ((TCPLike_DiffusionModel) model).RXShellHeight = value;
                    programArguments += " [RX SHELL: REFLECTING SCREEN DISPOSED! Height: " + value + " nm]";
                }
                if (args[i].contains("-RXShellAngle")) {
                    float value = Float.parseFloat(args[i].substring(13));
                    ((TCPLike_DiffusionModel) model).RXShellAngle = value;
                    programArguments += " [RX SHELL: REFLECTING SCREEN DISPOSED! Angle: " + value + " * 3.1415 rad]";
                }
                // TX Punctiform Emission pattern
                if (args[i].contains("-pattern")) {
                    // The emission pattern is kept as the raw text after the 8-character prefix.
                    String value = args[i].substring(8);
                    ((TCPLike_DiffusionModel) model).punctiformPattern = value;
                    programArguments += " [TX EMISSION PATTERN: " + value + " ]";
                }
                // Symbol Time for Punctiform emission
                if (args[i].contains("-symboltime")) {
                    // -symboltime has 11 characters and is parsed as a float.
                    float value = Float.parseFloat(args[i].substring(11));
                    ((TCPLike_DiffusionModel) model).symbolTime = value;
                    programArguments += " [SYMBOL TIME: " + value + " ]";
                }
                // Emission alignment
                if (args[i].contains("-align")) {
                    // Parsed as a short, so a value outside -32768 to 32767 throws
                    // NumberFormatException; the log labels it in degrees.
                    short value = Short.parseShort(args[i].substring(6));
                    ((TCPLike_DiffusionModel) model).alignment = value;
                    programArguments += " [EMISSION ALIGNMENT: " + value + "°]";
                }
                // Bottomless cylindric domain
                if (args[i].contains("-bottomless")) {
                    // -bottomless has 11 characters; only the value 1 makes the cylinder
                    // bottomless.
                    float value = Float.parseFloat(args[i].substring(11));
                    boolean enabled = false;
                    if (value == 1.0f) {
                        enabled = true;
                    }
                    ((TCPLike_DiffusionModel) model).isBottomless = enabled;
                    programArguments += " [Cylinder Domain Bottomless: " + enabled + "]";
                }
                // RX node distance from the cylinder bottom
                if (args[i].contains("-RXBottomDisplacement")) {
                    // -RXBottomDisplacement has 21 characters; the value is stored in the field
                    // named d.
                    float value = Float.parseFloat(args[i].substring(21));
                    ((TCPLike_DiffusionModel) model).d = value;
                    programArguments += " [NODE RX distance from CYLINDER BOTTOM: " + value + " ]";
                }
                // distance of the cylinder front face from TX
                if (args[i].contains("-cylDistance")) {
                    // -cylDistance has 12 characters; -cylDistance500 stores 500.0 as the front
                    // face distance from TX.
                    float value = Float.parseFloat(args[i].substring(12));
                    ((TCPLike_DiffusionModel) model).cylDistance = value;
                    programArguments += " [CYLINDER FRONT FACE distance from TX: " + value + " ]";
                }                
            }
            // Simulation on Punctiform EMITTER & RECEIVER in ROOT DOMAIN
        } else if (sim.contentEquals(simPunctiformNOShellEXPORT)) {
            // check for Punctiform emitter-receiver in ROOT domain without shell on RECEIVER
            model = new TCPLike_DiffusionModel("PunctiformNOShellExportCarriers");

            // No-shell export mode keeps the Punctiform options and adds carrier export on the
            // root domain plus pattern and symbol time, without shell geometry.
            for (int i = 0; i < args.length; i++) {
                //adjust model params
                if (args[i].contains("-d")) {
                    int value = Integer.parseInt(args[i].substring(2));
                    ((TCPLike_DiffusionModel) model).simDistance = value;
                    programArguments += " [Dist: " + value + "]";
                }
                if (args[i].contains("-xd")) {
                    int value = Integer.parseInt(args[i].substring(3));
                    ((TCPLike_DiffusionModel) model).xDisplacement = value;
                }
                if (args[i].contains("-yd")) {
                    int value = Integer.parseInt(args[i].substring(3));
                    ((TCPLike_DiffusionModel) model).yDisplacement = value;
                }
                if (args[i].contains("-zd")) {
                    int value = Integer.parseInt(args[i].substring(3));
                    ((TCPLike_DiffusionModel) model).zDisplacement = value;
                }
                if (args[i].contains("-burst")) {
                    int value = Integer.parseInt(args[i].substring(6));
                    ((TCPLike_DiffusionModel) model).burst = value;
                    programArguments += " [Burst: " + value + "]";
                }
                if (args[i].contains("-receptorStats")) {
                    ((TCPLike_DiffusionModel) model).receptorStats = true;
                    programArguments += " [RECEPTOR STATS]";
                }
                if (args[i].contains("-absorbentRX")) {
                    float value = Float.parseFloat(args[i].substring(12));
                    boolean enabled = false;
                    if (value == 1.0f) {
                        enabled = true;
                    }
                    ((TCPLike_DiffusionModel) model).absorbentReceiver = enabled;
                    programArguments += " [ABSORBENT RX: " + enabled + "]";
                }
                if (args[i].contains("-rejectingRX")) {
                    float value = Float.parseFloat(args[i].substring(12));
                    boolean enabled = false;
                    if (value == 1.0f) {
                        enabled = true;
                    }
                    ((TCPLike_DiffusionModel) model).rejectingReceiver = enabled;
                    programArguments += " [REJECTING RX: " + enabled + "]";
                }
                // RX idle on start
                if (args[i].contains("-RXIdle")) {
                    float value = Float.parseFloat(args[i].substring(7));
                    boolean enabled = false;
                    if (value == 1.0f) {
                        enabled = true;
                    }
                    ((TCPLike_DiffusionModel) model).RXisIdleOnStart = enabled;
                    programArguments += " [RX IDLE ON START: " + enabled + "]";
                }
                if (args[i].contains("-cStep")) {
                    float value = Float.parseFloat(args[i].substring(6));
                    ((TCPLike_DiffusionModel) model).cStep = value;
                    programArguments += " [Carrier Step (punctiform positioning): " + value + "]";
                }
                if (args[i].contains("-carrierCollision")) {
                    float value = Float.parseFloat(args[i].substring(17));
                    boolean enabled = false;
                    if (value == 1.0f) {
                        enabled = true;
                    }
                    ((TCPLike_DiffusionModel) model).cCollisioncontrol = enabled;
                    programArguments += " [Carrier Collision Control: " + enabled + "]";
                }
                // EXPORT CARRIERS on root domain
                if (args[i].contains("-exportCarrier")) {
                    // -exportCarrier has 14 characters; only the value 1 turns on exporting
                    // carrier positions.
                    float value = Float.parseFloat(args[i].substring(14));
                    boolean enabled = false;
                    if (value == 1.0f) {
                        enabled = true;
                    }
                    ((TCPLike_DiffusionModel) model).exportCarriersRootDomain = enabled;
                    programArguments += " [EXPORT Carrier Positions on ROOT DOMAIN: " + enabled + "]";
                }
                // TX Punctiform Emission pattern
                if (args[i].contains("-pattern")) {
                    String value = args[i].substring(8);
                    ((TCPLike_DiffusionModel) model).punctiformPattern = value;
                    programArguments += " [TX EMISSION PATTERN: " + value + " ]";
                }
                // Symbol Time for Punctiform emission
                if (args[i].contains("-symboltime")) {
                    float value = Float.parseFloat(args[i].substring(11));
                    ((TCPLike_DiffusionModel) model).symbolTime = value;
                    programArguments += " [SYMBOL TIME: " + value + " ]";
                }
            }
        } else if (sim.contentEquals(simFreeDiffusion)) {
            // check for a Free Diffusion molecule 
            model = new FreeDiffusionModel("FreeDiffusion");

            // Free diffusion mode writes the shared displacement, burst and receiver options into
            // FreeDiffusionModel and adds the transceiver options.
            for (int i = 0; i < args.length; i++) {
                //adjust model params
                if (args[i].contains("-d")) {
                    int value = Integer.parseInt(args[i].substring(2));
                    ((FreeDiffusionModel) model).simDistance = value;
                    programArguments += " [Dist: " + value + "]";
                }
                if (args[i].contains("-xd")) {
                    int value = Integer.parseInt(args[i].substring(3));
                    ((FreeDiffusionModel) model).xDisplacement = value;
                }
                if (args[i].contains("-yd")) {
                    int value = Integer.parseInt(args[i].substring(3));
                    ((FreeDiffusionModel) model).yDisplacement = value;
                }
                if (args[i].contains("-zd")) {
                    int value = Integer.parseInt(args[i].substring(3));
                    ((FreeDiffusionModel) model).zDisplacement = value;
                }
                if (args[i].contains("-burst")) {
                    int value = Integer.parseInt(args[i].substring(6));
                    ((FreeDiffusionModel) model).burst = value;
                    programArguments += " [Burst: " + value + "]";
                }
                if (args[i].contains("-receptorStats")) {
                    ((FreeDiffusionModel) model).receptorStats = true;
                    programArguments += " [RECEPTOR STATS]";
                }
                if (args[i].contains("-absorbentRX")) {
                    float value = Float.parseFloat(args[i].substring(12));
                    boolean enabled = false;
                    if (value == 1.0f) {
                        enabled = true;
                    }
                    ((FreeDiffusionModel) model).absorbentReceiver = enabled;
                    programArguments += " [ABSORBENT RX: " + enabled + "]";
                }
                if (args[i].contains("-rejectingRX")) {
                    float value = Float.parseFloat(args[i].substring(12));
                    boolean enabled = false;
                    if (value == 1.0f) {
                        enabled = true;
                    }
                    ((FreeDiffusionModel) model).rejectingReceiver = enabled;
                    programArguments += " [REJECTING RX: " + enabled + "]";
                }
                // Transceiver Node
                if (args[i].contains("-transceiverNode")) {
                    // -transceiverNode has 16 characters; only the value 1 enables it.
                    float value = Float.parseFloat(args[i].substring(16));
                    boolean enabled = false;
                    if (value == 1.0f) {
                        enabled = true;
                    }
                    ((FreeDiffusionModel) model).transceiverNode = enabled;
                    programArguments += " [TRANSCEIVER NODE: " + enabled + "]";
                }
                // Transceiver Node DISTANCE
                if (args[i].contains("-transceiverDist_H:")) {
                    // The prefix includes a colon: -transceiverDist_H: is 19 characters, so
                    // -transceiverDist_H:30 parses to 30.
                    int value = Integer.parseInt(args[i].substring(19));
                    ((FreeDiffusionModel) model).displacementH = value;
                    programArguments += " [TRANSCEIVER NODE Displacement: " + value + "]";
                }
                if (args[i].contains("-transceiverDist_L:")) {
                    int value = Integer.parseInt(args[i].substring(19));
                    ((FreeDiffusionModel) model).displacementL = value;
                    programArguments += " [TRANSCEIVER NODE Longitudinal distance: " + value + "]";
                }                
            }
        } else if (sim.contentEquals(simMolComML)){
            // Stays null when no -input: argument is present, and that null is then passed to
            // readConfigurations.
            String filename = null;
            /*** I get the path to the molcomML file ***/
            for (int i=0; i<args.length; i++){
                if (args[i].contains("-input:")) {
                    // -input:conf.xml yields conf.xml; the last such argument wins.
                    filename = args[i].substring(7);
                }
            }
            /*** read the MolComML configuration and get the molcomNode ***/
            ConfiguratorTree configurator = ConfiguratorTree.getConfigurator();
            try{
                // Any exception while reading prints its stack trace and exits with status 0, so
                // the code below runs only after the read returned normally.
                configurator.readConfigurations(filename);
            }catch(Exception e){
                e.printStackTrace();
                System.exit(0);
            }
            // The root is read from the static xmlRootNode of ConfiguratorTree after
            // readConfigurations returns; assigning it here later selects the iManager constructor
            // that takes the tree.
            molcomNode = ConfiguratorTree.xmlRootNode;

            /*** choose diffusion model ***/
            MolComAttribute att = molcomNode.searchAttributeByName("model");
            // A missing model attribute maps to the empty string, so the switch falls to default,
            // which prints none and exits with status 1.
            switch ((att == null) ? "" : att.getValue()) {

                case "Free Diffusion":
                    int i = 0;
                    // Free Diffusion in the XML builds a MolcomML_DiffusionModelPieter from the
                    // Punctiform name and the parsed tree.
                    model = new MolcomML_DiffusionModelPieter(simPunctiform, molcomNode);
                    
                    // Reads only MolComML-specific flags into static fields of Manager; collision
                    // and PIETERMT options were already applied in the first pass through
                    // loadPieterMT.
                    for (int tt = 0; tt < args.length; tt++) {                        
                        // the collision check and PIETERMT are read by loadPieterMT
                        
                        //random radius fixed grid
                        if (args[tt].contains("-randomRadius")) {
                            // Any argument containing -randomRadius ends the whole run here with
                            // status 0.
                            System.out.println("\n\n>>> RANDOM RADIUS DEPRECATED!\n\nSIMULATION ABORTED...");
                            System.exit(0);
                            
                            int value = Integer.parseInt(args[tt].substring(13));
                            boolean enabled = false;
                            if (value == 1) {
                                enabled = true;
                            }
                            Manager.randomRadius = enabled;
                            programArguments += " [RANDOM Radius Fixed Grid: " + enabled + "]";
                        }
                        // number of different random carrier radii
                        if (args[tt].contains("-carrierRandomSize")) {
                            // -carrierRandomSize has 18 characters; its integer goes straight to
                            // the static Manager.carrierRandomSize.
                            int value = Integer.parseInt(args[tt].substring(18));
                            Manager.carrierRandomSize = value;
                            programArguments += " [Amount of different Carrier Radius: " + value + "]";
                        }
                        
                        // Presence flag with no value; it sets a static Manager switch.
                        if (args[tt].contains("-MIMO20RX")) {                   
                            // switch to 20 RX MIMO
                            Manager.MIMO20RX = true;
                            programArguments += " [MIMO20RX: " + true + "]";
                        }
                        
                        // Presence flag like -MIMO20RX; -MIMONEW and -MIMO20RX are separate texts,
                        // so each sets only its own switch.
                        if (args[tt].contains("-MIMONEW")) {                            
                            // switch to MIMONEW mode
                            Manager.MIMONEW = true;
                            programArguments += " [MIMONEW: " + true + "]";
                        }
                    }
                                       
                    break;
                    
                case "CTC Detection in Blood Vessels":
                    // The CTC detection model is built with the Punctiform name and reads no
                    // further command-line options.
                    model = new TCPLike_DiffusionModel(simPunctiform);
                    break;

                default:
                    // Status 1 here; the printed name is none when the attribute was missing.
                    System.out.println("\nMolComML model not known: " + ((att == null) ? "none" : att.getValue()));
                    System.exit(1);
            }
            
        }        
        
        // Null here only when -sim named none of the nine modes: -simFoo prints Simulation type
        // not known: Foo and exits with status 1.
        if (model == null) {
            System.out.println("\nSimulation type not known: " + sim);
            System.exit(1);
        }
        
        iManager m;
        // molcomNode is assigned only in the MolComML branch, so every other mode takes the
        // four-argument constructor.
        if (molcomNode != null) {
            m = new iManager(model, outputObj, engine, true, molcomNode);
        } else {
            m = new iManager(model, outputObj, engine, true);
        }
        
        // Model-specific text is appended after all option labels; the time step is put in front
        // later.
        programArguments += "  -  " + model.extraInfo;
        
        String decodedPath = "";
        // The code source location is a URL path in which characters such as spaces are encoded,
        // so /my%20dir/sim.jar decodes to /my dir/sim.jar; URLDecoder also turns + into a space.
        String path = Start.class.getProtectionDomain().getCodeSource().getLocation().getPath();
        try {
            // UTF-8 is a charset every Java platform must support; if decoding still failed,
            // decodedPath would stay empty and no path would be logged.
            decodedPath = URLDecoder.decode(path, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (decodedPath.length() > 0) {
            programArguments += " [JAR Path: " + decodedPath + "]";
        }
        
        try {
            // A host name that cannot be resolved is only printed as a stack trace and is left out
            // of the log.
            String hostname = InetAddress.getLocalHost().getHostName();
            programArguments += "  - " + hostname;
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        
        // The time step is put in front of everything gathered so far; it is read through
        // m.configurator.m.timeUnit, so this must come after the iManager is built.
        programArguments = " [dt: " + m.configurator.m.timeUnit + " ns]" + programArguments;
        
        // Called once, after every append, so the output object receives the complete summary.
        outputObj.update(programArguments);
        
        
        System.out.println(programArguments);        
        
        // get_dt is printed separately from the timeUnit already placed in the summary.
        System.out.println("dt: " + m.get_dt());
        
        try {
            // m runs on its own thread and main returns right after start; the JVM keeps running
            // while that thread, non-daemon like the main thread that creates it, is alive.
            Thread simulator = new Thread(m);
            simulator.start();
        } catch (Exception e) {
            // Covers only creating and starting the thread; exceptions thrown inside m's run
            // happen on the new thread and do not reach here. On failure the mobility model is
            // asked to shut down, and any error from that is printed.
            e.printStackTrace();
            System.out.println("\n\n>>> SIMULATION ABORTED\n\n");
            try {
                m.getMobilityModel().shutDown();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }        
    }

    //-----------------------------//
    //--- Shared argument parsing ---//
    //-----------------------------//    
    
    public static void loadPieterMT( String args ){
        
        // Called by main for each raw argument and shared by every mode. -checkCollisionPieter has
        // 21 characters: -checkCollisionPieter1 sets BiNS2CheckCollision false and logs
        // CheckCollisionPIETER: true, while any other integer sets it true and logs
        // CheckCollisionBiNS2: true.
        if (args.contains("-checkCollisionPieter")) {
            int value = Integer.parseInt(args.substring(21));
            boolean enabled = true;
            if (value == 1) {
                enabled = false;
                programArguments += " [CheckCollisionPIETER: " + !enabled + "]";
            } else {
                programArguments += " [CheckCollisionBiNS2: " + enabled + "]";
            }
            Manager.BiNS2CheckCollision = enabled;
        }
        
        // Presence flag with no value; it turns the static Manager.PIETERMT switch on.
        if (args.contains("-PIETERMT")) {
            // switch to PIETERMT mode
            Manager.PIETERMT = true;
            programArguments += " [PIETERMT: " + true + "]";
        }
        
    }
    
    //--------------------------//
    //--- USEFUL FUNCTIONALS ---//
    //--------------------------//
    
    private static Integer[] castToIntArray(String[] strings) {
        // Used for -typeMultiTX lists; each element is trimmed before parsing, so spaces after
        // commas are allowed. An empty element between two commas, or an empty list, throws
        // NumberFormatException; output length and order match the input.
        Integer[] intarray = new Integer[strings.length];
        int i = 0;
        for (String str : strings) {
            intarray[i] = Integer.parseInt(str.trim());
            i++;
        }
        return intarray;
    }
    
    /**
     * Float counterpart of castToIntArray, used for the time, level and angle lists;
     * -levelMultiTX0.2,0.8 yields [0.2, 0.8].
     */
    private static Float[] castToFloatArray(String[] strings) {
        Float[] floatarray = new Float[strings.length];
        int i = 0;
        for (String str : strings) {
            floatarray[i] = Float.parseFloat(str.trim());
            i++;
        }
        return floatarray;
    }
    
    /**
     * Exits with status 0 at the first element outside 0 to 2, before the multi-TX angle field is
     * assigned, so the model never holds a rejected list.
     */
    private static void checkAngleTX(Float[] angles) {
        for (float value : angles) {
            if (value < 0.0f || value > 2.0f) {
                System.out.println();
                System.out.println(">>> WRONG Configuration parameters: -angleMultiTX "
                                + "is the multiplier of PI and should be [0; 2[");                        
                System.out.println();
                System.exit(0);
            }
        }
     }
    
    
}
