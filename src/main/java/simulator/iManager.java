package simulator;

import MainLibrary.AbstractEngine3D;
import MainLibrary.Manager;
import MainLibrary.MobilityModel;

import MivaRen.MolComNode;

/**
 * The manager of the simulator: a {@link Manager} that stores the results buffered by {@link OutputDBMySQL}
 * every storing factor steps and at the end of the simulation.
 */
public class iManager extends Manager {

	private OutputDBMySQL outputDB;

	/** root of the MolComML tree the network was read from, if any */
	public MolComNode molcomNode;

	public iManager(MobilityModel model, OutputDBMySQL output, AbstractEngine3D engine, boolean export) {
		super(model, output, engine, export);
		outputDB = output;
	}

	public iManager(MobilityModel model, OutputDBMySQL output, AbstractEngine3D engine, boolean export, MolComNode molcomNode) {
		this(model, output, engine, export);
		this.molcomNode = molcomNode;
	}

	@Override
	protected void store(boolean end) {
		if (end || currentTime % outputDB.getStoringFactor() == 0)
			outputDB.store();
	}
}
