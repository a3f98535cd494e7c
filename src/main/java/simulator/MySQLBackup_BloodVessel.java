/*
 * Saves a simulation run to a MySQL schema and reads it back again. One shared instance is built
 * from the connection settings in config.xml. setManager must come first, because initialize,
 * restore and collectData all use the manager's configuration object or its observers. initialize
 * writes one config_wrapper row, then one row per configured type into child tables tagged with
 * that row's ID. collectData then writes every nano object under the same ID, including the
 * receptors and ligand observers of disposed nodes. The restore and getQuery methods turn stored
 * rows back into flat maps whose keys join a type number or row ID to a field name with a dash.
 */
package simulator;

import MainLibrary.ConfigWrapper;
import MainLibrary.Configurator2;
import MainLibrary.LigandObserver;
import MainLibrary.LivingObjObserver;
import MainLibrary.Manager;
import MainLibrary.NanoObj;
import MainLibrary.NodeObj;
import MainLibrary.Receptor;

import com.mysql.jdbc.Connection;
import com.mysql.jdbc.Statement;
import com.threed.jpct.SimpleVector;

import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Singleton: the constructor is private and the only instance is held in a static field, so every
 * caller of getInstance shares the same added lists, configWrapper reference and ID_Wrapper.
 */
public class MySQLBackup_BloodVessel{
	
	/**
	 * Created lazily by getInstance and kept for the rest of the process.
	 */
	private static MySQLBackup_BloodVessel instance=null;
	/**
	 * Static, so once collectData has finished for any instance it does nothing for the rest of
	 * the process; nothing in this class resets it.
	 */
	private static boolean hasBackuppedNanoObj=false;
	private static boolean hasBackuppedDomain=false;
	
	
	
	
	/**
	 * REGION: connection variables
	 */
	private String address="localhost";
	/**
	 * These defaults are all replaced in the constructor by the values config.xml returns for the
	 * Database section.
	 */
	private String port="3306";
	private String user="";
	private String password="";
	private String db="";
	
	private String url="";
	private String description="N/A";
	private int storingFactor=1;
	
	
	
	/**
	 * Supplies the observers whose domains collectData walks; set through setManager together with
	 * configWrapper.
	 */
	public Manager manager=null;
	
	/**
	 * REGION: collection variables
	 */
	private static String simulationID=null;
	
	
	
	
	/**
	 * simulation configuration variable
	 */
	private Long ID_Wrapper=-1L;
	private String query="";
	/**
	 * Turns true only at the end of an initialize run in which every insert succeeded, and then
	 * stops later calls from writing the configuration again.
	 */
	private boolean initialized=false;
	/**
	 * Holds the manager's own configuration object, not a copy. initialize writes its fields out,
	 * and restore overwrites them in place.
	 */
	private ConfigWrapper configWrapper=null;
	/**
	 * mobilityModel, outputStrategy and lastTimestep are never assigned in this class, so
	 * initialize always stores empty strings and 0 for them.
	 */
	private String mobilityModel="";
	private String outputStrategy="";
	private long lastTimestep=0;
	
	
	/**
	 * Type numbers already inserted into each child table. Because the object is a singleton, a
	 * type is written at most once per process, even when initialize runs again after a failure.
	 */
	ArrayList<Integer> addedNode=new ArrayList<Integer>();
	ArrayList<Integer> addedCarrier=new ArrayList<Integer>();
	ArrayList<Integer> addedGeneric=new ArrayList<Integer>();
	ArrayList<Integer> addedDomainStrategy=new ArrayList<Integer>();
	ArrayList<Integer> addedNodeState=new ArrayList<Integer>();
	ArrayList<Integer> addedReceptorState=new ArrayList<Integer>();
	
	/**
	 * Both lists are replaced with new ones each time collectData does its work, then refilled
	 * from every observer's domain.
	 */
	List<NanoObj> disposedNanoObj=new ArrayList<NanoObj>();
	List<NanoObj> undisposedNanoObj=new ArrayList<NanoObj>();
	/**
	 * Filled by restore. Each key is the observer name, the text after the last @ of a stored
	 * toString, and maps to the instance returned by that class's static getInstance. A repeated
	 * name replaces the earlier entry.
	 */
	public HashMap<String, LigandObserver> ligandObserver=new HashMap<String, LigandObserver>();
	
	private MySQLBackup_BloodVessel(){
		// The shared simulationID is generated before config.xml is read for the connection; db
		// comes from the db-backup key of the Database section.
		simulationID=getSimulationID();
		
		address=Configurator2.readCustomStringConfigurations("config.xml", "Database", "address");
		port=Configurator2.readCustomStringConfigurations("config.xml", "Database", "port");
		user=Configurator2.readCustomStringConfigurations("config.xml", "Database", "user");
		password=Configurator2.readCustomStringConfigurations("config.xml", "Database", "password");
		db=Configurator2.readCustomStringConfigurations("config.xml", "Database", "db-backup");
		description=Configurator2.readCustomStringConfigurations("config.xml", "System", "description");
		
		url="jdbc:mysql://"+address+":"+port+"/"+db;
		System.out.println("========================================");
		System.out.println("BACKUP DATABASE: "+url);
		System.out.println("========================================");
		
	}
	
	
	
	/**
	 * The first call builds the instance, which reads config.xml and prints the backup URL; every
	 * later call returns that same object.
	 */
	public static MySQLBackup_BloodVessel getInstance(){
		if (instance==null){
			instance=new MySQLBackup_BloodVessel();
		}
		return instance;
	}

	
	
	
	/**
	 * SESSION: Connection Management
	 */
	private Connection connect(){
		Connection con=null;
		try {
			// Each call opens a new connection that the caller has to close. A failure becomes an
			// unchecked IllegalStateException, which passes by the catch (SQLException) blocks of
			// the callers, since they all call connect outside their try.
			con=(Connection) DriverManager.getConnection(url, user, password);
		} catch (SQLException e) {	
			throw new IllegalStateException("Backup database not reachable: " + url, e);
		}
		return con;
	}
	
	
	/**
	 * Step 1: initialize configuration table	
	 */
	public void initialize(){
		// Reloads the run stored under config_wrapper ID 1 into configWrapper before anything is
		// written. The general fields take that row's values only if the row exists, but the
		// per-type maps are always replaced by whatever rows ID 1 has, possibly none.
		// configWrapper must already be set by setManager.
		restore(1L);
		// If an exception stops this block, initialized stays false and a later call runs it
		// again. That run inserts a new config_wrapper row, and types already listed in the added
		// lists are skipped.
		if (!initialized){
			
			// connect is called outside the try, so an unreachable database ends initialize with
			// an IllegalStateException instead of a printed trace.
			Connection con=connect();
			Statement stmt;
			String sql="";
			try{
				stmt = (Statement) con.createStatement();
				
				// all configuration data
				sql="('"+simulationID+"','"+description+"','"+mobilityModel+"','"+outputStrategy+"','"+lastTimestep+"','"+configWrapper.simulationTimeLength+"','"+configWrapper.exportTimeLength+"','"+configWrapper.threads+"','"+configWrapper.ddt+"','"+configWrapper._dt+"','"+configWrapper.timeUnit+"','"+configWrapper.T+"','"+configWrapper.viscosity+"','"+configWrapper.u+"','"+configWrapper.nodeTreeLimit+"','"+configWrapper.nodeSideLimit+"','"+configWrapper.printTimeOnScreen+"','"+configWrapper.camera[0]+"','"+configWrapper.camera[1]+"','"+configWrapper.camera[2]+"','"+configWrapper.lookAt.x+"','"+configWrapper.lookAt.y+"','"+configWrapper.lookAt.z+"','"+configWrapper.lights[0]+"','"+configWrapper.lights[1]+"','"+configWrapper.lights[2]+"','"+configWrapper.window[0]+"','"+configWrapper.window[1]+"') ";
				String finalSQL="INSERT INTO nano_saved.config_wrapper ( name, description, mobility_model, output_strategy, last_timestep, simulationTimeLength, exportTimeLength, threads, ddt, _dt, timeUnit, T, viscosity, u, nodeTreeLimit, nodeSideLimit, printTimeOnScreen, camera_x, camera_y, camera_z, lookAt_x, lookAt_y, lookAt_z, lights_r, lights_g, lights_b, window_w, window_h) VALUES "+sql;
				stmt.executeUpdate(finalSQL);
				
				// get disposition ID
				String getID="SELECT ID FROM nano_saved.config_wrapper WHERE name='"+simulationID+"'";
				ResultSet ss;
				ss = stmt.executeQuery(getID);
				if (ss.next()){
					ID_Wrapper=ss.getLong("ID");
				}
				
				String element_type;
				int type;
				float mass;
				float radius;
				long ttl;
				long receptor;
				int zoom3D;
				long burstEmission;
				int receptorType;
				int stateType;
				String[] parsed;
				
				int idle;
				int encode;
				int transmit;
				int decode;
				
				int inactive;
				int active;
				int download;
				int upload;
				
				float e;
				
				Iterator it;
				
				// update-able values requiring constraints
				{
					
					Map<String, Float> nodeConfig=configWrapper.nodeConfig;
					it=nodeConfig.keySet().iterator();
					while(it.hasNext()){
						element_type=(String) it.next();
			            // Keys have the form type-field, for example 3-mass. Splitting with limit
			            // 2 gives [3, mass]. The first key seen for type 3 reads all of 3-mass,
			            // 3-radius and the rest, and the added list stops the other keys of type 3
			            // from inserting again. A prefix that is not an integer throws
			            // NumberFormatException and ends initialize.
			            parsed= element_type.split("-",2);
			            
			            // node
			            if (!addedNode.contains(Integer.parseInt(parsed[0]))){
			            	type=Integer.parseInt(parsed[0]);
			            	// A missing field key makes get return null. Unboxing or the float
			            	// cast then throws NullPointerException, and the outer catch ends
			            	// initialize at this point.
			            	mass=nodeConfig.get(parsed[0]+"-mass");
			            	radius=nodeConfig.get(parsed[0]+"-radius");
			            	// Counts are stored as Float and cast through float to long or int,
			            	// which truncates: a ttl of 2.9 becomes 2.
			            	ttl=(long) ((float)nodeConfig.get(parsed[0]+"-ttl"));
			            	receptor=(long) ((float) nodeConfig.get(parsed[0]+"-receptor"));
			            	zoom3D=(int) ((float) nodeConfig.get(parsed[0]+"-zoom3D"));
			            	burstEmission=(long) ((float) nodeConfig.get(parsed[0]+"-burstEmission"));
			            	receptorType=(int) ((float) nodeConfig.get(parsed[0]+"-receptorType"));
			            	stateType=(int) ((float) nodeConfig.get(parsed[0]+"-stateType"));
			            	
			            	// The type is marked before its insert runs. If executeUpdate then
			            	// fails, the type stays marked and later initialize calls will not
			            	// insert it.
			            	addedNode.add(Integer.parseInt(parsed[0]));
			            	sql="('"+ID_Wrapper+"','"+type+"','"+mass+"','"+radius+"','"+ttl+"','"+receptor+"','"+zoom3D+"','"+burstEmission+"','"+receptorType+"','"+stateType+"') ";
			            	String nodeSQL="INSERT INTO nano_saved.config_wrapper_node ( ID_config_wrapper, type, mass, radius, TTL, receptor, zoom3D, burstEmission, receptorType, stateType) VALUES "+sql;
			            	stmt.executeUpdate(nodeSQL);
			            }
					}
					
				
					
					
					// Carrier types follow the node pattern but store only mass, radius, ttl and
					// zoom3D.
					Map<String, Float> carrierConfig=configWrapper.carrierConfig;
					it=carrierConfig.keySet().iterator();
					
					while(it.hasNext()){
						element_type=(String) it.next();
			            parsed= element_type.split("-",2);
			            
			            if (!addedCarrier.contains(Integer.parseInt(parsed[0]))){
			            	type=Integer.parseInt(parsed[0]);
			            	mass=carrierConfig.get(parsed[0]+"-mass");
			            	radius=carrierConfig.get(parsed[0]+"-radius");
			            	ttl=(long) ((float)carrierConfig.get(parsed[0]+"-ttl"));
			            	zoom3D=(int) ((float) carrierConfig.get(parsed[0]+"-zoom3D"));
			            	
			            	addedCarrier.add(Integer.parseInt(parsed[0]));
			            	sql="('"+ID_Wrapper+"','"+type+"','"+mass+"','"+radius+"','"+ttl+"','"+zoom3D+"') ";
			            	String carrierSQL="INSERT INTO nano_saved.config_wrapper_carrier ( ID_config_wrapper, type, mass, radius, TTL, zoom3D) VALUES "+sql;
			            	stmt.executeUpdate(carrierSQL);
			            }
					}
					
					
					// Generic object types use the same four fields as carriers, in their own
					// table.
					Map<String, Float> genericConfig=configWrapper.genericObjConfig;
					it=genericConfig.keySet().iterator();
					while(it.hasNext()){
						element_type=(String) it.next();
			            parsed= element_type.split("-",2);
			            
			            if (!addedGeneric.contains(Integer.parseInt(parsed[0]))){
			            	type=Integer.parseInt(parsed[0]);
			            	mass=genericConfig.get(parsed[0]+"-mass");
			            	radius=genericConfig.get(parsed[0]+"-radius");
			            	ttl=(long) ((float)genericConfig.get(parsed[0]+"-ttl"));
			            	zoom3D=(int) ((float) genericConfig.get(parsed[0]+"-zoom3D"));
			            	
			            	addedGeneric.add(Integer.parseInt(parsed[0]));
			            	sql="('"+ID_Wrapper+"','"+type+"','"+mass+"','"+radius+"','"+ttl+"','"+zoom3D+"') ";
			            	String genericSQL="INSERT INTO nano_saved.config_wrapper_generic_obj ( ID_config_wrapper, type, mass, radius, TTL, zoom3D) VALUES "+sql;
			            	stmt.executeUpdate(genericSQL);
			            }
					}
					
					// Each domain strategy type carries one value, read from the key type-e.
					Map<String, Float> domainConfig=configWrapper.domainStrategyConfig;
					it=domainConfig.keySet().iterator();
					while(it.hasNext()){
						element_type=(String) it.next();
			            parsed= element_type.split("-",2);
			            
			            if (!addedDomainStrategy.contains(Integer.parseInt(parsed[0]))){
			            	type=Integer.parseInt(parsed[0]);
			            	e=domainConfig.get(parsed[0]+"-e");
			            	
			            	addedDomainStrategy.add(Integer.parseInt(parsed[0]));
			            	sql="('"+ID_Wrapper+"','"+type+"','"+e+"') ";
			            	String domainSQL="INSERT INTO nano_saved.config_wrapper_domain_strategy ( ID_config_wrapper, type, e) VALUES "+sql;
			            	stmt.executeUpdate(domainSQL);
			            }
					}
					
					
					// The four *Time values of each node state type are truncated to int and
					// stored as idle, encode, transmit and decode.
					Map<String, Float> nodeStateConfig=configWrapper.nodeStateConfig;
					it=nodeStateConfig.keySet().iterator();
					while(it.hasNext()){
						element_type=(String) it.next();
			            parsed= element_type.split("-",2);
			            
			            if (!addedNodeState.contains(Integer.parseInt(parsed[0]))){
			            	type=Integer.parseInt(parsed[0]);
			            	idle=(int) ((float) nodeStateConfig.get(parsed[0]+"-idleTime"));
			            	encode=(int) ((float) nodeStateConfig.get(parsed[0]+"-encodeTime"));
			            	transmit=(int) ((float) nodeStateConfig.get(parsed[0]+"-transmitTime"));
			            	decode=(int) ((float) nodeStateConfig.get(parsed[0]+"-decodeTime"));
			            	
			            	addedNodeState.add(Integer.parseInt(parsed[0]));
			            	sql="('"+ID_Wrapper+"','"+type+"','"+idle+"','"+encode+"','"+transmit+"','"+decode+"') ";
			            	String nodeStateSQL="INSERT INTO nano_saved.config_wrapper_node_state ( ID_config_wrapper, type, idle, encode, transmit, decode) VALUES "+sql;
			            	stmt.executeUpdate(nodeStateSQL);
			            	
			            }
					}
					
					
					// The four receptor state times are truncated to int, while radius stays a
					// float.
					Map<String, Float> receptorStateConfig=configWrapper.receptorStateConfig;
					it=receptorStateConfig.keySet().iterator();
					while(it.hasNext()){
						element_type=(String) it.next();
			            parsed= element_type.split("-",2);
			            
			            if (!addedReceptorState.contains(Integer.parseInt(parsed[0]))){
			            	type=Integer.parseInt(parsed[0]);
			            	inactive=(int) ((float) receptorStateConfig.get(parsed[0]+"-inactiveTime"));
			            	active=(int) ((float) receptorStateConfig.get(parsed[0]+"-activeTime"));
			            	download=(int) ((float) receptorStateConfig.get(parsed[0]+"-downloadTime"));
			            	upload=(int) ((float) receptorStateConfig.get(parsed[0]+"-uploadTime"));
			            	
			            	float radius2=receptorStateConfig.get(parsed[0]+"-radius");
			            	addedReceptorState.add(Integer.parseInt(parsed[0]));
			            	sql="('"+ID_Wrapper+"','"+type+"','"+inactive+"','"+active+"','"+download+"','"+upload+"','"+radius2+"') ";
			            	String receptorStateSQL="INSERT INTO nano_saved.config_wrapper_receptor_state ( ID_config_wrapper, type, inactive, active, download, upload, radius) VALUES "+sql;
			            	stmt.executeUpdate(receptorStateSQL);
			            	
			            }
					}
					
				}
				initialized=true;
			}catch (Exception e){
				e.printStackTrace();
			} finally {
				try {
					// Closing the connection in finally also releases stmt and its result set,
					// whether or not the inserts succeeded.
					con.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			
		}
	}
	
	
	
	/**
	 * Does its work at most once per process, guarded by hasBackuppedNanoObj. manager must be set,
	 * and this should follow initialize, because every row is tagged with ID_Wrapper, which is -1
	 * before that.
	 */
	public void collectData(){
		if (hasBackuppedNanoObj==false){
			NanoObj n;
			String sql; 
			ArrayList<LivingObjObserver> list=manager.getAllLivingObjObserver();
			disposedNanoObj=new ArrayList<NanoObj>();
			undisposedNanoObj=new ArrayList<NanoObj>();
			
			// The lists from each observer's domain are appended one after another, and no
			// duplicates are removed.
			for (int k=0;k<list.size();k++){
				disposedNanoObj.addAll(list.get(k).getDomain().getAllDisposedObj());
				undisposedNanoObj.addAll(list.get(k).getDomain().getAllUndisposedObj());
			}
			
			
			
			
			
			System.out.println(">>> TOTAL disposed NanoObj: "+disposedNanoObj.size());
			System.out.println();
			
			// disposed objects
			for (int i=0;i<disposedNanoObj.size();i++){
					System.out.println("   >>> NanoObj n: "+i);
					n=disposedNanoObj.get(i);
					// The object's toString is stored as its key and is later used to link its
					// receptors and observers.
					String toString=n.toString();
					String objClass=n.getClass().toString();
					// The domain's toString is the value getQuery_NanoObj matches when it looks up
					// a domain's objects.
					String domain=n.getDomain().toString();
					String type=n.name;
					float x=n.getCenter()[0];
					float y=n.getCenter()[1];
					float z=n.getCenter()[2];
					float radius=n.getRadius();
					double mass=n.getMass();
					float velocity_module=n.getVelocityModule();
					float velocity_fi=n.getFi();
					float velocity_theta=n.getTheta();
					float velocityMM_module=n.getVelocityModuleMM();
					float velocityMM_fi=n.getFiMM();
					float velocityMM_theta=n.getThetaMM();
					float velocityMS_module=n.getVelocityModuleMS();
					float velocityMS_fi=n.getFiMS();
					float velocityMS_theta=n.getThetaMS();
					long ttl=n.getTimeToLive();
					float absDistance=n.getAbsDistance();
					long collisionCount=n.getCollisionCount();
					long informationCount=n.informationCount;
					int numberType=n.numberType;
					// This local long shadows the configWrapper field for the rest of the loop
					// body, so every configWrapper in the SQL below is the ID_Wrapper number.
					long configWrapper=ID_Wrapper;
					short disposed=1;
					
					
					
					// Disposed rows also record numberType, in the configType column, and set
					// disposed to 1.
					sql="('"+objClass+"','"+domain+"','"+x+"','"+y+"','"+z+"','"+radius+"','"+mass+"','"+velocity_module+"','"+velocity_fi+"','"+velocity_theta+"','"+velocityMM_module+"','"+velocityMM_fi+"','"+velocityMM_theta+"','"+velocityMS_module+"','"+velocityMS_fi+"','"+velocityMS_theta+"','"+ttl+"','"+absDistance+"','"+informationCount+"','"+collisionCount+"','"+type+"','"+configWrapper+"','"+numberType+"','"+toString+"','"+disposed+"') ";
					String finalSQL="INSERT INTO nano_saved.nanoobj ( class, domain, x, y, z, radius, mass, velocity_module, velocity_fi, velocity_theta, velocityMM_module, velocityMM_fi, velocityMM_theta, velocityMS_module, velocityMS_fi, velocityMS_theta, ttl, absDistance, informationCount, collisionCount, type, configWrapper, configType, toString, disposed) VALUES "+sql;
					// This runQuery call is outside the try below. A connection failure here ends
					// collectData with hasBackuppedNanoObj still false, while an SQL error is only
					// printed and the loop goes on.
					runQuery(finalSQL);
					
					// now check receptors
					try {
						// Only disposed NodeObj instances have their receptors and ligand
						// observers saved; an undisposed object gets only its own nanoobj row.
						if (n instanceof NodeObj){
							List<Receptor> receptors=((NodeObj) n).receptorList;
							List<LigandObserver> ligandObserver=((NodeObj) n).getObsList();
							LigandObserver myLigandObserver;
							Receptor r;
							String toString2,objClass2,owner_type,type2;
							float x2,y2,z2,assimilatedInfo,relativeDistance,radius2;
							byte canDownload;
							
							String lig_toString2,lig_target_type;
							
							String sql1,sql2,sql3,finalSQL2,finalSQL3;
							sql1="";
							sql2="";
							sql3="";
							
							// The three batched inserts are built only when there is at least one
							// receptor. With none, lastIndexOf(",") would return -1 and substring
							// would throw.
							if (receptors.size()>0){
								ArrayList<String> myReceptorsID=new ArrayList<String>();
								
								for (int j=0;j<receptors.size();j++){
									myLigandObserver=receptors.get(j).getObsList();
									
									r=receptors.get(j);
									toString2=r.toString();
									objClass2=r.getClass().toString();
									// owner_type holds the owning node's name field.
									owner_type=type;
									myReceptorsID.add(toString2);
									
									x2=r.cx;
									y2=r.cy;
									z2=r.cz;
									radius2=r.getRadius();
									// assimilatedInfo is always stored as 0.
									assimilatedInfo=0;
									relativeDistance=r.relativeDistance;
									canDownload=(byte) ((r.canDownload)?1:0);
									
									/**
									 * RECEPTORS
									 */
									
									type2=r.name;
									// Each tuple ends in a comma and a space so more can be
									// appended; the trailing comma is cut off after the loop.
									sql="('"+objClass2+"','"+x2+"','"+y2+"','"+z2+"','"+radius2+"','"+owner_type+"','"+assimilatedInfo+"','"+relativeDistance+"','"+canDownload+"','"+type2+"','"+configWrapper+"','"+toString2+"'), ";
									sql1+=" "+sql;
									
									// Links node and receptor through their toString values;
									// getReceptorsForNode later joins on exactly these strings.
									sql2+=" ('"+configWrapper+"','"+toString+"','"+toString2+"'), ";
									
									
									/**
									 * LIGAND OBSERVER
									 */
									lig_toString2=myLigandObserver.toString();
									lig_target_type=toString2;
									// The observer of each receptor is saved with the receptor's
									// toString as its target, which is what
									// getQuery_LigandObserver looks up.
									sql3+=" ('"+lig_toString2+"','"+lig_target_type+"','"+configWrapper+"'), ";
								}
								
								// Cuts the string at its last comma, so " ('a'), ('b'), " becomes
								// " ('a'), ('b')". This works because the fixed ", " suffix puts
								// the last comma after the final tuple.
								sql1=sql1.substring(0, sql1.lastIndexOf(","));
								String finalSQL1="INSERT INTO nano_saved.receptor ( class, x, y, z, radius, owner_type, assimilatedInfo, relativeDistance, canDownload, type, configWrapper, toString) VALUES "+sql1;
								runQuery(finalSQL1);
								
								
								
								sql2=sql2.substring(0, sql2.lastIndexOf(","));
								finalSQL2="INSERT INTO nano_saved.node_receptor_list ( configWrapper, node_toString, receptor_toString) VALUES "+sql2;
								runQuery(finalSQL2);
								
								
								
								sql3=sql3.substring(0, sql3.lastIndexOf(","));
								finalSQL3="INSERT INTO nano_saved.ligand_observer ( toString, target_toString, configWrapper ) VALUES "+sql3;
								runQuery(finalSQL3);
								
								
								
							}
							
							
							/**
							 * now check ligand observer
							 */
							sql3="";
							LigandObserver lig;
							for (int j=0;j<ligandObserver.size();j++){
								lig=ligandObserver.get(j);
								lig_toString2=lig.toString();
								// The node's own observers are saved with the node's toString as
								// their target, unlike the receptor observers above.
								lig_target_type=toString;
								sql3+=" ('"+lig_toString2+"','"+lig_target_type+"','"+configWrapper+"'), ";
							}
							
							
							
							// Guarded for the same reason as the receptor block: an empty list
							// would make substring fail.
							if (ligandObserver.size()>0){
								sql3=sql3.substring(0, sql3.lastIndexOf(","));
								finalSQL3="INSERT INTO nano_saved.ligand_observer ( toString, target_toString, configWrapper ) VALUES "+sql3;
								runQuery(finalSQL3);
							}
							
							
							
							
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					
					
					
					
	        }
			
			
			// undisposed objects
			for (int i=0;i<undisposedNanoObj.size();i++){
					/**
					 * NANOOBJ 
					 */
					n=undisposedNanoObj.get(i);
					String toString=n.toString();
					String objClass=n.getClass().toString();
					String domain=n.getDomain().toString();
					String type=n.name;
					float x=n.getCenter()[0];
					float y=n.getCenter()[1];
					float z=n.getCenter()[2];
					float radius=n.getRadius();
					double mass=n.getMass();
					float velocity_module=n.getVelocityModule();
					float velocity_fi=n.getFi();
					float velocity_theta=n.getTheta();
					float velocityMM_module=n.getVelocityModuleMM();
					float velocityMM_fi=n.getFiMM();
					float velocityMM_theta=n.getThetaMM();
					float velocityMS_module=n.getVelocityModuleMS();
					float velocityMS_fi=n.getFiMS();
					float velocityMS_theta=n.getThetaMS();
					long ttl=n.getTimeToLive();
					float absDistance=n.getAbsDistance();
					long collisionCount=n.getCollisionCount();
					long informationCount=n.informationCount;
					// Again shadows the configWrapper field with the ID_Wrapper number for this
					// loop body.
					long configWrapper=ID_Wrapper;
					short disposed=0;
					
					
					
					// Undisposed rows leave out the configType column, so this insert does not set
					// it, and they set disposed to 0.
					sql="('"+objClass+"','"+domain+"','"+x+"','"+y+"','"+z+"','"+radius+"','"+mass+"','"+velocity_module+"','"+velocity_fi+"','"+velocity_theta+"','"+velocityMM_module+"','"+velocityMM_fi+"','"+velocityMM_theta+"','"+velocityMS_module+"','"+velocityMS_fi+"','"+velocityMS_theta+"','"+ttl+"','"+absDistance+"','"+informationCount+"','"+collisionCount+"','"+type+"','"+configWrapper+"','"+toString+"','"+disposed+"') ";
					String finalSQL="INSERT INTO nano_saved.nanoobj ( class, domain, x, y, z, radius, mass, velocity_module, velocity_fi, velocity_theta, velocityMM_module, velocityMM_fi, velocityMM_theta, velocityMS_module, velocityMS_fi, velocityMS_theta, ttl, absDistance, informationCount, collisionCount, type, configWrapper, toString, disposed) VALUES "+sql;
					runQuery(finalSQL);
					
					
					
	        }
			
			
			
			
			// Set only after both loops finish. If an exception escapes earlier, it stays false,
			// and a later call writes the whole backup again, including rows already stored.
			hasBackuppedNanoObj=true;
		}
	}
	
	
	
	public void collectDataFrom(CylindricBloodVesselDomain domain){
		throw new Error("Unresolved compilation problems: \n\tThe field AbstractDomain.receptorList is not visible\n\tThe field AbstractDomain.receptorList is not visible\n");
	}
	
	
	
	
	/**
	 * Opens a connection for this one statement and closes it afterward. SQL errors are printed
	 * and swallowed, so callers such as collectData cannot tell whether the row was stored.
	 */
	public void runQuery(String sql){
		Connection con=connect();
		Statement stmt;
		try{
			stmt = (Statement) con.createStatement();
			stmt.executeUpdate(sql);
		}catch (SQLException e){
			e.printStackTrace();
		} finally {
			try {
				con.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * Returns the ID column of the first row, or 0 when there is no row or the query fails, so 0
	 * alone does not tell those cases apart.
	 */
	public long runSelectID(String sql){
		Connection con=connect();
		Statement stmt;
		long ID=0;
		try{
			stmt = (Statement) con.createStatement();
			ResultSet ss;
			ss = stmt.executeQuery(sql);
			if (ss.next()){
				ID=ss.getLong("ID");
			}
		}catch (SQLException e){
			e.printStackTrace();
		} finally {
			try {
				con.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return ID;
	}
	
	
	
	
	/**
	 * Returns one type's node settings as strings keyed by column name. If several rows match,
	 * each later row overwrites the values of the one before, so only the last row read survives.
	 * No match gives an empty map.
	 */
	public Map<String,String> getQuery_config_wrapper_node(long simID, int configType){
		Connection con=connect();
		Statement stmt;
		Map<String,String> results=new HashMap<String, String>();
		
		
		String ID;
		String mass;
		String radius;
		String ttl;
		String receptor;
		String zoom3D;
		String burstEmission;
		String receptorType;
		String stateType;
		
		
		
		try{
			stmt = (Statement) con.createStatement();
			String finalSQL="SELECT * FROM nano_saved.config_wrapper_node WHERE ID_config_wrapper='"+simID+"' AND type='"+configType+"'";
			ResultSet ss;
		
			ss = stmt.executeQuery(finalSQL);
			while (ss.next()){
				ID=ss.getString("ID");
				mass=ss.getString("mass");
				radius=ss.getString("radius");
				ttl=ss.getString("ttl");
				receptor=ss.getString("receptor");
				zoom3D=ss.getString("zoom3D");
				burstEmission=ss.getString("burstEmission");
				receptorType=ss.getString("receptorType");
				stateType=ss.getString("stateType");
				
				
				results.put("ID", ID);
				results.put("mass", mass);
				results.put("radius", radius);
				results.put("ttl", ttl);
				results.put("receptor", receptor);
				results.put("zoom3D", zoom3D);
				results.put("burstEmission", burstEmission);
				results.put("receptorType", receptorType);
				results.put("stateType", stateType);
				
			}
		
		
		} catch (Exception e){
		       e.printStackTrace();
		   } finally {
			   try {
				   con.close();
			   } catch (SQLException e) {
				   e.printStackTrace();
			   }
		}
		return results;
	}
	
	
	
	
	/**
	 * All cylindric domain rows of the run go into one map, with keys prefixed by the row ID: the
	 * row with ID 5 yields 5-x, 5-radius and so on. Callers group entries by that prefix.
	 */
	public Map<String,String> getQuery_CylindricDomain(long simID){
		Connection con=connect();
		Statement stmt;
		Map<String,String> domains=new HashMap<String, String>();
		
		
		String ID;
		String mainDomain;
		String x;
		String y;
		String z;
		String height;
		String radius;
		String myClass;
		String type;
		String visible;
		String export;
		String octree;
		String toString;
		String strategy;
		String dP,dN,dO;
		
		
		
		
		try{
			stmt = (Statement) con.createStatement();
			String finalSQL="SELECT * FROM nano_saved.cylindric_domain WHERE configWrapper='"+simID+"'";
			ResultSet ss;
		
			ss = stmt.executeQuery(finalSQL);
			while (ss.next()){
				ID=ss.getString("ID");
				mainDomain=ss.getString("mainDomain");
				x=ss.getString("x");
				y=ss.getString("y");
				z=ss.getString("z");
				height=ss.getString("height");
				
				radius=ss.getString("radius");
				myClass=ss.getString("class");
				type=ss.getString("type");
				visible=ss.getString("visible");
				export=ss.getString("export");
				octree=ss.getString("octree");
				toString=ss.getString("toString");
				strategy=ss.getString("strategy");
				
				// The direction columns are copied as raw strings, without parsing.
				dP=ss.getString("directionP");
				dN=ss.getString("directionN");
				dO=ss.getString("directionO");
				
				
				domains.put(ID+"-mainDomain", mainDomain);
				domains.put(ID+"-x",x);
				domains.put(ID+"-y",y);
				domains.put(ID+"-z",z);
				domains.put(ID+"-height",height);
				domains.put(ID+"-radius",radius);
				domains.put(ID+"-class",myClass);
				domains.put(ID+"-type",type);
				domains.put(ID+"-visible",visible);
				domains.put(ID+"-export",export);
				domains.put(ID+"-octree",octree);
				domains.put(ID+"-toString",toString);
				domains.put(ID+"-strategy", strategy);
				domains.put(ID+"-directionP", dP);
				domains.put(ID+"-directionN", dN);
				domains.put(ID+"-directionO", dO);
				
				
			}
		
		
		} catch (Exception e){
		       e.printStackTrace();
		   } finally {
			   try {
				   con.close();
			   } catch (SQLException e) {
				   e.printStackTrace();
			   }
		}
		return domains;
	}
	
	
	
	
	/**
	 * Finds all objects stored for one domain in one run and keys each field by row ID, as in
	 * 7-mass. The table name has no schema, so it resolves in the database named in url, while the
	 * inserts name nano_saved. Both refer to the same table only when db is nano_saved.
	 */
	public Map<String,String> getQuery_NanoObj(String domain_toString, long simID){
		Connection con=connect();
		Map<String,String> nanoObjs=new HashMap<String, String>();
		
		String ID;
		String domain;
		String x;
		String y;
		String z;
		String radius;
		String myClass;
		String type;
		String configType;
		String mass;
		String velocity_module;
		String velocity_fi;
		String velocity_theta;
		String velocityMM_module;
		String velocityMM_fi;
		String velocityMM_theta;
		String velocityMS_module;
		String velocityMS_fi;
		String velocityMS_theta;
		String ttl;
		String absDistance;
		String informationCount;
		String collisionCount;
		String toString;
		String disposed;
		
		
		
		
		try{
			String finalSQL="SELECT * FROM nanoobj AS n WHERE n.domain=? AND n.configWrapper=? ";
			PreparedStatement pstmt=con.prepareStatement(finalSQL);
			pstmt.setString(1, domain_toString);
			// simID is bound as text, and MySQL converts it when comparing it with the
			// configWrapper column.
			pstmt.setString(2, String.valueOf(simID));
			ResultSet ss;
			
			ss = pstmt.executeQuery();
			while (ss.next()){
				ID=ss.getString("ID");
				domain=ss.getString("domain");
				x=ss.getString("x");
				y=ss.getString("y");
				z=ss.getString("z");
				radius=ss.getString("radius");
				mass=ss.getString("mass");
				velocity_module=ss.getString("velocity_module");
				velocity_fi=ss.getString("velocity_fi");
				velocity_theta=ss.getString("velocity_theta");
				velocityMM_module=ss.getString("velocityMM_module");
				velocityMM_fi=ss.getString("velocityMM_fi");
				velocityMM_theta=ss.getString("velocityMM_theta");
				velocityMS_module=ss.getString("velocityMS_module");
				velocityMS_fi=ss.getString("velocityMS_fi");
				velocityMS_theta=ss.getString("velocityMS_theta");
				myClass=ss.getString("class");
				type=ss.getString("type");
				// Rows written for undisposed objects never had configType set by collectData.
				configType=ss.getString("configType");
				ttl=ss.getString("ttl");
				absDistance=ss.getString("absDistance");
				informationCount=ss.getString("informationCount");
				collisionCount=ss.getString("collisionCount");
				toString=ss.getString("toString");
				disposed=ss.getString("disposed");
				
				nanoObjs.put(ID+"-domain", domain);
				nanoObjs.put(ID+"-x",x);
				nanoObjs.put(ID+"-y",y);
				nanoObjs.put(ID+"-z",z);
				nanoObjs.put(ID+"-radius",radius);
				nanoObjs.put(ID+"-class",myClass);
				nanoObjs.put(ID+"-type",type);
				nanoObjs.put(ID+"-configType",configType);
				nanoObjs.put(ID+"-mass",mass);
				nanoObjs.put(ID+"-velocity_module",velocity_module);
				nanoObjs.put(ID+"-velocity_fi",velocity_fi);
				nanoObjs.put(ID+"-velocity_theta",velocity_theta);
				nanoObjs.put(ID+"-velocityMM_module",velocityMM_module);
				nanoObjs.put(ID+"-velocityMM_fi",velocityMM_fi);
				nanoObjs.put(ID+"-velocityMM_theta",velocityMM_theta);
				nanoObjs.put(ID+"-velocityMS_module",velocityMS_module);
				nanoObjs.put(ID+"-velocityMS_fi",velocityMS_fi);
				nanoObjs.put(ID+"-velocityMS_theta",velocityMS_theta);
				nanoObjs.put(ID+"-ttl",ttl);
				nanoObjs.put(ID+"-absDistance",absDistance);
				nanoObjs.put(ID+"-informationCount",informationCount);
				nanoObjs.put(ID+"-collisionCount",collisionCount);
				nanoObjs.put(ID+"-toString",toString);
				nanoObjs.put(ID+"-disposed",disposed);
				
				
			}
		
		
		} catch (Exception e){
		       e.printStackTrace();
		   } finally {
			   try {
				   con.close();
			   } catch (SQLException e) {
				   e.printStackTrace();
			   }
		}
		return nanoObjs;
	}
	

	
	/**
	 * Gathers the toString of every observer stored for the given target, which collectData sets
	 * to either a receptor's or a node's toString. Duplicate rows give duplicate entries.
	 */
	public ArrayList<String> getQuery_LigandObserver(String target, long simID){
		Connection con=connect();
		ArrayList<String> target_observerMap=new ArrayList<String>();
		
		
		String target_toString;
		String toString;
		try{
			String finalSQL="SELECT * FROM nano_saved.ligand_observer WHERE configWrapper=? AND target_toString =?";
			PreparedStatement pstmt=con.prepareStatement(finalSQL);
			pstmt.setString(1, String.valueOf(simID));
			pstmt.setString(2, target);
			ResultSet ss;
			
			ss = pstmt.executeQuery();
			while (ss.next()){
				target_toString=ss.getString("target_toString");
				toString=ss.getString("toString");
				
				target_observerMap.add(toString);
			}
		
		
		} catch (Exception e){
		       e.printStackTrace();
		   } finally {
			   try {
				   con.close();
			   } catch (SQLException e) {
				   e.printStackTrace();
			   }
		}
		return target_observerMap;
	}
	
	
	
	
	
	/**
	 * Uses the same ID-prefixed layout as getQuery_CylindricDomain, with side, receptorQuantity,
	 * receptorType and rotationAngle in place of height and radius.
	 */
	public Map<String,String> getQuery_CubicReceptorDomain(long simID){
		Connection con=connect();
		Statement stmt;
		Map<String,String> domains=new HashMap<String, String>();
		
		/**
		 * id (primary key) 
		 * mainDomain (boolean)
		 * x 
		 * y 
		 * z 
		 * side (float) 
		 * class (classname) 
		 * type (CubicReceptorDomain) 
		 * receptorQuantity (int) 
		 * receptorType (classname) 
		 * visible (boolean) 
		 * export (boolean) 
		 * octree (boolean) 
		 * toString (nome spazio) 
		 * strategy (classname or null) 
		 * directionP 
		 * directionN 
		 * directionO 
		 * configWrapper (long) 
		 */
		
		String ID;
		String mainDomain;
		String x;
		String y;
		String z;
		String side;
		String myClass;
		String type;
		String receptorQuantity;
		String receptorType;
		String visible;
		String export;
		String octree;
		String toString;
		String strategy;
		String dP,dN,dO;
		String rotationAngle;
		
		
		try{
			stmt = (Statement) con.createStatement();
			String finalSQL="SELECT * FROM nano_saved.cubic_receptor_domain WHERE configWrapper='"+simID+"'";
			ResultSet ss;
			
			ss = stmt.executeQuery(finalSQL);
			while (ss.next()){
				ID=ss.getString("ID");
				mainDomain=ss.getString("mainDomain");
				x=ss.getString("x");
				y=ss.getString("y");
				z=ss.getString("z");
				side=ss.getString("side");
				
				myClass=ss.getString("class");
				type=ss.getString("type");
				receptorQuantity=ss.getString("receptorQuantity");
				receptorType=ss.getString("receptorType");
				visible=ss.getString("visible");
				export=ss.getString("export");
				octree=ss.getString("octree");
				toString=ss.getString("toString");
				strategy=ss.getString("strategy");
				
				dP=ss.getString("directionP");
				dN=ss.getString("directionN");
				dO=ss.getString("directionO");
				rotationAngle=ss.getString("rotationAngle");
				
				
				domains.put(ID+"-mainDomain", mainDomain);
				domains.put(ID+"-x",x);
				domains.put(ID+"-y",y);
				domains.put(ID+"-z",z);
				domains.put(ID+"-side",side);
				
				domains.put(ID+"-class",myClass);
				domains.put(ID+"-type",type);
				domains.put(ID+"-receptorQuantity",receptorQuantity);
				domains.put(ID+"-receptorType",receptorType);
				domains.put(ID+"-visible",visible);
				domains.put(ID+"-export",export);
				domains.put(ID+"-octree",octree);
				domains.put(ID+"-toString",toString);
				domains.put(ID+"-strategy", strategy);
				domains.put(ID+"-directionP", dP);
				domains.put(ID+"-directionN", dN);
				domains.put(ID+"-directionO", dO);
				domains.put(ID+"-rotationAngle", rotationAngle);
				
				
			}
		
		
		} catch (Exception e){
		       e.printStackTrace();
		   } finally {
			   try {
				   con.close();
			   } catch (SQLException e) {
				   e.printStackTrace();
			   }
		}
		return domains;
	}
	
	
	
	
	
	/**
	 * id (primary key) 
	 * x 
	 * y 
	 * z 
	 * radius (float) 
	 * class (classname) 
	 * owner_type (classname) 
	 * assimilatedInfo (long) 
	 * relativeDistance (float) 
	 * canDownload (byte) 
	 * type (nome algebrico)
	 * configWrapper (long) 
	 * toString (nome spazio)
	 */
	public Map<String,String> getReceptorsForNode(String owner_toString, long simID){
		// Joins the node's link rows with receptor rows by toString. Both tables are filtered on
		// simID, so a receptor from another run with the same toString is not matched. Fields are
		// keyed by the ID column plus the field name.
		Connection con=connect();
		Map<String,String> receptors=new HashMap<String, String>();
		
		
		String id;
		String x;
		String y;
		String z;
		String owner_type;
		String radius;
		String myClass;
		String assimilatedInfo;
		String relativeDistance;
		String canDownload;
		String type;
		
		
		try{
			String finalSQL="SELECT * FROM node_receptor_list AS nl JOIN receptor AS r " +
					"" +
					" WHERE nl.node_toString=? AND nl.configWrapper=? AND r.configWrapper=? AND r.toString=nl.receptor_toString";
			PreparedStatement pstmt=con.prepareStatement(finalSQL);
			pstmt.setString(1, owner_toString);
			pstmt.setString(2, String.valueOf(simID));
			pstmt.setString(3, String.valueOf(simID));
			ResultSet ss;
			
			ss = pstmt.executeQuery();
			while (ss.next()){
				id=ss.getString("ID");
				x=ss.getString("x");
				y=ss.getString("y");
				z=ss.getString("z");
				owner_type=ss.getString("owner_type");
				radius=ss.getString("radius");
				myClass=ss.getString("class");
				assimilatedInfo=ss.getString("assimilatedInfo");
				relativeDistance=ss.getString("relativeDistance");
				canDownload=ss.getString("canDownload");
				type=ss.getString("type");
				
				
				receptors.put(id+"-x",x);
				receptors.put(id+"-y",y);
				receptors.put(id+"-z",z);
				receptors.put(id+"-owner_type",owner_type);
				receptors.put(id+"-radius",radius);
				receptors.put(id+"-class",myClass);
				receptors.put(id+"-type",type);
				receptors.put(id+"-assimilatedInfo",assimilatedInfo);
				receptors.put(id+"-relativeDistance",relativeDistance);
				receptors.put(id+"-canDownload",canDownload);
				
			}
		
		
		} catch (Exception e){
		       e.printStackTrace();
		   } finally {
			   try {
				   con.close();
			   } catch (SQLException e) {
				   e.printStackTrace();
			   }
		}
		return receptors;
	}
	
	
	
	
	
	
	
	/**
	 * id (primary key) 
	 * x 
	 * y 
	 * z 
	 * radius (float) 
	 * class (classname) 
	 * owner_type (classname) 
	 * assimilatedInfo (long) 
	 * relativeDistance (float) 
	 * canDownload (byte) 
	 * type (nome algebrico)
	 * configWrapper (long) 
	 * toString (nome spazio)
	 * domain_toString
	 */
	public Map<String,String> getReceptorsForCubicDomain(String owner_toString, long simID){
		// Works like getReceptorsForNode, but the link rows come from domain_receptor_list and are
		// selected by the domain's toString.
		Connection con=connect();
		Map<String,String> receptors=new HashMap<String, String>();
		
		String id;
		String x;
		String y;
		String z;
		String owner_type;
		String radius;
		String myClass;
		String assimilatedInfo;
		String relativeDistance;
		String canDownload;
		String type;
		
		
		try{
			String finalSQL="SELECT * FROM domain_receptor_list AS nl JOIN receptor AS r " +
					"" +
					" WHERE nl.domain_toString=? AND nl.configWrapper=? AND r.configWrapper=? AND r.toString=nl.receptor_toString";
			PreparedStatement pstmt=con.prepareStatement(finalSQL);
			pstmt.setString(1, owner_toString);
			pstmt.setString(2, String.valueOf(simID));
			pstmt.setString(3, String.valueOf(simID));
			ResultSet ss;
			
			ss = pstmt.executeQuery();
			while (ss.next()){
				id=ss.getString("ID");
				x=ss.getString("x");
				y=ss.getString("y");
				z=ss.getString("z");
				owner_type=ss.getString("owner_type");
				radius=ss.getString("radius");
				myClass=ss.getString("class");
				assimilatedInfo=ss.getString("assimilatedInfo");
				relativeDistance=ss.getString("relativeDistance");
				canDownload=ss.getString("canDownload");
				type=ss.getString("type");
				
				
				receptors.put(id+"-x",x);
				receptors.put(id+"-y",y);
				receptors.put(id+"-z",z);
				receptors.put(id+"-owner_type",owner_type);
				receptors.put(id+"-radius",radius);
				receptors.put(id+"-class",myClass);
				receptors.put(id+"-type",type);
				receptors.put(id+"-assimilatedInfo",assimilatedInfo);
				receptors.put(id+"-relativeDistance",relativeDistance);
				receptors.put(id+"-canDownload",canDownload);
				
			}
		
		
		} catch (Exception e){
		       e.printStackTrace();
		   } finally {
			   try {
				   con.close();
			   } catch (SQLException e) {
				   e.printStackTrace();
			   }
		}
		return receptors;
	}
	
	
	
	
	
	
	
	
	
	 
	/**
	 * Loads the run with the given config_wrapper ID into configWrapper. The general fields change
	 * only when that row exists, but each per-type map is always replaced, by an empty map if the
	 * run has no rows for it. It then recreates ligand observer instances into the ligandObserver
	 * field.
	 */
	public void restore(long simID){
		Connection con=connect();
		Statement stmt;
		
		// general parameters
		long simulationTimeLength;
		int exportTimeLength;
		int threads;
		int ddt;
		int _dt;
		
		int timeUnit;
		float T;
		float viscosity;
		
		int u;
		int nodeTreeLimit;
		int nodeSideLimit;
		int printTimeOnScreen;
		
		float[] camera;
		SimpleVector lookAt;
		
		int[] lights;
		int[] window;
		
		// per-type configuration values
		int type;
		float mass;
		float radius;
		long ttl;
		long receptor;
		int zoom3D;
		long burstEmission;
		int receptorType;
		int stateType;
		
		
		int idle;
		int encode;
		int transmit;
		int decode;
		
		int inactive;
		int active;
		int download;
		int upload;
		
		float eValue;
		
		
		try{
			// A single Statement serves every query below. Each executeQuery closes the previous
			// result set, so each loop must finish reading before the next query runs.
			stmt = (Statement) con.createStatement();
			String finalSQL="SELECT * FROM nano_saved.config_wrapper WHERE ID='"+simID+"'";
			ResultSet ss;
			
			ss = stmt.executeQuery(finalSQL);
			if (ss.next()){
				// name, description, mobility_model, output_strategy and last_timestep are read
				// but not kept.
				ss.getString("name");
				ss.getString("description");
				ss.getString("mobility_model");
				ss.getString("output_strategy");
				ss.getLong("last_timestep");
				simulationTimeLength=ss.getLong("simulationTimeLength");
				exportTimeLength=ss.getInt("exportTimeLength");
				threads=ss.getInt("threads");
				ddt=ss.getInt("ddt");
				_dt=ss.getInt("_dt");
				timeUnit=ss.getInt("timeUnit");
				T=ss.getFloat("T");
				viscosity=ss.getFloat("viscosity");
				u=ss.getInt("u");
				nodeTreeLimit=ss.getInt("nodeTreeLimit");
				nodeSideLimit=ss.getInt("nodeSideLimit");
				printTimeOnScreen=ss.getInt("printTimeOnScreen");
				
				camera=new float[3];
				camera[0]=ss.getFloat("camera_x");
				camera[1]=ss.getFloat("camera_y");
				camera[2]=ss.getFloat("camera_z");
				
				lookAt=new SimpleVector(ss.getFloat("lookAt_x"), ss.getFloat("lookAt_y"), ss.getFloat("lookAt_z"));
				
				lights=new int[3];
				lights[0]=ss.getInt("lights_r");
				lights[1]=ss.getInt("lights_g");
				lights[2]=ss.getInt("lights_b");
				
				window=new int[2];
				window[0]=ss.getInt("window_w");
				window[1]=ss.getInt("window_h");
				
				
				configWrapper.simulationTimeLength=simulationTimeLength;
				configWrapper.exportTimeLength=exportTimeLength;
				configWrapper.threads=threads;
				
				configWrapper.ddt=ddt;
				configWrapper._dt=_dt;
				configWrapper.timeUnit=timeUnit;
				configWrapper.T=T;
				configWrapper.u=u;
				configWrapper.viscosity=viscosity;
				configWrapper.nodeTreeLimit=nodeTreeLimit;
				configWrapper.nodeSideLimit=nodeSideLimit;
				configWrapper.printTimeOnScreen=printTimeOnScreen;
				// camera, lights, window and lookAt are new objects that replace the references
				// configWrapper held before.
				configWrapper.camera=camera;
				configWrapper.lights=lights;
				configWrapper.window=window;
				configWrapper.lookAt=lookAt;
				
			}
			
			
			// Keys are rebuilt in the type-field form that initialize parses; type 3 gives 3-mass,
			// 3-radius and so on. Long and int columns are widened to float, so large values may
			// change: 16777217 becomes 16777216.
			Map<String,Float> nodeConfig=new HashMap();
			
			finalSQL="SELECT * FROM nano_saved.config_wrapper_node WHERE ID_config_wrapper='"+simID+"'";
			ss = stmt.executeQuery(finalSQL);
			while (ss.next()){
				type=ss.getInt("type");
				mass=ss.getFloat("mass");
				radius=ss.getFloat("radius");
				ttl=ss.getLong("ttl");
				receptor=ss.getLong("receptor");
				zoom3D=ss.getInt("zoom3D");
				burstEmission=ss.getLong("burstEmission");
				receptorType=ss.getInt("receptorType");
				stateType=ss.getInt("stateType");
				
				nodeConfig.put(type+"-mass", mass);
				nodeConfig.put(type+"-radius", radius);
				nodeConfig.put(type+"-ttl", (float)ttl);
				nodeConfig.put(type+"-receptor", (float)receptor);
				nodeConfig.put(type+"-zoom3D", zoom3D+0f);
				nodeConfig.put(type+"-burstEmission", (float)burstEmission);
				nodeConfig.put(type+"-receptorType", (float)receptorType);
				nodeConfig.put(type+"-stateType", (float)stateType);
				
			}
			// Replaces the whole map, so types not stored for this run disappear from
			// configWrapper.
			configWrapper.nodeConfig=nodeConfig;
			
			
			// carrier config
			Map<String,Float> carrierConfig=new HashMap();
			
			finalSQL="SELECT * FROM nano_saved.config_wrapper_carrier WHERE ID_config_wrapper='"+simID+"'";
			ss = stmt.executeQuery(finalSQL);
			while (ss.next()){
				type=ss.getInt("type");
				mass=ss.getFloat("mass");
				radius=ss.getFloat("radius");
				ttl=ss.getLong("ttl");
				zoom3D=ss.getInt("zoom3D");
				
				carrierConfig.put(type+"-mass", mass);
				carrierConfig.put(type+"-radius", radius);
				carrierConfig.put(type+"-ttl", (float)ttl);
				carrierConfig.put(type+"-zoom3D", zoom3D+0f);
				
			}
			configWrapper.carrierConfig=carrierConfig;
			
			
			
			// generic obj config
			Map<String,Float> genericConfig=new HashMap();
			
			finalSQL="SELECT * FROM nano_saved.config_wrapper_generic_obj WHERE ID_config_wrapper='"+simID+"'";
			ss = stmt.executeQuery(finalSQL);
			while (ss.next()){
				type=ss.getInt("type");
				mass=ss.getFloat("mass");
				radius=ss.getFloat("radius");
				ttl=ss.getLong("ttl");
				zoom3D=ss.getInt("zoom3D");
				
				genericConfig.put(type+"-mass", mass);
				genericConfig.put(type+"-radius", radius);
				genericConfig.put(type+"-ttl", (float)ttl);
				genericConfig.put(type+"-zoom3D", zoom3D+0f);
				
			}
			configWrapper.genericObjConfig=genericConfig;
			
			
			
			// domain config
			Map<String,Float> domainConfig=new HashMap();
			
			// Each domain strategy row becomes a single type-e entry.
			finalSQL="SELECT * FROM nano_saved.config_wrapper_domain_strategy WHERE ID_config_wrapper='"+simID+"'";
			ss = stmt.executeQuery(finalSQL);
			while (ss.next()){
				type=ss.getInt("type");
				eValue=ss.getFloat("e");
				domainConfig.put(type+"-e", eValue);
				
			}
			configWrapper.domainStrategyConfig=domainConfig;
			
			
			
			// node state config
			Map<String,Float> nodeStateConfig=new HashMap();
			
			finalSQL="SELECT * FROM nano_saved.config_wrapper_node_state WHERE ID_config_wrapper='"+simID+"'";
			ss = stmt.executeQuery(finalSQL);
			while (ss.next()){
				type=ss.getInt("type");
				idle=ss.getInt("idle");
				encode=ss.getInt("encode");
				transmit=ss.getInt("transmit");
				decode=ss.getInt("decode");
				
				// The state times go back under the *Time key names that initialize reads, so a
				// restored configuration can be saved again unchanged.
				nodeStateConfig.put(type+"-idleTime", (float)idle);
				nodeStateConfig.put(type+"-encodeTime", (float)encode);
				nodeStateConfig.put(type+"-transmitTime", (float)transmit);
				nodeStateConfig.put(type+"-decodeTime", (float)decode);
				
			}
			configWrapper.nodeStateConfig=nodeStateConfig;
			
			
			
			// receptor state config
			Map<String,Float> receptorStateConfig=new HashMap();
			
			finalSQL="SELECT * FROM nano_saved.config_wrapper_receptor_state WHERE ID_config_wrapper='"+simID+"'";
			ss = stmt.executeQuery(finalSQL);
			while (ss.next()){
				type=ss.getInt("type");
				inactive=ss.getInt("inactive");
				active=ss.getInt("active");
				download=ss.getInt("download");
				upload=ss.getInt("upload");
				radius=ss.getFloat("radius");
				
				receptorStateConfig.put(type+"-inactiveTime", (float)inactive);
				receptorStateConfig.put(type+"-activeTime", (float)active);
				receptorStateConfig.put(type+"-downloadTime", (float)download);
				receptorStateConfig.put(type+"-uploadTime", (float)upload);
				receptorStateConfig.put(type+"-radius", radius);
				
			}
			configWrapper.receptorStateConfig=receptorStateConfig;
			
			
			
			
			// create observer instances
			finalSQL="SELECT * FROM nano_saved.ligand_observer WHERE configWrapper='"+simID+"' GROUP BY  `toString`";
			ss = stmt.executeQuery(finalSQL);
			while (ss.next()){
				String observer=ss.getString("toString");
				// The stored string must contain @. The part before the last @ is loaded as a
				// class name, and the part after is the map key; for pkg.Obs@alpha, class pkg.Obs
				// is loaded under key alpha. Without @, lastIndexOf returns -1 and substring
				// throws outside the inner try, so the outer catch ends all remaining rows.
				String observerClass=observer.substring(0, observer.lastIndexOf("@"));
				String observerName=observer.substring(observer.lastIndexOf("@")+1, observer.length());
				
				try {
					Class myClass = Class.forName(observerClass);
					
					// A null parameter-type array finds the getInstance method with no parameters,
					// and invoke with a null target calls it as a static method. A missing method,
					// a failed class lookup or a result that is not a LigandObserver is caught
					// here, and only that row is skipped.
					ligandObserver.put(observerName, (LigandObserver) myClass.getDeclaredMethod("getInstance", null).invoke(null, null));
					
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
			
			
			
			
			
		}catch (Exception e){
			e.printStackTrace();
		} finally {
			try {
				con.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	
	
	
	/**
	 * Must run before initialize, restore and collectData. The configWrapper kept here is the
	 * manager's own object, so restore's field assignments change the manager's configuration
	 * directly.
	 */
	public void setManager(Manager m){
		this.manager=m;
		this.configWrapper=manager.configWrapper;
		
	}
	
	
	/**
	 * Creates the ID only while the static field is null, so it is generated once per process and
	 * returned unchanged by every later call.
	 */
	private String getSimulationID(){
		Random r=new Random();
		if (simulationID==null){
			String name=Configurator2.readCustomStringConfigurations("config.xml", "System", "simulationName");
			GregorianCalendar gc=new GregorianCalendar();
			
			int day=gc.get(GregorianCalendar.DAY_OF_MONTH);
			int month=gc.get(GregorianCalendar.MONTH)+1;
			int year=gc.get(GregorianCalendar.YEAR);
			
			int hour=gc.get(GregorianCalendar.HOUR_OF_DAY);
			int minute=gc.get(GregorianCalendar.MINUTE);
			int second=gc.get(GregorianCalendar.SECOND);
			
			// The ID is backup_, the configured simulationName, an underscore, a random number
			// from 0 to 99998, another underscore, then year, month, day, hour, minute and second.
			// These are appended without zero padding, so the length of the time part varies.
			simulationID="backup_"+name+"_"+r.nextInt(99999)+"_"+year+month+day+hour+minute+second;
			
		}
		
		return simulationID;
	}
	
	
}
