package simulator;

import MainLibrary.Manager;
import MainLibrary.OutputStrategy;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

/**
 * This class inherits from {@code OutputStrategy},
 * provides the TXT Receptors Output.
 */
public class OutputTXTReceptors extends OutputStrategy 
{

    /**
     * Created lazily by getInstance and shared by all callers.
     */
    private static OutputTXTReceptors instance = null;
    private static String fileName = null;
    private static FileOutputStream file; // declare a file output object
    private static PrintStream Output;

    /**
     * Get the use unique instance of output strategy.
     * 
     * @return the unique instance of output strategy.
     */
    public static OutputTXTReceptors getInstance()
    {
	    if (instance == null) 
	    {
		    instance = new OutputTXTReceptors();
	    }
	    
		// Runs on every call. Append mode creates the file if it is missing without clearing it.
		try 
		{
		    file = new FileOutputStream(instance.getFileName(), true); //true: add contents to existing files
		    Output = new PrintStream(file);
		    file.close();
		} 
		catch (IOException e) 
		{
		    System.out.println("Output Error 1: " + e);
		}
		return instance;
    }

    /**
     * Private constructor
     */
    private OutputTXTReceptors() 
    {

    }

    /* (non-Javadoc)
     * @see MainLibrary.OutputStrategy#initialize(MainLibrary.Manager)
     */
    @Override
    public void initialize(Manager manager) 
    {
    }

    /* (non-Javadoc)
     * @see MainLibrary.OutputStrategy#export(java.util.Map)
     */
    @Override
    public void export(Map<Object, Object> map) 
    {
    	try 
    	{
    		// Unlike the other outputs, false truncates the file, so each export replaces the
    		// previous one. Only the last map remains.
    		file = new FileOutputStream(getFileName (), false);
    		Output = new PrintStream(file);
    		// Print the values of the map.
    		Iterator<Map.Entry<Object, Object>> iterator = map.entrySet().iterator();
    		while(iterator.hasNext()){
    			Map.Entry<Object,Object> keyValuePair = iterator.next();
    			// Only values are written, one per line, in the map's own iteration order. Keys
    			// are dropped.
    			Output.println(keyValuePair.getValue());
    		}
    	} 
    	catch (IOException e) 
    	{
    		System.out.println("Output Error 2: " + e);
    	}
    	finally
    	{
    		if (file!=null) try{file.close();} catch (IOException e){ System.out.println("Output Error [closing file]: "+e); }
    	}
    }

    /**
     * Nothing to release: export opens and closes the file on every call.
     */
    @Override
    public void close() 
    {

    }

    /* (non-Javadoc)
     * Generates the appropriate file name for the export of data in the
		 * simulation
     */
    public String getFileName() 
    {
    	Random r = new Random();
    	// Calendar months count from 0, hence the +1. The random 0-999 id separates runs started
    	// in the same second.
    	if (fileName == null) // Generate a new fileName from the date
    	{
    	    GregorianCalendar gc = new GregorianCalendar();
    	    int date = gc.get(gc.DAY_OF_MONTH);
    	    int month = gc.get(gc.MONTH) + 1;
    	    int year = gc.get(gc.YEAR);
    	    int hour = gc.get(gc.HOUR_OF_DAY);
    	    int minute = gc.get(gc.MINUTE);
    	    int second = gc.get(gc.SECOND);
    
    	    fileName = "RX_Receptors_Map_ID" + r.nextInt(1000) + "[" + year + "-" + month + "-" + date + "]" + "@" + hour + "-" + minute + "-" + second + ".txt";
    	}
    	return fileName;
    }

    /* (non-Javadoc)
     * Update
     */
    @Override
    public void update(String msg) 
    {

    }

}
