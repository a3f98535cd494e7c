/*
 * Simulates a receiving node that absorbs carriers through its surface receptors and steers a
 * remote sender by emitting its own carrier bursts in START, CUT and STOP symbol patterns. Each
 * step, exec zeroes one slot of a sliding per-step assimilation window before the base step runs.
 * downloadInfoFrom counts each absorbed carrier, feeds that window and takes the round-trip time
 * from the first qualifying reply. standardBehavior uses these counts to choose STOP, CUT or a
 * later recheck through one of three estimators that share t_prev, t_cut, N_cut, a and the
 * scheduling flags, and it resends START when the reply times out. transmit sends the selected
 * pattern one symbol at a time, emitsWithoutReceptors moves carriers waiting in the inner domain's
 * undisposed list onto the node surface, and specializedExport drains the time-keyed event logs
 * into a flat key/value map.
 */
package simulator;

import MainLibrary.AbstractDomain;
import MainLibrary.CarrierObj;
import MainLibrary.InnerSphericalStrategy;
import MainLibrary.LigandObserver;
import MainLibrary.NoMotion;
import MainLibrary.NodeObj;
import MainLibrary.OutputStrategy;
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
 * Extends the base node with its own emission cursor, RTT handshake flags and estimator reference
 * points, all held as instance fields and changed in place by the step methods; the per-event
 * HashMaps buffer output until the next export drains them.
 */
public class TCPLike_Node_RX extends NodeObj{

	/**
	 * Running total of carriers this node has created; createCarriers adds to it only after its
	 * loop finishes without an exception.
	 */
	public int carrierCreated = 0;

	
	/**
	 * Parallel logs indexed by indexReleaseLog: slot i holds the time of the i-th emitted pattern
	 * symbol and how many carriers it released, 0 for a symbol other than '1';
	 * enlargeReleaseTimeLog grows both together when indexReleaseLog reaches their length.
	 */
	protected long[] releaseTimeLog = new long[10];
	protected int[] releaseCarrierLog = new int[10];
	protected int indexReleaseLog = 0;
	/**
	 * Position of the node relative to its domain center at each emitted symbol, appended in the
	 * same order as the two release logs.
	 */
	protected ArrayList<float[]> releasePositions = new ArrayList<float[]>();
	/**
	 * Steps between consecutive pattern symbols, and also the extra wait after the last symbol
	 * before transmit returns the node to idle.
	 */
	protected int timeForEmission = 0;
	protected int indexPattern = 0;
	/**
	 * Patterns are the decimal digits of integer config values; transmit treats each '1' as a
	 * burst and any other digit as a silent slot, and emissionPattern holds whichever of START,
	 * STOP or CUT is being sent.
	 */
	protected String emissionPattern = "";
	protected String patternSTART = "";
	protected String patternSTOP = "";
	protected String patternCUT = "";
	/**
	 * Counts down transmit calls until the next symbol; sendStart, sendStop and sendCut set it to
	 * 0 so the first symbol goes out on the very next transmit call.
	 */
	protected int countdownForEmission = 0;
	/**
	 * Timeout, in steps after the last START symbol, before START is resent with a larger burst;
	 * overwritten from the "-timeout" config key.
	 */
	protected int waitingTimeRTT = 50000;
	/**
	 * A value below 0 means the RTT timer is not running; transmit sets it to 1 at the last symbol
	 * and the behavior methods count it up toward waitingTimeRTT-1.
	 */
	protected int timerRTT = -1;
	/**
	 * Time the last pattern symbol was emitted while the RTT timer was armed; estimatedRTT is the
	 * time of the first qualifying reply minus this.
	 */
	protected long emissionLastSimbol_RTT = -1;
	protected int estimatedRTT = -1;
	/**
	 * True until the first qualifying TCPLike_Carrier_A reply arrives; while it is set and the
	 * timer runs, the behavior methods only count toward the timeout.
	 */
	protected boolean isWaitingForRTT = true;
	/**
	 * True from any send method until transmit has finished the pattern plus one more symbol gap;
	 * the behavior methods make no decision while it is set.
	 */
	protected boolean isStillEmitting = false;
	protected boolean hasJustStopped = false;
	/**
	 * Assimilations needed before a TCPLike_Carrier_A reply is taken as the RTT sample; with 1 the
	 * first such reply counts.
	 */
	protected int RTTAssimilationThreshold = 1;
	/**
	 * Time of the first assimilation, -1 until then; the NO_CUT and ORIGINAL_LINEAR variants
	 * measure elapsed time from it.
	 */
	protected long timeFirstAssimilation = -1;
	 
	long timestep = 0; 
	 
	/**
	 * Length of the sliding window in steps; the constructor replaces it with
	 * "-timeForAssimilation" and reallocates the buffer to match.
	 */
	int windowSize = 100;
	/**
	 * Buffer slot of the current step, timestep modulo windowSize, set in exec.
	 */
	int pos = 0;
	protected int currentAssimilation = 0;
	/**
	 * Per-step assimilation counts for the last windowSize steps; exec zeroes the current slot
	 * each step, so the buffer sum is the count over the window. Example: windowSize 100 and time
	 * 250 use slot 50, which until then held the count of step 150.
	 */
	protected int[] circularBufferAssimilations = new int[windowSize]; 
	
	
	/**
	 * The linear variants act only once the total count (linearEstimation) or the window sum
	 * (ORIGINAL_LINEAR) passes this value.
	 */
	protected int assimilationThreshold = 1;
	/**
	 * Target total of assimilations; reaching it, or being predicted to reach it, triggers STOP.
	 */
	protected int totalAssimilationThreshold = 1000;
	/**
	 * While true, the quadratic estimators call minSquaresEstimation to fit a; downloadInfoFrom
	 * sets it when the RTT is measured and a completed fit clears it.
	 */
	protected boolean transientPhase = true;
	/**
	 * Makes the first behavior call send START exactly once.
	 */
	protected boolean isFirstStart = true;
	
	/**
	 * Estimator reference points: N_prev and t_prev are the count and time of the last check
	 * (t_prev also anchors the quadratic slope), N_cut and t_cut the count and time at which the
	 * last CUT should take effect, and ta copies the first assimilation time.
	 */
	protected int N_prev = 5;
	protected long t_prev = 0;
	protected long ta = 0;
	protected int N_cut = 0;
	protected long t_cut = ta;
	protected long t_now = 0;
	protected long t_new = 0;
	/**
	 * Growth coefficient, fitted as count per squared step by minSquaresEstimation or computed as
	 * a rate by linearEstimation; a_prev keeps the linear rate of the previous check.
	 */
	protected double a = 0;
	protected double a_prev = 0;
	/**
	 * alfa is the exponent in the N_exp formula, so with 1 the expected count grows linearly from
	 * t_cut; beta scales predicted growth to 95%.
	 */
	protected float alfa = 1;
	protected float beta = 0.95f;
	/**
	 * Set on the first step that sees any assimilation outside the RTT wait; standardBehavior then
	 * seeds the reference points and the STOP and CUT durations.
	 */
	protected boolean estimationInitialized = false;
	
	/**
	 * Steps from the first to the last symbol of the STOP and CUT patterns, (length - 1) *
	 * timeForEmission; a 3-digit pattern with timeForEmission 10 gives 20.
	 */
	protected int timeStop = 0;
	protected int timeCut = 0;

	/**
	 * When set, standardBehavior samples N_cut = informationCount on the first step with t_now >=
	 * t_cut.
	 */
	protected boolean isScheduled_N_cut = false;
	/**
	 * While set, the estimators skip their checks; standardBehavior counts wait up to
	 * scheduledWindow and then clears it, so checks are spaced about scheduledWindow steps apart.
	 */
	protected boolean isScheduledNextCheck = false;
	protected long wait = 0;
	/**
	 * Spacing of estimator checks and the minimum time after t_cut before a quadratic estimate;
	 * doubled on each CUT when timeForEmissionStrategy is DOUBLE.
	 */
	protected long scheduledWindow =  10000;
	/**
	 * Selects the estimator: "Q" runs quadraticEstimation, "P" quadraticPacketEstimation, anything
	 * else linearEstimation.
	 */
	protected String estimator = "Q";
	
	/**
	 * After an estimator sends STOP, standardBehavior counts waitAfterSTOP up to 2 * estimatedRTT
	 * before estimating again.
	 */
	protected boolean wait2RTTAfterSTOP = false;
	protected long waitAfterSTOP = 0;
	
	protected boolean hasToRefresh_a = true;
	protected boolean hasToRefresh_t_prev = false;
	
	/**
	 * Values averaged by get_param_a_estimation, where a zero entry counts as an empty slot.
	 */
	protected double[] a_estimator_list = new double[128];
	protected int a_index = 0;
	
	
	/**
	 * Time of the RTT reply, the origin of the least-squares time axis.
	 */
	protected long t_RTT = 0;
	/**
	 * Fraction of estimatedRTT after t_RTT during which the least-squares fit collects samples
	 * before fixing a.
	 */
	protected float param_RTT = 0.5f;
	/**
	 * Running sums of N*x and x*x, with x = (t - t_RTT)^2, for the least-squares fit.
	 */
	protected double minSquares_x = 0;
	protected double minSquares_y = 0;

	
	
	/**
	 * Both are parsed with Command.valueOf, so any text other than an enum name throws
	 * IllegalArgumentException when a quadratic estimator first cuts; currentEmissionStrategy
	 * picks how t_prev moves on a CUT, and DOUBLE in timeForEmissionStrategy quarters a and
	 * doubles scheduledWindow.
	 */
	public String currentEmissionStrategy = "HALVE";
	public String timeForEmissionStrategy = "NOCHANGE";
	
	public boolean debug = false;
	
	/**
	 * Set by minSquaresEstimation while the fit lacks samples; the quadratic estimators then skip
	 * prediction for that step without scheduling a recheck, so they retry on the next step.
	 */
	private boolean hasToWait = false;
	private long next_estimation = -1;
	
	/**
	 * Counters for carriers arriving from outside: served when a free compatible receptor catches
	 * one, busy for each compatible but occupied receptor met, missed when no receptor in reach
	 * accepted it or the receiver rejects all carriers.
	 */
	public boolean receptorStats = false;
	public boolean receptorRandomTime = false;
	public long served = 0;
	public long busy = 0;
	public long missed = 0;

	
	/**
	 * Strategy names accepted in the two strategy fields; get_estimation_for_t_prev and
	 * get_estimation_for_a turn them into actions.
	 */
	private enum Command {
	    RESTART,
	    HALVE,
	    NOCHANGE,
	    DOUBLE
	}

	
	
 
	/**
	 * Event logs keyed by the step time as a string, so a second event in the same step overwrites
	 * the first; specializedExport drains and clears them.
	 */
	private HashMap<String,String> evaluateRTT = new HashMap<String,String>();
	private HashMap<String,String> evaluateCUT = new HashMap<String,String>();
	private HashMap<String,String> evaluateSTOP = new HashMap<String,String>();
	
	private HashMap<String,String> sendSTART = new HashMap<String,String>();
	private HashMap<String,String> sendCUT = new HashMap<String,String>();
	private HashMap<String,String> sendSTOP = new HashMap<String,String>();
	
	private HashMap<String,String> evaluateT_HALVE = new HashMap<String,String>();
	private HashMap<String,String> evaluateN_HALVE = new HashMap<String,String>();
	private HashMap<String,String> evaluateT_PREV = new HashMap<String,String>();
	private HashMap<String,String> evaluateN_EXP = new HashMap<String,String>();
	private HashMap<String,String> evaluate_a = new HashMap<String,String>();
	
	private HashMap<String,String> evaluate_packetTypes = new HashMap<String,String>();
	
	/**
	 * Assimilations per packet type, indexed by the carrier's packetType, so types must lie in
	 * 0..99; hasReceivedAllPackets needs every slot to be non-zero.
	 */
	public int[] receivedPacketType = new int[100];
	/**
	 * Number of types seen at least once, refreshed only by hasReceivedAllPackets.
	 */
	public int differentReceivedPacketType = 0;
	
	/**
	 * Modes for checkIncomingCarrier: rejecting bounces every carrier and counts it as missed,
	 * absorbent counts it without receptors, and rejecting wins if both are set.
	 */
	public boolean absorbentReceiver = false;
	public boolean rejectingReceiver = false;

	
	 /**
	  * Steps between periodic CRON exports; the constructor overwrites it from the config.
	  */
	 private long localExportTime = 1000;
	 private OutputStrategy outputStrategy_Receptor = OutputTXTReceptors.getInstance();
	 /**
	  * cutEnabled gates CUT in both quadratic estimators, while stopEnabled gates STOP only in
	  * quadraticEstimation.
	  */
	 public boolean cutEnabled = true;
	 public boolean stopEnabled = true;

	 /**
	  * Reads the emission settings keyed by nodeNumberType; if any key in the checked list is
	  * missing, or any exception is thrown while the values are read, it prints a warning and ends
	  * the process. Transmission starts from the START pattern, and the assimilation buffer is
	  * reallocated to the configured window.
	  */
	 public TCPLike_Node_RX(AbstractDomain domain,float x, float y, float z,int nodeNumberType, List<LigandObserver> observer)
		{
			super(domain, x, y, z,nodeNumberType,observer);
			this.getInnerDomain().setCollisionStrategy(new InnerSphericalStrategy(0));
			this.setColor(Color.white);
	
			informationCount = 0;
			
			isWaitingForRTT = true;
			timerRTT = -1;
			
			 localExportTime = domain.getManager().configWrapper.exportTimeLength;
			 
			

			try
			{
				if(domain.getManager().configWrapper.nodeConfig.containsKey(nodeNumberType+"-globalAssimilationThreshold") 	&&
				   domain.getManager().configWrapper.nodeConfig.containsKey(nodeNumberType+"-patternSTART") 						&&
				   domain.getManager().configWrapper.nodeConfig.containsKey(nodeNumberType+"-patternSTOP") 							&&
				   domain.getManager().configWrapper.nodeConfig.containsKey(nodeNumberType+"-patternCUT") 							&&
				   domain.getManager().configWrapper.nodeConfig.containsKey(nodeNumberType+"-assimilationThreshold") 				&&
				   domain.getManager().configWrapper.nodeConfig.containsKey(nodeNumberType+"-timeForAssimilation") 					&&
				   domain.getManager().configWrapper.nodeConfig.containsKey(nodeNumberType+"-timeForEmission"))
				{
	
					
					timeForEmission = domain.getManager().configWrapper.nodeConfig.get(nodeNumberType+"-timeForEmission").intValue();
					
					// The window length comes from timeForAssimilation; the buffer is resized to
					// it further down.
					windowSize = domain.getManager().configWrapper.nodeConfig.get(nodeNumberType+"-timeForAssimilation").intValue();
					
					
					assimilationThreshold = domain.getManager().configWrapper.nodeConfig.get(nodeNumberType+"-assimilationThreshold").intValue();
					
					emissionPattern = Integer.toString(domain.getManager().configWrapper.nodeConfig.get(nodeNumberType+"-emissionPattern").intValue());
					
					patternSTART  	 = Integer.toString(domain.getManager().configWrapper.nodeConfig.get(nodeNumberType+"-patternSTART").intValue()); 
					patternSTOP 	 = Integer.toString(domain.getManager().configWrapper.nodeConfig.get(nodeNumberType+"-patternSTOP").intValue()); 
					patternCUT 	     = Integer.toString(domain.getManager().configWrapper.nodeConfig.get(nodeNumberType+"-patternCUT").intValue()); 
					
					
					
					totalAssimilationThreshold = domain.getManager().configWrapper.nodeConfig.get(nodeNumberType+"-globalAssimilationThreshold").intValue();
					
					
					circularBufferAssimilations = new int[windowSize];
					
					waitingTimeRTT = domain.getManager().configWrapper.nodeConfig.get(nodeNumberType+"-timeout").intValue();
					
					// Replaces the emissionPattern value read above, so the first transmit sends
					// START.
					emissionPattern = patternSTART;
					countdownForEmission = 0;
					
					
				}
				else
				{
					// Sends a missing key to the catch below, which treats it as fatal.
					throw new Exception();
				}
			}
			catch(Exception e)
			{
				System.out.println();
				System.out.println(">>> WARNING! The transmitter node has not been configured for the EMISSION PATTERN!");
				System.out.println();

				System.out.println("    The simulation ends now");
				System.out.println();

				e.printStackTrace();
				// Ends the whole process with status 0 after printing the stack trace.
				System.exit(0);
			}

		}
		@Override
		public void idle()
		{
			// Idle work goes to processInfo, which does nothing in this class.
			this.processInfo();
	
		}
	
		@Override
		public void decode()
		{
			// The node does no decoding and returns straight to idle.
			this.setState(new nIdle(this));
	
		}
	
		@Override
		public void encode()
		{
	
			this.setState(new nIdle(this));
			// The idle state gets an execution time of 10; transmit uses the same value when a
			// pattern ends.
			this.getState().setExecutionTime(10);
		}
	
		@Override
		public void searchNeighbor()
		{
	
		}
	
		
		/**
		 * Switches to transmit and rewinds the cursor to the START pattern. timerRTT is left as it
		 * is, so transmit arms the RTT timer at the last symbol only if it is negative, as with
		 * its initial value and on the timeout path. Logs the current burst size under the current
		 * time.
		 */
		public void sendStart()
		{
	
			this.setState(new nTransmit(this));
			this.getState().setExecutionTime(0);
			
			
			System.out.println("======   SEND START (RX)  ======");
			
			this.isStillEmitting = true;
			this.indexPattern = 0;
			this.countdownForEmission = 0;
			
			
			this.emissionPattern = patternSTART;
			this.hasJustStopped = false;
		    
		    sendSTART.put(Long.toString(getManager().getCurrentTime()),Long.toString(this.burstEmission));
			
	   
		}
		
		/**
		 * Like sendStart but with the STOP pattern; setting timerRTT to 0 stops transmit from
		 * arming the RTT timer at the end of the pattern.
		 */
		public void sendStop()
		{
			
			this.setState(new nTransmit(this));
			this.getState().setExecutionTime(0);
			
	   		System.out.println("======   SEND STOP (RX)  ======");
	   		
	   		this.timerRTT=0;
			
			this.isStillEmitting = true;
			this.indexPattern = 0;
			this.countdownForEmission = 0;
			
			
			this.emissionPattern = patternSTOP;
			this.hasJustStopped = true;
		    
		    sendSTOP.put(Long.toString(getManager().getCurrentTime()),Long.toString(this.burstEmission));

	    }
		
		/**
		 * Like sendStop but with the CUT pattern, and it leaves hasJustStopped unchanged.
		 */
		public void sendCut()
		{
			this.setState(new nTransmit(this));
			this.getState().setExecutionTime(0);
			
	   		System.out.println("======   SEND CUT (RX)   ======");
	   		
	   		this.timerRTT=0;
			
			this.isStillEmitting = true;
			this.indexPattern = 0;
			this.countdownForEmission = 0;
			
			
			this.emissionPattern = patternCUT; 
			  
			

		    sendCUT.put(Long.toString(getManager().getCurrentTime()),Long.toString(this.burstEmission));

	   
		}
	
		/**
		 * Called while in the transmit state. With timeForEmission T, symbol 0 goes out on the
		 * first call and symbol k on call k*T+1, and after the last symbol T more calls pass
		 * before isStillEmitting clears; for example "101" with T 10 emits on calls 1, 11 and 21
		 * and goes idle on call 31.
		 */
		@Override
		public void transmit()
		{
			
			
			
			if(this.indexPattern < this.emissionPattern.length())
			{
				this.countdownForEmission--;
				
				if(countdownForEmission <= 0)
				{
					int created = 0;
					
					// Only a '1' releases a burst; any other symbol still takes a slot and is
					// logged with 0 carriers.
					if(this.emissionPattern.charAt(this.indexPattern) =='1')
					{
						created= this.createCarriers(this.burstEmission);
						
						System.out.println(">>> RX Releasing CARRIERS!!! (Control Node) " + created);
					}
					// the RTT timer starts when the last symbol of the pattern has been emitted
					if(this.indexPattern==this.emissionPattern.length()-1 && this.isWaitingForRTT && this.timerRTT < 0)
					{
						this.timerRTT=1;
						this.emissionLastSimbol_RTT = this.getManager().getCurrentTime();
					}
					
					
					// Grows both release logs before writing past their end.
					if (this.releaseTimeLog.length <= this.indexReleaseLog)
						this.enlargeReleaseTimeLog();
					this.releaseTimeLog[indexReleaseLog] = this.getManager().getCurrentTime();
					this.releaseCarrierLog[indexReleaseLog] = created;
					

					float[] center = this.getCenter();
					float[] domainCenter = this.getDomain().getAbsCenter();
					
					// The release position is stored relative to the domain center, the same frame
					// specializedExport uses.
					float[] currentRelativePosition = {center[0]-domainCenter[0], center[1]-domainCenter[1], center[2]-domainCenter[2]};
					
					this.releasePositions.add(currentRelativePosition);
					
					this.indexReleaseLog++;
					
					
					
					indexPattern ++;
					
					// Reloading the countdown puts the next symbol timeForEmission calls later.
					countdownForEmission = this.timeForEmission;
				}
			}
			else
			{
				// Pattern finished: one more symbol gap passes before emission is declared over.
				this.countdownForEmission--;
				
				if(countdownForEmission <= 0)
				{

					this.isStillEmitting = false;
					
					this.setState(new nIdle(this));
					
					this.getState().setExecutionTime(10);


					this.countdownForEmission = this.timeForEmission;
				

				}
			
			}
		}

		/**
		 * Grows both logs by half their length (10, then 15, then 22) and copies the old entries
		 * to the same indices.
		 */
		public void enlargeReleaseTimeLog()
		{
			long[] temp = this.releaseTimeLog;
			int[] tempCarrier = this.releaseCarrierLog;
			
			int size = temp.length;
			size += size/2;
			
			this.releaseTimeLog = new long[size];
			this.releaseCarrierLog = new int[size];
			
			for(int i=0; i<temp.length;i++)
			{
				this.releaseTimeLog[i] = temp[i];
				this.releaseCarrierLog[i] = tempCarrier[i];
			}
		}
		
		/**
		 * Creates n TCPLike_Carrier_B at the node center, passing the inner domain and this node
		 * to each, sets Brownian motion on each and returns how many were created; n <= 0 gives 0.
		 * If a step throws, the count so far is returned and carrierCreated is not updated.
		 */
		public int createCarriers(int n)
		{

			int createdNow = 0;
			try {
	
				while (n > 0)
				{

					TCPLike_Carrier_B cc = new TCPLike_Carrier_B(this.getInnerDomain(), this, this.getCenter()[0], this.getCenter()[1], this.getCenter()[2],
							                                 4);
					cc.setMotionStrategy(BrownianMotion.getInstance());
					n--;
					createdNow++;
				
				}

				
				this.carrierCreated += createdNow;
				
				return createdNow;
				
	
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			return createdNow;
			

		}
		
		/**
		 * Returns an empty map unless the step is a multiple of localExportTime or some event log
		 * holds entries. Otherwise it adds identity and relative position, the CRON count on
		 * export steps and the receptor counters, then flattens each log into Prefix_TimeStep_i,
		 * Prefix_Value_i and Prefix_Action_i with a Prefix_TOTAL count and clears it, so each
		 * event is exported once. HashMap iteration order means i does not follow time order.
		 */
		@Override
		public Map<Object, Object> specializedExport() {
			Map<Object,Object> m = new HashMap<Object,Object>();

			boolean hasToExport=false;
			long time = this.getManager().getCurrentTime();
			if(time % localExportTime == 0)
				hasToExport = true;
			
			
			if(hasToExport || sendSTART.size() > 0 || sendCUT.size() >0 || sendSTOP.size() >0 || evaluateCUT.size() > 0 || evaluateSTOP.size() > 0 || evaluateRTT.size() > 0 || evaluateT_HALVE.size() > 0 || evaluateN_HALVE.size() > 0	 || evaluateT_PREV.size() > 0 || evaluateN_EXP.size() > 0 || evaluate_a.size() > 0 
					)
			{
					m.put("Type",  "TCPLike-RX-Node");
					float[] center = new float[3];
					float[] domainCenter = this.getDomain().getAbsCenter();
					center = this.getCenter();
		
					m.put("ID",  "TCPLike-RX-Node-" + ID);
					m.put("X", center[0]-domainCenter[0]);
					m.put("Y", center[1]-domainCenter[1]);
					m.put("Z", center[2]-domainCenter[2]);
		
					if(hasToExport)
					{
						// CRON fields appear only on export steps and carry the total assimilation
						// count so far.
						m.put("CRON_TimeStep", time  + "");
						m.put("CRON_Value", informationCount  + "");
						m.put("CRON_Action", "RX assimilation");
					}
					
					
					
					if(receptorStats)
					{
						m.put("SERVED_TimeStep", ""+ time);
						m.put("SERVED_Value", served);
						m.put("SERVED_Action", "lambda_a");
						m.put("BUSY_TimeStep", ""+ time );
						m.put("BUSY_Value",busy);
						m.put("BUSY_Action","lambda_r");
						m.put("MISSED_TimeStep", ""+ time );
						m.put("MISSED_Value",missed);
						m.put("MISSED_Action", "lambda_m");
						
						// Every 100000 steps the receptors' own exports are collected and written
						// on a separate thread, so the simulation step does not wait for them.
						if(time % 100000 == 0 )
						{
							
							Thread t = new Thread(new Runnable()
							{
							    public void run()
							    { 
									Map<Object, Object> MM = new HashMap<Object, Object>();
									
									for (Receptor rr : receptorList)
									{
										MM.putAll(rr.export());
									}
									
			    		    		outputStrategy_Receptor.export(MM);
							    	
							    }
							});

							t.start();
						
						}
						
					}
					
					
					
					 
					// i is reset before each log, so each _TOTAL is the size of that log alone.
					int i=0;
					
					Iterator it = sendSTART.entrySet().iterator();
			        while (it.hasNext())
			        {
			            Map.Entry pairs = (Map.Entry)it.next();
			            m.put("START_TimeStep_"+i, pairs.getKey()+"");
						m.put("START_Value_"+i, pairs.getValue());
						m.put("START_Action_"+i, "send START");
			            i++;
			        }
			        
			        m.put("START_TOTAL", i);
			        sendSTART.clear();
			        
			        
			        i=0;
			        
					Iterator itCUT = sendCUT.entrySet().iterator();
			        while (itCUT.hasNext())
			        {
			            Map.Entry pairs = (Map.Entry)itCUT.next();
			            m.put("CUT_TimeStep_"+i, pairs.getKey()+"");
						m.put("CUT_Value_"+i, pairs.getValue());
						m.put("CUT_Action_"+i, "send CUT");
			            i++;
			        }
			        
			        m.put("CUT_TOTAL", i);
			        sendCUT.clear();
			        
			        
			        i=0;
			        
					Iterator itSTOP = sendSTOP.entrySet().iterator();
			        while (itSTOP.hasNext())
			        {
			            Map.Entry pairs = (Map.Entry)itSTOP.next();
			            m.put("STOP_TimeStep_"+i, pairs.getKey()+"");
						m.put("STOP_Value_"+i, pairs.getValue());
						m.put("STOP_Action_"+i, "send STOP");
			            i++;
			        }
			        
			        m.put("STOP_TOTAL", i);
			        sendSTOP.clear();
		        
			        
			        
			        
			        i=0;
			        
					Iterator itCUT2 = evaluateCUT.entrySet().iterator();
			        while (itCUT2.hasNext())
			        {
			            Map.Entry pairs = (Map.Entry)itCUT2.next();
			            m.put("CUT_Assimilations_TimeStep_"+i, pairs.getKey()+"");
						m.put("CUT_Assimilations_Value_"+i, pairs.getValue());
						m.put("CUT_Assimilations_Action_"+i, "current assimilations (CUT)");
			            i++;
			        }
			        
			        m.put("CUT_Assimilations_TOTAL", i);
			        evaluateCUT.clear();
			        
			        
			        i=0;
			        
					Iterator itSTOP2 = evaluateSTOP.entrySet().iterator();
			        while (itSTOP2.hasNext())
			        {
			            Map.Entry pairs = (Map.Entry)itSTOP2.next();
			            m.put("STOP_Assimilations_TimeStep_"+i, pairs.getKey()+"");
						m.put("STOP_Assimilations_Value_"+i, pairs.getValue());
						m.put("STOP_Assimilations_Action_"+i, "global assimilations (STOP)");
			            i++;
			        }
			        
			        m.put("STOP_Assimilations_TOTAL", i);
			        evaluateSTOP.clear();
			        
			        
			        
			        i=0;
			        
					Iterator itRTT = evaluateRTT.entrySet().iterator();
			        while (itRTT.hasNext())
			        {
			            Map.Entry pairs = (Map.Entry)itRTT.next();
			            m.put("RTT_TimeStep_"+i, pairs.getKey()+"");
						m.put("RTT_Value_"+i, pairs.getValue());
						m.put("RTT_Action_"+i, "RTT");
			            i++;
			        }
			        
			        m.put("RTT_TOTAL", i);
			        evaluateRTT.clear();
			        
			        
			        
			        
			        i=0;
			        
					Iterator itT_HALVE = evaluateT_HALVE.entrySet().iterator();
			        while (itT_HALVE.hasNext())
			        {
			            Map.Entry pairs = (Map.Entry)itT_HALVE.next();
			            m.put("T_HALVE_TimeStep_"+i, pairs.getKey()+"");
						m.put("T_HALVE_Value_"+i, pairs.getValue());
						m.put("T_HALVE_Action_"+i, "t_halve");
			            i++;
			        }
			        
			        m.put("T_HALVE_TOTAL", i);
			        evaluateT_HALVE.clear();
			        
			        
			        
			        
			        i=0;
			        
					Iterator itN_HALVE = evaluateN_HALVE.entrySet().iterator();
			        while (itN_HALVE.hasNext())
			        {
			            Map.Entry pairs = (Map.Entry)itN_HALVE.next();
			            m.put("N_HALVE_TimeStep_"+i, pairs.getKey()+"");
						m.put("N_HALVE_Value_"+i, pairs.getValue());
						m.put("N_HALVE_Action_"+i, "n_halve");
			            i++;
			        }
			        
			        m.put("N_HALVE_TOTAL", i);
			        evaluateN_HALVE.clear();
			        
			        
			        
			        i=0;
			        
					Iterator itT_PREV = evaluateT_PREV.entrySet().iterator();
			        while (itT_PREV.hasNext())
			        {
			            Map.Entry pairs = (Map.Entry)itT_PREV.next();
			            m.put("T_PREV_TimeStep_"+i, pairs.getKey()+"");
						m.put("T_PREV_Value_"+i, pairs.getValue());
						m.put("T_PREV_Action_"+i, "t_prev");
			            i++;
			        }
			        
			        m.put("T_PREV_TOTAL", i);
			        evaluateT_PREV.clear();
			        
			        
			        i=0;
			        
					Iterator itN_EXP = evaluateN_EXP.entrySet().iterator();
			        while (itN_EXP.hasNext())
			        {
			            Map.Entry pairs = (Map.Entry)itN_EXP.next();
			            m.put("N_EXP_TimeStep_"+i, pairs.getKey()+"");
						m.put("N_EXP_Value_"+i, pairs.getValue());
						m.put("N_EXP_Action_"+i, "n_exp");
			            i++;
			        }
			        
			        m.put("N_EXP_TOTAL", i);
			        evaluateN_EXP.clear();
			        
			        
			        
			        i=0;
			        
					Iterator ita = evaluate_a.entrySet().iterator();
			        while (ita.hasNext())
			        {
			            Map.Entry pairs = (Map.Entry)ita.next();
			            m.put("a_TimeStep_"+i, pairs.getKey()+"");
						m.put("a_Value_"+i, pairs.getValue());
						m.put("a_Action_"+i, "a");
			            i++;
			        }
			        
			        m.put("a_TOTAL", i);
			        evaluate_a.clear();
			        
			        
			        // The packet-type count shows the result of the last hasReceivedAllPackets
			        // call.
			        m.put("packetTypes_TimeStep", ""+ time);
					m.put("packetTypes_Value",differentReceivedPacketType);
					m.put("packetTypes_Action","packetTypes");
			        
					
					// The base state's export is merged last, so its keys replace any same-named
					// key above.
					m.putAll(this.getState().export());

				return m;
			}
			else
				return m;
			
		}
	

		/**
		 * Converts the given center to spherical angles (index 0 is fi, index 1 is theta), adds a
		 * TCPLike_ReceptorB there and lets receptorSetup attach it to a random observer.
		 */
		@Override
		public void createSingleReceptor(float[] cdCenter, float radius, short receptorRadius, int receptorType)
		{
			float[] angles;
			angles = this.convertSphericalAngles(cdCenter[0], cdCenter[1], cdCenter[2], radius);
			float theta = angles[1];
			float fi = angles[0];

			Receptor r = new TCPLike_ReceptorB(this, true, cdCenter, theta, fi, receptorRadius, receptorType,this.eventHandler);
			this.receptorList.add(r);
			this.receptorSetup(r);
		}
		
		
		
		/**
		 * Places n TCPLike_ReceptorA on the node surface at random angles, turning each pair into
		 * a Cartesian offset of length radius; each receptor attaches its own observer rather than
		 * a random one.
		 */
		@Override
		public void createReceptor(int n)
		{
			Receptor r = null;
			float theta = 0;
			float fi = 0;

			for (int i = 0; i < n; i++)
			{
				// theta and fi come from two separate getRandomAngles calls, index 0 of the first
				// and index 1 of the second.
				theta = this.getDomain().getMobilityModel().getRandomAngles()[0];
				fi = this.getDomain().getMobilityModel().getRandomAngles()[1];
				
				

				float[] coords = new float[3];
				coords[0] = (float) (this.radius * Math.sin(theta) * Math.cos(fi));
				coords[1] = (float) (this.radius * Math.sin(theta) * Math.sin(fi));
				coords[2] = (float) (this.radius * Math.cos(theta));



				r = new TCPLike_ReceptorA(this, true, coords, theta, fi, this.getManager().configWrapper.receptorStateConfig.get(this.receptorNumberType + "-radius").shortValue(),receptorNumberType,this.eventHandler,i);
				this.receptorList.add(r);
				r.attachObs(r.getMyObserver());

			}

		}

		/**
		 * Attaches the receptor to one observer picked uniformly; an empty observer list makes
		 * nextInt throw IllegalArgumentException.
		 */
		@Override
		public void receptorSetup(Receptor r)
		{
			List<LigandObserver> obsList = this.getObsList();
			int index = rand.nextInt(obsList.size());

			r.attachObs(obsList.get(index));

		}



		@Override
		public void setMotionStrategy()
		{
			// The node never moves.
			this.motionStrategy = NoMotion.getInstance();

		}
		
		/**
		 * Outer reach of the node: its distance plus its radius plus the first receptor's radius
		 * divided by 2; with no receptors only the node radius is added.
		 */
		@Override
		public float getAbsDistancePlusRadius()
		{
			float distance = 0;
			if(receptorList.size() > 0)
				distance = this.getAbsDistance() + this.getRadius()+ (receptorList.get(0).radius)/2;
			else
				distance = this.getAbsDistance() + this.getRadius();
			return distance;
			
		}
		
		/**
		 * Inner reach, the mirror of getAbsDistancePlusRadius, subtracting the same amounts.
		 */
		@Override
		public float getAbsDistanceMinusRadius()
		{
			float distance = 0;
			if(receptorList.size() > 0)
				distance = this.getAbsDistance() - this.getRadius()-(receptorList.get(0).radius)/2;
			else
				distance = this.getAbsDistance() - this.getRadius();
			return distance;
			
			
		}
	
		@Override
		public void processInfo()
		{

		}
		
		@Override
		public String assignName()
		{
			return "TCPLike-RX Node";
		}
	
		
		/**
		 * Clears this step's window slot and running count before the base step, so any download
		 * later in the step writes into a slot holding only this step's count; exceptions are
		 * printed and the step goes on.
		 */
		@Override
		public void exec()
		{
			
			try
			{
				timestep = this.getManager().getCurrentTime();
				 
				// slot of the circular buffer for the current time step
				pos = (int) (timestep % windowSize);
				currentAssimilation = 0;
				circularBufferAssimilations[pos] = 0;
				
				super.exec();
				
				
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			
			
			
		}
		
		

		
		
		/**
		 * Counts one assimilation in total, per type and in the window slot, records the first
		 * assimilation time, takes the RTT sample from the first qualifying reply and destroys the
		 * carrier. The receptor argument is not read, which lets checkIncomingCarrier pass null.
		 */
		@Override
		public void downloadInfoFrom(CarrierObj c, Receptor r)
		{
			
			

			this.informationCount++;
			
			
			// packetType indexes a 100-slot array, so a value outside 0..99 throws.
			receivedPacketType[c.packetType] = receivedPacketType[c.packetType]+1;  
			
			
			currentAssimilation++;
			// Stores the running count for this step, so the slot ends as the step's total.
			circularBufferAssimilations[pos] = currentAssimilation;
			
			if(timeFirstAssimilation < 0)
				timeFirstAssimilation = this.getManager().getCurrentTime();
			
			// Only a TCPLike_Carrier_A arriving after at least RTTAssimilationThreshold
			// assimilations ends the RTT wait; other carriers are counted but produce no RTT here.
			if(isWaitingForRTT && informationCount >= RTTAssimilationThreshold && c instanceof TCPLike_Carrier_A)
			{
				this.t_RTT = this.getManager().getCurrentTime();
				
				// The RTT is measured from the last START symbol; a last symbol at 1200 and a
				// reply at 1650 give 450.
				estimatedRTT = (int) (this.t_RTT-emissionLastSimbol_RTT);
				transientPhase = true;
				isWaitingForRTT = false;
				// Clearing the window drops assimilations counted before the reply, so later rate
				// estimates start from it.
				circularBufferAssimilations = new int[windowSize];
				// timerRTT 0 together with isWaitingForRTT false closes the timeout path and stops
				// transmit from arming the timer again.
				timerRTT=0;
				
				
				evaluateRTT.put(Long.toString(this.getManager().getCurrentTime()),Long.toString(estimatedRTT));				
			}


			c.destroy();
			

		}
		
		/**
		 * Adds every slot of the window buffer, giving the assimilations over the last windowSize
		 * steps.
		 */
		public long getCircularBufferAssimilationSum()
		{
			
			
			long sum = 0;
			
			int size = circularBufferAssimilations.length;
			
			for(int i=0;i<size;i++)
			{
				sum+=circularBufferAssimilations[i];
					
			}
			
			return sum;

		}
		

		/**
		 * Stop-only variant: after START and the RTT wait it fits a = window sum / (now -
		 * timeFirstAssimilation)^2 and sends STOP when the count exceeds the threshold or
		 * a*(elapsed + RTT + STOP duration)^2 reaches it. It never sends CUT, and each call ends
		 * by pushing out pending carriers.
		 */
		public void standardBehavior_NO_CUT()
		{

			
			if(this.isFirstStart)
			{
				this.isFirstStart = false;
				this.sendStart();
				
				
				
				
				System.out.println();
				System.out.println(">>>>>>>>>>>>>    IL CUT E' DISABILITATO!!    <<<<<<<<<<<<<<<");			
				System.out.println();
			}
			
			
			// No decision while a pattern is still being sent.
			if(this.isStillEmitting)
			{
			}
			else if(this.isWaitingForRTT && this.timerRTT >= 0)
			{
					
					// Timeout path, the same as in standardBehavior: count up, then resend START
					// with a bigger burst once the pattern is done.
					if(this.timerRTT < this.waitingTimeRTT-1)
						this.timerRTT++;
					else
					{
						if(this.indexPattern >= this.emissionPattern.length())
						{
							this.timerRTT=-1;
							this.burstEmission += 1000;
							this.sendStart();
						}
						else
						{ 	
							this.timerRTT++;
						}
					}
					
			}
			else
			{
				
				
					
				if(informationCount > 0 )
				{
					
					long currAssimilation = this.getCircularBufferAssimilationSum();
					
			
					
					if(informationCount > this.totalAssimilationThreshold )
					{
						evaluateSTOP.put(Long.toString(this.getManager().getCurrentTime()),Long.toString(informationCount));
						
						sendStop();
					}
					else
					{		
							long now = this.getManager().getCurrentTime();
							// Example: 60 in the window 100 steps after the first assimilation
							// gives a = 0.006; with RTT 300 and a STOP of 2 gaps of 50 steps, the
							// reachable count is 0.006 * 500^2 = 1500.
							double a  = (currAssimilation)/Math.pow((now-this.timeFirstAssimilation),2);
							int timeStop = this.patternSTOP.length()-1;
							double reachable_at_now_plus_STOP = Math.pow((now+estimatedRTT+timeStop*timeForEmission-this.timeFirstAssimilation),2)*a;

							
							if( reachable_at_now_plus_STOP>=this.totalAssimilationThreshold)
							{
								evaluateSTOP.put(Long.toString(this.getManager().getCurrentTime()),Long.toString(informationCount));
								
								sendStop();
							}

						}
				
				}
			}

			// Pending carriers are pushed onto the node surface whatever was decided above.
			try
			{
				emitsWithoutReceptors();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}



		}
		
		/**
		 * Default step: sends START once, samples N_cut when a scheduled CUT time arrives, and
		 * waits for the RTT, resending START on timeout. Once something has arrived it seeds the
		 * estimator state and calls the estimator named by estimator on every step. Checks pause
		 * for about 2 RTTs after a STOP and for scheduledWindow steps after a recheck is
		 * scheduled; each estimator returns early while a recheck is pending, except the packet
		 * estimator's completeness test.
		 */
		@Override
		public void standardBehavior()
		{
			
		
			
			if(this.isFirstStart)
			{
				this.isFirstStart = false;
				this.sendStart();
			}
			
			t_now = this.getManager().getCurrentTime();
				
			// N_cut is sampled only when the expected CUT effect time arrives, so N_exp later
			// measures growth from that count.
			if(isScheduled_N_cut && t_now >= t_cut)
			{
				N_cut = informationCount;
				evaluateN_HALVE.put(Long.toString(this.getManager().getCurrentTime()),Integer.toString(N_cut));
				isScheduled_N_cut = false;
			}
			
			

			
			if(this.isStillEmitting)
			{
			}
			else if(this.isWaitingForRTT && this.timerRTT >= 0)
			{
					
					// Counts up to waitingTimeRTT-1; once reached with the pattern done, START is
					// resent with 1000 more carriers per burst, otherwise the timer keeps
					// counting.
					if(this.timerRTT < this.waitingTimeRTT-1)
						this.timerRTT++;
					else
					{
						if(this.indexPattern >= this.emissionPattern.length())
						{
							// Setting -1 lets transmit arm the RTT timer again at the last symbol
							// of the new START.
							this.timerRTT=-1;
							this.burstEmission += 1000;
							this.sendStart();
						}
						else
							this.timerRTT++;
					}
					
			}
			else
			{
				
				
					
				if(informationCount > 0 )
				{				
					

					
					// Seeds every reference point at the first step that sees data, so the first
					// check treats the whole count as N_cut at this time.
					if(!estimationInitialized)
					{
						ta = timeFirstAssimilation;
						N_prev = informationCount;
						t_prev = this.getManager().getCurrentTime();
						
						N_cut = informationCount;
						t_cut = this.getManager().getCurrentTime();
						
						// STOP and CUT durations in steps, used to predict when a signal sent now
						// takes effect.
						timeStop = (this.patternSTOP.length()-1)*timeForEmission;
						timeCut = (this.patternCUT.length()-1)*timeForEmission;
						estimationInitialized = true;
						
						
					}
					

					
					if(wait2RTTAfterSTOP)					
					{
						// After a STOP, estimation pauses until waitAfterSTOP reaches 2 *
						// estimatedRTT, about two RTTs.
						if(waitAfterSTOP >= 2*this.estimatedRTT)
						{
							wait2RTTAfterSTOP = false;
							waitAfterSTOP = 0;
						}
						else
							waitAfterSTOP++;
					}
					else
					{
						if(isScheduledNextCheck)
						{
							if(wait >= scheduledWindow)
							{
								isScheduledNextCheck = false;
								wait = 0;
							}
							else
								wait++;
						}				
								
						
						
								if(estimator.equals("Q"))
									quadraticEstimation();
								else if(estimator.equals("P"))
									quadraticPacketEstimation();
								else
									linearEstimation();
							
					}
				}
			
			}

			try
			{
				emitsWithoutReceptors();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}



		}

		/**
		 * Maps a strategy name to the t_prev update made on CUT: RESTART gives 1 (t_prev = t_cut),
		 * HALVE gives 2, NOCHANGE and DOUBLE give 0 (t_prev left alone). valueOf throws
		 * IllegalArgumentException for any other name and NullPointerException for null.
		 */
		public int get_estimation_for_t_prev(String value)
		{
			
			Command cmd = Command.valueOf(value);
		    int result = 0;
		    switch(cmd){
		    case RESTART:
		    	result = 1;
		        break;
		    case HALVE:
		    	result = 2; break;
		    case NOCHANGE:
		    	result = 0; break;
		    default:
		    	result = 0; break;
		    }
		    
		    return result;
		}
		
		/**
		 * True only for DOUBLE, which makes a CUT quarter a and double scheduledWindow; other enum
		 * names give false, and an unknown name throws.
		 */
		public boolean get_estimation_for_a(String value)
		{
			
			Command cmd = Command.valueOf(value);
		    boolean result = false;
		    switch(cmd){
		    case NOCHANGE:
		    	result = false; break;
		    case DOUBLE:
		    	result = true; break;
		    default:
		    	result = false; break;
		    }
		    
		    return result;
		}

		/**
		 * Averages the non-zero entries of a_estimator_list into the field a and returns it; with
		 * no non-zero entries a becomes 0. Entries 2 and 4 with the rest 0 give 3.
		 */
		public double get_param_a_estimation()
		{
			int count = 0;
			a = 0;
			for(int i=0;i<a_estimator_list.length;i++)
			{
				if(a_estimator_list[i] != 0)
				{
					a += a_estimator_list[i];
					count ++;
				}
			}
			
			if(count > 0)
				a /= count;
			
			return a;
		}
		
		
		/**
		 * Uses the fitted a: STOP if the count has reached the threshold, or if the slope
		 * 2*a*(t_now - t_prev) times the time until a STOP takes effect would reach it; otherwise
		 * CUT if fewer carriers arrived than beta times the predicted growth since t_cut;
		 * otherwise store N_prev and schedule a recheck. No decision is made within
		 * scheduledWindow of t_cut.
		 */
		public void quadraticEstimation()
		{
			if(informationCount >= this.totalAssimilationThreshold && !isScheduledNextCheck && this.stopEnabled)
			{

				
				evaluateSTOP.put(Long.toString(this.getManager().getCurrentTime()),Long.toString(informationCount));
				
				sendStop();
				
				
				wait2RTTAfterSTOP = true;
			}
			else if(!isScheduledNextCheck)
			{
				// Within scheduledWindow of the last CUT time only a recheck is scheduled.
				if(t_now > t_cut+scheduledWindow)
				{
					
					if(transientPhase)
					{
						
						minSquaresEstimation();	
						
						
					}

					{
						if(!hasToWait)
						{
							boolean hasBreak = false;
							
							
							// t_new is when a STOP sent now would take effect: one RTT plus the
							// STOP pattern duration.
							t_new = t_now + estimatedRTT + timeStop;
							
							

							// Example: a 0.001, t_now - t_prev 500 and t_new - t_now 200 add 200,
							// so a count of 850 against a threshold of 1000 gives 1050 and sends
							// STOP.
							if(informationCount + 2 * a * (t_now - t_prev) * (t_new - t_now) >= this.totalAssimilationThreshold && this.stopEnabled)
							{
								evaluateSTOP.put(Long.toString(this.getManager().getCurrentTime()),Long.toString(informationCount));
								
								sendStop();
								
								
								wait2RTTAfterSTOP = true;
								
								hasBreak=true;
							}
							else if (cutEnabled)
							{
								double N_exp = 0;

								// With alfa 1 this is beta*a*(t_now - t_cut) + N_cut; beta 0.95, a
								// 0.5, a gap of 200 and N_cut 300 give 395, so a count of 380
								// sends CUT.
								N_exp = beta * (a * Math.pow(t_now - t_prev, alfa) - a * Math.pow(t_cut - t_prev, alfa)) + N_cut;
								
								System.out.println("=====   N_exp: "+ N_exp + "   -   a: " + a + "   =====");
								
								

								evaluateN_EXP.put(Long.toString(this.getManager().getCurrentTime()),Double.toString(N_exp));
								
								
								if(N_exp > informationCount)
								{
									
									// The new t_cut is when this CUT should show at the receiver,
									// the CUT duration plus one RTT; standardBehavior samples
									// N_cut then.
									t_cut = t_now + timeCut + estimatedRTT;

									isScheduled_N_cut = true;
									
									if(this.get_estimation_for_a(this.timeForEmissionStrategy))
									{
										
										// DOUBLE strategy: a is quartered and the spacing between
										// checks doubled.
										a /= 4;
										
										this.scheduledWindow *= 2;
										
										// HALVE keeps t_prev here, RESTART moves it to the new
										// t_cut, and NOCHANGE leaves it.
										if(this.get_estimation_for_t_prev(this.currentEmissionStrategy) == 2)
											t_prev = t_prev;
										else if(this.get_estimation_for_t_prev(this.currentEmissionStrategy) == 1)
											t_prev = t_cut;
										
										
										evaluateT_PREV.put(Long.toString(this.getManager().getCurrentTime()),Long.toString(t_prev));
										
										evaluate_a.put(Long.toString(this.getManager().getCurrentTime()),Double.toString(a));
									}
									else 
									{
										// With HALVE, t_prev moves to the midpoint of the new
										// t_cut and the old t_prev, so 2000 and 1000 give 1500.
										if(this.get_estimation_for_t_prev(this.currentEmissionStrategy) == 2)
											t_prev = (t_cut+t_prev)/2;
										else if(this.get_estimation_for_t_prev(this.currentEmissionStrategy) == 1)
											t_prev = t_cut;
										
										evaluateT_PREV.put(Long.toString(this.getManager().getCurrentTime()),Long.toString(t_prev));		
									}
									
									
									evaluateT_HALVE.put(Long.toString(this.getManager().getCurrentTime()),Long.toString(t_cut));
									
									
									evaluateCUT.put(Long.toString(this.getManager().getCurrentTime()),Long.toString(informationCount));
						
									
									sendCut();
									
									hasBreak=true;
								}

								
							}
							
							// No STOP and no CUT: remember the count and wait before the next
							// check.
							if(!hasBreak)
							{
								N_prev = informationCount;
								this.setScheduledNextCheck();
							}
									
						}
									
								
					}
				
					
						
				}
				else
				{
					this.setScheduledNextCheck();
				}
			}
			
			

		}
		
		/**
		 * Scans all 100 type counters and returns true only if every one is non-zero; as a side
		 * effect it stores the number of non-zero counters in differentReceivedPacketType.
		 */
		public boolean hasReceivedAllPackets()
		{
			boolean hasFinished = true;
			
			int types = 0;
			for(int i=0,size = receivedPacketType.length;i<size;i++)
			{
				if(receivedPacketType[i] < 1)
					hasFinished = false;
				else
					types++;
			}
			
			differentReceivedPacketType = types;
			
			return hasFinished;
		}
		
		/**
		 * Same CUT logic and scheduling as quadraticEstimation, but STOP depends on packet types:
		 * it stops once every type has been seen. This test runs even while a recheck is scheduled
		 * and ignores stopEnabled.
		 */
		public void quadraticPacketEstimation()
		{
			if(hasReceivedAllPackets())
			{

				
				evaluateSTOP.put(Long.toString(this.getManager().getCurrentTime()),Long.toString(informationCount));
				
				sendStop();
				
				
				wait2RTTAfterSTOP = true;
			}
			
			else if(!isScheduledNextCheck)
			{
				if(t_now > t_cut+scheduledWindow)
				{
					

					if(transientPhase)
					{
						
						minSquaresEstimation();	
						
						
					}

					{
						if(!hasToWait)
						{
							boolean hasBreak = false;
							
							

							t_new = t_now + estimatedRTT + timeStop;

							
							if(hasReceivedAllPackets())
							{
								
								evaluateSTOP.put(Long.toString(this.getManager().getCurrentTime()),Long.toString(informationCount));
								
								sendStop();
								
								
								wait2RTTAfterSTOP = true;
								
								hasBreak=true;
							}
							else if (cutEnabled)
							{
								double N_exp = 0;

								N_exp = beta * (a * Math.pow(t_now - t_prev, alfa) - a * Math.pow(t_cut - t_prev, alfa)) + N_cut;
								
								System.out.println("=====   N_exp: "+ N_exp + "   -   a: " + a + "   =====");
								
								evaluateN_EXP.put(Long.toString(this.getManager().getCurrentTime()),Double.toString(N_exp));
								
								
								if(N_exp > informationCount)
								{
									
									t_cut = t_now + timeCut + estimatedRTT;

									isScheduled_N_cut = true;
									
									
									if(this.get_estimation_for_a(this.timeForEmissionStrategy))
									{
										
										a /= 4;
										
										
										this.scheduledWindow *= 2;
										
										if(this.get_estimation_for_t_prev(this.currentEmissionStrategy) == 2)
											t_prev = t_prev;
										else if(this.get_estimation_for_t_prev(this.currentEmissionStrategy) == 1)
											t_prev = t_cut;
										
										
										evaluateT_PREV.put(Long.toString(this.getManager().getCurrentTime()),Long.toString(t_prev));
										
										evaluate_a.put(Long.toString(this.getManager().getCurrentTime()),Double.toString(a));
									}
									else 
									{
										if(this.get_estimation_for_t_prev(this.currentEmissionStrategy) == 2)
											t_prev = (t_cut+t_prev)/2;
										else if(this.get_estimation_for_t_prev(this.currentEmissionStrategy) == 1)
											t_prev = t_cut;
										
										evaluateT_PREV.put(Long.toString(this.getManager().getCurrentTime()),Long.toString(t_prev));
									}
									
									
									
									evaluateT_HALVE.put(Long.toString(this.getManager().getCurrentTime()),Long.toString(t_cut));
									
									
									evaluateCUT.put(Long.toString(this.getManager().getCurrentTime()),Long.toString(informationCount));
						
									
									sendCut();
									
									hasBreak=true;
								}

								
							}
							
							if(!hasBreak)
							{
								N_prev = informationCount;

								this.setScheduledNextCheck();
							}
									
						}
									
								
					}
				
					
						
				}
				else
				{
					this.setScheduledNextCheck();
				}
			}
		}
		
		
		// least-squares fit of informationCount = a * (t - t_RTT)^2
		public void minSquaresEstimation()
		{
			
			
					// Samples are taken only at or after t_RTT, one point per call with x = (t_now
					// - t_RTT)^2. Points (x 100, N 10) and (x 400, N 40) give a = 17000 / 170000 =
					// 0.1.
					if(t_now >= t_RTT)
					{
						
						double time = Math.pow(t_now - t_RTT,2);
					
						minSquares_y += informationCount * time;
						minSquares_x += time * time;
						
						
						
						// The fit is fixed once param_RTT of an RTT has passed since t_RTT, such
						// as 200 steps for an RTT of 400 with 0.5; until then hasToWait holds back
						// predictions.
						if(t_now >= (t_RTT + (estimatedRTT*param_RTT)))
						{
							a = minSquares_y / minSquares_x;
							
							transientPhase = false;
							hasToWait = false;
							
							evaluate_a.put(Long.toString(this.getManager().getCurrentTime()),Double.toString(a));	
						}
						else
							hasToWait = true;

					}
					else
						hasToWait = true;
			
		}
		
		/**
		 * Starts a new recheck wait; standardBehavior counts wait up to scheduledWindow before
		 * clearing the flag.
		 */
		public void setScheduledNextCheck()
		{
			isScheduledNextCheck = true;
			wait=0;
		}

		
		
		/**
		 * Rate-based estimator: STOP if the count has reached the threshold or if the current rate
		 * over the time until a STOP takes effect would get there; otherwise CUT when the count
		 * falls short of the previous check's extrapolation. It acts only after the assimilation
		 * threshold, after t_cut and when no recheck is pending.
		 */
		public void linearEstimation()
		{
			
			
			long currAssimilation = this.getCircularBufferAssimilationSum();
				
			if(informationCount >= this.totalAssimilationThreshold && !isScheduledNextCheck)
			{
				
				evaluateSTOP.put(Long.toString(this.getManager().getCurrentTime()),Long.toString(informationCount));
				
				sendStop();
				
				
				wait2RTTAfterSTOP = true;
			}
			else if(informationCount >= this.assimilationThreshold && t_now > t_cut && !isScheduledNextCheck)
			{
				
				

				boolean hasBreak = false;
				
				if(t_now > t_cut + this.timeForEmission)
				{
					// More than one symbol period after t_cut, the rate is the window sum divided
					// by timeForEmission; 30 in the window with timeForEmission 10 gives 3 per
					// step.
					a = (double) (currAssimilation) /timeForEmission ; 
				}
				else
				{
					
					
					// Just after a cut, the rate is growth since t_cut per step; t_now > t_cut,
					// checked above, keeps the divisor positive.
					a = (double) (informationCount - N_cut) / (t_now - t_cut);
						
					
				}
				
				t_new = t_now + estimatedRTT + timeStop;
				
					// Predicts the count when a STOP would take effect; 900 + 0.95 * 0.5 * 300 =
					// 1042.5 passes a threshold of 1000.
					if(informationCount + beta*a*(t_new - t_now) >= this.totalAssimilationThreshold)
					{
	
						evaluateSTOP.put(Long.toString(this.getManager().getCurrentTime()),Long.toString(informationCount));
						sendStop();
	
						wait2RTTAfterSTOP = true;
						
						hasBreak=true;
					}
					else if(t_prev > t_cut)
					{

						// Extrapolates from the previous check with its rate; fewer carriers than
						// expected sends CUT.
						double N_exp = N_prev + beta*a_prev*(t_now - t_prev);
	
						if(N_exp > informationCount)
						{
								t_cut = t_now + timeCut + estimatedRTT;
								
								isScheduled_N_cut = true;
			
								
								
								evaluateCUT.put(Long.toString(this.getManager().getCurrentTime()),Long.toString(currAssimilation));
								sendCut();
								
								hasBreak=true;				
						}
					}
					
					if(!hasBreak)
					{
	
						// Stores this check as the reference for the next one.
						N_prev = informationCount;
						a_prev = a;
						t_prev = t_now;
		
						isScheduledNextCheck = true;
						wait=0;
					}
			}
			

		}
		
		
		/**
		 * Same as emitsWithoutReceptors but with both draws fixed at 0: fi = 0 and theta =
		 * acos(-1) = pi, so each carrier is placed on the node's -z side and given those same
		 * angles for its velocity.
		 */
		public void emitsWithoutReceptorsForDEBUG()
		{
			float theta = 0;
			float fi = 0;
			int undisposedCarriers = this.getInnerDomain().undisposedCarrierList.size();
			
			int i = undisposedCarriers - 1;
			while (i>=0)
			{
				if(this.getDomain() == null)
				{
					System.out.println();
					System.out.println("*** TCP_NODE_RX: emitsWithoutReceptors() -> DOMINIOP DEL NODO = NULL!");

					System.out.println();
				}

				CarrierObj carrier = this.getInnerDomain().undisposedCarrierList.get(i);

				carrier.removeFromActualDomain();
				
				float ffi = 0;
				float ttheta = 0;

				
				 	fi = (float) (2 * Math.PI * ffi);
					theta = (float) Math.acos(2 * ttheta - 1);
					
					double radius = this.getRadius();
					
					radius = radius + 2*carrier.getRadius();

					float[] coords = new float[3];
					coords[0] = (float) (radius * Math.sin(theta) * Math.cos(fi));
					coords[1] = (float) (radius * Math.sin(theta) * Math.sin(fi));
					coords[2] = (float) (radius * Math.cos(theta));
					float[] nodeCenter = this.getCenter();
					float x =  coords[0] + nodeCenter[0];
					float y =  coords[1] + nodeCenter[1];
					float z =  coords[2] + nodeCenter[2];
					
					this.getDomain().attachNanoObj(carrier);
					carrier.disposeOnMedium();

					
					carrier.setCenter(x, y, z);


					carrier.setVelocityComponent(carrier.getVelocityModule(), fi, theta);
				
				
				
				i--;
			}
			
			this.getInnerDomain().undisposedCarrierList.clear();
			

		}
		/**
		 * Variant that, after START and the RTT wait, decides on every step: once the window sum
		 * exceeds assimilationThreshold it sends STOP if the count plus the window rate over RTT
		 * plus STOP duration passes the threshold, and otherwise sends CUT.
		 */
		public void standardBehavior_ORIGINAL_LINEAR()
		{
			

			
			if(this.isFirstStart)
			{
				this.isFirstStart = false;
				this.sendStart();
			}
			
			
			
			if(this.isStillEmitting)
			{
			}
			else if(this.isWaitingForRTT && this.timerRTT >= 0)
			{
					
					if(this.timerRTT < this.waitingTimeRTT-1)
						this.timerRTT++;
					else
					{
						if(this.indexPattern >= this.emissionPattern.length())
						{
						
							this.timerRTT=-1;
							this.burstEmission += 1000;
							this.sendStart();
						}
						else
							this.timerRTT++;
					}
					
			}
			else
			{
				
					
				if(informationCount > 0)
				{
					
					long currAssimilation = this.getCircularBufferAssimilationSum();
										
		
					
					if(informationCount > this.totalAssimilationThreshold )
					{
						evaluateSTOP.put(Long.toString(this.getManager().getCurrentTime()),Long.toString(informationCount));
						
						sendStop();
					}
					else if(currAssimilation > this.assimilationThreshold)
					{								
							
							long now = this.getManager().getCurrentTime();
								
							long Tp = 0; 
							
							// With the RTT known and more than one symbol period since the first
							// assimilation, the rate uses the full window length; before that it
							// uses the elapsed time, because the window is not yet full.
							if (estimatedRTT>0 && timeFirstAssimilation>0 && (now - timeFirstAssimilation > timeForEmission))
							{
								Tp = this.windowSize;
							}
								
							else 
							{
								Tp= now - timeFirstAssimilation;
							}

							
							int timeStop = this.patternSTOP.length()-1;
							// Window sum 50, Tp 100, RTT 300 and a STOP of 2 gaps of 50 steps give
							// k = 50 * 400 / 100 = 200, in integer arithmetic.
							long k = currAssimilation*(estimatedRTT+timeStop*timeForEmission)/Tp;
							
							
							if( informationCount + k >this.totalAssimilationThreshold)  
							{
								evaluateSTOP.put(Long.toString(this.getManager().getCurrentTime()),Long.toString(informationCount));
								
								sendStop();
																		
							}
							else
							{
								evaluateCUT.put(Long.toString(this.getManager().getCurrentTime()),Long.toString(currAssimilation));

								sendCut();
							}
							
						}
				}
			}

			try
			{
				emitsWithoutReceptors();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		
		/**
		 * Moves each carrier in the inner domain's undisposed list, last to first, into the outer
		 * domain. Each is placed at node radius + 2 * carrier radius from the center in a
		 * direction uniform over the sphere, marked as disposed on the medium and given that
		 * direction for its velocity; the list is cleared afterwards.
		 */
		public void emitsWithoutReceptors()
		{
			float theta = 0;
			float fi = 0;
			int undisposedCarriers = this.getInnerDomain().undisposedCarrierList.size();
			
			int i = undisposedCarriers - 1;
			while (i>=0)
			{
				if(this.getDomain() == null)
				{
					System.out.println();
					System.out.println("*** TCP_NODE_RX: emitsWithoutReceptors() -> DOMINIOP DEL NODO = NULL!");

					System.out.println();
				}

				CarrierObj carrier = this.getInnerDomain().undisposedCarrierList.get(i);

				carrier.removeFromActualDomain();
				// random direction, uniformly distributed on the sphere
				fi = (float) (2 * Math.PI * rand.nextFloat());
				// Drawing theta as acos(2u - 1), rather than uniformly, is what makes the
				// directions uniform over the sphere instead of bunching at the poles.
				theta = (float) Math.acos(2 * rand.nextFloat() - 1);
					
				double radius = this.getRadius();
				
				radius = radius + 2*carrier.getRadius();

				float[] coords = new float[3];
				coords[0] = (float) (radius * Math.sin(theta) * Math.cos(fi));
				coords[1] = (float) (radius * Math.sin(theta) * Math.sin(fi));
				coords[2] = (float) (radius * Math.cos(theta));
				float[] nodeCenter = this.getCenter();
				float x =  coords[0] + nodeCenter[0];
				float y =  coords[1] + nodeCenter[1];
				float z =  coords[2] + nodeCenter[2];

				this.getDomain().attachNanoObj(carrier);
				carrier.disposeOnMedium();

				
				carrier.setCenter(x, y, z);


				carrier.setVelocityComponent(carrier.getVelocityModule(), fi, theta);
				
				
				
				i--;
			}
			
			this.getInnerDomain().undisposedCarrierList.clear();
			

		}
		
		/**
		 * Routes a carrier that hit the node: in rejecting mode it is bounced and counted as
		 * missed, in absorbent mode it is counted directly, and otherwise it is matched against
		 * the receptors, moving outward from inside or inward from outside.
		 */
		@Override
		public void checkIncomingCarrier(CarrierObj c)
		{
			
			if(rejectingReceiver)
			{
				missed++;
				getDomain().getMobilityModel().relocateObjs(c, this);
			}
				
			else if(!absorbentReceiver)
			{
			boolean catched = false;
			float[] coords = null;
			// Backs the carrier position up by velocity * dt to where it met the node, and tests
			// receptors against that point.
			float dt = (float) (this.getCollisionTime(c));
			float[] velocity = c.getVelocityComponent();
			float x = c.getCenter()[0] - (velocity[0] * dt);
			float y = c.getCenter()[1] - (velocity[1] * dt);
			float z = c.getCenter()[2] - (velocity[2] * dt);
			float r = c.getRadius();
			// Carrier inside the node: it can leave only through a free receptor that cannot
			// download, within receptor radius + carrier radius and compatible with it; otherwise
			// it is bounced back inside.
			if (c.getDomain() == this.getInnerDomain())
			{

				for (int i = 0; i < receptorList.size() && !catched; i++)
				{
					if (receptorList.get(i).isFree() && !receptorList.get(i).canDownload())
					{
						coords = receptorList.get(i).getAbsoluteCoords();
						float dim = receptorList.get(i).radius;
						float dx = coords[0] - x;
						float dy = coords[1] - y;
						float dz = coords[2] - z;
						float distance = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);


						if (distance <= dim + r)
						{
							if (receptorList.get(i).checkCarrierCompatibility(c))
							{

								catched = true;
								receptorList.get(i).configureForUpload(c);

							}
						}
					}
				}
				if (!catched)
				{


					this.getInnerDomain().getCollisionStrategy().relocateInnerObjs(c, this.getInnerDomain());
				}

			}
			else
			{

				// Carrier from outside: any compatible receptor in reach clears the missed flag;
				// the first free one catches it for download and counts it as served, and each
				// occupied one met before that counts as busy.
				boolean isMissed = true;


				for (int i = 0; i < receptorList.size() && !catched; i++)
				{

					coords = receptorList.get(i).getAbsoluteCoords();
					float dim = receptorList.get(i).radius;
					float dx = coords[0] - x;
					float dy = coords[1] - y;
					float dz = coords[2] - z;
					float distance = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);


					if (distance < dim + r)
					{

						if (receptorList.get(i).checkCarrierCompatibility(c))
						{
							isMissed=false;
							if(receptorList.get(i).isFree())
							{
								catched = true;
								receptorList.get(i).configureForDownload(c, this.receptorRandomTime);
								served++;
							}
							else
							{
								busy++;
							}
						}
					}
				}



				if (!catched)
				{

					getDomain().getMobilityModel().relocateObjs(c, this);


				}

				// Counted as missed only if no receptor in reach accepted it and receptor 0
				// accepts its type, so carriers of other types are not counted; this line needs at
				// least one receptor.
				if(isMissed && receptorList.get(0).checkCarrierCompatibility(c))
				{
					missed++;
				}

			}



			}
			else
			{
				// Absorbent mode counts the carrier directly, with no receptor and no relocation.
				downloadInfoFrom(c, null);
			}

		}
		
		/**
		 * Lighter overload: counts and destroys the carrier without touching packet types, the
		 * window or the RTT state.
		 */
		public void downloadInfoFrom(CarrierObj c)
		{
			
			this.informationCount++;

			c.destroy();
		}

		
	
}
