/*
 * A receiving-side node that first emits the inherited START pattern, measures a round-trip time
 * from returning carriers, then switches to emitting a test bit pattern one bit per window. The
 * bit pattern is either fixed from the node configuration or random when the configured value is
 * "0". exec clears this step's assimilation slot and delegates to the parent. downloadInfoFrom
 * counts arriving carriers and, once the RTT condition holds, records the RTT and starts bit
 * emission. standardBehavior sends the first START and resends START with a larger burst when the
 * RTT timer runs out. specializedExport drains the three statistics maps into a flat map.
 */
package simulator;

import MainLibrary.AbstractDomain;
import MainLibrary.CarrierObj;
import MainLibrary.LigandObserver;
import MainLibrary.NoMotion;
import MainLibrary.Receptor;
import MainLibrary.nIdle;
import MainLibrary.nTransmit;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class TCPLike_Node_RX_BER  extends TCPLike_Node_RX
{	
	/**
	 * Decimal text of the configured integer, so leading zeros cannot survive: a configured 0110
	 * becomes "110". The value "0" selects random bit emission.
	 */
	protected String patternBER = "";
	
	/**
	 * Time step of the first carrier released by transmit; bit emission happens only when now
	 * minus this value is a multiple of windowSize. For example, start 100 and window 50 give bits
	 * at 100, 150, 200 and so on.
	 */
	private long timeStartSignal = -1;
	
	/**
	 * Each statistics map is keyed by the time step as text, so a second entry in the same step
	 * overwrites the first. All three are emptied by specializedExport.
	 */
	private HashMap<String, String> evaluateRTT = new HashMap<String, String>(); // for statistics
	private HashMap<String, String> sendSTART = new HashMap<String, String>();   // for statistics
	private HashMap<String, String> sendBER = new HashMap<String, String>();         // for statistics
	
	private Random rand = new Random();

	
	public TCPLike_Node_RX_BER(final AbstractDomain dom, final float x,
            final float y, final float z, final int nodeNumberType, final List<LigandObserver> observer)
	{
		super(dom, x, y, z, nodeNumberType, observer);
		// The configuration key is built from the node type number, e.g. type 3 reads
		// "3-patternBER".
		this.patternBER = Integer.toString((dom.getManager().configWrapper	.nodeConfig.get(nodeNumberType + "-patternBER" ).intValue()));
	}
	
	@Override
	/** To start a transmission with the START signal */ 
	public void sendStart()
	{
		setState(new nTransmit(this));		
		getState().setExecutionTime(0);
		
		System.out.println("======   SEND START (RX)  ======"); 		
		
		isStillEmitting = true;
		indexPattern = 0;
		countdownForEmission = 0;
		emissionPattern = patternSTART;
		hasJustStopped = false;
		// Logs the burst size used for this START, which grows by 1000 on each resend.
		sendSTART.put(Long.toString(getManager().getCurrentTime()), Long.toString(burstEmission));			
	}
	
	public void sendStop() {	
		// Does nothing
	}
	
	public void sendCut() {
		// Does nothing
	}
	
	/** To start a transmission in the transmission of BER pattern */ 
	public void sendBER()
	{
		// Unlike sendStart, no countdown is reset, because transmitBER paces itself by the window
		// grid rather than by countdownForEmission.
		setState(new nTransmitBER(this));		
		
		System.out.println("======   SEND BER PATTERN (RX)  ======");
		
		isStillEmitting = true;
		
		indexPattern = 0;
		emissionPattern = patternBER;
		hasJustStopped = false;
	}
	
	/** To start a transmission in the transmission of random BER pattern */ 
	public void sendRandomBER()
	{
		setState(new nTransmitRandomBER(this));		
		
		System.out.println("======   SEND RANDOM BER PATTERN (RX)  ======");
		
		isStillEmitting = true;		
		indexPattern = 0;
		hasJustStopped = false;
	}
	
	/** To release carriers according to the BER pattern */
	public void transmitBER()
	{
		int created = 0;
		
		long now = getManager().getCurrentTime();
		
		// While timeStartSignal is still -1, the test uses now + 1 instead.
		if((now-timeStartSignal) %windowSize == 0 ) {
						
			// Wrapping the index makes the pattern repeat cyclically; nothing here ends bit
			// emission.
			if (indexPattern >= emissionPattern.length())
				indexPattern = 0; 
			
			char currentBIT = emissionPattern.charAt(indexPattern);	
			
			if ( currentBIT == '1'){
				created = createCarriers(burstEmission);	
				System.out.println(">>> RX Releasing CARRIERS!!! (Control Node) " + created);
			}else
				System.out.println(">>> RX Releasing CARRIERS!!! (Control Node) " + created);
			
			// A '0' bit is logged too, so the statistics show every slot, not only releases.
			sendBER.put(Long.toString(now), String.valueOf(currentBIT)); // for statistics
			
			indexPattern++;
		}
	}

	/** To release carriers according to a random BER pattern */
	@SuppressWarnings("unused")
	public void transmitRandomBER()
	{
		int created = 0;
		boolean currentBIT_rand=false;
		char currentBIT;
		
		long now = getManager().getCurrentTime();		
		
		if((now-timeStartSignal) %windowSize == 0 ) {
						
			// indexPattern serves only as a first-call flag here, which forces the first random
			// bit to be '1'.
			if ( indexPattern == 0){
				indexPattern = 1;
				currentBIT_rand = true;
			}
			else
				currentBIT_rand = rand.nextBoolean();
			
						
			if ( currentBIT_rand ){
				currentBIT = '1';
				created = createCarriers(burstEmission);	
				System.out.println(">>> RX Releasing CARRIERS!!! (Control Node) " + created);
			}else{
				currentBIT = '0';
				System.out.println(">>> RX Releasing CARRIERS!!! (Control Node) " + created);
			}	
			
			sendBER.put(Long.toString(now), String.valueOf(currentBIT)); // for statistics
		}
	}
	
	/** To release carriers following the current emission pattern */
	public void transmit()
	{
		int created = 0;
						
		// Emits one symbol every timeForEmission steps: the countdown is decremented each call and
		// reloaded after each symbol.
		if(indexPattern < emissionPattern.length())
		{
			countdownForEmission--;
			if(countdownForEmission <= 0)
			{							
				if (emissionPattern.charAt(indexPattern) == '1') {
					created = createCarriers(burstEmission);	
					System.out.println(">>> RX Releasing CARRIERS!!! (Control Node) " + created);
					
					// Anchors the bit window grid used by transmitBER and transmitRandomBER to the
					// first actual release.
					if (timeStartSignal < 0)
						timeStartSignal = getManager().getCurrentTime();
				}				
				
				// After the last symbol, and only if the node is still waiting for an RTT and no
				// timer runs, this starts the timer and stores the emission time later subtracted
				// in downloadInfoFrom.
				if (indexPattern == (emissionPattern.length()-1) && isWaitingForRTT && timerRTT < 0) {
					timerRTT = 1;
					emissionLastSimbol_RTT = getManager().getCurrentTime();
				}
				
				if (releaseTimeLog.length <= indexReleaseLog)
					enlargeReleaseTimeLog();
				releaseTimeLog[indexReleaseLog] = getManager().getCurrentTime();
	    		releaseCarrierLog[indexReleaseLog] = created;
	    		float [] center = getCenter();
	    		float [] domainCenter = getDomain().getAbsCenter();
	    		// Positions are stored relative to the domain centre, matching the X/Y/Z
	    		// convention of specializedExport.
	    		float [] currentRelativePosition = new float [] {
	    				center[0]-domainCenter[0],
	    				center[1]-domainCenter[1],
	    				center[2]-domainCenter[2]};
	    		releasePositions.add(currentRelativePosition);
	    		indexReleaseLog++;
	    		indexPattern ++;
	    			    		
	    		countdownForEmission = timeForEmission;
			}
		}
		else
		{
			// With the pattern exhausted, the node goes idle with execution time 10, and the index
			// and countdown are reset for the next START.
			isStillEmitting = false;
			setState(new nIdle(this));
			getState().setExecutionTime(10);
			indexPattern 			  = 0;
			countdownForEmission 	  = timeForEmission;			
		}
	}

	/** To enlarge the release time log */
	public void enlargeReleaseTimeLog(){
		
		long[] temp = releaseTimeLog;
		int[] tempCarrier = releaseCarrierLog;
		
		int size = temp.length;
		// Grows both logs by half their length, e.g. 10 to 15, copying existing entries into the
		// new arrays.
		int sizeIncrement = size/2;
		
		size += sizeIncrement;
		
		releaseTimeLog = new long[size];
		releaseCarrierLog = new int[size];
		
		for (int i = 0; i<temp.length; i++){
			
			releaseTimeLog[i] = temp[i];
			releaseCarrierLog[i] = tempCarrier[i];
			
		}		
		
	}
	
	public Map<Object, Object> specializedExport()
    {
        final Map<Object, Object> m = new HashMap<Object, Object>();
        float[] center;
        
        // When no statistics have been collected, an empty map is returned.
        if (evaluateRTT.size() > 0 || sendSTART.size() > 0 || sendBER.size() > 0)
        {
        	m.put("Type", assignName());
        	center = new float[3];
        	final float[] domainCenter = getDomain().getAbsCenter();
        	center = getCenter();        	
            m.put("ID", assignName() + "-" + ID);
            m.put("X", center[0] - domainCenter[0]);
            m.put("Y", center[1] - domainCenter[1]);
            m.put("Z", center[2] - domainCenter[2]);

            // Print send START (statistics TCPLike)
            int i = 0;
            // Entries come out in HashMap order, not time order, so the index i is not
            // chronological.
            Iterator it = sendSTART.entrySet().iterator();
            while (it.hasNext()) 
            {
	            Map.Entry pairs = (Map.Entry)it.next();
	            m.put("START_TimeStep_" + i, "" + pairs.getKey());
	            m.put("START_Value_" + i, pairs.getValue());
	            m.put("START_Action_" + i, "send START");
	            i++;
            }
            
            // The count lets a reader loop over the numbered START keys.
            m.put("START_TOTAL" , i);
            sendSTART.clear();            
            
            // Print sent BER bits (statistics TCPLike)
            i = 0;
            Iterator itCUT = sendBER.entrySet().iterator();
            while (itCUT.hasNext()) 
            {
	            Map.Entry pairs = (Map.Entry)itCUT.next();
	            m.put("BER_TimeStep_" + i, "" + pairs.getKey());
	            m.put("BER_Value_" + i, pairs.getValue());
	            m.put("BER_Action_" + i, "send BIT");
	            i++;
            }
            
            m.put("BER_TOTAL" , i);
            sendBER.clear();            

            // Print evaluate RTT (statistics TCPLike)
            i = 0;
            Iterator itRTT = evaluateRTT.entrySet().iterator();
            while (itRTT.hasNext()) 
            {
	            Map.Entry pairs = (Map.Entry)itRTT.next();
	            m.put("RTT_TimeStep_" + i, "" + pairs.getKey());
	            m.put("RTT_Value_" + i, pairs.getValue());
	            m.put("RTT_Action_" + i, "RTT");
	            i++;
            }
            
            m.put("RTT_TOTAL" , i);
            evaluateRTT.clear();
            
            // Print current state
            m.putAll(getState().export());

       }
       
       return m;
    }

	@Override
	public void setMotionStrategy()
	{
		motionStrategy = NoMotion.getInstance();
	}
	
	@Override
	public String assignName()
	{
		return "TCPLike_BER-RX Node";
	}	
	
	// ======================================= BEHAVIOUR ======================================================
	
	/** Each time-step, this is what you do. */
	public void exec()
	{
		try 
		{
			timestep = getManager().getCurrentTime();
			// Slot in the circular buffer for this step, e.g. step 125 with window 50 gives slot
			// 25. It is zeroed before super.exec so downloads in this step count from zero.
			pos	= (int) (timestep % windowSize);
			currentAssimilation = 0;		
			circularBufferAssimilations[pos] 	= 0;
			
			super.exec();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
    public void downloadInfoFrom(final CarrierObj c, final Receptor r)
	{
		informationCount++;
		currentAssimilation++;
		// Keeps the running total of assimilations for the current step in its slot.
		circularBufferAssimilations[pos] = currentAssimilation;
		
		if (timeFirstAssimilation < 0)
		{
			timeFirstAssimilation = getManager().getCurrentTime();
		}
		
		// The RTT is taken when the cumulative count reaches the threshold and the triggering
		// carrier is a TCPLike_Carrier_A. For example, the last symbol at 300 and the trigger at
		// 480 give an RTT of 180.
		if (isWaitingForRTT && informationCount >= RTTAssimilationThreshold && c instanceof TCPLike_Carrier_A){

			estimatedRTT = (int) (getManager().getCurrentTime() - emissionLastSimbol_RTT);
			isWaitingForRTT = false;
			// Replacing the buffer discards assimilation history collected before the RTT was
			// known.
			circularBufferAssimilations = new int[windowSize];
			timerRTT = 0;
			evaluateRTT.put(Long.toString(getManager().getCurrentTime()), Long.toString(estimatedRTT));
			
			// The measured RTT is the switch point from START emission to bit emission.
			if (patternBER.equals("0"))
				sendRandomBER(); 
			else
				sendBER();
		}	
		
		// Every downloaded carrier is destroyed, whether or not it triggered the RTT.
		c.destroy();
	}

	@Override
	public void standardBehavior()
	{
		
		// Guarantees a START goes out on the first behaviour step.
		if (isFirstStart)
		{
			isFirstStart = false;
			sendStart();
		}		
		
		if (!isStillEmitting)
		{			
			// The timer runs only while idle. With waitingTimeRTT 100 it counts from 1 to 99; the
			// next step raises the burst by 1000 and resends START.
			if (isWaitingForRTT && timerRTT >= 0){
												
				if (timerRTT < waitingTimeRTT -1){
					
					timerRTT ++;
					
				}else {
					
					burstEmission += 1000;
					// Setting -1 stops counting until transmit restarts the timer at the end of
					// the new START.
					timerRTT = -1;
					sendStart();
				}
			}
		}
				
		// This must be always executed!
		try 
		{
			// Called on every step regardless of the branches above.
			emitsWithoutReceptors();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Alternate behaviour: after the RTT wait, it initialises estimation state from the first
	 * assimilation and then runs a linear or quadratic estimator.
	 */
	public void standardBehavior_BAK()
	{
		
		if (isFirstStart)
		{
			isFirstStart = false;
			sendStart();
		}		
		
		t_now = getManager().getCurrentTime();		

		if (!isStillEmitting)
		{
			if (isWaitingForRTT && timerRTT >= 0){
												
				if (timerRTT < waitingTimeRTT -1){
					timerRTT ++;
				}
			
			}
			else {
		
			
				if(informationCount > 0)
				{
					if (!estimationInitialized)
					{
						ta 			= timeFirstAssimilation;
						N_prev 		= informationCount;
						t_prev 		= ta;
						
						N_cut 		= informationCount;
						t_cut 		= ta;
						
						// Duration of a pattern, e.g. length 3 and timeForEmission 10 give 20
						// steps.
						timeStop 	= (patternSTOP.length()-1) * timeForEmission;	
						timeCut 	= (patternCUT.length()-1) * timeForEmission;	
						estimationInitialized = true;
						
					}
					
					if (wait2RTTAfterSTOP){
						
						// After a STOP, estimation pauses until 2 * estimatedRTT steps have
						// passed.
						if (waitAfterSTOP >= (2*estimatedRTT)){
							
							wait2RTTAfterSTOP = false;
							waitAfterSTOP = 0;
							
						}else{
							
							waitAfterSTOP++;
						}
						
					}else {
											
						if (isScheduledNextCheck)
						{
							// A scheduled check holds off for scheduledWindow + 1 steps before
							// clearing itself.
							if(wait >= scheduledWindow)
							{
								isScheduledNextCheck = false;
								wait = 0;
							}
							else
							{
								wait++;
							}
						}
						
						// Only the exact value "Q" selects quadratic estimation; any other value
						// uses linear.
						if (estimator.equals("Q")){
							quadraticEstimation();
						}else {
							linearEstimation();
						}
							
					}				
				}
			}			
		}
				
		try 
		{
			emitsWithoutReceptors();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
