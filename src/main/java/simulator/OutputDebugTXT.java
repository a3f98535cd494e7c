/*
 * Appends debug results to a text file, one results-map entry per line. One shared instance and
 * static stream fields are kept. The file name is fixed on first request, and each export opens
 * and closes its own append stream.
 */
package simulator;

import MainLibrary.Manager;
import MainLibrary.OutputStrategy;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Map;
import java.util.Random;

/**
 * Output Delegate for exporting debug data to textfiles.
 */
public class OutputDebugTXT extends OutputStrategy {
	
	/** Instance of OutputDebugTXT */
	private static OutputDebugTXT instance = null;
	
	/** Filename of the textfile output */
	private static String fileName = null;
	
	private static FileOutputStream file;
	private static PrintStream Output;
	
	/** Constructor */
	private OutputDebugTXT(){

	}
	/** 
	 * Returns an instance of OutputDebugTXT
	 * @return instance of OutputDebugTXT
	 */
	public static OutputDebugTXT getInstance(){
		// Lazily creates the shared instance. Each call also opens the file in append mode, which
		// creates it when absent, and closes that stream again.
		if(instance == null)
			instance = new OutputDebugTXT();
		try {
			file = new FileOutputStream(instance.getFileName(), true);
			Output = new PrintStream (file);
			file.close();
		} catch (IOException e) {
			  System.out.println ("Output Error: " + e);
		}
		return instance;
	}
	
	@Override
	public void export(Map<Object,Object> results) {
		// Each entry is printed with its own toString, after the lines of earlier exports.
		Object[] o = results.entrySet().toArray();
		try {
			file = new FileOutputStream(getFileName(), true);
			Output = new PrintStream(file);
			for(int i = 0; i < o.length; i++){
				Output.println(o[i]);
			}
			
		} catch (IOException e) {
			  System.out.println ("Output Error: " + e);
		} finally {
			// Closing in finally releases the file even when printing fails. The caught
			// IOException can only come from opening, since PrintStream records write errors
			// instead of throwing.
			if (file!=null) try{file.close();} catch (IOException e){ System.out.println("Output Error [closing file]: "+e); }
		}
	}
	
	/**
	 * Empty, since export opens and closes its own stream and needs no setup.
	 */
	@Override
	public void initialize(Manager m) {
		
	}

	@Override
	public void update(String text) {
		
		
	}

	@Override
	public void close() {
		
	}
	
	
	/** 
	 * Returns the filename of the output file. 
	 * @return filename of the output file
	 */
	public String getFileName(){
		// The name is kept in a static field, so every export appends to the same file, resolved
		// against the working directory.
		Random R = new Random();
		if(fileName == null){
			GregorianCalendar gc = new GregorianCalendar();
			int day = gc.get(Calendar.DATE);
			int month = gc.get(Calendar.MONTH) + 1;
			int year = gc.get(Calendar.YEAR);
			int hour = gc.get(Calendar.HOUR_OF_DAY);
			int minutes = gc.get(Calendar.MINUTE);
			int seconds = gc.get(Calendar.SECOND);
			fileName = "DEBUG_BLOOD.txt";
		}
		return fileName;
	}

}
