package engine;

import MainLibrary.AbstractDomain;
import MainLibrary.AbstractEngine3D;
import MainLibrary.CarrierObj;
import MainLibrary.Manager;
import MainLibrary.NanoObj;
import MainLibrary.NodeObj;

import Octree.OctreeNode;

import com.threed.jpct.Camera;
import com.threed.jpct.FrameBuffer;
import com.threed.jpct.Object3D;
import com.threed.jpct.Primitives;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.World;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The 3D view of the simulation: a window with a jPCT world that holds one object per simulated object and
 * domain, kept in step with them by {@link Wrapper3D} and {@link WrapperDomain3D}, and twelve cameras that
 * {@link MyKeyListener} and {@link MyMouseListener} move and switch between.
 */
public class Engine3D extends AbstractEngine3D {

	/** length of one camera step [nm] */
	static final float STEP = 1f;

	/** angle of one camera rotation step [rad] */
	static final float ANGLE = 0.01f;

	public World world = new World();
	boolean followNano = false;
	List<Object3D> smallPoint = new ArrayList<Object3D>();

	SimpleVector posCam1, posCam2, posCam3, posCam4, posCam5, posCam6, posCam7, posCam8, posCam9, posCam10, posCam11;
	SimpleVector lookCam1, lookCam2, lookCam3, lookCam4, lookCam5, lookCam6, lookCam7, lookCam8, lookCam9, lookCam10, lookCam11;

	/**
	 * Camera 0 is the one the world renders through; 1 to 11 hold the preset views that
	 * initializeBoundaryCams places.
	 */
	private Camera[] cams = new Camera[12];
	/**
	 * Copy-on-write lists let drawFrame iterate while another thread adds or removes wrappers;
	 * each loop sees a snapshot.
	 */
	List<Wrapper3D> wrappers = new CopyOnWriteArrayList<Wrapper3D>();
	private List<WrapperDomain3D> domainWrappers = new CopyOnWriteArrayList<WrapperDomain3D>();
	/**
	 * Set on the AWT event thread and read by the render loop, hence volatile.
	 */
	private volatile boolean closed = false;

	public Engine3D() {
		for (int i = 0; i < cams.length; i++)
			cams[i] = new Camera();
		world.setCameraTo(cams[0]);
		// Until a manager is set, the presets sit 1000 units from the look-at point, with camera 1
		// on the negative z side.
		initializeBoundaryCams(new SimpleVector(cameraLookAt), new SimpleVector(0, 0, -1000));
	}

	/**
	 * Takes camera, look-at point, lights and window size from the configuration of the manager.
	 */
	@Override
	public void setManager(Manager m) {
		this.m = m;
		cameraCenter = m.configWrapper.camera;
		cameraLookAt = m.configWrapper.lookAt;
		lights = m.configWrapper.lights;
		// The configured window size is taken only when both dimensions are positive; otherwise
		// frameSize keeps its value.
		if (m.configWrapper.window[0] > 0 && m.configWrapper.window[1] > 0)
			frameSize = m.configWrapper.window;
		world.setAmbientLight(lights[0], lights[1], lights[2]);
		SimpleVector camera = new SimpleVector(cameraCenter);
		// The offset is the configured camera minus the look-at point, so camera 1 lands exactly
		// on the configured camera.
		initializeBoundaryCams(new SimpleVector(cameraLookAt), camera.calcSub(cameraLookAt));
	}

	/**
	 * Places camera 0 and the preset cameras around the look-at point: 1 where the configuration puts the
	 * camera, 2 to 7 on the axes through the point, 8 to 11 on diagonals, all at the same distance.
	 * @param center the point the cameras look at
	 * @param translate position of the configured camera relative to the point
	 */
	@Override
	public void initializeBoundaryCams(SimpleVector center, SimpleVector translate) {
		float d = translate.length();
		// Dividing by the square root of 3 keeps the diagonal cameras at distance d too: with d =
		// 1000, e is about 577.35 and (e, e, e) has length 1000.
		float e = (float) (d / Math.sqrt(3));
		float[][] offsets = { { translate.x, translate.y, translate.z }, { d, 0, 0 }, { -d, 0, 0 }, { 0, d, 0 }, { 0, -d, 0 }, { 0, 0, d }, { 0, 0, -d },
				{ e, e, e }, { -e, e, e }, { e, -e, -e }, { -e, -e, -e } };
		SimpleVector[] pos = new SimpleVector[offsets.length];
		for (int i = 0; i < offsets.length; i++) {
			pos[i] = new SimpleVector(offsets[i]);
			pos[i].add(center);
			// Offset i goes to camera i + 1, so the eleven offsets fill cameras 1 to 11 and leave
			// camera 0 for the active view.
			cams[i + 1].setPosition(pos[i]);
			cams[i + 1].lookAt(center);
		}
		posCam1 = pos[0]; posCam2 = pos[1]; posCam3 = pos[2]; posCam4 = pos[3]; posCam5 = pos[4]; posCam6 = pos[5];
		posCam7 = pos[6]; posCam8 = pos[7]; posCam9 = pos[8]; posCam10 = pos[9]; posCam11 = pos[10];
		// All eleven look-at fields refer to the one center instance, so changing it in place
		// moves every one of them.
		lookCam1 = lookCam2 = lookCam3 = lookCam4 = lookCam5 = lookCam6 = lookCam7 = lookCam8 = lookCam9 = lookCam10 = lookCam11 = center;
		// Camera 0 starts at the same place as preset 1.
		cams[0].setPosition(posCam1);
		cams[0].lookAt(center);
	}

	/**
	 * Adds a point to the trail that objects and domains leave; past 500 points the oldest half leaves the world.
	 */
	void addSmallPoint(Object3D point) {
		smallPoint.add(point);
		// With 501 points, the 250 oldest are removed and 251 remain, so the trail stays between
		// about 250 and 500 points.
		if (smallPoint.size() > 500) {
			int size = smallPoint.size();
			for (int i = 0; i < size / 2; i++)
				world.removeObject(smallPoint.remove(0));
		}
	}

	/**
	 * Returns preset camera i (0 to 11).
	 */
	Camera getMyCam(int i) {
		// Indices outside 0 to 11 throw ArrayIndexOutOfBoundsException.
		return cams[i];
	}

	void moveCameraUp() {
		world.getCamera().moveCamera(world.getCamera().getUpVector(), STEP);
	}

	void moveCameraDown() {
		world.getCamera().moveCamera(world.getCamera().getUpVector(), -STEP);
	}

	void moveCameraLeft() {
		world.getCamera().moveCamera(world.getCamera().getSideVector(), -STEP);
	}

	void moveCameraRight() {
		world.getCamera().moveCamera(world.getCamera().getSideVector(), STEP);
	}

	void moveCameraIn() {
		moveCameraIn(1);
	}

	void moveCameraOut() {
		moveCameraOut(1);
	}

	void moveCameraIn(int steps) {
		world.getCamera().moveCamera(world.getCamera().getDirection(), STEP * steps);
	}

	void moveCameraOut(int steps) {
		// Moving out is a negative step along the viewing direction.
		world.getCamera().moveCamera(world.getCamera().getDirection(), -STEP * steps);
	}

	/**
	 * Turns the camera left or right (dir = -1 or 1) by one step.
	 */
	void rotateCameraX(float dir) {
		world.getCamera().rotateAxis(world.getCamera().getUpVector(), ANGLE * dir);
	}

	/**
	 * Turns the camera up or down (dir = 1 or -1) by one step.
	 */
	void rotateCameraY(float dir) {
		world.getCamera().rotateAxis(world.getCamera().getSideVector(), ANGLE * dir);
	}

	void removeWrapper3d(Wrapper3D w) {
		wrappers.remove(w);
	}

	void removeWrapperDomain3d(WrapperDomain3D w) {
		domainWrappers.remove(w);
	}

	/**
	 * Adds a box of the given side to the scene, turned by the three angles [rad].
	 */
	public void createBox(float x, float y, float z, float rotX, float rotY, float rotZ, Color c, float side) {
		Object3D box = newObject(side, c, new SimpleVector(x, y, z));
		box.rotateAxis(new SimpleVector(1, 0, 0), rotX);
		box.rotateAxis(new SimpleVector(0, 1, 0), rotY);
		box.rotateAxis(new SimpleVector(0, 0, 1), rotZ);
	}

	private Object3D newObject(float side, Color c, SimpleVector position) {
		Object3D o = Primitives.getBox(side, 1);
		// Culling is off so the faces stay visible from inside the box as well.
		o.setCulling(false);
		o.setAdditionalColor(c);
		o.setEnvmapped(true);
		o.build();
		o.translate(position);
		world.addObject(o);
		// Compiling and stripping runs last, after the object is built, placed and in the world.
		o.compileAndStrip();
		return o;
	}

	/**
	 * Shows the scene in a window, bringing every wrapper up to date at each frame, until the window is
	 * closed or the simulation has ended.
	 */
	@Override
	public void run() {
		Frame frame = null;
		Canvas canvas = null;
		// Without a display no window or canvas is made; the loop still renders into the buffer
		// until the simulation ends.
		if (!GraphicsEnvironment.isHeadless()) {
			frame = new Frame(title);
			canvas = new Canvas();
			canvas.setSize(frameSize[0], frameSize[1]);
			canvas.setFocusable(true);
			MyMouseListener mouse = new MyMouseListener(this);
			canvas.addKeyListener(new MyKeyListener(this));
			canvas.addMouseListener(mouse);
			canvas.addMouseMotionListener(mouse);
			canvas.addMouseWheelListener(mouse);
			frame.add(canvas);
			frame.addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent e) {
					closed = true;
				}
			});
			frame.pack();
			frame.setVisible(true);
			canvas.requestFocus();
		} else
			System.out.println(">>> 3D VIEW: no display, the scene is kept without a window");
		FrameBuffer buffer = new FrameBuffer(frameSize[0], frameSize[1]);
		// With no manager the loop runs until the window is closed; otherwise it also ends once
		// the current time reaches simulationTimeLength.
		while (!closed && (m == null || m.getCurrentTime() < m.configWrapper.simulationTimeLength)) {
			drawFrame();
			buffer.clear(Color.black);
			world.renderScene(buffer);
			world.draw(buffer);
			buffer.update();
			// getGraphics can return null while the canvas is not displayable; that frame is then
			// rendered but not shown.
			Graphics g = (canvas != null) ? canvas.getGraphics() : null;
			if (g != null) {
				buffer.display(g);
				g.dispose();
			}
			try {
				// 40 ms between frames caps the view at about 25 frames per second.
				Thread.sleep(40);
			} catch (InterruptedException e) {
				// An interrupt ends the loop but still goes through the last update and the
				// disposal below.
				break;
			}
		}
		// The wrappers are brought up to date once more so they reflect the final state of the
		// simulation.
		drawFrame();
		buffer.dispose();
		if (frame != null)
			frame.dispose();
	}

	/**
	 * Brings every wrapper up to date with its object or domain.
	 */
	public void drawFrame() {
		for (Wrapper3D w : wrappers)
			w.draw3D();
		for (WrapperDomain3D w : domainWrappers)
			w.draw3D();
	}

	@Override
	public void addWrapper3D(NanoObj n) {
		float[] c = n.getCenter();
		// The box size is the radius scaled by zoom3D of the object.
		wrappers.add(new Wrapper3D(n, newObject(n.getRadius() * n.zoom3D, n.color, new SimpleVector(c)), this));
	}

	@Override
	public void addWrapper3D(NodeObj n) {
		// The cast makes the call pick the NanoObj overload; without it this method would call
		// itself forever.
		addWrapper3D((NanoObj) n);
	}

	@Override
	public void addWrapper3D(CarrierObj c) {
		addWrapper3D((NanoObj) c);
	}

	/**
	 * Identity search, first match wins; null when the object has no wrapper.
	 */
	private Wrapper3D getWrapper3D(NanoObj n) {
		for (Wrapper3D w : wrappers)
			if (w.getObj() == n)
				return w;
		return null;
	}

	private WrapperDomain3D getWrapper3DDomain(AbstractDomain d) {
		for (WrapperDomain3D w : domainWrappers)
			if (w.getDomain() == d)
				return w;
		return null;
	}

	@Override
	public void removeWrapper3D(NanoObj n) {
		// An object without a wrapper is ignored.
		Wrapper3D w = getWrapper3D(n);
		if (w != null) {
			world.removeObject(w.getObject3d());
			wrappers.remove(w);
		}
	}

	@Override
	public void changeWrapper3D(NanoObj n) {
		Wrapper3D w = getWrapper3D(n);
		if (w != null)
			w.draw3D();
	}

	@Override
	public void changeWrapper3D(NodeObj n) {
		changeWrapper3D((NanoObj) n);
	}

	@Override
	public void changeWrapper3D(CarrierObj c) {
		changeWrapper3D((NanoObj) c);
	}

	@Override
	public void removeWrapper3D(AbstractDomain d) {
		WrapperDomain3D w = getWrapper3DDomain(d);
		if (w != null) {
			world.removeObject(w.getObject3d());
			domainWrappers.remove(w);
		}
	}

	@Override
	public void addWrapper3DDomain(AbstractDomain d) {
		float[] c = d.getAbsCenter();
		domainWrappers.add(new WrapperDomain3D(d, newObject(d.getBoundingRadius(), Color.white, new SimpleVector(c)), this));
		// The new object is oriented at once, so it never shows unturned.
		changeWrapper3DDomain(d);
	}

	@Override
	public void addWrapper3DRootCubicDomain(float[] center, float side) {
		// The root box goes into no wrapper list, so no remove call takes it out of the world.
		createBox(center[0], center[1], center[2], 0, 0, 0, Color.white, side);
	}

	/**
	 * The cubes of the octree are not drawn.
	 */
	@Override
	public void addWrapper3DOctree(OctreeNode o) {
	}

	/**
	 * Turns the object of the domain so that its y axis lies along the direction P of the domain.
	 */
	@Override
	public void changeWrapper3DDomain(AbstractDomain d) {
		Object3D o = getWrapperDomain3D(d);
		if (o != null) {
			SimpleVector y = new SimpleVector(0, 1, 0);
			// Clearing first keeps rotations from adding up over calls; the turn is about y × P by
			// the angle between y and P.
			o.clearRotation();
			o.rotateAxis(y.calcCross(d.getDirectionP()), y.calcAngle(d.getDirectionP()));
		}
	}

	@Override
	public void changeObjColor(NanoObj n, Color c) {
		Wrapper3D w = getWrapper3D(n);
		if (w != null)
			w.changeObj3DColor(c);
	}

	@Override
	public void changeDomainColor(AbstractDomain d, Color c) {
		WrapperDomain3D w = getWrapper3DDomain(d);
		if (w != null)
			w.changeObj3DColor(c);
	}

	@Override
	public void createPoint(float x, float y, float z, Color c) {
		// These points do not go into the trail, so addSmallPoint never removes them.
		newObject(2, c, new SimpleVector(x, y, z));
	}

	@Override
	public Object3D getWrapperDomain3D(AbstractDomain d) {
		WrapperDomain3D w = getWrapper3DDomain(d);
		// null when the domain has no wrapper.
		return w == null ? null : w.getObject3d();
	}
}
