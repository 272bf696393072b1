package star.model.projekt.mechanik.tools;

import java.io.Serializable;
import java.util.ArrayList;

import star.model.projekt.MTragwerk;
import star.model.projekt.grafic.tools.AGrafikItem;

/**
 * Basisklasse für Knoten, Auflager, Elemente, usw.
 *
 */
public abstract class AMechanikItem implements Serializable {

    private final ArrayList homeList;
    protected AGrafikItem grafikItem;
    protected final MTragwerk mTragwerk;

    public AMechanikItem(ArrayList pHomeList, MTragwerk pMTragwerk) {
        homeList = pHomeList;
        mTragwerk = pMTragwerk;
        init();
    }

    /**
     * Registers this item while the subclass constructors have not yet run.
     */
    private void init() {
        homeList.add(this);
    }

    /**
     * Dieses Element wird aus der zugehörigen homeList entfernen.
     */
    public void delete() {
        homeList.remove(this);
        onDelete();
        if(grafikItem!=null) grafikItem.onDeleteByMechItem();
    }

    protected void onDelete() {
    } //nur überschreiben, sobald was getan werden muß.

    /**
     * Diese Methode wird aufgerufen, wenn sich ein Property geändert hat. Dadurch wird die View aktualisiert.
     */
    public void onPropertyChanged() {
        // Requires grafikItem to be set first.
        grafikItem.onPropertyChangedByMechItem();
    }

    public void setGraficItem(AGrafikItem pGrafikItem) {
        grafikItem = pGrafikItem;
    }

    /**
     * The ID is the current index in homeList, so it shifts down when an earlier item is deleted,
     * and it is -1 once this item has been removed.
     */
    public int getID() {
        return this.homeList.indexOf(this);
    }

    public int getHomeListSize() {
        return this.homeList.size();
    }
    
    public ArrayList getHomeList(){
        return this.homeList;
    }
}
