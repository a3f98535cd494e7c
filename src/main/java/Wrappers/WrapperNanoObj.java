package Wrappers;

import MainLibrary.AbstractDomain;
import MainLibrary.LigandObserver;

import java.util.List;

public class WrapperNanoObj {

    //initialize domain and observer to null, so that I can tell if I need to call these functions
    public float[] center = new float[3];
    public AbstractDomain domain = null;
    public List<LigandObserver> observer = null;
    public int type;
    public int burstEmission = 0;

    public WrapperNanoObj(AbstractDomain domain, float x, float y, float z, int type, List<LigandObserver> observer) {
        this.domain = domain;
        this.center[0] = x;
        this.center[1] = y;
        this.center[2] = z;
        this.type = type;
        this.observer = observer;
    }
}
