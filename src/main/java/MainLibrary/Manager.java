package MainLibrary;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs a simulation. It reads config.xml, builds the root domain and the network of the mobility model,
 * then steps every domain up to the simulation time, hands what the domains and the nodes export to its
 * output strategies, and at the end closes the outputs and stops the threads of the simulation.
 */
public class Manager implements Runnable {

	/** collision check of BiNS2 (true) or of the PSCD engine (false) */
	public static boolean BiNS2CheckCollision = true;
	public static boolean PIETERMT = false;
	public static boolean MIMO20RX = false;
	public static boolean MIMONEW = false;
	public static boolean randomRadius = false;
	public static int carrierRandomSize = 0;

	public ConfigWrapper configWrapper;
	public Configurator2 configurator;
	public RootDomain rootDomain;
	public AbstractEngine3D engine;
	public boolean is3DEnable = false;

	/** the current simulation step */
	public long currentTime = 0;

	/** time spent collecting, stepping and exporting the domains [ns], since the last export */
	public long fetchTime = 0, nextTime = 0, exportTime = 0;

	private MobilityModel mobilityModel;
	private List<OutputStrategy> outputStrategy = new ArrayList<OutputStrategy>();
	private List<AbstractDomain> domainsForExport = new ArrayList<AbstractDomain>();
	private ExecutorService executorThreads;

	/**
	 * Prepares the simulation.
	 * @param model the mobility model of the root domain, that builds the network
	 * @param output where the results go
	 * @param engine the 3D view, or null for none
	 * @param export whether the root domain is exported
	 */
	public Manager(MobilityModel model, OutputStrategy output, AbstractEngine3D engine, boolean export) {
		configurator = Configurator2.getConfigurator(this);
		configurator.readConfigurations("config.xml");
		executorThreads = Executors.newFixedThreadPool(Math.max(1, configWrapper.threads));
		mobilityModel = model;
		is3DEnable = (engine != null);
		this.engine = is3DEnable ? engine : new NoEngine3D();
		this.engine.setManager(this);
		rootDomain = new RootDomain(this, model, new NoCollisionDomainStrategy(0), export, false);
		model.networkCreation();
		outputStrategy.add(output);
		output.initialize(this);
		if (is3DEnable)
			new Thread(this.engine).start();
	}

	/**
	 * Steps the simulation up to its simulation time, then closes it.
	 */
	@Override
	public void run() {
		long end = configWrapper.simulationTimeLength;
		while (currentTime < end) {
			currentTime++;
			nextSimulationStep();
			if (currentTime % configWrapper.printTimeOnScreen == 0)
				System.out.println(">>> TIME STEP: " + currentTime + " / " + end);
		}
		close();
	}

	/**
	 * Steps every domain once, then exports.
	 */
	public void nextSimulationStep() {
		long start = System.nanoTime();
		List<AbstractDomain> domains = getAllDomains();
		fetchTime += System.nanoTime() - start;

		start = System.nanoTime();
		int parts = Math.min(Math.max(1, configWrapper.threads), domains.size());
		CountDownLatch latch = new CountDownLatch(parts);
		for (int i = 0; i < parts; i++)
			executorThreads.execute(new Thread_NextSimulationStep(domains.subList(i * domains.size() / parts, (i + 1) * domains.size() / parts), latch));
		try {
			latch.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		nextTime += System.nanoTime() - start;

		start = System.nanoTime();
		List<Object> exported = new ArrayList<Object>(domainsForExport);
		if (currentTime % configWrapper.exportTimeLength == 0 || currentTime == configWrapper.simulationTimeLength)
			for (AbstractDomain d : domains)
				exported.addAll(d.getLivingObjObserver().getLivingNodes());
		for (Object o : exported)
			export(o);
		exportTime += System.nanoTime() - start;
		store(false);
	}

	/**
	 * Hands what a domain or a nano-object exports to every output strategy.
	 */
	private void export(Object exported) {
		try {
			Map<Object, Object> results = (exported instanceof AbstractDomain) ? ((AbstractDomain) exported).export() : ((NanoObj) exported).export();
			for (OutputStrategy o : outputStrategy)
				o.export(results);
		} catch (Exception e) {
			System.out.println("-- Error on Manager.export(): " + e.toString());
		}
	}

	/**
	 * Stores what the outputs buffered; the simulator's manager decides when.
	 * @param end true at the end of the simulation
	 */
	protected void store(boolean end) {
	}

	/**
	 * Stores and closes the outputs and stops the threads of the simulation.
	 */
	public void close() {
		store(true);
		for (OutputStrategy o : outputStrategy)
			o.close();
		for (AbstractDomain d : getAllDomains()) {
			d.shutDown();
			d.getMobilityModel().shutDown();
		}
		executorThreads.shutdown();
		System.out.println(">>> SIMULATION ENDED AT TIME STEP " + currentTime);
	}

	/**
	 * Returns the root domain and all the domains below it.
	 */
	public List<AbstractDomain> getAllDomains() {
		List<AbstractDomain> domains = new ArrayList<AbstractDomain>();
		domains.add(rootDomain);
		for (int i = 0; i < domains.size(); i++)
			domains.addAll(domains.get(i).getAllChildDomains());
		return domains;
	}

	/**
	 * Registers a domain whose export goes to the outputs at every step.
	 */
	public void addDomainForExport(AbstractDomain d) {
		if (!domainsForExport.contains(d))
			domainsForExport.add(d);
	}

	public long getCurrentTime() {
		return currentTime;
	}

	/**
	 * Returns the length of a step [ns].
	 */
	public float get_dt() {
		return configWrapper._dt;
	}

	public List<OutputStrategy> getOutputStrategy() {
		return outputStrategy;
	}

	/**
	 * Returns the living-object observer of every domain.
	 */
	public ArrayList<LivingObjObserver> getAllLivingObjObserver() {
		ArrayList<LivingObjObserver> observers = new ArrayList<LivingObjObserver>();
		for (AbstractDomain d : getAllDomains())
			observers.add(d.getLivingObjObserver());
		return observers;
	}

	public MobilityModel getMobilityModel() {
		return mobilityModel;
	}
}
