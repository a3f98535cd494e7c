package simulator;

import MainLibrary.AbstractDomain;
import MainLibrary.CarrierObj;
import MainLibrary.LigandObserver;
import MainLibrary.NoMotion;
import MainLibrary.NodeObj;
import MainLibrary.Receptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The transmitter of the TCP-like protocol, mirror of {@link TCPLike_Node_RX}. Its receptors take the B
 * (control) carriers of the receiver; it decodes their pattern into START, CUT or STOP: one symbol every
 * timeForAssimilation steps from the first carrier, a '1' when at least assimilationThreshold carriers arrived
 * and more than four fifths of the fullest symbol before it (the tail of a burst falls off), no command when no
 * symbol is a '1';
 * the carriers of the next decoding window, the tail of the decoded burst, are ignored. From START it releases
 * a burst of A (data) carriers every timeForEmission steps; at each CUT the burst and the time between
 * emissions change as its emission strategies say; it stops at STOP, when its reservoir of carriers is empty,
 * or after shutDown windows without commands.
 */
public class TCPLike_Node_TX extends NodeObj {

	/** number of windows without commands after which the transmitter stops emitting */
	public int shutDown = 10;

	/** how the burst changes at a CUT: RESTART, HALVE or NOCHANGE */
	public String currentEmissionStrategy = "HALVE";

	/** how the time between emissions changes at a CUT: NOCHANGE or DOUBLE */
	public String timeForEmissionStrategy = "NOCHANGE";

	/** number of packet types the released carriers cycle through */
	public int transmittedPacketType = 1;

	/** carriers the transmitter can release (0: no limit) */
	protected int txEmissionThreshold;
	public int carrierCreated = 0;
	protected int initialBurst;
	public int currentBurst;
	protected int initialTimeForEmission;
	public int timeForEmission;
	protected int countdownForEmission = 0;
	public boolean isEmitting = false;
	protected String phase = "START";
	protected long lastCommandTime = 0;

	protected String patternSTART;
	protected String patternSTOP;
	protected String patternCUT;
	protected int assimilationThreshold;
	protected int symbolTime;
	protected long decodingStart = -1;
	protected long ignoreUntil = 0;
	protected int[] symbolCount;

	private long localExportTime;

	/** events for the export: series name -> {time step, value, action} */
	protected Map<String, List<String[]>> events = new HashMap<String, List<String[]>>();
	private static final String[] SERIES = { "START", "CUT", "STOP", "START_Release", "STOP_Release", "CUT_Release", "STOP_TotalCarrier" };

	public TCPLike_Node_TX(AbstractDomain domain, float x, float y, float z, int nodeNumberType, int txEmissionThreshold, List<LigandObserver> observer) {
		super(domain, x, y, z, nodeNumberType, observer);
		this.txEmissionThreshold = txEmissionThreshold;
		// The initial burst and emission time are kept so that RESTART and transmitNow can go back
		// to them after CUTs have changed the current values.
		initialBurst = currentBurst = burstEmission;
		initialTimeForEmission = timeForEmission = (int) config(nodeNumberType, "timeForEmission", 1);
		// Patterns are read as numbers and written back as digit strings, so a leading zero cannot
		// survive. With the defaults, START is "1", STOP is "11" and CUT is "101".
		patternSTART = Integer.toString((int) config(nodeNumberType, "patternSTART", 1));
		patternSTOP = Integer.toString((int) config(nodeNumberType, "patternSTOP", 11));
		patternCUT = Integer.toString((int) config(nodeNumberType, "patternCUT", 101));
		assimilationThreshold = (int) config(nodeNumberType, "assimilationThreshold", 1);
		// The symbol time is at least 1, so the slot division and the window lengths are never
		// zero. Without its own key it follows timeForEmission.
		symbolTime = Math.max(1, (int) config(nodeNumberType, "timeForAssimilation", timeForEmission));
		localExportTime = domain.getManager().configWrapper.exportTimeLength;
		for (String s : SERIES)
			events.put(s, new ArrayList<String[]>());
	}

	/**
	 * A key missing from the node configuration gives the default value.
	 */
	private float config(int type, String key, float value) {
		Float v = getManager().configWrapper.nodeConfig.get(type + "-" + key);
		return v == null ? value : v.floatValue();
	}

	/**
	 * Starts emitting without waiting for START (the receiver is idle on start).
	 */
	public void transmitNow() {
		// Every START restarts from the initial burst and emission time, whatever CUTs came
		// before.
		currentBurst = initialBurst;
		timeForEmission = initialTimeForEmission;
		// With the countdown at 0, the next standardBehavior pre-decrements it to -1 and emits on
		// that same step.
		countdownForEmission = 0;
		isEmitting = true;
		phase = "START";
		// The shutdown timer is measured from here.
		lastCommandTime = getManager().getCurrentTime();
	}

	/**
	 * Carries out a decoded command.
	 * @param command START, CUT or STOP
	 */
	public void execute(String command) {
		long now = getManager().getCurrentTime();
		System.out.println("======   RECEIVED " + command + " (TX)  ======");
		lastCommandTime = now;
		// The event is logged before the command runs, so its value is the burst as it stood on
		// receipt.
		addEvent(command, now, currentBurst, "receive " + command);
		if (command.equals("START")) {
			transmitNow();
		} else if (command.equals("CUT")) {
			if (currentEmissionStrategy.equals("RESTART"))
				currentBurst = initialBurst;
			else if (currentEmissionStrategy.equals("HALVE"))
				currentBurst = Math.max(1, currentBurst / 2);
			if (timeForEmissionStrategy.equals("DOUBLE"))
				timeForEmission *= 2;
			phase = "CUT";
		} else {
			isEmitting = false;
			phase = "STOP";
			addEvent("STOP_TotalCarrier", now, carrierCreated, "total carriers");
		}
	}

	/**
	 * Returns the command whose pattern is closest to the received symbols.
	 */
	public String decode(String symbols) {
		String[] commands = { "START", "STOP", "CUT" };
		String[] patterns = { patternSTART, patternSTOP, patternCUT };
		String best = null;
		int bestDistance = Integer.MAX_VALUE;
		// Each pattern is compared with the symbols digit by digit, padding the shorter string
		// with '0' at the end. For "110", START ("100") is 1 off, STOP ("110") is 0 off and CUT is
		// 2 off, so STOP wins. On a tie the earlier entry of START, STOP, CUT is kept, because the
		// test is strict.
		for (int i = 0; i < patterns.length; i++) {
			int distance = 0;
			for (int k = 0; k < Math.max(patterns[i].length(), symbols.length()); k++) {
				char p = k < patterns[i].length() ? patterns[i].charAt(k) : '0';
				char s = k < symbols.length() ? symbols.charAt(k) : '0';
				if (p != s)
					distance++;
			}
			if (distance < bestDistance) {
				bestDistance = distance;
				best = commands[i];
			}
		}
		return best;
	}

	/**
	 * One decoding window holds as many symbols as the longest pattern, which is 3 with the
	 * defaults.
	 */
	protected int patternLength() {
		return Math.max(patternSTART.length(), Math.max(patternSTOP.length(), patternCUT.length()));
	}

	@Override
	public void downloadInfoFrom(CarrierObj c, Receptor r) {
		informationCount++;
		long now = getManager().getCurrentTime();
		// Only B carriers arriving outside the ignored span are counted. Every carrier is
		// destroyed, counted or not.
		if (c instanceof TCPLike_Carrier_B && now >= ignoreUntil) {
			// The first counted carrier opens a window.
			if (decodingStart < 0) {
				decodingStart = now;
				symbolCount = new int[patternLength()];
			}
			// With decodingStart at 100 and symbolTime 4, a carrier at step 109 falls in slot 2.
			// Carriers that arrive after the last slot but before the window closes are dropped.
			int slot = (int) ((now - decodingStart) / symbolTime);
			if (slot < symbolCount.length)
				symbolCount[slot]++;
		}
		c.destroy();
	}

	@Override
	public void standardBehavior() {
		long now = getManager().getCurrentTime();
		// The window closes patternLength * symbolTime steps after it opened, even if no further
		// carrier arrives. With the defaults and symbolTime 4, that is 12 steps.
		if (decodingStart >= 0 && now - decodingStart >= (long) patternLength() * symbolTime) {
			StringBuilder symbols = new StringBuilder();
			int fullest = 0;
			for (int count : symbolCount) {
				// A slot gives '1' only if it reaches the threshold and holds more than 4/5 of the
				// fullest slot before it. The integer form avoids floats. For counts {10, 8, 9}
				// with threshold 1, the result is "101", because 8 is not more than 4/5 of 10.
				symbols.append(count >= assimilationThreshold && 5 * count > 4 * fullest ? '1' : '0');
				fullest = Math.max(fullest, count);
			}
			// The window is reset whether or not a command is decoded, so the next B carrier opens
			// a fresh one.
			decodingStart = -1;
			if (symbols.indexOf("1") >= 0) {
				// For one more window length, arriving carriers are not counted, so the tail of
				// the decoded burst cannot open a new window.
				ignoreUntil = now + (long) patternLength() * symbolTime;
				execute(decode(symbols.toString()));
			}
		}
		// With the defaults, the transmitter stops 10 * 3 * symbolTime steps after the last
		// command.
		if (isEmitting && now - lastCommandTime >= (long) shutDown * patternLength() * symbolTime) {
			System.out.println(">>> TX SHUT DOWN: no command for " + shutDown + " windows");
			isEmitting = false;
		}
		// Because of the pre-decrement, emissions come timeForEmission steps apart.
		if (isEmitting && --countdownForEmission <= 0) {
			int n = currentBurst;
			if (txEmissionThreshold > 0)
				n = Math.min(n, txEmissionThreshold - carrierCreated);
			int created = createCarriers(n);
			addEvent(phase + "_Release", now, created, "release " + phase);
			countdownForEmission = timeForEmission;
			if (txEmissionThreshold > 0 && carrierCreated >= txEmissionThreshold)
				isEmitting = false;
		}
		// This runs on every step, so carriers created in the inner domain leave it on the step
		// they are made.
		emitsWithoutReceptors();
	}

	/**
	 * Creates n data carriers in the inner domain, each with the next packet type.
	 * @return the carriers created
	 */
	public int createCarriers(int n) {
		int created = 0;
		for (; created < n; created++) {
			// Carrier type 5 is fixed here, so its keys must be in the carrier configuration.
			TCPLike_Carrier_A c = new TCPLike_Carrier_A(getInnerDomain(), this, getCenter()[0], getCenter()[1], getCenter()[2], 5);
			c.setMotionStrategy(BrownianMotion.getInstance());
			// Packet types cycle through 0 to transmittedPacketType - 1. The value must be at
			// least 1 because it is a divisor.
			c.packetType = carrierCreated % transmittedPacketType;
			carrierCreated++;
		}
		return created;
	}

	/**
	 * Releases the carriers of the inner domain into the domain of the node, at random points just outside its surface.
	 */
	public void emitsWithoutReceptors() {
		// The loop runs over a copy, and the inner list is cleared once every carrier has been
		// moved.
		List<CarrierObj> carriers = new ArrayList<CarrierObj>(getInnerDomain().undisposedCarrierList);
		for (CarrierObj carrier : carriers) {
			carrier.removeFromActualDomain();
			float fi = (float) (2 * Math.PI * rand.nextFloat());
			// An arccos of a uniform value in [-1, 1] spreads the exit points evenly over the
			// sphere rather than bunching them at the poles.
			float theta = (float) Math.acos(2 * rand.nextFloat() - 1);
			// Carriers are placed two carrier radii beyond the node surface, outside the node
			// itself.
			double radius = getRadius() + 2 * carrier.getRadius();
			float[] center = getCenter();
			getDomain().attachNanoObj(carrier);
			carrier.disposeOnMedium();
			carrier.setCenter((float) (center[0] + radius * Math.sin(theta) * Math.cos(fi)), (float) (center[1] + radius * Math.sin(theta) * Math.sin(fi)),
					(float) (center[2] + radius * Math.cos(theta)));
			// The carrier starts moving outward along the same angles as its exit point.
			carrier.setVelocityComponent(carrier.getVelocityModule(), fi, theta);
		}
		getInnerDomain().undisposedCarrierList.clear();
	}

	protected void addEvent(String series, long time, long value, String action) {
		events.get(series).add(new String[] { Long.toString(time), Long.toString(value), action });
	}

	@Override
	public Map<Object, Object> specializedExport() {
		Map<Object, Object> m = new HashMap<Object, Object>();
		long time = getManager().getCurrentTime();
		boolean pending = false;
		for (List<String[]> l : events.values())
			pending |= !l.isEmpty();
		// Pending events force an export off the period, so each event leaves on the step it was
		// logged or the next export. localExportTime must not be zero.
		if (time % localExportTime == 0 || pending) {
			putPosition(m, "TCPLike-TX-Node", "TCPLike-TX-Node-" + ID);
			if (time % localExportTime == 0) {
				m.put("CRON_TimeStep", time + "");
				m.put("CRON_Value", carrierCreated + "");
				m.put("CRON_Action", "TX released");
			}
			for (String s : SERIES)
				putSeries(m, s);
			m.putAll(getState().export());
		}
		return m;
	}

	protected void putPosition(Map<Object, Object> m, String type, String id) {
		float[] center = getCenter();
		float[] domainCenter = getDomain().getAbsCenter();
		m.put("Type", type);
		m.put("ID", id);
		// Coordinates are exported relative to the domain centre.
		m.put("X", center[0] - domainCenter[0]);
		m.put("Y", center[1] - domainCenter[1]);
		m.put("Z", center[2] - domainCenter[2]);
	}

	/**
	 * Puts the events of a series as name_TimeStep_i, name_Value_i, name_Action_i and name_TOTAL, then forgets them.
	 */
	protected void putSeries(Map<Object, Object> m, String name) {
		List<String[]> l = events.get(name);
		for (int i = 0; i < l.size(); i++) {
			m.put(name + "_TimeStep_" + i, l.get(i)[0]);
			m.put(name + "_Value_" + i, l.get(i)[1]);
			m.put(name + "_Action_" + i, l.get(i)[2]);
		}
		m.put(name + "_TOTAL", l.size());
		// Clearing the list after putting it means each event is exported only once.
		l.clear();
	}

	@Override
	public void createReceptor(int n) {
		for (int i = 0; i < n; i++) {
			// Theta and fi come from two separate draws of random angles.
			float theta = getDomain().getMobilityModel().getRandomAngles()[0];
			float fi = getDomain().getMobilityModel().getRandomAngles()[1];
			float[] coords = { (float) (radius * Math.sin(theta) * Math.cos(fi)), (float) (radius * Math.sin(theta) * Math.sin(fi)),
					(float) (radius * Math.cos(theta)) };
			Receptor r = new TCPLike_ReceptorB(this, true, coords, theta, fi,
					getManager().configWrapper.receptorStateConfig.get(receptorNumberType + "-radius").shortValue(), receptorNumberType, eventHandler);
			receptorList.add(r);
			r.attachObs(r.getMyObserver());
		}
	}

	@Override
	public void createSingleReceptor(float[] coords, float fi, short theta, int type) {
	}

	@Override
	public void receptorSetup(Receptor r) {
		r.attachObs(r.getMyObserver());
	}

	@Override
	public void setMotionStrategy() {
		motionStrategy = NoMotion.getInstance();
	}

	@Override
	public String assignName() {
		return "TCPLike-TX Node";
	}

	@Override
	public void searchNeighbor() {
	}

	@Override
	public void idle() {
	}

	@Override
	public void encode() {
	}

	@Override
	public void transmit() {
	}

	@Override
	public void decode() {
	}

	@Override
	public void processInfo() {
	}
}
