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
 * This class inherits from OutputStrategy,
 * provide text format output.
 */
public class OutputTXT extends OutputStrategy {

	/**
	 * Created lazily by getInstance and shared by all callers.
	 */
	private static OutputTXT instance = null;
	/**
	 * Fixed by the first getFileName call, so every write in this run appends to the same file.
	 */
	private static String fileName = null;
    	private static FileOutputStream file  ; // declare a file output object
        private static PrintStream Output;

	/**
	 * Get the use unique instance of output strategy.
	 * @return the unique instance of output strategy.
	 */
	public static OutputTXT getInstance() {
		if (instance == null) {
			instance = new OutputTXT();

		 // Runs only when the instance is first created, so the header line is written once per
		 // run. Append mode extends a file that already exists instead of clearing it.
		 try { // the header, once
	            file  = new FileOutputStream (instance.getFileName(),true); //true: add contents to existing files
                   
	            Output = new PrintStream(file);
                    Output.println("Textual Export");  
                    file.close();
	              } catch (IOException e) 
	              { System.out.println ("Output Error: "+e); }
		}
		return instance;
	}

	
	private OutputTXT() {
	}

	/* (non-Javadoc)
	 * @see MainLibrary.OutputStrategy#initialize(MainLibrary.Manager)
	 */
	@Override
	public void initialize(Manager manager) {
		
	}

	/* (non-Javadoc)
	 * @see MainLibrary.OutputStrategy#export(java.util.Map)
	 */
	@Override
	public void export(Map<Object, Object> map) {
 
              // Each entry prints on its own line through its toString, which for the standard JDK
              // maps is "key=value".
              Object [] o = map.entrySet().toArray(); // Get the map entries in an object array.
              
              try { // try catch this block and output error.
      
             file = new FileOutputStream(getFileName(),true);

                   
	            Output = new PrintStream(file);
      	
                    // Separates the entries of one export call from the previous call in the
                    // appended file.
                    Output.println("===============");  

                    // Print the object array content to the text file
	             for ( int i = 0;i < o.length ; i++ )
                        Output.println(o[i]) ;   
                                         
	            } catch (IOException e)  { System.out.println ("Output Error: "+e); }    
	            finally { if (file!=null) try{file.close();} catch (IOException e){ System.out.println("Output Error [closing file]: "+e); } }
	}

	/* (non-Javadoc)
         * Find current date and time and use it to name the output files.
	 */
	public String getFileName() {
            
                Random r = new Random();
                // Calendar months count from 0, hence the +1. Fields are not zero-padded, so
                // 9:05:03 becomes "9-5-3". The random 0-999 id keeps runs started in the same
                // second from sharing a name.
                if (fileName == null) 
                {  
                    GregorianCalendar gc=new GregorianCalendar();
                    int date     =gc.get(gc.DAY_OF_MONTH);
                    int month    =gc.get(gc.MONTH)+1;
                    int year     =gc.get(gc.YEAR);
                    int hour     =gc.get(gc.HOUR_OF_DAY);
                    int minute   =gc.get(gc.MINUTE);
                    int second   =gc.get(gc.SECOND);
 
                    fileName = "export_id" + r.nextInt(1000) + " [" + year  + "-" + month + "-" + date+ "]" + " @ " +  hour + "-" + minute + "-" + second +".txt";
                }
		return fileName;
	}

	/**
	 * Nothing to release: every write opens and closes the file itself.
	 */
	@Override
	public void close() {
	
	}

	/* (non-Javadoc)
	 * Update
	 */
	@Override
	public void update(String msg) {
		
	}

}
