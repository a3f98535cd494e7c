/*
 * Collects simulation results as flat rows and writes them to a MySQL "results" table, with one
 * row per run in a "simulation" table. The single instance reads its connection settings from
 * config.xml once. initialize inserts the run's row and update appends text to its description.
 * Components call export (or addToWrapperList) to turn a results map into rows buffered in
 * wrapperList; store later checks that buffer and inserts it together with rows an earlier store
 * could not insert, kept in wrapperListForRecovery. When no connection opens or the insert fails,
 * store passes a literal SQL values string to phpStore, which posts it to a backup HTTP endpoint
 * only when backup is enabled; store also pings that endpoint at most once per keep-alive
 * interval.
 */
package simulator;

import MainLibrary.Configurator2;
import MainLibrary.Manager;
import MainLibrary.OutputStrategy;

import com.mysql.jdbc.Connection;
import com.mysql.jdbc.Statement;

import java.io.IOException;
import java.io.PrintStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

/**
 * Singleton output strategy that buffers simulation results
 * and stores them in a MySQL database.
 */
public class OutputDBMySQL extends OutputStrategy{

	/**
	 * Copy-on-write, so store can remove rejected rows while looping over it (the iterator walks a
	 * snapshot), and the thread started by phpStore can read and clear it as well.
	 */
	public CopyOnWriteArrayList<OutputWrapperResults> wrapperList = new CopyOnWriteArrayList<OutputWrapperResults>(new ArrayList<OutputWrapperResults>()); //contains all entries to BUFFER for MySQL storage
	/**
	 * Rows whose insert did not succeed. store puts them ahead of the next batch and clears them
	 * only after an insert succeeds.
	 */
	public List<OutputWrapperResults> wrapperListForRecovery = new ArrayList<OutputWrapperResults>(); //contains all entries to BUFFER for backup MySQL storage

	/**
	 * Created lazily by getInstance; the constructor is private.
	 */
	private static OutputDBMySQL instance = null;

	/**
	 * Static and built only while null, so the process keeps one ID. It is written as the
	 * simulation key into both tables and sent as the filename in backup posts.
	 */
	private static String simulationID = null; //ID of the simulation... saved in the table 'simulation'

	//DB PARAMETERS
	private String address = "localhost";
	/**
	 * Like the other connection settings, replaced in the constructor by the value from the
	 * Database section of config.xml.
	 */
	private String port = "3306";
	private String user = "";
	private String password = "";
	private String db = "";
	/**
	 * Passed to new URL by phpStore and keepAliveBackupDB. A value that cannot be parsed ends in a
	 * MalformedURLException, which is printed inside the background thread.
	 */
	private String disaster_recovery_db = ""; //URL of the backup endpoint used for recovery

	private String url = "";
	/**
	 * Written to the simulation row by initialize and extended by update.
	 */
	private String description = "N/A"; //description of the simulation
	/**
	 * Clamped to at least 1 in the constructor and only exposed through getStoringFactor; this
	 * class does not use it to skip rows.
	 */
	private int storingFactor = 1; //storing timestep

	/**
	 * Epoch milliseconds of the next keep-alive ping. Starting at 0 makes the first store call
	 * ping at once.
	 */
	private long nextKeepAlive = 0;
	/**
	 * Sent as the host field of each keep-alive post.
	 */
	private String hostname = "N/A";
	/**
	 * 60*60*1000*12 = 43,200,000 ms. The int product stays below Integer.MAX_VALUE
	 * (2,147,483,647), so it does not overflow before it widens to long.
	 */
	long keepAlive = 60*60*1000*12 ; //12 hours keepAlive

	/**
	 * Gates both backup methods. While false, phpStore and keepAliveBackupDB return without
	 * starting a thread, so rows that fail to insert stay only in wrapperListForRecovery.
	 */
	private boolean isSetExternalDB_for_backup = false;
	
	/**
	 * Return an instance of the external DB class
	 * @return OutputDBMySQL
	 */
	public static OutputDBMySQL getInstance(){
		// The first call runs the constructor, which reads config.xml and fixes simulationID;
		// later calls return the same object.
		if (instance == null)
			instance = new OutputDBMySQL();

		return instance;
	}

	/**
	 * Constructor
	 */
	private OutputDBMySQL(){
		// getSimulationID reads simulationName from the System section of config.xml, and returns
		// the existing ID if one is already set.
		simulationID = getSimulationID();

		
		
		address = Configurator2.readCustomStringConfigurations("config.xml","Database", "address");
		port = Configurator2.readCustomStringConfigurations("config.xml","Database", "port");
		user = Configurator2.readCustomStringConfigurations("config.xml","Database", "user");
		password = Configurator2.readCustomStringConfigurations("config.xml","Database", "password");
		db = Configurator2.readCustomStringConfigurations("config.xml","Database", "db");
		description = Configurator2.readCustomStringConfigurations("config.xml","System", "description");
		// Integer.parseInt throws NumberFormatException on a null or non-numeric value, and the
		// exception leaves getInstance uncaught.
		storingFactor = Integer.parseInt(Configurator2.readCustomStringConfigurations("config.xml","Database", "storingFactorTime"));
		
		// Values of 0 or below become 1; for example, -5 is kept as 1.
		if (storingFactor < 1)
			storingFactor = 1;
		
		// The JDBC URL carries no credentials; user and password go separately to DriverManager in
		// connect.
		url = "jdbc:mysql://"+address+":"+port+"/"+db;

		System.out.println("========================================");
		System.out.println("OUTPUT DATABASE: "+url);
		System.out.println("========================================");

	}
	
	/**
	 * Sets the next ping one keepAlive interval past now; store calls this right after pinging.
	 */
	public void refreshKeepAlive(){
		nextKeepAlive = System.currentTimeMillis() + keepAlive; //refresh keepAlive
	}

	/**
	 * Turns one results map into rows appended to wrapperList and writes nothing to the database.
	 * The map's "Type" value selects a branch in the first part of the if-else chain, and "Typev"
	 * selects one in the later part. "Typew" is checked afterward in a separate if, so one map can
	 * yield rows from both places. Matching uses ==, which compares references, so the type value
	 * must be the same String object as the literal here (string literals are interned). A map
	 * that matches no branch adds nothing. A missing required key throws NullPointerException on
	 * toString or on unboxing.
	 */
	@Override
	public void export(Map<Object, Object> results){

		// Repeated events use a count key PREFIX_TOTAL plus indexed keys PREFIX_TimeStep_i,
		// PREFIX_Value_i and PREFIX_Action_i, for i from 0 to count-1. For example,
		// ASSIMILATION_TOTAL = 2 yields two rows from the _0 and _1 keys, both with the node's ID
		// and X/Y/Z.
		if (results.get("Type")== "TCPLike_BER-TX Node" ) { //bit-error rate TX node



			String ID = (String) results.get("ID") ;
			String x = results.get("X").toString() ;
			String y = results.get("Y").toString();
			String z = results.get("Z").toString();
			String timeStep;
			String value ;
			String action ;


			// The count must be an Integer, unboxed by the int cast; 0 adds no rows.
			int total = (int) results.get("ASSIMILATION_TOTAL");
			for (int i=0; i<total; i++) {

				timeStep = results.get("ASSIMILATION_TimeStep_"+i).toString();
				value = results.get("ASSIMILATION_Value_"+i).toString();
				action = results.get("ASSIMILATION_Action_"+i).toString();

				OutputWrapperResults o = new OutputWrapperResults(ID, x, y, z, timeStep, action,value);
				this.wrapperList.add(o);

			}

			// Same indexed layout with the sendACK prefix; the loop variables are reused.
			total = (int) results.get("sendACK_TOTAL");
			for (int i=0; i<total; i++) {

				timeStep = results.get("sendACK_TimeStep_"+i).toString();
				value = results.get("sendACK_Value_"+i).toString();
				action = results.get("sendACK_Action_"+i).toString();

				OutputWrapperResults o = new OutputWrapperResults(ID, x, y, z, timeStep, action, value);
				this.wrapperList.add(o);
			}



		}

		else  if (results.get("Type")== "Carrier" ) { //Carriers
			String ID = (String) results.get("ID") ;
			String x = results.get("X").toString() ;
			String y = results.get("Y").toString();
			String z = results.get("Z").toString();
			String timestep = results.get("timestep").toString();
			// The angles object's toString becomes part of the action text after "angles ", and
			// value is fixed at "0".
			String action = "angles "+results.get("angles").toString();
			String value ="0";

			OutputWrapperResults o = new OutputWrapperResults(ID, x, y, z, timestep,action,value);
			this.wrapperList.add(o);
		}
		else  if (results.get("Type")== "CarrierCollision" ) { //CarrierCollision 

			String ID = (String) results.get("ID") ;
			String cCollision = results.get("cCollision").toString() ;
			String timestep = results.get("timestep").toString();
			String action = "cCollision";

			// Collision rows carry no position: x, y and z are "0" and the collision count goes
			// into value.
			OutputWrapperResults o = new OutputWrapperResults(ID, "0", "0", "0", timestep,action,cCollision);
			this.wrapperList.add(o);
		}
		else if (results.get("Type")== "TCPLike_BER-RX Node" ) { //bit-error rate RX node



			String ID = (String) results.get("ID") ;
			String x = results.get("X").toString() ;
			String y = results.get("Y").toString();
			String z = results.get("Z").toString();
			String timeStep;
			String value ;
			String action ;


			// RX rows come from three indexed groups, in this order: START, BER, RTT.
			int total = (int) results.get("START_TOTAL");
			for (int i=0; i<total; i++) {

				timeStep = results.get("START_TimeStep_"+i).toString();
				value = results.get("START_Value_"+i).toString();
				action = results.get("START_Action_"+i).toString();

				OutputWrapperResults o = new OutputWrapperResults(ID, x, y, z, timeStep, action,value);
				this.wrapperList.add(o);
			}

			total = (int) results.get("BER_TOTAL");
			for (int i=0; i<total; i++) {

				timeStep = results.get("BER_TimeStep_"+i).toString();
				value = results.get("BER_Value_"+i).toString();
				action = results.get("BER_Action_"+i).toString();

				OutputWrapperResults o = new OutputWrapperResults(ID, x, y, z, timeStep, action, value);
				this.wrapperList.add(o);
			}

			total = (int) results.get("RTT_TOTAL");
			for (int i=0; i<total; i++) {

				timeStep = results.get("RTT_TimeStep_"+i).toString();
				value = results.get("RTT_Value_"+i).toString();
				action = results.get("RTT_Action_"+i).toString();

				OutputWrapperResults o = new OutputWrapperResults(ID, x, y, z, timeStep, action, value);
				this.wrapperList.add(o);
			}

		}

		else if (results.get("Type")== "TCPLike-TX-Node" ) { //tcplike TX node

			String ID = (String) results.get("ID") ;
			String x = results.get("X").toString() ;
			String y = results.get("Y").toString();
			String z = results.get("Z").toString();
			String timeStep;
			String value ;
			String action ;

			// The CRON entry is a single optional row, added only when CRON_TimeStep is present;
			// its Value and Action keys must then be present too.
			if (results.get("CRON_TimeStep")!=null) {
				timeStep = results.get("CRON_TimeStep").toString();
				value = results.get("CRON_Value").toString();
				action = results.get("CRON_Action").toString();



				OutputWrapperResults o = new OutputWrapperResults(ID, x, y, z, timeStep, action,value);
				this.wrapperList.add(o);

			}

			// Seven indexed groups follow. Each _TOTAL key must be present even when it is zero,
			// because the cast unboxes the value.
			int total = (int) results.get("START_TOTAL");
			for (int i=0; i<total; i++) {

				timeStep = results.get("START_TimeStep_"+i).toString();
				value = results.get("START_Value_"+i).toString();
				action = results.get("START_Action_"+i).toString();

				OutputWrapperResults o = new OutputWrapperResults(ID, x, y, z, timeStep, action,value);
				this.wrapperList.add(o);
			}

			total = (int) results.get("CUT_TOTAL");
			for (int i=0; i<total; i++) {

				timeStep = results.get("CUT_TimeStep_"+i).toString();
				value = results.get("CUT_Value_"+i).toString();
				action = results.get("CUT_Action_"+i).toString();

				OutputWrapperResults o = new OutputWrapperResults(ID, x, y, z, timeStep, action, value);
				this.wrapperList.add(o);
			}

			total = (int) results.get("STOP_TOTAL");
			for (int i=0; i<total; i++) {

				timeStep = results.get("STOP_TimeStep_"+i).toString();
				value = results.get("STOP_Value_"+i).toString();
				action = results.get("STOP_Action_"+i).toString();

				OutputWrapperResults o = new OutputWrapperResults(ID, x, y, z, timeStep, action, value);
				this.wrapperList.add(o);
			}

			total = (int) results.get("START_Release_TOTAL");
			for (int i=0; i<total; i++) {

				timeStep = results.get("START_Release_TimeStep_"+i).toString();
				value = results.get("START_Release_Value_"+i).toString();
				action = results.get("START_Release_Action_"+i).toString();

				OutputWrapperResults o = new OutputWrapperResults(ID, x, y, z, timeStep, action, value);
				this.wrapperList.add(o);
			}

			total = (int) results.get("STOP_Release_TOTAL");
			for (int i=0; i<total; i++) {

				timeStep = results.get("STOP_Release_TimeStep_"+i).toString();
				value = results.get("STOP_Release_Value_"+i).toString();
				action = results.get("STOP_Release_Action_"+i).toString();

				OutputWrapperResults o = new OutputWrapperResults(ID, x, y, z, timeStep, action, value);
				this.wrapperList.add(o);
			}

			total = (int) results.get("CUT_Release_TOTAL");
			for (int i=0; i<total; i++) {

				timeStep = results.get("CUT_Release_TimeStep_"+i).toString();
				value = results.get("CUT_Release_Value_"+i).toString();
				action = results.get("CUT_Release_Action_"+i).toString();

				OutputWrapperResults o = new OutputWrapperResults(ID, x, y, z, timeStep, action, value);
				this.wrapperList.add(o);
			}

			total = (int) results.get("STOP_TotalCarrier_TOTAL");
			for (int i=0; i<total; i++) {

				timeStep = results.get("STOP_TotalCarrier_TimeStep_"+i).toString();
				value = results.get("STOP_TotalCarrier_Value_"+i).toString();
				action = results.get("STOP_TotalCarrier_Action_"+i).toString();

				OutputWrapperResults o = new OutputWrapperResults(ID, x, y, z, timeStep, action, value);
				this.wrapperList.add(o);
			}

		} 


		else if (results.get("Type")== "Simple-RX-Node" ) { //general reception for simple RX Node

			String ID = (String) results.get("ID") ;
			String x = results.get("X").toString() ;
			String y = results.get("Y").toString();
			String z = results.get("Z").toString();
			String timeStep;
			String value ;
			String action ;

			// Each of the five single-entry groups is optional and added only when its _TimeStep
			// key exists; this type has no indexed groups.
			if (results.get("packetTypes_TimeStep")!=null) {
				timeStep = results.get("packetTypes_TimeStep").toString();
				value = results.get("packetTypes_Value").toString();
				action = results.get("packetTypes_Action").toString();

				OutputWrapperResults o = new OutputWrapperResults(ID, x, y, z, timeStep, action,value);
				this.wrapperList.add(o);
			}

			if (results.get("CRON_TimeStep")!=null) {
				timeStep = results.get("CRON_TimeStep").toString();
				value = results.get("CRON_Value").toString();
				action = results.get("CRON_Action").toString();

				OutputWrapperResults o = new OutputWrapperResults(ID, x, y, z, timeStep, action,value);
				this.wrapperList.add(o);
			}

			if (results.get("SERVED_TimeStep")!=null) {
				timeStep = results.get("SERVED_TimeStep").toString();
				value = results.get("SERVED_Value").toString();
				action = results.get("SERVED_Action").toString();

				OutputWrapperResults o = new OutputWrapperResults(ID, x, y, z, timeStep, action,value);
				this.wrapperList.add(o);
			}

			if (results.get("BUSY_TimeStep")!=null) {
				timeStep = results.get("BUSY_TimeStep").toString();
				value = results.get("BUSY_Value").toString();
				action = results.get("BUSY_Action").toString();

				OutputWrapperResults o = new OutputWrapperResults(ID, x, y, z, timeStep, action,value);
				this.wrapperList.add(o);
			}

			if (results.get("MISSED_TimeStep")!=null) {
				timeStep = results.get("MISSED_TimeStep").toString();
				value = results.get("MISSED_Value").toString();
				action = results.get("MISSED_Action").toString();

				OutputWrapperResults o = new OutputWrapperResults(ID, x, y, z, timeStep, action,value);
				this.wrapperList.add(o);
			}
		}
		else if (results.get("Type")== "TCPLike-RX-Node" ) { //general reception for TCP like RX Node

			String ID = (String) results.get("ID") ;
			String x = results.get("X").toString() ;
			String y = results.get("Y").toString();
			String z = results.get("Z").toString();
			String timeStep;
			String value ;
			String action ;

			// Same five optional single rows as the simple RX node, followed by eleven indexed
			// groups.
			if (results.get("packetTypes_TimeStep")!=null) {
				timeStep = results.get("packetTypes_TimeStep").toString();
				value = results.get("packetTypes_Value").toString();
				action = results.get("packetTypes_Action").toString();

				OutputWrapperResults o = new OutputWrapperResults(ID, x, y, z, timeStep, action,value);
				this.wrapperList.add(o);
			}

			if (results.get("CRON_TimeStep")!=null) {
				timeStep = results.get("CRON_TimeStep").toString();
				value = results.get("CRON_Value").toString();
				action = results.get("CRON_Action").toString();

				OutputWrapperResults o = new OutputWrapperResults(ID, x, y, z, timeStep, action,value);
				this.wrapperList.add(o);
			}

			if (results.get("SERVED_TimeStep")!=null) {
				timeStep = results.get("SERVED_TimeStep").toString();
				value = results.get("SERVED_Value").toString();
				action = results.get("SERVED_Action").toString();

				OutputWrapperResults o = new OutputWrapperResults(ID, x, y, z, timeStep, action,value);
				this.wrapperList.add(o);
			}

			if (results.get("BUSY_TimeStep")!=null) {
				timeStep = results.get("BUSY_TimeStep").toString();
				value = results.get("BUSY_Value").toString();
				action = results.get("BUSY_Action").toString();

				OutputWrapperResults o = new OutputWrapperResults(ID, x, y, z, timeStep, action,value);
				this.wrapperList.add(o);
			}

			if (results.get("MISSED_TimeStep")!=null) {
				timeStep = results.get("MISSED_TimeStep").toString();
				value = results.get("MISSED_Value").toString();
				action = results.get("MISSED_Action").toString();

				OutputWrapperResults o = new OutputWrapperResults(ID, x, y, z, timeStep, action,value);
				this.wrapperList.add(o);
			}

			// From here each _TOTAL count is required, as in the TX node branch.
			int total = (int) results.get("START_TOTAL");
			for (int i=0; i<total; i++) {

				timeStep = results.get("START_TimeStep_"+i).toString();
				value = results.get("START_Value_"+i).toString();
				action = results.get("START_Action_"+i).toString();

				OutputWrapperResults o = new OutputWrapperResults(ID, x, y, z, timeStep, action,value);
				this.wrapperList.add(o);
			}

			total = (int) results.get("CUT_TOTAL");
			for (int i=0; i<total; i++) {

				timeStep = results.get("CUT_TimeStep_"+i).toString();
				value = results.get("CUT_Value_"+i).toString();
				action = results.get("CUT_Action_"+i).toString();

				OutputWrapperResults o = new OutputWrapperResults(ID, x, y, z, timeStep, action,value);
				this.wrapperList.add(o);
			}

			total = (int) results.get("STOP_TOTAL");
			for (int i=0; i<total; i++) {

				timeStep = results.get("STOP_TimeStep_"+i).toString();
				value = results.get("STOP_Value_"+i).toString();
				action = results.get("STOP_Action_"+i).toString();

				OutputWrapperResults o = new OutputWrapperResults(ID, x, y, z, timeStep, action,value);
				this.wrapperList.add(o);
			}

			total = (int) results.get("STOP_Assimilations_TOTAL");
			for (int i=0; i<total; i++) {

				timeStep = results.get("STOP_Assimilations_TimeStep_"+i).toString();
				value = results.get("STOP_Assimilations_Value_"+i).toString();
				action = results.get("STOP_Assimilations_Action_"+i).toString();

				OutputWrapperResults o = new OutputWrapperResults(ID, x, y, z, timeStep, action,value);
				this.wrapperList.add(o);
			}

			total = (int) results.get("CUT_Assimilations_TOTAL");
			for (int i=0; i<total; i++) {

				timeStep = results.get("CUT_Assimilations_TimeStep_"+i).toString();
				value = results.get("CUT_Assimilations_Value_"+i).toString();
				action = results.get("CUT_Assimilations_Action_"+i).toString();

				OutputWrapperResults o = new OutputWrapperResults(ID, x, y, z, timeStep, action,value);
				this.wrapperList.add(o);
			}

			total = (int) results.get("RTT_TOTAL");
			for (int i=0; i<total; i++) {

				timeStep = results.get("RTT_TimeStep_"+i).toString();
				value = results.get("RTT_Value_"+i).toString();
				action = results.get("RTT_Action_"+i).toString();

				OutputWrapperResults o = new OutputWrapperResults(ID, x, y, z, timeStep, action, value);
				this.wrapperList.add(o);
			}

			total = (int) results.get("T_HALVE_TOTAL");
			for (int i=0; i<total; i++) {
				timeStep = results.get("T_HALVE_TimeStep_"+i).toString();
				value = results.get("T_HALVE_Value_"+i).toString();
				action = results.get("T_HALVE_Action_"+i).toString();

				OutputWrapperResults o = new OutputWrapperResults(ID, x, y, z, timeStep, action, value);
				this.wrapperList.add(o);
			}

			total = (int) results.get("N_HALVE_TOTAL");
			for (int i=0; i<total; i++) {
				timeStep = results.get("N_HALVE_TimeStep_"+i).toString();
				value = results.get("N_HALVE_Value_"+i).toString();
				action = results.get("N_HALVE_Action_"+i).toString();

				OutputWrapperResults o = new OutputWrapperResults(ID, x, y, z, timeStep, action, value);
				this.wrapperList.add(o);
			}

			total = (int) results.get("T_PREV_TOTAL");
			for (int i=0; i<total; i++) {
				timeStep = results.get("T_PREV_TimeStep_"+i).toString();
				value = results.get("T_PREV_Value_"+i).toString();
				action = results.get("T_PREV_Action_"+i).toString();

				OutputWrapperResults o = new OutputWrapperResults(ID, x, y, z, timeStep, action, value);
				this.wrapperList.add(o);
			}

			total = (int) results.get("N_EXP_TOTAL");
			for (int i=0; i<total; i++) {
				timeStep = results.get("N_EXP_TimeStep_"+i).toString();
				value = results.get("N_EXP_Value_"+i).toString();
				action = results.get("N_EXP_Action_"+i).toString();

				OutputWrapperResults o = new OutputWrapperResults(ID, x, y, z, timeStep, action, value);
				this.wrapperList.add(o);
			}

			total = (int) results.get("a_TOTAL");
			for (int i=0; i<total; i++) {
				timeStep = results.get("a_TimeStep_"+i).toString();
				value = results.get("a_Value_"+i).toString();
				action = results.get("a_Action_"+i).toString();

				OutputWrapperResults o = new OutputWrapperResults(ID, x, y, z, timeStep, action, value);
				this.wrapperList.add(o);
			}

		}
		
		else if (results.get("Type")== "CYLINDER" ) { //environment CYLINDER, scattered carriers

			
			// Adds one row for the cylinder itself, then one per carrier. Carrier rows reuse the
			// cylinder's timestep and leave action and value as empty strings.
			String ID = (String) results.get("ID") ;
			String x = results.get("X").toString() ;
			String y = results.get("Y").toString();
			String z = results.get("Z").toString();
			String timeStep=results.get("TimeStep").toString();
			String value = results.get("Value").toString();
			String action = results.get("Action").toString();
			OutputWrapperResults o = new OutputWrapperResults(ID, x, y, z, timeStep, action,value);
			this.wrapperList.add(o);
			// Unlike the _TOTAL counts, carrierList is held as a String and parsed, so a
			// non-String value fails the cast. Carrier keys are Type_i, X_i, Y_i and Z_i for i
			// from 0 to count-1, and Type_i becomes the row ID.
			int count = Integer.parseInt((String) results.get("carrierList"));
			for (int i=0;i<count;i++) {
				String ID1= (String) results.get("Type_"+String.valueOf(i));
				String x1  = results.get("X_"+String.valueOf(i)).toString();
				String y1  = results.get("Y_"+String.valueOf(i)).toString();
				String z1  = results.get("Z_"+String.valueOf(i)).toString();
				OutputWrapperResults o1 = new OutputWrapperResults(ID1, x1, y1, z1, timeStep, "", "");
				this.wrapperList.add(o1);
			}	
		}
		
		else if (results.get("Type")== "CUBECONTAINER" ) { //environment Internalized Carrierbased

			// Only carrier rows are written here; the container itself gets no row.
			String timeStep=results.get("TimeStep").toString();
			int count = Integer.parseInt((String)  results.get("carrierList"));
			for (int i=0;i<count;i++) {
				String ID1= (String) results.get("Type_"+String.valueOf(i));
				String x1  = results.get("X_"+String.valueOf(i)).toString();
				String y1  = results.get("Y_"+String.valueOf(i)).toString();
				String z1  = results.get("Z_"+String.valueOf(i)).toString();
				OutputWrapperResults o1 = new OutputWrapperResults(ID1, x1, y1, z1, timeStep, "", "");
				this.wrapperList.add(o1);
			}	
		}
		
		
		else if (results.get("Type")== "CUBEPERFORMANCE" ) { //Environment Cube based

			
			String timeStep=results.get("TimeStep").toString();
			
			
			// Performance rows are indexed from 0 to sizeList-1, with action "performance" and
			// value from timemillis_i.
			int count = Integer.parseInt((String) results.get("sizeList"));
			for (int i=0;i<count;i++) {
				String ID1= (String) results.get("Type_"+String.valueOf(i));
				String x1  = results.get("X_"+String.valueOf(i)).toString();
				String y1  = results.get("Y_"+String.valueOf(i)).toString();
				String z1  = results.get("Z_"+String.valueOf(i)).toString();
				String value = results.get("timemillis_"+String.valueOf(i)).toString();
				OutputWrapperResults o1 = new OutputWrapperResults(ID1, x1, y1, z1, timeStep, "performance", value);
				this.wrapperList.add(o1);
			}	
			// The optional execution-time rows use a different index base: the T keys run from 1
			// to sizeListT inclusive, so sizeListT = 3 reads indices 1, 2 and 3.
			if (results.containsKey("Type_TIMES"))
				if (results.get("Type_TIMES")=="CUBE_EXECUTION_TIMES") {
					int countT = Integer.parseInt((String) results.get("sizeListT"));
					for (int i=1;i<=countT;i++) {
						String ID1= (String) results.get("TypeT_"+String.valueOf(i));
						String x1  = results.get("XT_"+String.valueOf(i)).toString();
						String y1  = results.get("YT_"+String.valueOf(i)).toString();
						String z1  = results.get("ZT_"+String.valueOf(i)).toString();
						String value = results.get("timemillisT_"+String.valueOf(i)).toString();
						String action = results.get("ActionT_"+String.valueOf(i)).toString();
						OutputWrapperResults o1 = new OutputWrapperResults(ID1, x1, y1, z1, timeStep, action, value);
						this.wrapperList.add(o1);
					}	
				}

		}

		else if (results.get("Type")== "CubeReceptor" ) { //Cube-Receptors

			String ID = (String) results.get("ID") ;
			String x = results.get("X").toString() ;
			String y = results.get("Y").toString();
			String z = results.get("Z").toString();
			String timeStep=results.get("TimeStep").toString();
			// The assimilation count is stored as the value.
			String value = results.get("Assimilations").toString();
			String action = results.get("Action").toString();
			OutputWrapperResults o = new OutputWrapperResults(ID, x, y, z, timeStep, action,value);
			this.wrapperList.add(o);

		}

		else if (results.get("Typev")== "PlateletVessel" ) { //Platelet vessel with tracking entry

			// The tracking row is read from lowercase x/y/z and the _tracking keys. The per-result
			// rows below use index-prefixed keys such as 0-IDv and 0-Xv, up to Results-1.
			String ID = (String) results.get("ID_tracking") ;
			String x = results.get("x").toString() ;
			String y = results.get("y").toString();
			String z = results.get("z").toString();
			String timeStep=results.get("TimeStep_tracking").toString();
			String value = "0";
			String action = "tracking";

			OutputWrapperResults o = new OutputWrapperResults(ID, x, y, z, timeStep, action, value);
			this.wrapperList.add(o);

			// Results must be an Integer, since the cast unboxes it.
			int count = (int) results.get("Results");
			for (int i=0;i<count;i++) {
				String ID1= (String) results.get(String.valueOf(i)+"-IDv");
				String x1  = results.get(String.valueOf(i)+"-Xv").toString();
				String y1  = results.get(String.valueOf(i)+"-Yv").toString();
				String z1  = results.get(String.valueOf(i)+"-Zv").toString();
				String timeStep1  = results.get(String.valueOf(i)+"-TimeStepv").toString();
				String value1  = results.get(String.valueOf(i)+"-Emissionv").toString();
				String action1  = results.get(String.valueOf(i)+"-Actionv").toString();
				OutputWrapperResults o1 = new OutputWrapperResults(ID1, x1, y1, z1, timeStep1, action1, value1);
				this.wrapperList.add(o1);

			}	

		}

		else if (results.get("Typev")== "MacrophageVessel" ) { // macrophage vessel

			// Vessel-style types read fields from keys ending in v; here value comes from
			// Assimilationsv.
			String ID = results.get("IDv").toString() ;
			String x = results.get("Xv").toString() ;
			String y = results.get("Yv").toString();
			String z = results.get("Zv").toString();

			String timeStep=results.get("TimeStepv").toString();
			String value = results.get("Assimilationsv").toString();
			String action = results.get("Actionv").toString();

			OutputWrapperResults o = new OutputWrapperResults(ID, x, y, z, timeStep, action,value);
			this.wrapperList.add(o);

		}

		else if (results.get("Typev")== "RBC" ) { //RBC

			// The RBC, CTC and Platelet branches share one layout: value is fixed at "0" and only
			// position, timestep and action come from the map.
			String ID = results.get("IDv").toString() ;
			String x = results.get("Xv").toString(); ;
			String y = results.get("Yv").toString();
			String z = results.get("Zv").toString();
			String timeStep=results.get("TimeStepv").toString();
			String value = "0";
			String action = results.get("Actionv").toString();;
			OutputWrapperResults o = new OutputWrapperResults(ID, x, y, z, timeStep, action,value);
			this.wrapperList.add(o);
		}

		else if (results.get("Typev")== "CTC" ) { //CTC

			String ID = results.get("IDv").toString() ;
			String x = results.get("Xv").toString(); ;
			String y = results.get("Yv").toString();
			String z = results.get("Zv").toString();
			String timeStep=results.get("TimeStepv").toString();
			String value = "0";
			String action = results.get("Actionv").toString();;
			OutputWrapperResults o = new OutputWrapperResults(ID, x, y, z, timeStep, action,value);
			this.wrapperList.add(o);
		}

		else if (results.get("Typev")== "Platelet" ) { //Platelet

			String ID = results.get("IDv").toString() ;
			String x = results.get("Xv").toString(); ;
			String y = results.get("Yv").toString();
			String z = results.get("Zv").toString();
			String timeStep=results.get("TimeStepv").toString();
			String value = "0";
			String action = results.get("Actionv").toString();;
			OutputWrapperResults o = new OutputWrapperResults(ID, x, y, z, timeStep, action,value);
			this.wrapperList.add(o);
		}

		else if (results.get("Typev")== "CalciumCellRX" ) {  //Calcium cell with RX nanonetwork

			String ID = results.get("IDv").toString() ;
			String x = results.get("Xv").toString() ;
			String y = results.get("Yv").toString();
			String z = results.get("Zv").toString();


			String timeStep=results.get("TimeStepv").toString();
			String value = results.get("Assimilationsv").toString();
			String action = results.get("Actionv").toString();

			OutputWrapperResults o = new OutputWrapperResults(ID, x, y, z, timeStep, action,value);
			this.wrapperList.add(o);

			// A second object is reported in the same map under keys ending in v2, giving two rows
			// per call.
			String ID2 = results.get("IDv2").toString() ;
			String x2 = results.get("Xv2").toString() ;
			String y2 = results.get("Yv2").toString();
			String z2 = results.get("Zv2").toString();


			String timeStep2=results.get("TimeStepv2").toString();
			String value2 = results.get("Assimilationsv2").toString();
			String action2 = results.get("Actionv2").toString();

			OutputWrapperResults o2 = new OutputWrapperResults(ID2, x2, y2, z2, timeStep2, action2,value2);
			this.wrapperList.add(o2);

		}

		else if (results.get("Typev")== "CalciumCellTX" ) {  //Calcium cell

			String ID = results.get("IDv").toString() ;
			String x = results.get("Xv").toString() ;
			String y = results.get("Yv").toString();
			String z = results.get("Zv").toString();

			String timeStep=results.get("TimeStepv").toString();
			// Transmitter rows store the emission count as value, where receiver rows store
			// assimilations.
			String value = results.get("Emissionv").toString();
			String action = results.get("Actionv").toString();
			OutputWrapperResults o = new OutputWrapperResults(ID, x, y, z, timeStep, action,value);
			this.wrapperList.add(o);
		}

		else if (results.get("Typev")== "MolComML-RX" ) {  //MolecomML end module 

			String ID = results.get("IDv").toString() ;
			String x = results.get("Xv").toString() ;
			String y = results.get("Yv").toString();
			String z = results.get("Zv").toString();

			String timeStep=results.get("TimeStepv").toString();
			String value = results.get("Assimilationsv").toString();
			String action = results.get("Actionv").toString();
			OutputWrapperResults o = new OutputWrapperResults(ID, x, y, z, timeStep, action,value);
			this.wrapperList.add(o);

		}

		else if (results.get("Typev")== "TCPLike-TEST-RX" ) {  //Test RX

			String ID = results.get("IDv").toString() ;
			String x = results.get("Xv").toString() ;
			String y = results.get("Yv").toString();
			String z = results.get("Zv").toString();

			String timeStep=results.get("TimeStepv").toString();
			String value = results.get("Assimilationsv").toString();
			String action = results.get("Actionv").toString();
			OutputWrapperResults o = new OutputWrapperResults(ID, x, y, z, timeStep, action,value);
			this.wrapperList.add(o);

		}

		else if (results.get("Typev")== "TCPLike-TEST-TX" ) {  //Test TX

			// This branch casts IDv to String where the RX test branch calls toString, so a
			// non-String ID throws ClassCastException here.
			String ID = (String) results.get("IDv") ;
			String x = results.get("Xv").toString() ;
			String y = results.get("Yv").toString();
			String z = results.get("Zv").toString();
			String timeStep=results.get("TimeStepv").toString();
			String value = results.get("Emissionv").toString();
			String action = results.get("Actionv").toString();

			OutputWrapperResults o = new OutputWrapperResults(ID, x, y, z, timeStep, action,value);
			this.wrapperList.add(o);
		}
		
		else if (results.get("Typev")== "DeathCounter" ) {  //death counter

			// Death rows use the fixed ID "DeathCounter", zero coordinates and action "DEATH".
			String timeStep=results.get("DeathTime").toString();
			String action = "DEATH";
			String value = results.get("DeathValue").toString();
			OutputWrapperResults o = new OutputWrapperResults("DeathCounter", "0", "0", "0", timeStep, action,value);
			this.wrapperList.add(o);
		}
		
		else if (results.get("Typev")== "CarrierVessel" ) { //CarrierVessel without TX emissions or RX assimilations

			String ID = results.get("IDv").toString() ;
			// Position comes from lowercase x, y and z keys, while ID, timestep and action come
			// from the v-suffixed keys.
			String x = results.get("x").toString() ;
			String y = results.get("y").toString();
			String z = results.get("z").toString();

			String timeStep=results.get("TimeStepv").toString();
			String value = "0" ;
			String action = results.get("Actionv").toString();

			OutputWrapperResults o = new OutputWrapperResults(ID, x, y, z, timeStep, action,value);
			this.wrapperList.add(o);

		}
		
		
		
		// A separate if rather than another else-if, so it is checked for every map whatever
		// matched above.
		if (results.get("Typew")== "LivingCounter" ) {  //LivingCounter

			// Default live carrier count when CARR-LIVE is absent; the count is carried in the z
			// column of the LivingCounter row.
			String carr = "0";

			if (results.containsKey("CARR-LIVE"))
				carr = results.get("CARR-LIVE").toString();

			String timeStep=results.get("LiveTime").toString();
			String action = "TOTAL OBJS (carr)";
			String value = results.get("LiveValue").toString();
			OutputWrapperResults o = new OutputWrapperResults("LivingCounter", "0", "0", carr, timeStep, action,value);
			this.wrapperList.add(o);


			// Each optional counter adds one row, using the counter's key name as both ID and
			// action.
			if (results.containsKey("RED-LIVE")){
				String red = results.get("RED-LIVE").toString();
				OutputWrapperResults o1 = new OutputWrapperResults("RED-LIVE", "0", "0", "0", timeStep, "RED-LIVE",red);
				this.wrapperList.add(o1);
			}

			if (results.containsKey("WHITE-LIVE")){
				String white = results.get("WHITE-LIVE").toString();
				OutputWrapperResults o2 = new OutputWrapperResults("WHITE-LIVE", "0", "0", "0", timeStep, "WHITE-LIVE",white);
				this.wrapperList.add(o2);
			}

			if (results.containsKey("PLAT-LIVE")){
				String plat = results.get("PLAT-LIVE").toString();
				OutputWrapperResults o3 = new OutputWrapperResults("PLAT-LIVE", "0", "0", "0", timeStep, "PLAT-LIVE",plat);
				this.wrapperList.add(o3);
			}

			if (results.containsKey("nano-collision")){
				String nano = results.get("nano-collision").toString();
				OutputWrapperResults o4 = new OutputWrapperResults("nano-collision", "0", "0", "0", timeStep, "nano-collision",nano);
				this.wrapperList.add(o4);
			}

			if (results.containsKey("domain-collision")){
				String domain = results.get("domain-collision").toString();
				OutputWrapperResults o5 = new OutputWrapperResults("domain-collision", "0", "0", "0", timeStep, "domain-collision",domain);
				this.wrapperList.add(o5);
			}

			// CarrierMap is required once this branch runs, because a missing map makes cc null
			// and entrySet throws. Each entry becomes a row with its key as action and its count
			// as value.
			Map<String,Long> cc = (Map<String, Long>) results.get("CarrierMap");

			for (Map.Entry<String, Long> entry : cc.entrySet()) {
				OutputWrapperResults omap = new OutputWrapperResults("CarrierMap", "0", "0", "0", timeStep, entry.getKey().toString(),entry.getValue().toString());
				this.wrapperList.add(omap);         
			}

			// Only two keys are kept: AssimilationValue is written under ID AssimilationMap and
			// CollisionValue under ID CollisionMap; any other key is skipped.
			Map<String,Integer> ac = (Map<String, Integer>) results.get("AssimilationMap");
			for (Map.Entry<String, Integer> entry : ac.entrySet()) {
				if (entry.getKey().equals("AssimilationValue")) {
					OutputWrapperResults omap = new OutputWrapperResults("AssimilationMap", "0", "0", "0", timeStep, entry.getKey().toString(),entry.getValue().toString());
					this.wrapperList.add(omap);
				} else
					if (entry.getKey().equals("CollisionValue")) {
						OutputWrapperResults omap = new OutputWrapperResults("CollisionMap", "0", "0", "0", timeStep, entry.getKey().toString(),entry.getValue().toString());
						this.wrapperList.add(omap);
					}

			}



			// The monitoring window is stored in the coordinate columns, start in x and stop in y,
			// each defaulting to "0", with the count as value. Both must parse as floats or store
			// drops the row.
			if (results.containsKey("MonitoredCarriers")) {

				String nanoCount = results.get("MonitoredCarriers").toString();
				String start = "0";
				String stop = "0";

				if (results.containsKey("startMonitor"))
					start=results.get("startMonitor").toString();
				if (results.containsKey("stopMonitor"))
					stop=results.get("stopMonitor").toString();
				OutputWrapperResults o6 = new OutputWrapperResults("MonitoredCarriers", start, stop, "0", timeStep, "count",nanoCount);
				this.wrapperList.add(o6);
			}

		}

		
		
		

	}

	/**
	 * Does nothing: store, initialize and update each open and close their own connection.
	 */
	@Override
	public void close() {


	}

	/**
	 * Opens a new JDBC connection on each call. When DriverManager throws, it prints a message and
	 * returns null instead of passing the error on, and every caller checks for null.
	 */
	private Connection connect() {

		Connection con = null;

		try {
			//CREATE THE CONNECTION
			con = (Connection) DriverManager.getConnection(url, user, password);

		} catch (SQLException e) {
			System.out.println("  ");
			System.out.println("[!]  [Unable to create a connection to DB...] ");
			System.out.println("  ");
		}



		return con;
	}

	/**
	 * Inserts the run's row, keyed by simulationID, with the current description, and returns
	 * quietly without a connection. try-with-resources closes the connection, and for a null
	 * resource it simply skips the close. SQL errors, such as a missing table, are printed and
	 * swallowed.
	 */
	@Override
	public void initialize(Manager manager) {

		try (Connection con = connect()) {

			if (con == null)
				return;

			PreparedStatement stmt = con.prepareStatement("INSERT INTO simulation (ID, description) VALUES (?, ?) ");
			stmt.setString(1, simulationID);
			stmt.setString(2, description);
			stmt.executeUpdate();

		} catch (SQLException e) {

			e.printStackTrace();

		}
	}

	@Override
	public void update(String extraInfo) {

		try (Connection con = connect()) {

			// The description grows in memory before the null check, so extra info is kept while
			// the database is unreachable and written by the next successful update. For example,
			// "run A" followed by update("x") gives "run A x".
			description = description+" "+extraInfo;

			if (con == null)
				return;

			// Rewrites the whole description, not only the appended part.
			PreparedStatement stmt = con.prepareStatement("UPDATE simulation SET `description` = ?  WHERE ID=?");
			stmt.setString(1, description);
			stmt.setString(2, simulationID);
			stmt.executeUpdate();

		} catch (SQLException e) {

			e.printStackTrace();

		}
	}

	/**
	 * Drains wrapperList into one multi-row INSERT IGNORE. In order, it pings the backup endpoint
	 * if due, drops rows whose timestep or coordinates do not parse, builds the literal values
	 * string for the backup path, then inserts the recovery rows plus the current rows through a
	 * prepared statement. In finally, a successful insert empties the recovery list; otherwise the
	 * current rows are added to it. wrapperList is cleared in both cases.
	 */
	public void store() {


		// Opened before the keep-alive check and before knowing whether there is anything to
		// store. A null result sends the batch down the backup path.
		Connection con = connect();

		String finalSQL = "";
		String sql= "";

		long now = System.currentTimeMillis();
		// Set only after executeUpdate returns; the finally block uses it to decide whether the
		// rows are kept for retry.
		boolean stored = false;

		if (now>=nextKeepAlive) {
			keepAliveBackupDB();
			refreshKeepAlive();
		}


		try {


			if (wrapperList.size()>0) {

				// Checks rows with the same parses that getSQLDataFromWrapper and prepareInsert
				// use, so the rows left pass those too. A null or non-numeric field fails; for
				// example, timestep "12.5" fails Long.parseLong, and the row is printed and
				// removed. Removing inside the for-each works because the copy-on-write iterator
				// walks a snapshot.
				for (OutputWrapperResults oo : wrapperList) {
					try {
						Long.parseLong(oo.timestep);
						Float.parseFloat(oo.x);
						Float.parseFloat(oo.y);
						Float.parseFloat(oo.z);
					} catch (RuntimeException e) { //not a number: the row alone is left out
						System.out.println("[!]  [Row not stored: "+oo.id+" "+oo.timestep+" "+oo.x+" "+oo.y+" "+oo.z+"] ");
						wrapperList.remove(oo);
					}
				}

				sql = getSQLDataFromWrapper(wrapperList);
				// Each row ends in "), ", so cutting at the last comma removes the trailing
				// separator: " ('1',...), ('2',...), " becomes " ('1',...), ('2',...)".
				sql = sql.substring(0, sql.lastIndexOf(",")); //remove last comma and white space
				// This literal statement is used only on the backup path through phpStore; the
				// database insert below binds parameters instead.
				finalSQL = "INSERT IGNORE INTO results (timestep,simulation,nanoobj,x,y,z,type,value) VALUES "+sql;

				if (con != null) {

					if (wrapperListForRecovery.size()>0) {
						String sql0 = getSQLDataFromWrapper(wrapperListForRecovery);
						// sql0 already ends in ", ", and the comma appended here gives the cut
						// below one target. For example, " (r1), " + " " + " (r2)" + "," loses
						// only its final comma, leaving r1 and r2 as a valid list.
						String sql1 = sql0 + " "+ sql + ",";
						sql1 = sql1.substring(0, sql1.lastIndexOf(","));
						finalSQL = "INSERT IGNORE INTO results (timestep,simulation,nanoobj,x,y,z,type,value) VALUES "+sql1;
					}

					// Recovery rows go first and current rows after them, all in one statement; 3
					// pending rows and 2 new ones make 5 value groups and 40 parameters.
					List<OutputWrapperResults> rows = new ArrayList<OutputWrapperResults>(wrapperListForRecovery);
					rows.addAll(wrapperList);
					PreparedStatement stmt = prepareInsert(con, rows);
					stmt.executeUpdate();   
					stored = true;
				} else {
					System.out.println("[!]  [Unable to STORE data on PRIMARY DB --> redirection to the BACKUP DB: "+isSetExternalDB_for_backup+"] ");
					// Without a connection, only the current rows' values go to the backup
					// endpoint. The finally block still keeps them for retry, because stored stays
					// false.
					phpStore(finalSQL);
				}

			} else
				System.out.println("-- Nothing to store... ");

		} catch (Exception e) {
			// Any failure while building or running the insert ends here, including a database
			// error. finalSQL then holds whatever was built before the failure, which may still be
			// the empty initial string.
			System.out.println("Exception - [Unable to STORE data on PRIMARY DB --> redirected to the BACKUP DB: "+isSetExternalDB_for_backup+"] ");
			e.printStackTrace();

			phpStore(finalSQL);



		}finally{

			// Runs even after the backup path, so rows that failed stay queued for the primary
			// database whatever the backup outcome. The connection is closed only if one was
			// opened.
			try {

				//rows the primary DB did not take are sent again with the next ones
				if (stored)
					wrapperListForRecovery.clear();
				else
					wrapperListForRecovery.addAll(wrapperList);
				wrapperList.clear();

				//CLOSE connection
				if (con != null)
					con.close();
			}catch (Exception e) {
				System.out.println("  ");
				System.out.println("[!]  [Unable to close the connection to DB...] ");
				System.out.println("  ");
			}

		} 

	}

	/**
	 * Returns at once after handing the work to a new single-thread executor. That thread posts
	 * the fields check, filename (the simulation ID) and data (the literal values string) to the
	 * backup URL. It does nothing unless isSetExternalDB_for_backup is true. After the response is
	 * requested, the thread copies wrapperList into wrapperListForRecovery and clears it. Errors
	 * are printed in the thread and never reach store.
	 */
	public void phpStore(final String data) {

		if (isSetExternalDB_for_backup) {

			Executors.newSingleThreadExecutor().execute(new Runnable() {

				@Override
				public void run() {


					//EXPORT TO THE BACKUP ENDPOINT
					try {

						URL url = new URL(disaster_recovery_db );
						URLConnection con = url.openConnection();
						con.setDoOutput(true);
						PrintStream ps = new PrintStream(con.getOutputStream());
						ps.print("check=CHECK_TOKEN_PLACEHOLDER");
						ps.print("&filename="+simulationID); //filename
						ps.print("&data="+data); //data
						// Requesting the input stream sends the written body and waits for the
						// response; ps is closed only afterward.
						con.getInputStream();
						ps.close();

						wrapperListForRecovery.addAll(wrapperList);
						wrapperList.clear();


					} catch (MalformedURLException e1) {
						e1.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}

				}

			});			


		}
	}

	/**
	 * Posts host=hostname to the backup URL on a background thread, only when the URL is non-null
	 * and backup is enabled. store calls it at most once per keepAlive interval. The response is
	 * requested but not read, and errors are printed in the thread.
	 */
	public void keepAliveBackupDB() {

		if (disaster_recovery_db!=null) //CONNECT TO THE BACKUP DB
		{
			if (isSetExternalDB_for_backup) {

				Executors.newSingleThreadExecutor().execute(new Runnable() {

					@Override
					public void run() {


						//EXPORT ON REMOTE SERVER
						try {

							URL url = new URL(disaster_recovery_db );
							URLConnection con = url.openConnection();
							con.setDoOutput(true);
							PrintStream ps = new PrintStream(con.getOutputStream());
							ps.print("host="+hostname);
							con.getInputStream();
							ps.close();

						} catch (MalformedURLException e1) {
							e1.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}

					}
				});	

			}
		}
	}

	/**
	 * Builds the literal values list for the backup post. Each row becomes "
	 * ('timestep','simID','id','x','y','z','action','value'), ", with string fields escaped and
	 * numbers redrawn by parsing, so x "2" is written as 2.0. An empty list returns "". The
	 * parameter shadows the field, so the caller picks which list is rendered. A field that does
	 * not parse throws, which store avoids by checking rows first.
	 */
	public String getSQLDataFromWrapper(List<OutputWrapperResults> wrapperList) {

		String sql= "";
		for (OutputWrapperResults oo : wrapperList) {
			String value = oo.value ;
			String nanoobj = oo.id;
			long timestep = Long.parseLong(oo.timestep);
			String action = oo.action;
			float x = Float.parseFloat(oo.x);
			float y = Float.parseFloat(oo.y);
			float z = Float.parseFloat(oo.z);

			// Numbers are quoted too, and each row ends in "), ", which store strips once.
			sql = sql + " "+ "('"+timestep+"',"+"'"+escapeLiteral(simulationID)+"',"+"'"+escapeLiteral(nanoobj)+"',"+"'"+x+"',"+"'"+y+"',"+"'"+z+"',"+"'"+escapeLiteral(action)+"',"+"'"+escapeLiteral(value)+"'), "; 
		}

		return sql;
	}

	/**
	 * Doubles backslashes before escaping quotes; in the other order, the backslash added before a
	 * quote would itself be doubled. For example, it's becomes it\'s and a\b becomes a\\b, and
	 * String.valueOf turns null into "null".
	 */
	private static String escapeLiteral(String s) {
		return String.valueOf(s).replace("\\", "\\\\").replace("'", "\\'");
	}

	/**
	 * Builds one INSERT IGNORE with a group of eight placeholders per row and binds every value as
	 * a string in column order. For two rows it builds two groups and makes 16 bindings, leaving p
	 * at 17. Timestep and coordinates are parsed and redrawn, so x "7" is sent as "7.0", and a row
	 * that does not parse throws NumberFormatException before the statement runs. The caller
	 * executes the statement.
	 */
	private PreparedStatement prepareInsert(Connection con, List<OutputWrapperResults> rows) throws SQLException {
		StringBuilder placeholders = new StringBuilder();
		for (int i = 0; i < rows.size(); i++) {
			if (i > 0)
				placeholders.append(", ");
			placeholders.append("(?,?,?,?,?,?,?,?)");
		}
		PreparedStatement stmt = con.prepareStatement("INSERT IGNORE INTO results (timestep,simulation,nanoobj,x,y,z,type,value) VALUES "+placeholders);
		int p = 1;
		for (OutputWrapperResults oo : rows) {
			// Bindings must follow the column list: timestep, simulation, nanoobj, x, y, z, type,
			// value; the row's action fills the type column.
			stmt.setString(p++, String.valueOf(Long.parseLong(oo.timestep)));
			stmt.setString(p++, String.valueOf(simulationID));
			stmt.setString(p++, String.valueOf(oo.id));
			stmt.setString(p++, String.valueOf(Float.parseFloat(oo.x)));
			stmt.setString(p++, String.valueOf(Float.parseFloat(oo.y)));
			stmt.setString(p++, String.valueOf(Float.parseFloat(oo.z)));
			stmt.setString(p++, String.valueOf(oo.action));
			stmt.setString(p++, String.valueOf(oo.value));
		}
		return stmt;
	}

	/**
	 * Adds one row directly, skipping export's map decoding; the next store still checks it.
	 */
	public void addToWrapperList(String id, String x, String y, String z, String timestep,String action,String value) {
		OutputWrapperResults o = new OutputWrapperResults(id, x, y, z, timestep, action,value);
		this.wrapperList.add(o);
	}

	/**
	 * Returns the existing ID, or builds "sim_" + simulationName + "_" + a random number from 0 to
	 * 9998 + "_" followed by the current year, month, day, hour, minute and second, joined without
	 * separators or zero padding. One is added to the month because GregorianCalendar counts
	 * months from 0. The result is also kept in the static field.
	 */
	private String getSimulationID( ) {

		Random r = new Random();

		if (simulationID==null)
		{
			String name = Configurator2.readCustomStringConfigurations("config.xml","System", "simulationName");
			GregorianCalendar gc = new GregorianCalendar();
			int day = gc.get(GregorianCalendar.DAY_OF_MONTH);
			int month = gc.get(GregorianCalendar.MONTH) + 1;
			int year = gc.get(GregorianCalendar.YEAR);
			int hour = gc.get(GregorianCalendar.HOUR_OF_DAY);
			int minute = gc.get(GregorianCalendar.MINUTE);
			int second = gc.get(GregorianCalendar.SECOND);

			simulationID = "sim_"+name+"_"+r.nextInt(9999)+"_"+year+month+day+hour+minute+second;
		}


		return simulationID;

	}

	/**
	 * At least 1, because of the constructor's clamp.
	 */
	public int getStoringFactor() {
		return storingFactor;
	}
}
