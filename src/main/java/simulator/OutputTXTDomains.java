package simulator;

import MainLibrary.Manager;
import MainLibrary.OutputStrategy;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;

/**
 * This class inherits from {@code OutputStrategy},
 *  provides the receptors output.
 */
public class OutputTXTDomains extends OutputStrategy
{
	private static OutputTXTDomains instance = null;
	private static String fileName = null;
	private static FileOutputStream file  ; // declare a file output object
	private static PrintStream Output;
	/**
	 * Keeps the latest time map until the next record map prints it. It is static, so all
	 * instances share it.
	 */
	private static Map<Object,Object> standByExportMap = new HashMap<Object,Object>(); 
	/**
	 * Ensures the header row is written only once per instance.
	 */
	private boolean hasHeader = false;
	/**
	 * Get the use unique instance of output strategy.
	 * @return the unique instance of output strategy.
	 */
	public static OutputTXTDomains getInstance() {
		if (instance == null) {
			instance = new OutputTXTDomains();

		}
		try {
			file  = new FileOutputStream (instance.getFileName(),true); //true: append to existing file
			Output = new PrintStream(file);
			file.close();
		} catch (IOException e) 
		{ System.out.println ("Output Error: "+e); }
		return instance;
	}

	
	/**
	 * Private constructor
	 */
	private OutputTXTDomains() {
	}

	/* (non-Javadoc)
	 * @see MainLibrary.OutputStrategy#initialize(MainLibrary.Manager)
	 */
	@Override
	public void initialize(Manager manager) {
		try {
			file = new FileOutputStream (getFileName(),true);
			Output = new PrintStream(file);
		}catch (IOException e)
		{System.out.println ("Initialize Output Error: "+e);}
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
	  	// Do not print the results if the map is null.
		if (map != null){
			try {
				file = new FileOutputStream (getFileName(),true);
				Output = new PrintStream (file);
				
				// Maps holding CurrentTime only fill the buffer. Every other map is written as a
				// record.
				if (!map.containsKey("CurrentTime")) // Print the records; maps holding the current time are buffered.
				{
					if (!hasHeader){
						Output.println();
						Output.print("CurrentTime ");
						// Record maps hold key pairs Receptor-i and Assimilations-i. A size of 6
						// therefore covers indices 0 to 2.
						int mapSize = map.size()/2;
						for (int i = 0; i < mapSize ;i++){
							Output.print(map.get("Receptor-"+i)+" ");
						}
						hasHeader = true;
					}
					
					// The time is printed only if one was buffered since the last record. Clearing
					// the buffer makes the following records continue on the same row.
					if (standByExportMap.containsKey("CurrentTime")){
						Output.println();
						Output.print(standByExportMap.get("CurrentTime")+" "); 
						standByExportMap = new HashMap<Object, Object>();
					}
					int mapSize = map.size()/2;
					for (int i = 0; i < mapSize ;i++){
						Output.print(map.get("Assimilations-"+i)+" ");
					}
				}
				else standByExportMap.putAll(map);
			}
			catch (IOException e) 
			{System.out.println ("Output Error: "+e); }
			finally
			{
				if (file!=null) try{file.close();} catch (IOException e){ System.out.println("Output Error [closing file]: "+e); }
			}
		}
	}

	@Override
	public void close() {
	
	}

	/* (non-Javadoc)
	 * Generates the appropriate file name for the export of data in the
         * simulation
	 */
	public String getFileName() {
		// Rebuilt on every call from getRandomFileName. All writes land in one file only if that
		// method returns the same value each time.
		fileName = "Domains"+getRandomFileName()+".txt";
		return fileName;
	}

	/* (non-Javadoc)
	 * Update
	 */
	@Override
	public void update(String msg) {
		
	}

}
