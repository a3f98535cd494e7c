/*
 * Loads simulation settings from an XML file into one shared ConfigWrapper and offers one-off
 * lookups of single values from any XML file. The singleton accessors create the instance once,
 * and the constructor creates the wrapper held in the static field `m`, so call a getter before
 * `readConfigurations`. `readConfigurations` walks each known element kind and stores per-type
 * numbers under keys "type-field", or writes System, window, camera and light values straight into
 * wrapper fields. Every numeric read goes through `getTagValue`, which stops the whole program on
 * a non-numeric value rather than throwing.
 */
package MainLibrary;

import com.threed.jpct.SimpleVector;

import java.io.File;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/** 
 * Reads the configuration file and assigns the parameters to the System. 
 * 
 * It is possible to get a list with the position of each NanoObj read from a .XML file.
 */

public class Configurator2 {
		
	/**
	 * Shared by every caller through the class; the private constructor sets it, and the getters
	 * only create an instance when none exists yet, so in practice it is set once.
	 */
	public static ConfigWrapper m;
	
	private static Configurator2 instance =null;
	
	public static String additionalInfo = ""; 
	
	/**
	 * The wrapper starts empty; the maps and fields are only filled by `readConfigurations`.
	 */
	private Configurator2(){
		m = new ConfigWrapper();
	}
	
	
	/* Singleton design pattern. */
	public static Configurator2 getConfigurator() {
	    // Creates the instance lazily on the first call; later calls return the same object and
	    // keep the loaded wrapper.
	    if (instance == null) {
	      instance = new Configurator2();
	    }
	    return instance;
	}
	
	
	/* Singleton design pattern; also hands the shared ConfigWrapper to the manager. */
	public static Configurator2 getConfigurator(Manager manager) {
	    // Same lazy creation as `getConfigurator()`, but it also writes the shared wrapper into
	    // the manager on every call, so a manager obtained later still sees the same settings.
	    if (instance == null) {
	      instance = new Configurator2();
	    }
	    
	    manager.configWrapper = m;
	    
	    return instance;
	}
	
	/* Reads a XML file and distributes information in the config objects:
	 *   nodeConfig<String, float>
	 *   carrierConfig<String, float>
	 *   genericObjConfig<String, float>
	 *   receptorStateConfig<String, float>
	 *   domainStrategyConfig<String, float>
	 *   nodeStateConfig<String, float> 
	 *
	 * Other parameters like '_dt, camera position, etc.' are stored directly in the ConfigWrapper.
	 */
	public void readConfigurations(String filename) {
		
		// Any parse error or missing mandatory tag surfaces here and is wrapped, so the caller
		// never continues with a partly filled wrapper. A non-numeric value inside a tag is the
		// exception: `getTagValue` exits the process before this catch can run.
		try {
			File fXmlFile = new File(filename);
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			Document doc = dBuilder.parse(fXmlFile);
			 
			// Merges adjacent text nodes, so the first child that `getTagValue` reads holds the
			// whole text of a tag and not just a fragment of it.
			doc.getDocumentElement().normalize();
		 
			NodeList nList = doc.getElementsByTagName("Node");	
			
			for(int temp = 0; temp < nList.getLength(); temp++){
				Node nNode = nList.item(temp);
				
				if (nNode.getNodeType() == Node.ELEMENT_NODE) {
					Element eElement = (Element) nNode;
					// The type is read as a float and truncated, so "2" gives keys like "2-mass",
					// and "2.7" would also map to 2. A later Node with the same type overwrites
					// the earlier entries.
					int type = getTagValue("type", eElement).intValue();
					m.nodeConfig.put(type+"-mass" ,getTagValue("mass", eElement));
					m.nodeConfig.put(type+"-radius" ,getTagValue("radius", eElement));
					m.nodeConfig.put(type+"-ttl" ,getTagValue("ttl", eElement));
					m.nodeConfig.put(type+"-receptor" ,getTagValue("receptor", eElement));
					m.nodeConfig.put(type+"-zoom3D" ,getTagValue("zoom3D", eElement));
					m.nodeConfig.put(type+"-burstEmission" ,getTagValue("burstEmission", eElement));
					m.nodeConfig.put(type+"-receptorType" ,getTagValue("receptorType", eElement));
					m.nodeConfig.put(type+"-stateType" ,getTagValue("stateType", eElement));
					
					// The tags from here on are optional, and an absent tag leaves no key at all.
					// `getElementsByTagName` searches all descendants, so a matching tag nested
					// deeper inside the Node also counts as present.
					if(eElement.getElementsByTagName("timeForEmission").item(0) != null)
						m.nodeConfig.put(type+"-timeForEmission" ,getTagValue("timeForEmission", eElement));
					if(eElement.getElementsByTagName("emissionPattern").item(0) != null)
						m.nodeConfig.put(type+"-emissionPattern" ,getTagValue("emissionPattern", eElement));
					
					
					if(eElement.getElementsByTagName("patternSTART").item(0)!=null)
						m.nodeConfig.put(type+"-patternSTART" ,getTagValue("patternSTART", eElement));
					if(eElement.getElementsByTagName("patternSTOP").item(0)!=null)
						m.nodeConfig.put(type+"-patternSTOP" ,getTagValue("patternSTOP", eElement));
					if(eElement.getElementsByTagName("patternCUT").item(0)!=null)
						m.nodeConfig.put(type+"-patternCUT" ,getTagValue("patternCUT", eElement));
					if(eElement.getElementsByTagName("patternBER").item(0)!=null)
						m.nodeConfig.put(type+"-patternBER" ,getTagValue("patternBER", eElement));
					
					if(eElement.getElementsByTagName("assimilationThreshold").item(0)!=null)
						m.nodeConfig.put(type+"-assimilationThreshold" ,getTagValue("assimilationThreshold", eElement));
					
					if(eElement.getElementsByTagName("timeForAssimilation").item(0)!=null)
						m.nodeConfig.put(type+"-timeForAssimilation" ,getTagValue("timeForAssimilation", eElement));
					
					if(eElement.getElementsByTagName("globalAssimilationThreshold").item(0)!=null)
						m.nodeConfig.put(type+"-globalAssimilationThreshold" ,getTagValue("globalAssimilationThreshold", eElement));
					
					if(eElement.getElementsByTagName("timeout").item(0)!=null)
						m.nodeConfig.put(type+"-timeout" ,getTagValue("timeout", eElement));
					
					if(eElement.getElementsByTagName("firstEmission").item(0)!=null)
						m.nodeConfig.put(type+"-firstEmission" ,getTagValue("firstEmission", eElement));


				}
			}
			
			// Carrier, Noise and Receptor blocks follow the same per-type key scheme as Node, but
			// every field they read is mandatory.
			nList = doc.getElementsByTagName("Carrier");	
			for(int temp = 0; temp < nList.getLength(); temp++){
				Node nNode = nList.item(temp);
				if (nNode.getNodeType() == Node.ELEMENT_NODE) {
					Element eElement = (Element) nNode;
					int type = getTagValue("type", eElement).intValue();
					m.carrierConfig.put(type+"-mass" ,getTagValue("mass", eElement));
					m.carrierConfig.put(type+"-radius" ,getTagValue("radius", eElement));
					m.carrierConfig.put(type+"-ttl" ,getTagValue("ttl", eElement));
					m.carrierConfig.put(type+"-zoom3D" ,getTagValue("zoom3D", eElement));
				}
			}
			nList = doc.getElementsByTagName("Noise");	
			for(int temp = 0; temp < nList.getLength(); temp++){
				Node nNode = nList.item(temp);
				if (nNode.getNodeType() == Node.ELEMENT_NODE) {
					Element eElement = (Element) nNode;
					int type = getTagValue("type", eElement).intValue();
					m.genericObjConfig.put(type+"-mass" ,getTagValue("mass", eElement));
					m.genericObjConfig.put(type+"-radius" ,getTagValue("radius", eElement));
					m.genericObjConfig.put(type+"-ttl" ,getTagValue("ttl", eElement));
					m.genericObjConfig.put(type+"-zoom3D" ,getTagValue("zoom3D", eElement));
				}
			}
			nList = doc.getElementsByTagName("Receptor");	
			for(int temp = 0; temp < nList.getLength(); temp++){
				Node nNode = nList.item(temp);
				if (nNode.getNodeType() == Node.ELEMENT_NODE) {
					Element eElement = (Element) nNode;
					int type = getTagValue("type", eElement).intValue();
					m.receptorStateConfig.put(type+"-inactiveTime" ,getTagValue("inactiveTime", eElement));
					m.receptorStateConfig.put(type+"-activeTime" ,getTagValue("activeTime", eElement));
					m.receptorStateConfig.put(type+"-downloadTime" ,getTagValue("downloadTime", eElement));
					m.receptorStateConfig.put(type+"-uploadTime" ,getTagValue("uploadTime", eElement));
					m.receptorStateConfig.put(type+"-radius" ,getTagValue("radius", eElement));
				}
			}
			nList = doc.getElementsByTagName("DomainStrategy");	
			for(int temp = 0; temp < nList.getLength(); temp++){
				Node nNode = nList.item(temp);
				if (nNode.getNodeType() == Node.ELEMENT_NODE) {
					Element eElement = (Element) nNode;
					int type = getTagValue("type", eElement).intValue();
					m.domainStrategyConfig.put(type+"-e" ,getTagValue("e", eElement));
					m.domainStrategyConfig.put(type+"-elongit" ,getTagValue("elongit", eElement));
				}
			}
			// Only one System block is expected. If there are several, the last one's values win,
			// because each pass overwrites the same wrapper fields.
			nList = doc.getElementsByTagName("System");	
			for(int temp = 0; temp < nList.getLength(); temp++){
				Node nNode = nList.item(temp);
				if (nNode.getNodeType() == Node.ELEMENT_NODE) {
					Element eElement = (Element) nNode;
					// Adding 0f unboxes the Float, and the cast truncates toward zero, so a
					// timeUnit of 2.9 is stored as 2.
					m.timeUnit = (long) (getTagValue("timeUnit", eElement) +0f);
					// The value is copied from the already truncated `timeUnit`, so both fields
					// start equal.
					m.ddt = m.timeUnit;
					m._dt = getTagValue("_dt", eElement) +0f;
					m.exportTimeLength = (long) (getTagValue("exportTime", eElement) +0f);
					m.simulationTimeLength = (long) (getTagValue("simulationTime", eElement) +0f);
					m.threads = (int) (getTagValue("mobilityThreads", eElement) +0f);
					m.T = getTagValue("temperature", eElement) +0f;
					m.viscosity = getTagValue("viscosity", eElement) +0f;
					m.u = (int) (getTagValue("u", eElement) +0f);
					m.nodeTreeLimit = (int) (getTagValue("nodeTreeLimit", eElement) +0f);
					m.nodeSideLimit = (int) (getTagValue("nodeSideLimit", eElement) +0f);
					m.printTimeOnScreen = (int) (getTagValue("printTimeOnScreen", eElement) +0f);
					
					// The value goes through `Float.toString` before parsing as a double, so 0.1f
					// becomes 0.1 and not the widened 0.10000000149011612.
					m.ed =  Double.parseDouble(getTagValue("ed", eElement).toString());

				}
			}
			
			//***** STATE CONFIGURATION
			nList = doc.getElementsByTagName("NodeState");
			for(int temp = 0; temp < nList.getLength(); temp++){			
				Node nNode = nList.item(temp);						
				if (nNode.getNodeType() == Node.ELEMENT_NODE) {
					Element eElement = (Element) nNode;
					int type = getTagValue("type", eElement).intValue();
					
					// State times are kept per type under the same "type-field" keys; adding 0f
					// unboxes the value before it is stored.
					m.nodeStateConfig.put(type+"-idleTime" ,getTagValue("idleTime", eElement) +0f);
					m.nodeStateConfig.put(type+"-encodeTime" ,getTagValue("encodeTime", eElement) +0f);
					m.nodeStateConfig.put(type+"-transmitTime" ,getTagValue("transmitTime", eElement) +0f);
					m.nodeStateConfig.put(type+"-decodeTime" ,getTagValue("decodeTime", eElement) +0f);
				}
			}
			
			nList = doc.getElementsByTagName("window");
			for(int temp = 0; temp < nList.getLength(); temp++){			
				Node nNode = nList.item(temp);						
				if (nNode.getNodeType() == Node.ELEMENT_NODE) {
					Element eElement = (Element) nNode;
					// Width and height are truncated to ints; a later window element replaces the
					// array.
					m.window = new int[] {(int) (getTagValue("w", eElement) +0f) ,(int) (getTagValue("h", eElement) +0f)};
				}
			}
			
			nList = doc.getElementsByTagName("camera");
			for(int temp = 0; temp < nList.getLength(); temp++){			
				Node nNode = nList.item(temp);						
				if (nNode.getNodeType() == Node.ELEMENT_NODE) {
					Element eElement = (Element) nNode;
					// The camera position keeps full float precision, unlike the window and light
					// values.
					m.camera = new float[] {getTagValue("x", eElement) ,getTagValue("y", eElement), getTagValue("z", eElement)};
					SimpleVector lookVector =new SimpleVector(getTagValue("lookX", eElement).floatValue(), getTagValue("lookY", eElement).floatValue(), getTagValue("lookZ", eElement).floatValue());
					m.lookAt = lookVector;
					
				}
			}
			
			nList = doc.getElementsByTagName("light");
			for(int temp = 0; temp < nList.getLength(); temp++){			
				Node nNode = nList.item(temp);						
				if (nNode.getNodeType() == Node.ELEMENT_NODE) {
					Element eElement = (Element) nNode;
					// The r, g and b values are truncated to ints in that order.
					m.lights = new int[] {(int) (getTagValue("r", eElement) +0f) ,(int) (getTagValue("g", eElement) +0f), (int) (getTagValue("b", eElement) +0f)};
				}
			}
			
	    } catch (Exception e) {
		throw new IllegalStateException(filename + " could not be read", e); //a run on half a configuration is no run
	    }
	}
	
	/** Get a collection containing information of the initial 3D position of each NanoObj read from a .XML file.
	 */	
	public float[][] disposeNodeObj(String filename) {
		
	
		// Parses the file on its own and does not touch the shared wrapper, so it can be called
		// before or after `readConfigurations`.
		float[][] coords = null;
		try {
			File fXmlFile = new File(filename);
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			Document doc = dBuilder.parse(fXmlFile);
			 
			doc.getDocumentElement().normalize();
		 
			NodeList nList = doc.getElementsByTagName("Node");	
			int length = nList.getLength();
			// There is one row per Node element, in document order. Each row holds x, y, z and
			// then the type, stored as a float, so a caller must cast it back to get the same
			// integer used in the config keys.
			coords = new float[length][4];
			for(int temp = 0; temp < nList.getLength(); temp++){	
				Node nNode = nList.item(temp);
				if (nNode.getNodeType() == Node.ELEMENT_NODE) {
					Element eElement = (Element) nNode;

					// The first x found among the Node's descendants is used; a missing x throws
					// and is wrapped like in `readConfigurations`.
					coords[temp][0] = getTagValue("x", eElement);
					coords[temp][1] = getTagValue("y", eElement);
					coords[temp][2] = getTagValue("z", eElement);
					coords[temp][3] = getTagValue("type", eElement);
				}
			}
		    return coords;
		} 
		catch (Exception e) {
			throw new IllegalStateException(filename + " could not be read", e);
		}
	}
	

	/** Reads a float value of the given element inside the given tag from a .XML file.
	 * If the tag occurs more than once, the value of the last one is returned; NaN if none is found.
	 */
	public float readCustomConfigurations(String filename, String tag, String element) 
	{   
		// NaN stays the result when no element named by `tag` exists, so callers can tell "absent"
		// from a real zero.
		float value = Float.NaN;
		
		try {
			File fXmlFile = new File(filename);
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			Document doc = dBuilder.parse(fXmlFile);
			 
			doc.getDocumentElement().normalize();
		 
			NodeList nList = doc.getElementsByTagName(tag);

			for(int temp = 0; temp < nList.getLength(); temp++){
				Node nNode = nList.item(temp);
				
				if (nNode.getNodeType() == Node.ELEMENT_NODE) {
					Element eElement = (Element) nNode;
					// Each match overwrites the previous one, so with three matching tags the
					// third one's value is returned.
					value = getTagValue(element, eElement);
				}
			}
		    return value;
		} catch (Exception e) {
			// A missing inner element ends the loop here. The method then returns NaN, or the
			// value from an earlier match, instead of throwing.
			e.printStackTrace();
		}
		
		return value;		
	}
	
	/** Reads a String value of the given element inside the given tag from a .XML file. */
	public static String readCustomStringConfigurations(String filename, String tag, String element) 
	{   
		// Null is returned when no element named by `tag` exists or when reading fails before the
		// first match.
		String value = null;
		
		try {
			File fXmlFile = new File(filename);
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			Document doc = dBuilder.parse(fXmlFile);
			 
			doc.getDocumentElement().normalize();
		 
			NodeList nList = doc.getElementsByTagName(tag);

			for(int temp = 0; temp < nList.getLength(); temp++){
				Node nNode = nList.item(temp);
				
				if (nNode.getNodeType() == Node.ELEMENT_NODE) {
					Element eElement = (Element) nNode;
					value = getTagString(element, eElement);
				}
			}
		    return value;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return value;		
	}
	
	/* Get parameter value (TYPE float); exits the program if it is not a number. */
	private static Float getTagValue(String sTag, Element eElement) {
		// Takes the first descendant with the tag name and reads its first child's text. For
		// example, "<mass> 3.5 </mass>" gives 3.5f after trimming. A missing tag makes `item(0)`
		// null and throws a NullPointerException, which goes to the caller.
		NodeList nlList = eElement.getElementsByTagName(sTag).item(0).getChildNodes();
	    Node nValue = nlList.item(0);
	     
	    float floatValue= 0;
		try{
			floatValue = Float.valueOf(nValue.getNodeValue().trim());
	    }catch(NumberFormatException nfe)
	    {
	    	System.out.println("NumberFormatException: " + nfe.getMessage());
	    	// Ends the whole process with status 1, so callers never get a default for a malformed
	    	// number.
	    	System.exit(1);
	    } 
	    return floatValue;
	}
	
	/* Get parameter value (TYPE String); exits the program on failure. */
	private static String getTagString(String sTag, Element eElement) {
		// Reads the text the same way as `getTagValue`, but does no number conversion.
		NodeList nlList = eElement.getElementsByTagName(sTag).item(0).getChildNodes();
	    Node nValue = nlList.item(0);
	     
	    String stringValue= null;
		try{
			stringValue = nValue.getNodeValue().trim();
	    }catch(Exception nfe)
	    {
	    	System.out.println("Exception: " + nfe.getMessage());
	    	// An empty element has no child, so the trim fails and the process ends with status 0.
	    	// A missing tag instead throws from `item(0)` above, before the try block.
	    	System.exit(0);
	    } 
	    return stringValue;
	}
	
	
}
