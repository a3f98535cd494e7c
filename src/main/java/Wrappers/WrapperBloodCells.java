/*
 * Keeps one shared instance holding separate lists of WrapperNanoObj for red blood cells,
 * macrophages and platelets; callers append through the add methods and read through the getters.
 */
package Wrappers;

import java.util.ArrayList;

public class WrapperBloodCells {
    private ArrayList<WrapperNanoObj> redBloodCellList;
    private ArrayList<WrapperNanoObj> macrophageList;
    private ArrayList<WrapperNanoObj> plateletList;

    private static WrapperBloodCells instance = null;

    /**
     * Creates the instance lazily on first call; every later call returns that same object.
     */
    public static WrapperBloodCells getInstance() {
        if (instance == null) {
            instance = new WrapperBloodCells();
        }
        return instance;
    }

    private WrapperBloodCells() {
        this.redBloodCellList = new ArrayList<>();
        this.macrophageList = new ArrayList<>();
        this.plateletList = new ArrayList<>();
    }

    /**
     * Returns the live list, so a caller's edits reach all users.
     */
    public ArrayList<WrapperNanoObj> getRedBloodCellList() {
        return redBloodCellList;
    }

    /**
     * Appends without checking for duplicates.
     */
    public void addRedBloodCells(WrapperNanoObj red) {
        redBloodCellList.add(red);
    }

    public ArrayList<WrapperNanoObj> getMacrophageList() {
        return macrophageList;
    }

    public void addMacrophageList(WrapperNanoObj macro) {
        macrophageList.add(macro);
    }

    public ArrayList<WrapperNanoObj> getPlateletList() {
        return plateletList;
    }

    public void addPlateletList(WrapperNanoObj platelet) {
        plateletList.add(platelet);
    }

}
