/*
 * Models a receiver node in a diffusion simulation that counts carrier assimilations per time step
 * in a circular buffer and answers with bursts of control carriers. Each exec call clears the
 * buffer slot for the current step before the base class runs, downloadInfoFrom fills that slot,
 * and standardBehavior sums the buffer and calls sendCut when the sum passes the threshold.
 * sendStart, sendStop and sendCut only choose a digit pattern and switch to the transmit state.
 * transmit then walks the pattern one digit per emission period and returns the node to idle. The
 * first A-type carrier received sets the round-trip estimate, and specializedExport drains the
 * event maps into key-value records.
 */
package simulator;

import MainLibrary.AbstractDomain;
import MainLibrary.CarrierObj;
import MainLibrary.InnerSphericalStrategy;
import MainLibrary.LigandObserver;
import MainLibrary.NoMotion;
import MainLibrary.NodeObj;
import MainLibrary.Receptor;
import MainLibrary.nIdle;
import MainLibrary.nTransmit;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Receiver node of the TCP-like protocol. It counts the assimilated carriers
 * in a sliding window and, when the window exceeds the assimilation threshold,
 * it emits a CUT burst of control carriers following the configured pattern.
 */
public class TCPLike_Node_RX_OnlyCUT extends NodeObj {

    /**
     * Running total of carriers made by createCarriers, kept only for statistics.
     */
    public int carrierCreated = 0;

    // This array is used to do statistics about the emission of carriers.
    // Every time a carriers is emitted, then we store the current time
    // to compute statistics about the number of controlCarriers emitted
    private long[] releaseTimeLog = new long[10];
    /**
     * Carriers created at each pattern step, parallel to releaseTimeLog; a 0 entry marks a step
     * whose digit was not 1. Both arrays share indexReleaseLog and are enlarged together.
     */
    private int[] releaseCarrierLog = new int[10];
    private int indexReleaseLog = 0;

    /**
     * Node center relative to the domain center at each pattern step, one entry per log entry.
     */
    private ArrayList<float[]> releasePositions = new ArrayList<float[]>();

    // Pattern of the carrier emission:
    // 1 means that a carrier is emitted
    // 0 means that no carrier is emitted
    private int timeForEmission = 0;
    /**
     * Index of the next digit of emissionPattern to process; reaching the pattern length ends the
     * burst.
     */
    private int indexPattern = 0;
    private String emissionPattern = "";
    private String patternSTART = "";
    private String patternSTOP = "";
    private String patternCUT = "";
    /**
     * Steps left before the next digit is processed; each send call sets it to 0 so the first
     * digit goes out on the first transmit call.
     */
    private int countdownForEmission = 0;

    private int waitingTimeRTT = 50000;
    /**
     * Negative means the RTT clock has not started; transmit sets it to 1 when the first digit of
     * a pattern emits while still waiting, and standardBehavior counts it up each step.
     */
    private int timerRTT = -1;
    /**
     * Copied from timerRTT when the first A-type carrier is assimilated; stays -1 until then.
     */
    private int estimatedRTT = -1;
    /**
     * True until the first A-type carrier arrives; the RTT is taken only at that moment.
     */
    private boolean isWaitingForRTT = true;
    /**
     * True from a send call until transmit finishes the pattern; while set, standardBehavior skips
     * the CUT check.
     */
    private boolean isStillEmitting = false;
    private boolean hasJustStopped = false; // it is needed for increasing the carrier emission in the case of
                                            // multiple transmissions
    private int waitingWindow = 0;

    // data structures needed to evaluate the current
    // assimilations or the whole assimilations
    long timestep = 0;
    /**
     * Number of slots in the circular buffer, one per time step; replaced by the configured
     * timeForAssimilation.
     */
    int windowSize = 100;
    int pos = 0;
    private int currentAssimilation = 0;
    /**
     * Each slot holds the assimilations counted in one time step; the slot for step t is t %
     * windowSize, so the sum covers the last windowSize steps.
     */
    private int[] circularBufferAssimilations = new int[windowSize];
    /**
     * A CUT is sent only when the window sum is strictly greater than this value, so with 1 at
     * least two assimilations in the window are needed.
     */
    private int assimilationThreshold = 1;
    private int totalAssimilationThreshold = 1000;
    private boolean isFirstStart = true;

    /**
     * Event maps keyed by the current time as a string; two events at the same time keep only the
     * last value, and specializedExport empties them after writing.
     */
    private HashMap<String, String> evaluateRTT = new HashMap<String, String>();
    private HashMap<String, String> evaluateCUT = new HashMap<String, String>();
    private HashMap<String, String> evaluateSTOP = new HashMap<String, String>();
    private HashMap<String, String> sendSTART = new HashMap<String, String>();
    private HashMap<String, String> sendCUT = new HashMap<String, String>();
    private HashMap<String, String> sendSTOP = new HashMap<String, String>();

    /**
     * Steps counted while not emitting since the last CUT; the CUT check starts only once it
     * reaches windowSize.
     */
    private int counter = 0;

    /**
     * Reads the per-type settings under keys prefixed by nodeNumberType. Any missing required key
     * throws, and the catch prints a warning and ends the whole program, so the node does not run
     * with part of its settings.
     */
    public TCPLike_Node_RX_OnlyCUT(AbstractDomain domain, float x, float y, float z, int nodeNumberType,
            List<LigandObserver> observer) {
        super(domain, x, y, z, nodeNumberType, observer);
        setState(new nIdle(this));
        getState().setExecutionTime(1000);
        getInnerDomain().setCollisionStrategy(new InnerSphericalStrategy(0));
        setColor(Color.white);
        informationCount = 0;
        isWaitingForRTT = true;
        timerRTT = -1;

        try {
            if (!domain.getManager().configWrapper.nodeConfig.containsKey(nodeNumberType + "-globalAssimilationThreshold")
                || !domain.getManager().configWrapper.nodeConfig.containsKey(nodeNumberType + "-patternSTART")
                || !domain.getManager().configWrapper.nodeConfig.containsKey(nodeNumberType + "-patternSTOP")
                || !domain.getManager().configWrapper.nodeConfig.containsKey(nodeNumberType + "-patternCUT")
                || !domain.getManager().configWrapper.nodeConfig.containsKey(nodeNumberType + "-assimilationThreshold")
                || !domain.getManager().configWrapper.nodeConfig.containsKey(nodeNumberType + "-timeForAssimilation")
                || !domain.getManager().configWrapper.nodeConfig.containsKey(nodeNumberType + "-timeForEmission"))
                throw new Exception();
            else
                timeForEmission = domain.getManager().configWrapper.nodeConfig.get(nodeNumberType + "-timeForEmission").intValue();

            // size of the circular buffer
            windowSize = domain.getManager().configWrapper.nodeConfig.get(nodeNumberType + "-timeForAssimilation").intValue();
            assimilationThreshold = domain.getManager().configWrapper.nodeConfig
                    .get(nodeNumberType + "-assimilationThreshold").intValue();
            // Pattern settings are stored as numbers and turned into digit strings: a value of 101
            // gives "101" (emit, skip, emit). Since leading zeros are dropped, a pattern cannot
            // begin with a silent step unless it is just 0.
            emissionPattern = Integer.toString(
                    domain.getManager().configWrapper.nodeConfig.get(nodeNumberType + "-emissionPattern").intValue());
            patternSTART = Integer
                    .toString(domain.getManager().configWrapper.nodeConfig.get(nodeNumberType + "-patternSTART").intValue());
            patternSTOP = Integer
                    .toString(domain.getManager().configWrapper.nodeConfig.get(nodeNumberType + "-patternSTOP").intValue());
            patternCUT = Integer
                    .toString(domain.getManager().configWrapper.nodeConfig.get(nodeNumberType + "-patternCUT").intValue());
            totalAssimilationThreshold = domain.getManager().configWrapper.nodeConfig
                    .get(nodeNumberType + "-globalAssimilationThreshold").intValue();
            // Reallocated because the field initializer sized the buffer with the default window
            // of 100.
            circularBufferAssimilations = new int[windowSize];

            waitingTimeRTT = domain.getManager().configWrapper.nodeConfig.get(nodeNumberType + "-timeout").intValue();

            // assign the respective emitting pattern
            emissionPattern = patternSTART;
            // Zero makes the first transmit call process digit 0 at once.
            countdownForEmission = 0;

        } catch (Exception e) {
            System.out.println();
            System.out.println(">>> WARNING! The transmitter node has not been configured for the EMISSION PATTERN!");
            System.out.println();
            System.out.println("    The simulation ends now");
            System.out.println();
            e.printStackTrace();
            System.exit(0);
        }

    }

    /**
     * Called in the idle state; it only delegates to processInfo, which does nothing in this
     * class.
     */
    public void idle() {
        processInfo();
    }

    public void decode() {
        setState(new nIdle(this));
    }

    /**
     * Like decode, returns the node to idle, but with an execution time of 10.
     */
    public void encode() {
        setState(new nIdle(this));
        getState().setExecutionTime(10);
    }

    public void searchNeighbor() {
    }

    /**
     * Resetting hasJustStopped means the next STOP will not double the burst size; the START time
     * and current burst size are logged for export.
     */
    public void sendStart() {
        setState(new nTransmit(this));
        getState().setExecutionTime(0);
        System.out.println("======   START (RX)  ======");
        isStillEmitting = true;
        indexPattern = 0; // prepare the emitting pattern
        countdownForEmission = 0;
        emissionPattern = patternSTART;
        hasJustStopped = false; // reset the transmission
        sendSTART.put(Long.toString(getManager().getCurrentTime()), Long.toString(this.burstEmission));
    }

    public void sendStop() {
        setState(new nTransmit(this));
        getState().setExecutionTime(0);
        System.out.println("======   STOP (RX)  ======");
        timerRTT = 0; // timerRTT is 0 because we got the reference time
        // Two STOPs with no START between them double burstEmission each time, for example 5
        // carriers per digit become 10 and then 20.
        if (hasJustStopped) {
            this.burstEmission *= 2;
        }
        isStillEmitting = true;
        indexPattern = 0; // prepare the emitting pattern
        countdownForEmission = 0;
        emissionPattern = patternSTOP;
        // With no RTT yet (estimatedRTT is -1) and a window of 100, this gives 99.
        waitingWindow = estimatedRTT + windowSize; // prepare the waiting window
        hasJustStopped = true; // set that the node has just stopped
        sendSTOP.put(Long.toString(getManager().getCurrentTime()), Long.toString(this.burstEmission));
    }

    public void sendCut() {
        setState(new nTransmit(this));
        getState().setExecutionTime(0);
        System.out.println("======   CUT (RX)   ======");
        // Restarting from 0 matters only while isWaitingForRTT is true, since standardBehavior
        // advances the timer only then.
        timerRTT = 0; // timerRTT is 0 because we got the reference time
        isStillEmitting = true;
        indexPattern = 0; // prepare the emitting pattern
        countdownForEmission = 0;
        emissionPattern = patternCUT;
        waitingWindow = 0; // prepare the waiting window
        waitingWindow = estimatedRTT + windowSize;
        sendCUT.put(Long.toString(getManager().getCurrentTime()), Long.toString(this.burstEmission));
    }

    /**
     * Runs once per step in the transmit state. With timeForEmission 3 and pattern "101": the
     * first call takes the countdown from 0 to -1 and emits a burst, the '0' is handled on the
     * fourth call and logged with 0 carriers, the last '1' on the seventh, and the node goes idle
     * on the tenth.
     */
    public void transmit() {
        if (indexPattern < emissionPattern.length()) {
            countdownForEmission--;
            if (countdownForEmission <= 0) {
                int created = 0;

                if (emissionPattern.charAt(indexPattern) == '1') {
                    created = createCarriers(burstEmission);
                    System.out.println(">>> RX Releasing CARRIERS!!! (Control Node) " + created);
                    // The RTT clock starts only on an emitting first digit and only while timerRTT
                    // is still negative, so a later burst does not restart a running clock.
                    if (indexPattern == 0 && isWaitingForRTT) {
                        if (timerRTT < 0) {
                            timerRTT = 1;
                        }
                    }
                }
                // Checked before writing so the index never passes the array end; enlarging
                // resizes both logs at once.
                if (releaseTimeLog.length <= indexReleaseLog) {
                    enlargeReleaseTimeLog();
                }
                releaseTimeLog[indexReleaseLog] = getManager().getCurrentTime();
                releaseCarrierLog[indexReleaseLog] = created;

                // Logged relative to the domain center, the same frame used for X, Y and Z in
                // specializedExport.
                float[] center = this.getCenter();
                float[] domainCenter = getDomain().getAbsCenter();
                float[] currentRelativePosition = { 0, 0, 0 };
                currentRelativePosition[0] = center[0] - domainCenter[0];
                currentRelativePosition[1] = center[1] - domainCenter[1];
                currentRelativePosition[2] = center[2] - domainCenter[2];
                releasePositions.add(currentRelativePosition);

                indexReleaseLog++;
                indexPattern++;
                countdownForEmission = timeForEmission;
            }
        } else {
            // pattern completed: wait one more emission period, then go idle
            countdownForEmission--;
            // After the last digit the node waits one more full period; clearing isStillEmitting
            // here re-enables the CUT check in standardBehavior.
            if (countdownForEmission <= 0) {
                isStillEmitting = false;
                setState(new nIdle(this));
                this.getState().setExecutionTime(10);

                countdownForEmission = timeForEmission;
            }
        }
    }

    /**
     * Grows both logs by half their current length and copies the old entries across: 10 becomes
     * 15, then 22, then 33.
     */
    public void enlargeReleaseTimeLog() {
        long[] temp = releaseTimeLog;
        int[] tempCarrier = releaseCarrierLog;

        int size = temp.length;
        size += size / 2;
        releaseTimeLog = new long[size];
        releaseCarrierLog = new int[size];

        for (int i = 0; i < temp.length; i++) {
            releaseTimeLog[i] = temp[i];
            releaseCarrierLog[i] = tempCarrier[i];
        }
    }

    /**
     * Creates n carriers of type B inside the inner domain of the node and
     * returns how many were created.
     */
    public int createCarriers(int n) {
        // Carriers are made at the node center in the inner domain with Brownian motion; n of zero
        // or less returns 0. If a constructor throws, the carriers made so far are returned but
        // not added to carrierCreated.
        int createdNow = 0;

        try {
            while (n > 0) { // n is the number of carriers to be sent into the diffusion domain
                TCPLike_Carrier_B cc = new TCPLike_Carrier_B(getInnerDomain(), this, getCenter()[0], getCenter()[1],
                        getCenter()[2], 4);
                cc.setMotionStrategy(BrownianMotion.getInstance());
                n--;
                createdNow++;
            }
            carrierCreated += createdNow; // only for statistics
            return createdNow;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return createdNow;
    }

    /**
     * Returns an empty map unless the time is a multiple of 10000 (for example 20000 adds the CRON
     * entries) or some event map has pending entries.
     */
    public Map<Object, Object> specializedExport() {
        Map<Object, Object> m = new HashMap<Object, Object>();

        boolean hasToExport = false;
        long time = getManager().getCurrentTime();

        if (time % 10000 == 0) {
            hasToExport = true;
        }

        if (hasToExport || sendSTART.size() > 0 || sendCUT.size() > 0 || sendSTOP.size() > 0 || evaluateCUT.size() > 0
                || evaluateSTOP.size() > 0 || evaluateRTT.size() > 0) {

            m.put("Type", "TCPLike-RX-Node");
            float[] center = new float[3];
            float[] domainCenter = getDomain().getAbsCenter();
            center = this.getCenter();
            m.put("ID", "TCPLike-RX-Node-" + ID);
            m.put("X", center[0] - domainCenter[0]);
            m.put("Y", center[1] - domainCenter[1]);
            m.put("Z", center[2] - domainCenter[2]);

            if (hasToExport) {
                m.put("CRON_TimeStep", time + "");
                m.put("CRON_Value", informationCount + "");
                m.put("CRON_Action", "RX assimilation");
            }

            // Each map is written as Prefix_TimeStep_i, Prefix_Value_i and Prefix_Action_i plus
            // Prefix_TOTAL; HashMap order means i does not follow time order. Clearing afterwards
            // makes each event appear in one export only.
            int i = 0;
            Iterator it = sendSTART.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry pairs = (Map.Entry) it.next();
                m.put("START_TimeStep_" + i, pairs.getKey() + "");
                m.put("START_Value_" + i, pairs.getValue());
                m.put("START_Action_" + i, "send START");
                i++;
            }
            m.put("START_TOTAL", i);
            sendSTART.clear();

            i = 0;
            Iterator itCUT = sendCUT.entrySet().iterator();
            while (itCUT.hasNext()) {
                Map.Entry pairs = (Map.Entry) itCUT.next();
                m.put("CUT_TimeStep_" + i, pairs.getKey() + "");
                m.put("CUT_Value_" + i, pairs.getValue());
                m.put("CUT_Action_" + i, "send CUT");
                i++;
            }
            m.put("CUT_TOTAL", i);
            sendCUT.clear();

            i = 0;
            Iterator itSTOP = sendSTOP.entrySet().iterator();
            while (itSTOP.hasNext()) {
                Map.Entry pairs = (Map.Entry) itSTOP.next();
                m.put("STOP_TimeStep_" + i, pairs.getKey() + "");
                m.put("STOP_Value_" + i, pairs.getValue());
                m.put("STOP_Action_" + i, "send STOP");
                i++;
            }
            m.put("STOP_TOTAL", i);
            sendSTOP.clear();

            i = 0;
            Iterator itCUT2 = evaluateCUT.entrySet().iterator();
            while (itCUT2.hasNext()) {
                Map.Entry pairs = (Map.Entry) itCUT2.next();
                m.put("CUT_Assimilations_TimeStep_" + i, pairs.getKey() + "");
                m.put("CUT_Assimilations_Value_" + i, pairs.getValue());
                m.put("CUT_Assimilations_Action_" + i, "current assimilations (CUT)");
                i++;
            }
            m.put("CUT_Assimilations_TOTAL", i);
            evaluateCUT.clear();

            i = 0;
            Iterator itSTOP2 = evaluateSTOP.entrySet().iterator();
            while (itSTOP2.hasNext()) {
                Map.Entry pairs = (Map.Entry) itSTOP2.next();
                m.put("STOP_Assimilations_TimeStep_" + i, pairs.getKey() + "");
                m.put("STOP_Assimilations_Value_" + i, pairs.getValue());
                m.put("STOP_Assimilations_Action_" + i, "global assimilations (STOP)");
                i++;
            }
            m.put("STOP_Assimilations_TOTAL", i);
            evaluateSTOP.clear();

            i = 0;
            Iterator itRTT = evaluateRTT.entrySet().iterator();
            while (itRTT.hasNext()) {
                Map.Entry pairs = (Map.Entry) itRTT.next();
                m.put("RTT_TimeStep_" + i, pairs.getKey() + "");
                m.put("RTT_Value_" + i, pairs.getValue());
                m.put("RTT_Action_" + i, "RTT");
                i++;
            }
            m.put("RTT_TOTAL", i);
            evaluateRTT.clear();

            // The state's entries are added last and replace any entry with the same key.
            m.putAll(getState().export());

            return m;
        } else {
            return m;
        }
    }

    /**
     * angles[1] is used as theta and angles[0] as fi; the receptor is bound to one randomly chosen
     * observer through receptorSetup.
     */
    public void createSingleReceptor(float[] cdCenter, float radius, short receptorRadius, int receptorType) {
        float[] angles = convertSphericalAngles(cdCenter[0], cdCenter[1], cdCenter[2], radius);
        float theta = angles[1];
        float fi = angles[0];
        TCPLike_ReceptorB r = new TCPLike_ReceptorB(this, true, cdCenter, theta, fi, receptorRadius, receptorType,
                eventHandler);
        receptorList.add(r);
        receptorSetup(r);
    }

    // creates n pairs of receptors: one of type B and one of type A
    public void createReceptor(int n) {
        Receptor r = null;
        float theta = 0;
        float fi = 0;

        // Each pass adds a B receptor (flag false) and then an A receptor (flag true), so n gives
        // 2n receptors alternating B, A, each bound to its own observer.
        for (int i = 0; i < n; i++) {
            // first create receptor for the controlCarrier
            theta = getDomain().getMobilityModel().getRandomAngles()[0];
            fi = getDomain().getMobilityModel().getRandomAngles()[1];

            double radius = getRadius();
            float[] coords = new float[3];

            // Coordinates lie on a sphere of the node radius around the node center, with theta
            // measured from the z axis.
            coords[0] = (float) (radius * Math.sin(theta) * Math.cos(fi));
            coords[1] = (float) (radius * Math.sin(theta) * Math.sin(fi));
            coords[2] = (float) (radius * Math.cos(theta));

            r = new TCPLike_ReceptorB(this,
                    false,
                    coords,
                    theta,
                    fi,
                    getManager().configWrapper.receptorStateConfig.get(receptorNumberType + "-radius").shortValue(),
                    receptorNumberType,
                    eventHandler);

            receptorList.add(r);
            r.attachObs(r.getMyObserver());

            // second create receptor for all the other carriers
            theta = getDomain().getMobilityModel().getRandomAngles()[0];
            fi = getDomain().getMobilityModel().getRandomAngles()[1];

            coords = new float[3];

            coords[0] = (float) (radius * Math.sin(theta) * Math.cos(fi));
            coords[1] = (float) (radius * Math.sin(theta) * Math.sin(fi));
            coords[2] = (float) (radius * Math.cos(theta));

            r = new TCPLike_ReceptorA(this,
                    true,
                    coords,
                    theta,
                    fi,
                    getManager().configWrapper.receptorStateConfig.get(receptorNumberType + "-radius").shortValue(),
                    receptorNumberType,
                    eventHandler);

            receptorList.add(r);
            r.attachObs(r.getMyObserver());
        }
    }

    public void receptorSetup(Receptor r) {
        List<LigandObserver> obsList = getObsList();
        // Picks any observer of the list with equal chance.
        int index = rand.nextInt(obsList.size());
        r.attachObs(obsList.get(index));
    }

    public void setMotionStrategy() {
        motionStrategy = NoMotion.getInstance();
    }

    public float getAbsDistancePlusRadius() {
        float distance = 0;
        if (receptorList.size() > 0) {
            // The first receptor's radius stands in for all receptors; with no receptors only the
            // node radius is added.
            distance = getAbsDistance() + getRadius() + (receptorList.get(0).radius / 2);
        } else {
            distance = getAbsDistance() + getRadius();
        }

        return distance;
    }

    public float getAbsDistanceMinusRadius() {
        float distance = 0;
        if (receptorList.size() > 0) {
            // Mirror of getAbsDistancePlusRadius, subtracting the same terms.
            distance = getAbsDistance() - getRadius() - (receptorList.get(0).radius / 2);
        } else {
            distance = getAbsDistance() - getRadius();
        }

        return distance;
    }

    public void processInfo() {

    }

    public String assignName() {
        return "TCPLike-RX Node";
    }

    /**
     * Runs each step before the base class. pos is time % windowSize, so with a window of 100 the
     * time 250 uses slot 50; clearing that slot leaves it holding only this step's count. A
     * windowSize of 0 makes % throw, which is caught here and skips super.exec.
     */
    public void exec() {
        try {
            timestep = getManager().getCurrentTime();
            pos = (int) (timestep % windowSize);
            currentAssimilation = 0;
            circularBufferAssimilations[pos] = 0;
            super.exec();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void downloadInfoFrom(CarrierObj c, Receptor r) {
        informationCount++;
        currentAssimilation++;
        // Plain assignment works because currentAssimilation is this step's running count, reset
        // in exec.
        circularBufferAssimilations[pos] = currentAssimilation;

        // the first A-type carrier received while waiting gives the RTT estimate
        if (isWaitingForRTT && (c instanceof TCPLike_Carrier_A)) {
            // estimatedRTT is the value the timer reached, counting from 1 at the first release of
            // a pattern.
            estimatedRTT = timerRTT;
            isWaitingForRTT = false;
            // A fresh buffer discards the counts made before the RTT was known, this assimilation
            // included.
            circularBufferAssimilations = new int[windowSize]; // reset the circular buffer
            timerRTT = 0; // reset the RTT timer
            // start the waiting window with the estimatedRTT and the window's size
            waitingWindow = estimatedRTT + windowSize;
            // save the RTT for the evaluation
            evaluateRTT.put(Long.toString(getManager().getCurrentTime()), Long.toString(estimatedRTT));
        }

        // Each carrier is destroyed once it has been counted.
        c.destroy();
    }

    /**
     * Sums every slot; before a full window has passed, the unfilled slots add 0.
     */
    public long getCircularBufferAssimilationSum() {
        long sum = 0;
        int size = circularBufferAssimilations.length;
        for (int i = 0; i < size; i++) {
            sum += circularBufferAssimilations[i];
        }
        return sum;
    }

    /**
     * When the node is not emitting, checks the assimilations of the current
     * window and sends a CUT if they exceed the threshold; then puts the
     * undisposed carriers of the inner domain back into the main domain.
     */
    public void standardBehavior() {

        // Counts only between the first release and the RTT measurement.
        if (isWaitingForRTT && timerRTT >= 0)
            timerRTT++; // steps since the first release of START

        if (!isStillEmitting) {

            counter++;

            // informationCount > 0 blocks a CUT before any assimilation. counter is reset only
            // when a CUT is sent, so while the sum stays at or below the threshold the check
            // repeats on every later step.
            if (informationCount > 0 && counter >= windowSize) {
                long currAssimilation = getCircularBufferAssimilationSum();
                if (currAssimilation > assimilationThreshold) {
                    evaluateCUT.put(Long.toString(getManager().getCurrentTime()), Long.toString(currAssimilation));
                    sendCut();
                    counter = 0;
                }
            }
        }

        try {
            // Errors are printed so that the node's step still completes.
            emitsWithoutReceptors();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves every carrier left in the inner domain's undisposed list into the outer domain, just
     * outside the node surface.
     */
    public void emitsWithoutReceptors() {

        float theta = 0;
        float fi = 0;
        int undisposedCarriers = getInnerDomain().undisposedCarrierList.size();

        // all the undisposedCarriers are put back to the main diffusion domain
        for (int i = undisposedCarriers - 1; i >= 0; i--) {

            if (this.getDomain() == null) {
                System.out.println();
                System.out.println("*** TCP_NODE_RX: emitsWithoutReceptors() -> DOMINIOP DEL NODO = NULL!");
                System.out.println();
            }

            CarrierObj carrier = getInnerDomain().undisposedCarrierList.get(i);
            carrier.removeFromActualDomain();

            // fi is uniform on [0, 2π) and theta = acos(2u - 1) makes cos(theta) uniform on (-1,
            // 1], which gives a direction uniform over the sphere.
            fi = (float) (2 * Math.PI * rand.nextFloat()); // 2*Pi*U[0,1)
            theta = (float) Math.acos(2 * rand.nextFloat() - 1); // acos(2*U[0,1) - 1)

            double radius = getRadius();

            // Two carrier radii are added so the carrier starts clear of the node surface.
            radius += 2 * carrier.getRadius();

            float[] coords = new float[3];

            coords[0] = (float) (radius * Math.sin(theta) * Math.cos(fi));
            coords[1] = (float) (radius * Math.sin(theta) * Math.sin(fi));
            coords[2] = (float) (radius * Math.cos(theta));

            float[] nodeCenter = this.getCenter();
            float x = coords[0] + nodeCenter[0];
            float y = coords[1] + nodeCenter[1];
            float z = coords[2] + nodeCenter[2];

            getDomain().attachNanoObj(carrier);
            carrier.disposeOnMedium();
            carrier.setCenter(x, y, z);
            // The velocity uses the same angles as the position, so the carrier starts moving away
            // from the node.
            carrier.setVelocityComponent((carrier).getVelocityModule(), fi, theta);
        }

        // Clearing the list prevents the same carriers from being moved again on the next step.
        getInnerDomain().undisposedCarrierList.clear();

    }

}
