package simulator;

import MainLibrary.LivingObjObserver;
import MainLibrary.Manager;
import MainLibrary.NodeObj;
import MainLibrary.OutputStrategy;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * This class inherits from {@code OutputStrategy}, provides the collisions
 * output.
 */
public class OutputTXTCollisions extends OutputStrategy
{
	/**
	 * Created lazily by getInstance and shared by all callers.
	 */
	private static OutputTXTCollisions instance = null;
	private static String fileName = null;
	private static FileOutputStream file; // declare a file output object
	private static PrintStream Output;

	/**
	 * Get the use unique instance of output strategy.
	 * 
	 * @return the unique instance of output strategy.
	 */
	public static OutputTXTCollisions getInstance()
	{
		if (instance == null)
		{
			instance = new OutputTXTCollisions();

		}
		// Runs on every call, not only at creation. Opening in append mode creates the file if it
		// is missing and writes nothing into it.
		try
		{
			file = new FileOutputStream(instance.getFileName(),true); // true: append to existing file
			Output = new PrintStream(file);
			file.close();
		}
		catch (IOException e)
		{
			System.out.println("Output Error: " + e);
		}
		return instance;
	}

	/**
	 * Private constructor
	 */
	private OutputTXTCollisions()
	{

	}

	/* (non-Javadoc)
	 * @see MainLibrary.OutputStrategy#initialize(MainLibrary.Manager)
	 * 
	 * Write the total number of objects including the number of platelets.
	 * 
	 */
	@Override
	public void initialize(Manager manager)
	{
			try
			{
				List<NodeObj> nodeList = new ArrayList<NodeObj>();
				List<NodeObj> allNodeList = new ArrayList<NodeObj>();
				// Gathers the nodes of every observer into one list before filtering.
				List<LivingObjObserver> obsList = manager.getAllLivingObjObserver(); // Get all living observers in the simulation.

				// Add all nodes to the same array node list.
				int l = obsList.size();
				for (int i = 0; i < l; i++)
					allNodeList.addAll(obsList.get(i).getLivingNodes());

				file = new FileOutputStream(getFileName(), true); // true: append to existing file
				Output = new PrintStream(file);

                                

				// Select only nodes that are alive.
				l = allNodeList.size();
				// A node counts as alive only while its time to live is above zero.
				for (int i = 0; i < l; i++)
					if (allNodeList.get(i).getTimeToLive() > 0)
						nodeList.add(allNodeList.get(i));

			      // Print The count of node list.
			      Output.print(nodeList.size() + " ");

                               // Platelets are counted among live nodes only.
                               int count = 0;
                               for ( int i = 0; i< nodeList.size() ; i++)
                               {
                                     if (nodeList.get(i) instanceof Platelet )
                                         count++;
                                }

                              // Print the count of Platelets only.
                              Output.print(count);
                              
			}
			catch (IOException e)
			{
				System.out.println("Initialize Output Error: " + e);
			}
                        finally
                        {
                            // file is static, so after a failed open it still refers to the
                            // earlier stream. Closing an already closed FileOutputStream has no
                            // effect.
                            if (file!=null) try{file.close();} catch (IOException e){ System.out.println("Output Error [closing file]: "+e); }
                        }

	}

	/* (non-Javadoc)
	 * @see MainLibrary.OutputStrategy#export(java.util.Map)
	 * 
	 * Start a new line with the current time, or print the collision count and
	 * the number of information objects of a simulation step.
	 */
	@Override
	public void export(Map<Object, Object> map)
	{
		try
		{
			file = new FileOutputStream(getFileName(),true); // true: append to existing file
	      Output = new PrintStream(file);
                 
                  // A map holding CurrentTime starts a new row. Other maps append their two counts
                  // to that row, e.g. "10 3 5" for time 10, 3 collisions and 5 information
                  // objects. A key that get returns null for is written as "null".
                  if ( map.containsKey ("CurrentTime"))
                  {
                      Output.println();
                      Output.print(map.get("CurrentTime")+" ");  
                  }
                  else
                  {
                      Output.print (map.get("Collision Count")+" ");
                      Output.print (map.get("Number of Information object")+" ");
                  }
                  
		}
		catch (IOException e)
		{
			System.out.println("Output Error: " + e);
		}
                finally
                {
                    if (file!=null) try{file.close();} catch (IOException e){ System.out.println("Output Error [closing file]: "+e); }
                }
	}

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
		// Calendar months count from 0, hence the +1. The random id separates runs started in the
		// same second.
		if (fileName == null) // Generate a new fileName from the date
		{
			GregorianCalendar gc = new GregorianCalendar();
			int date = gc.get(gc.DAY_OF_MONTH);
			int month = gc.get(gc.MONTH) + 1;
			int year = gc.get(gc.YEAR);
			int hour = gc.get(gc.HOUR_OF_DAY);
			int minute = gc.get(gc.MINUTE);
			int second = gc.get(gc.SECOND);
			fileName = "Collisions_exportID" + r.nextInt(1000) + "[" + year + "-" + month + "-" + date + "]" + "@"
					+ hour + "-" + minute + "-" + second + ".txt";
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
