package simulator;

import MainLibrary.Manager;
import MainLibrary.OutputStrategy;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.GregorianCalendar;
import java.util.Map;
import java.util.Random;

/**
 * This class inherits from {@code OutputStrategy},
 * provide text format output.
 */
public class OutputTXTExecutionTime extends OutputStrategy {

	/**
	 * Created lazily by getInstance and shared by all callers.
	 */
	private static OutputTXTExecutionTime instance = null;
	private static String fileName = null;
	private static FileOutputStream file  ; // declare a file output object
	private static PrintStream Output;

	/**
	 * Get the use unique instance of output strategy.
	 * @return the unique instance of output strategy.
	 */
	public static OutputTXTExecutionTime getInstance() {
		if (instance == null) {
			instance = new OutputTXTExecutionTime();

		}
		 try {
			 // Runs on every call. Append mode creates the file if it is missing and leaves its
			 // content unchanged.
			 file  = new FileOutputStream (instance.getFileName(),true); //true: add contents to existing files
			Output = new PrintStream(file);
			file.close();
		 } catch (IOException e) 
		 { System.out.println ("Output Error 1: "+e); }

		 return instance;
	}


	private OutputTXTExecutionTime() {
	}

	/* (non-Javadoc)
	 * @see MainLibrary.OutputStrategy#initialize(MainLibrary.Manager)
	 */
	@Override
	public void initialize(Manager manager) {
		try {
			file = new FileOutputStream (getFileName(),true);
			Output = new PrintStream(file);
			// Written on each initialize call, after anything already in the file.
			Output.println("TimeStep[cycles] CPUTime[ms] StepDuration[ms]"); // Header
		} catch (IOException e) 
		{System.out.println ("Initialize Output Error: "+e); }
		finally
		{
			if (file!=null) try{file.close();} catch (IOException e){ System.out.println("Output Error [closing file]: "+e); }
		}
	}

	/* (non-Javadoc)
	 * @see MainLibrary.OutputStrategy#export(java.util.Map)
	 */
	@Override
	public void export(Map<Object, Object> map) {
		try {
			file = new FileOutputStream (getFileName(),true);
			Output = new PrintStream (file);
			long step = 0;
			long cpuTime = 0;
			// Maps lacking either key produce no output at all.
			if (map.containsKey("CurrentTime") && map.containsKey("CPUTime"))
			{	
				// Any Number type is accepted. Fractional values are truncated by longValue.
				step = ((Number)map.get("CurrentTime")).longValue();
				cpuTime = ((Number)map.get("CPUTime")).longValue();
				
				Output.print(step 				+ " "+ 
						cpuTime);
				
				// Average milliseconds per step, in integer division: cpuTime 2500 over step 1000
				// prints 2. The guard skips the column at step 0, avoiding division by zero.
				if ((step > 0) && (cpuTime > 0))
					Output.print(" "+(cpuTime/step));
				
				// Ends the row so the next export starts a new line.
				Output.println(""); // New Line for the next step
			}
		}// try closure.
		catch (IOException e) 
		{System.out.println ("Output Error 2: "+e); }
		finally
		{
			if (file!=null) try{file.close();} catch (IOException e){ System.out.println("Output Error [closing file]: "+e); }
		}
	}

	@Override
	public void close() {
	}

	/* (non-Javadoc)
	 * Find current date and time and use it to name the output files.
	 */
	public String getFileName() {
		Random r = new Random();
		// Fixed on the first call for the rest of the run. Months count from 0, hence the +1.
		if (fileName == null) 
		{  
			GregorianCalendar gc=new GregorianCalendar();
			int date     =gc.get(gc.DAY_OF_MONTH);
			int month    =gc.get(gc.MONTH)+1;
			int year     =gc.get(gc.YEAR);
			int hour     =gc.get(gc.HOUR_OF_DAY);
			int minute   =gc.get(gc.MINUTE);
			int second   =gc.get(gc.SECOND);

			fileName = "ExecutionTime_export_id" + r.nextInt(1000) + "[" + year  + "-" + month + "-" + date+ "]" + "@" +  hour + "-" + minute + "-" + second +".txt";
		}
		return fileName;
	}

	/* (non-Javadoc)
	 * Update
	 */
	@Override
	public void update(String msg) {

	}

}
