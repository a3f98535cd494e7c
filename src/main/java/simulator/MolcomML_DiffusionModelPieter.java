/*
 * A diffusion mobility model driven by a MolComML configuration tree. It reads the timestep, the
 * compartment shape, the channel type and the disposed network elements, then builds a cubic
 * domain with its own diffusion model and octree and places TX and RX nodes in it. createTopology
 * walks the networkTopology children and calls networkCreation_MolComML for each one. move hands
 * nanoobject lists to the inherited threading strategy. checkCollision and checkInternalCollision
 * route objects either to detectCollision or to a domain's collision strategy. The inner
 * ArrayCollision and HashCollision runnables test one radius group against itself and against
 * later groups through rasters, and count down a shared latch when done.
 */
package simulator;

import MainLibrary.AbstractDomain;
import MainLibrary.Configurator2;
import MainLibrary.LigandObserver;
import MainLibrary.Manager;
import MainLibrary.MobilityModel;
import MainLibrary.NanoObj;
import MainLibrary.NodeObj;
import MainLibrary.RootDomain;

import MivaRen.ConfiguratorTree;
import MivaRen.MolComAttribute;
import MivaRen.MolComNode;

import Octree.OctreeRoot;

import Raster.ArrayRaster;
import Raster.HashRaster;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * This class represents the mobility model defined in MolComML configuration file.
 * It manages the coordinates changing on the nanoobjects in domains.
 */
public class MolcomML_DiffusionModelPieter extends DiffusionModel {
    public boolean absorbentReceiver = false;
    public boolean rejectingReceiver = false;
    /**
     * Selects the domain's ObjFor1Check in networkCreation_MolComML: true gives 0 and false gives
     * 10.
     */
    boolean cCollisioncontrol = true;
    public String type = "";
    /**
     * Only the two-argument constructor sets this; createTopology, createCompartments and
     * networkCreation_MolComML all read it, so they need that constructor.
     */
    MolComNode molcom;
    /**
     * A float 10^-9, used as a divisor to turn a power-of-ten unit scale into a nanometre factor
     * for element coordinates.
     */
    float nanoscale = (float)Math.pow(10, (-9));  // nanometers unit ratio
    /**
     * Filled from the timestep unit's scale attribute in networkCreation_MolComML; dt itself is
     * stored unscaled.
     */
    float dt_scaleUnitValue =  0.0f;              // timestep scale unit value


    /**
     * Creates a diffusion model without configuration.
     */
    public MolcomML_DiffusionModelPieter() {}

    /**
     * Creates a DiffusionModel Object defined with xml structure.
     * @param type the model type
     * @param molcomNode the MolComML root node
     */
    public MolcomML_DiffusionModelPieter(String type, MolComNode molcomNode) {
       this.type = type;
       molcom = molcomNode;
    }

    /**
     * Creates a diffusion model in the given domain.
     * @param d The simulation's RootDomain
     */
    public MolcomML_DiffusionModelPieter(RootDomain d) {
        // Leaves molcom null; networkCreation_MolComML builds the channel's mobility model through
        // this constructor, so that instance only moves objects and does not read configuration.
        super(d);
    }

    /**
     * Network construction starts here and goes straight to createTopology.
     */
    @Override
    public void networkCreation() {
        // Network creation according to molcomML configurations
        createTopology();
    }

    /**
     * Creates the network for each compartment disposed in the network topology.
     */
    public void createTopology(){
       // Each child of networkTopology is treated as a disposed compartment, read for its id,
       // refID, rule and position.
       final MolComNode topology = molcom.searchNodeByName("networkTopology");
       // going to check network organization defined in MolCom
       for(MolComNode dCompartment : topology.getChilds()) {
           networkCreation_MolComML(dCompartment);
       }
    }

    /**
     * Create a List with the diffusion model of the compartments specified
     * in the network configuration.
     */
    public void createCompartments() {
        // The shape type of each listOfCompartment entry picks the path: cubic is built, sphere
        // stops the program, and any other type is skipped without a message.
        final MolComNode compartment = molcom.searchNodeByName("listOfCompartment");
        final List<MolComNode> children = compartment.getChilds();
        for (final MolComNode n : children) {
            final MolComNode shape = n.searchNodeByName("shape");
            final MolComAttribute att = shape.searchAttributeByName("type");
            switch (att.getValue()) {
                case "cubic":
                    networkCreation_MolComML(n);
                    break;
                case "sphere":
                    System.out.println();
                    System.out.println();
                    System.out.println("========================================================================== ");
                    System.out.println("||   The SHAPE defined in your MolComML configuration file              ||");
                    System.out.println("||   has not been implemented in the current version of BiNS2 Simulator ||");
                    System.out.println("========================================================================== ");
                    System.out.println();
                    // Exits with status 0 even though the configuration cannot be run; the break
                    // after it is never reached.
                    System.exit(0);
                    break;
            }
        }
    }

    /**
     * Creates the domain and the network elements of a disposed compartment
     * as defined in the MolComML specification.
     * @param disposedCompartment the disposed compartment node
     */
    public void networkCreation_MolComML(MolComNode disposedCompartment) {
        System.out.println("-------------------------------------------------------");
        System.out.println("         Auto-Create Network... [MolComML]");
        System.out.println("-------------------------------------------------------");

        /**  Set the timestep value defined in configuration file. */
        ConfiguratorTree.getConfigurator();
        // Only the first listOfConfigurationParameter node is searched for an entry named
        // timestep. With none, or with no match, the program prints an error and exits.
        ArrayList<MolComNode> configParams = ConfiguratorTree.xmlRootNode.getNodeListByName("listOfConfigurationParameter");
        MolComNode timestep = null;
        if( configParams.size() > 0)
            timestep = configParams.get(0).searchChildNodeByValue("name","timestep");
        if( timestep == null )  {
            System.out.println("\n>>>  ERROR: Required *timestep* parameter has not found on the MolComML file.\n>>>  Check your configuration file, please ");
            System.exit(0);
        }
        // Sets the inherited dt; a non-numeric value attribute throws NumberFormatException here.
        dt = Float.parseFloat( timestep.searchAttributeByName("value").getValue() );

        /**  Search for scale unit value of the timestep */
        final String dt_refUnit = timestep.searchAttributeByName("refUnit").getValue();
        ConfiguratorTree.getConfigurator();
        // The unit is found by id anywhere under the XML root, not only under the compartment; a
        // missing id makes the next line fail on null.
        final MolComNode dt_scaleUnit = ConfiguratorTree.xmlRootNode.searchChildNodeByValue("id", dt_refUnit);
        dt_scaleUnitValue = Float.parseFloat(dt_scaleUnit.searchAttributeByName("scale").getValue());

        /** Search for the compartment */
        final String id = disposedCompartment.searchAttributeByName("id").getValue();
        final String refID = disposedCompartment.searchAttributeByName("refID").getValue();
        final String rule = disposedCompartment.searchAttributeByName("rule").getValue();

        // The compartment definition is found through refID; the disposed compartment's own id and
        // rule are read above but do not affect construction.
        MolComNode compartment = molcom.searchChildNodeByValue("id", refID);
        final MolComNode shape = compartment.searchNodeByName("shape");
        final String shapeType = shape.searchAttributeByName("type").getValue();
        float side = Float.parseFloat(shape.searchNodeByName("size").searchAttributeByName("value").getValue());


        /**  Search for scale unit value of shape size */
        final String refUnitSize = shape.searchNodeByName("size").searchAttributeByName("refUnit").getValue();
        final MolComNode scaleUnit = molcom.searchChildNodeByValue("id", refUnitSize);
        // The unit scale is a power-of-ten exponent, and adding 9 turns it into a factor relative
        // to nanometres. For example, side 0.5 with a micrometre scale of -6 gives exponent 3 and
        // a side of 500.
        float scaleUnitValue = Float.parseFloat(scaleUnit.searchAttributeByName("scale").getValue()) + 9f;
        // millimeter = 10^-3; nanometer = 10^-9:  -3 + 9 = 6  ===  ratio mm/nm = 10^6
        side = (float) (side * Math.pow(10, scaleUnitValue ));
        String channelName = compartment.searchNodeByName("channel").searchAttributeByName("name").getValue();
        String channelID = compartment.searchNodeByName("channel").searchAttributeByName("refID").getValue();
        final MolComNode listOfChannelNode = molcom.searchNodeByName("listOfChannel");
        // The channel is looked up by the compartment's channel refID among listOfChannel entries,
        // and its type decides the mobility model.
        final MolComNode channelNode = MolComNode.searchNodeByValue(listOfChannelNode.getNodeListByName("channel"), "id", channelID);
        final String channelType = channelNode.searchAttributeByName("type").getValue();

        /** Search for the shape origin in the 3D simulation space. */
        final MolComNode position = disposedCompartment.searchNodeByName("position");
        final String refshape = position.searchAttributeByName("refShape").getValue();
        final String posName = position.searchAttributeByName("name").getValue();
        // This stays null unless the position name is coords, yet the octree rebuild below reads
        // it. These centre coordinates are not rescaled to nanometres, unlike the element
        // coordinates further down.
        float[] cdCenter = null;
        if( posName.equals("coords"))
            cdCenter = position.getArrayFromString(position.searchAttributeByName("value").getValue());

        MobilityModel diffusionModel = null;

        /** Define the diffusion model of CHANNEL */
         switch( channelType ){
            case "Diffusion":
                // Only the Diffusion type is recognised; any other type leaves the model null and
                // the run exits just below.
                diffusionModel = new MolcomML_DiffusionModelPieter(getManager().rootDomain);
                break;
        }
        if( diffusionModel == null ) {
            System.out.println("================================================");
            System.out.println("WARNING: BiNS2 is NOT able to create the CHANNEL");
            System.out.println("         defined in MolComML configuration file!");
            System.out.println("");
            System.out.println("The simulation has been stopped!");
            System.out.println("================================================");
            System.exit(0);
        }

        AbstractDomain domainForRXNode = null;

        /** Define the shape of the domain */
        switch( shapeType ) {
           case "cubic":
                // The domain grid follows the global Manager.BiNS2CheckCollision flag.
                boolean gridOn = true;
                if( !Manager.BiNS2CheckCollision )
                    gridOn = false;
                boolean border = true;
                // CubicDomain receives the half-side, so a side of 500 gives l = 250.
                float l = side / 2;
                CubicStrategy collisionStrategy;
                collisionStrategy = new CubicStrategy(0);
                CubicDomain boundaryCube = new CubicDomain(getManager().rootDomain, diffusionModel, collisionStrategy, true, border, l, cdCenter, gridOn);
                domainForRXNode = boundaryCube;
                if( cCollisioncontrol )
                     domainForRXNode.ObjFor1Check = 0;
                else domainForRXNode.ObjFor1Check = 10;
                // Replaces the domain's own octree with one centred on cdCenter whose side is 2*l,
                // the full cube side. The old tree's leaves are cleaned first, and setDomain links
                // the new tree back to the domain.
                if( gridOn ) {
                    domainForRXNode.rootTree.cleanRootLeafs();
                    domainForRXNode.rootTree = null;
                    float x = cdCenter[0];
                    float y = cdCenter[1];
                    float z = cdCenter[2];
                    domainForRXNode.rootTree = new OctreeRoot(x, y, z, 2*l, Configurator2.m.nodeTreeLimit, Configurator2.m.nodeSideLimit);
                    domainForRXNode.rootTree.setDomain(domainForRXNode);
                }
                break;
        }

        //***** Cycle for the network element of the compartment ****/
        /** Take the defined NetworkElements in the simulation */
        ArrayList<MolComNode> listOfNE   = molcom.getNodeListByName("networkElement");
        ArrayList<MolComNode> networkElements = disposedCompartment.getNodeListByName("disposedElement");
        for(MolComNode nn : networkElements) {
            String netElement = nn.searchAttributeByName("refID").getValue();;
            String neRule = nn.searchAttributeByName("rule").getValue();
            // Only the single rule builds a node; multiple stops the run, and any other rule is
            // skipped silently.
            if( neRule.equals("single")) {
                MolComNode nePosition = nn.searchNodeByName("position");
                String neRefshape = nePosition.searchAttributeByName("refShape").getValue();
                String nePosName = nePosition.searchAttributeByName("name").getValue();
                String neRefUnit = nePosition.searchAttributeByName("refUnit").getValue();
                String neUnitPos = nePosition.searchAttributeByName("unit").getValue();
                float[] neCoords = null;
                if( nePosName.equals("coords")) {
                    // The compartment's position node is used only as a parser for the element's
                    // value string.
                    neCoords = position.getArrayFromString(nePosition.searchAttributeByName("value").getValue());
                    // nanometer scaling
                    final MolComNode neUnit = molcom.searchNodeByName("listOfUnit").searchChildNodeByValue("id", neRefUnit);
                    // The factor is 10^scale divided by 10^-9. For a scale of -6 that is 1000, so
                    // a coordinate of 2 micrometres becomes 2000. The scale must be an integer
                    // string here, unlike the float parse used for the shape size.
                    float scale = (float) (Math.pow(10, Integer.parseInt(neUnit.searchAttributeByName("scale").getValue())) / nanoscale);
                    for( int i = 0; i < neCoords.length; i++)
                        neCoords[i] = neCoords[i] * scale;
                }
                /** Select the NetworkElement dedicated for disposing  */
                MolComNode childNE = null;
                // The search stops at the first networkElement that has a child with a matching
                // id.
                for( int i = 0; i < listOfNE.size() && childNE == null ; i++ ) {
                    childNE = listOfNE.get(i).searchChildNodeByValue("id", netElement);
                }
                if(childNE == null) {
                    System.out.println("=======================================================");
                    System.out.println("WARNING: BiNS2 is NOT able to create the NetworkElement");
                    System.out.println("         defined in MolComML configuration file!");
                    System.out.println("");
                    System.out.println("The simulation has been stopped!");
                    System.out.println("=======================================================");
                    System.exit(0);
                }
                String nodeName = childNE.searchAttributeByName("name").getValue();
                List<LigandObserver> observer = new ArrayList<LigandObserver>();
                // Each node gets its own list holding the single shared carrier observer instance.
                observer.add(MolComML_Carrier_Observer.getInstance());
                // These reads need a coords position with at least three values; otherwise
                // neCoords is null here.
                float xCenterRX = neCoords[0];
                float yCenterRX = neCoords[1];
                float zCenterRX = neCoords[2];
                NodeObj node = null;
                // The definition's name decides the node class: TX makes a punctiform transmitter
                // and RX a MolComML_Node carrying the unit references. Any other name creates no
                // node.
                if(nodeName.equals("TX")) {
                    node = new MolcomML_TX_Punctiform(domainForRXNode, xCenterRX, yCenterRX, zCenterRX, -1, observer, nn, childNE);
                    System.out.println(); System.out.println(">>> TX Node  -  x: "+xCenterRX+", y: "+yCenterRX+", z: "+zCenterRX);
                } else if(nodeName.equals("RX")) {
                    node = new MolComML_Node(domainForRXNode, xCenterRX, yCenterRX, zCenterRX, -1, observer, nn, childNE, neRefUnit, neUnitPos);
                    System.out.println(); System.out.println( ">>> RX Node  -  x: "+xCenterRX+", y: "+yCenterRX+", z: "+zCenterRX);
                }
            }
            else if (neRule.equals("multiple") ) {
                System.out.println( "=======================================================" );
                System.out.println( "WARNING: BiNS2 has not been configured to create the   " );
                System.out.println( "         NetworkElements programmatically\nSelect single mode." );
                System.out.println( "" );
                System.out.println( "The simulation has been stopped!" );
                System.out.println( "=======================================================" );
                System.exit(0);
            }
        }
        System.out.println(">>> SIMULATION ELEMENTS DISPOSED! ");
        System.out.println();
    }

    /**
     * Returns direction angles, not a position: index 0 holds phi = atan2(vy, vx) and index 1
     * holds theta = acos(vz/|v|). For (0,1,0), the magnitude is 1, theta is pi/2 and phi is pi/2.
     */
    public float[] getPositionForCarrier(float vx, float vy, float vz){

        // Transform to spherical coordinates
        float[] thetaPhi = new float[2];
        float module = (float)Math.sqrt(vx*vx+vy*vy+vz*vz);

        thetaPhi[0] = 0;  // phi in the xy plane
        thetaPhi[1] = 0;  // theta angle from z axis

        // A zero vector keeps theta at 0 and avoids dividing by zero.
        if (module != 0) {
            float thetaArg = vz / module;

            // Clamping keeps float rounding from pushing the ratio outside acos's [-1, 1] domain,
            // where it would return NaN.
            if (thetaArg > 1.0f) {
                thetaArg = 1.0f;
            } else if (thetaArg < -1.0f) {
                thetaArg = -1.0f;
            }
            thetaPhi[1] = (float) Math.acos(thetaArg);
        }

        // The float components are widened for the NaN test; a NaN x or y component gives phi 0.
        if (!Double.isNaN(vy) && !Double.isNaN(vx)) {
            thetaPhi[0] = (float)Math.atan2(vy, vx);
        } else {
            thetaPhi[0] = 0.0f;
        }

        return thetaPhi;
    }

    /**
     * It applies change of positions on nanoobjects, according to the specified mobility model
     * @param nanoList list of nanoobjects
     */
    @Override
    public void move(List<NanoObj> nanoList) {
        // Empty lists skip the threading strategy. Any exception from it prints a stack trace and
        // ends the JVM with status 1.
        if (nanoList.size() > 0) {
            try {
                threadingStrategy.move(nanoList);
            }catch (Exception e){
                e.printStackTrace();
                System.exit(1);
            }
        }
    }

    /**
     * Takes objects in either order. Two nanoobjects go to detectCollision and bump the global
     * collision counter. A nanoobject with a domain goes to that domain's strategy as an external
     * bound check, with the domain passed first. Two domains are ignored.
     */
    public void checkCollision(Object o1, Object o2) {

        if (o1 instanceof NanoObj) {
            if (o2 instanceof NanoObj) {
                detectCollision((NanoObj) o1, (NanoObj) o2);
                AbstractDomain.upCollisionCounter();
            } else if (o2 instanceof AbstractDomain) {
                AbstractDomain abstractDomain = ((AbstractDomain) o2);
                abstractDomain.getCollisionStrategy().checkExternalCollisionBound(abstractDomain, (NanoObj) o1);
            }
        } else if(o1 instanceof AbstractDomain){
            AbstractDomain abstractDomain = ((AbstractDomain) o1);
            if(o2 instanceof NanoObj){
                abstractDomain.getCollisionStrategy().checkExternalCollisionBound(abstractDomain, (NanoObj) o2);
            }
            else if(o2 instanceof AbstractDomain){

            }
        }
    }

    /**
     * A nanoobject is checked against the bounds of its own domain; domains are ignored.
     */
    public void checkInternalCollision(Object o) {
        if (o instanceof NanoObj) {
            NanoObj nanoObj = (NanoObj)o;
            nanoObj.getDomain().getCollisionStrategy().checkInternalCollisionBound(nanoObj);
        }else if(o instanceof AbstractDomain){

        }
    }

    /**
     * Handles one radius group, given by its index, with array rasters whose cell size is twice
     * the group's radius. It starts intra-group detection, then compares the group with a raster
     * of every later group, waits for both, and always counts down the shared latch, even after an
     * interruption.
     */
    private class ArrayCollision implements Runnable {
        private final CountDownLatch latch;
        private final ArrayList<ObjectRadiusGroup> oGroups;
        private final int level;

        public ArrayCollision(ArrayList<ObjectRadiusGroup> oGroups, int level, CountDownLatch latch) {
            this.oGroups = oGroups;
            this.level = level;
            this.latch = latch;
        }

        @Override
        public void run() {
            double currentRasterSize = 2f * oGroups.get(level).radius;
            ArrayRaster currentObjectRaster = new ArrayRaster(oGroups.get(level).objects, currentRasterSize, MolcomML_DiffusionModelPieter.this, forkJoinPool);
            CountDownLatch intraLatch = currentObjectRaster.detectIntraRasterCollisions();
            ArrayList<Object> smallerObjectList = new ArrayList<>();
            // For the last group this list stays empty, so the inter-raster pass has nothing to
            // compare.
            for (int j = level + 1; j < oGroups.size(); j++) {
                smallerObjectList.addAll(oGroups.get(j).objects);
            }
            ArrayRaster smallerObjectRaster = new ArrayRaster(smallerObjectList, currentRasterSize, MolcomML_DiffusionModelPieter.this, forkJoinPool);
            CountDownLatch interLatch = currentObjectRaster.detectInterRasterCollisions(smallerObjectRaster);
            try {
                interLatch.await();
                intraLatch.await();
            } catch (InterruptedException ex) {
                System.out.println("Error: interrupted while waiting for results of inter and intra raster comparison!");
            }
            latch.countDown();
        }
    }

    /**
     * The hash-raster version of ArrayCollision. A single detectCollisions call takes the later
     * groups' objects, and its one latch is awaited before the shared latch is counted down.
     */
    private class HashCollision implements Runnable {
        private final CountDownLatch latch;
        private final ArrayList<ObjectRadiusGroup> oGroups;
        private final int level;

        public HashCollision(ArrayList<ObjectRadiusGroup> oGroups, int level, CountDownLatch latch) {
            this.oGroups = oGroups;
            this.level = level;
            this.latch = latch;
        }

        @Override
        public void run() {
            double currentRasterSize = 2f * oGroups.get(level).radius;
            HashRaster currentObjectRaster = new HashRaster(oGroups.get(level).objects, currentRasterSize, MolcomML_DiffusionModelPieter.this, forkJoinPool);
            ArrayList<Object> smallerObjectList = new ArrayList<>();
            for (int j = level + 1; j < oGroups.size(); j++) {
                smallerObjectList.addAll(oGroups.get(j).objects);
            }
            CountDownLatch interLatch = currentObjectRaster.detectCollisions(smallerObjectList);
            try {
                interLatch.await();
            } catch (InterruptedException ex) {
                System.out.println("Error: interrupted while waiting for results of inter and intra raster comparison!");
            }
            latch.countDown();
        }
    }

    /**
     * Groups objects that share one radius. In the collision runnables that radius sets a raster
     * cell size of twice its value, and the group at a given index is compared with itself and
     * with every group after it.
     */
    private static class ObjectRadiusGroup {
        private final float radius;
        private final ArrayList<Object> objects = new ArrayList<>();  // storing refs to both NanoObjects and AbstractDomains (="Object")

        public ObjectRadiusGroup(float r) {
            radius = r;
        }
    }
}
