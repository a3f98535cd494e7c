/*
 * Writes simulation results as plain text lines to one file per run, opening it in append mode for
 * each write. getInstance builds the single shared instance and, on that first call only, appends
 * a header line. export then appends one line per result entry. getFileName builds the name once
 * and caches it in a static field, so the header and every later export go to the same file.
 */
package MivaRen;

import MainLibrary.Manager;
import MainLibrary.OutputStrategy;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Map;
import java.util.Random;

public class OutputMolComML extends OutputStrategy {

	// Creation of the SINGLETON of OutputMolComML
	private static OutputMolComML instance = null;
	/**
	 * Null until getFileName first runs; after that it stays fixed for the rest of the run.
	 */
	private static String fileName = null;
	private static FileOutputStream file;
	private static PrintStream Output;

	private OutputMolComML() {
	}

	// Getting singleton instance
	public static OutputMolComML getInstance() {
		// check for singleton state
		if (instance == null) {
			instance = new OutputMolComML();
			try {
				// initialize output strategy: the header, once
				file = new FileOutputStream(instance.getFileName(), true);
				Output = new PrintStream(file);
				Output.println("Textual Export");
				file.close();
			} catch (IOException e) {
				System.out.println("Output Error: " + e);
			}
		}
		return instance;
	}

	@Override
	public void export(Map<Object,Object> results) {
		// local variable declaration
		Object[] o;

		o = results.entrySet().toArray();
		try {

			file = new FileOutputStream(getFileName(), true);
			Output = new PrintStream(file);

			// Each entry is printed through its own toString, one per line, in the map's iteration
			// order.
			for (int i = 0; i < o.length; i++)
				Output.println(o[i]);
			
		} catch (IOException e) {
			System.out.println("Output Error: " + e);
		} finally {
			// Closing in finally releases the file whether or not the writes succeeded; a close
			// error is only printed, never rethrown.
			if (file!=null) try{file.close();} catch (IOException e){ System.out.println("Output Error [closing file]: "+e); }
		}
	}

	@Override
	public void initialize(Manager m) {
	}

	@Override
	public void update(String str) {
	}

	@Override
	public void close() {
	}

	/**
	 * @return the fileName
	 */
	public String getFileName() {
		// local variable declaration
		Random r = new Random();

		if (fileName == null) {
			GregorianCalendar gc = new GregorianCalendar();
			int day = gc.get(Calendar.DAY_OF_MONTH);
			// Calendar.MONTH counts from 0, hence the +1.
			int month = gc.get(Calendar.MONTH) + 1;
			int year = gc.get(Calendar.YEAR);
			int hour = gc.get(Calendar.HOUR_OF_DAY);
			int minute = gc.get(Calendar.MINUTE);
			int second = gc.get(Calendar.SECOND);

			// Fields are not zero-padded and the id is drawn from 0..999; for example id 42 at
			// 2:05:09 gives "... @ 2-5-9.xml".
			fileName = "MolCom_id" + r.nextInt(1000) + " [" + year + "-" + month + "-" + day + "] @ " + hour + "-" + minute + "-" + second + ".xml";
		}
		return fileName;
	}

}
