/*
 * An ArrayList of profiles that also serves as a Swing ComboBoxModel and ListModel, so one
 * instance can back both a combo box and a list. The overridden set, both adds, clear and both
 * removes call notifyListeners, which sends each registered ListDataListener a contentsChanged
 * event over the whole range. Object add and object remove notify only when they report a change.
 * addAll returns false without adding anything. The class also keeps the combo box selection and
 * the tree node representing the collection.
 */
package star.model.projekt.grafic.profile;

import java.util.ArrayList;
import java.util.Collection;

import javax.swing.ComboBoxModel;
import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.tree.DefaultMutableTreeNode;

import star.gui.tools.Language;

public class ProfilList<E> extends ArrayList<E> implements ComboBoxModel, ListModel {

  private static String QUERSCHNITTE = Language.getString("Profiles");

  /**
   * Raw list of ListDataListener objects; adding one twice makes it receive each event twice.
   */
  private final ArrayList listeners = new ArrayList();
  private GProfil selectedItem;
  protected DefaultMutableTreeNode treeRepresentationNode;

  /**-----------------------------------------------------------------
   * initiiert Ereignisbenachrichtung aller registrierten Listener und
   * übergibt das entsprechende Event Objekt.
   */
  void notifyListeners() {

    // The range runs from 0 to getSize(), e.g. 0 to 3 for three profiles; one contentsChanged
    // event describes every change.
    ListDataEvent le = new ListDataEvent(this, 0, 0, getSize());
    for (int i = 0; i < listeners.size(); i++) {
      ((ListDataListener) listeners.get(i)).contentsChanged(le);
    }
  }

  /**-----------------------------------------------------------------
   * Combobox-Methoden
   */
  @Override
  public GProfil getSelectedItem() {
    return selectedItem;
  }

  @Override
  public void setSelectedItem(Object anItem) {

    // Anything other than a GProfil or null throws ClassCastException here; changing the selection
    // fires no event.
    selectedItem = (GProfil) anItem; // to select and register an
  } // item from the pull-down list

  /**-----------------------------------------------------------------
   * List-Methoden 
   */
  @Override
  public Object getElementAt(int index) {
    return get(index);
  }

  @Override
  public int getSize() {
    return super.size();
  }

  @Override
  public Object set(int index, Object element) {

    // Notifies even when the new element equals the replaced one.
    Object o = super.set(index, (E) element);
    notifyListeners();
    return o;
  }

  @Override
  public boolean add(Object o) {

    // ArrayList.add always returns true, so this branch notifies on every call.
    boolean b = super.add((E) o);
    if (b) {
      notifyListeners();
    }
    return b;
  }

  @Override
  public void add(int index, Object element) {

    super.add(index, (E) element);
    notifyListeners();
  }

  @Override
  public boolean addAll(Collection o) {
    // The argument is ignored and the list stays unchanged.
    return false;
  }

  @Override
  public void clear() {
    super.clear();
    notifyListeners();
  }

  @Override
  public E remove(int i) {

    // An index out of range throws before any listener is notified.
    E o = super.remove(i);
    notifyListeners();
    return o;
  }

  @Override
  public boolean remove(Object o) {

    // Listeners hear about it only if an equal element was found and removed.
    boolean b = super.remove(o);
    if (b) {
      notifyListeners();
    }
    return b;
  }

  /**-----------------------------------------------------------------
   * ListModel-Methoden
   */
  @Override
  public void removeListDataListener(ListDataListener l) {
    listeners.remove(l);
  }

  @Override
  public void addListDataListener(ListDataListener l) {
    listeners.add(l);
  }

  /** ---------------------------------------------------------------
   * toString-Methode
   */
  @Override
  public String toString() {

    // Always returns the localized label loaded once at class initialization, never the contents.
    return QUERSCHNITTE;
  }

  // <editor-fold defaultstate="collapsed" desc="Tree-Representation">
  /**
   * @param pProfilNode speichert den Knoten der grafischen Baumdarstellung, der das zugehoerige
   * Profil repraesentiert.
   */
  public void setTreeRepresentation(DefaultMutableTreeNode pProfilNode) {
    // Only stored here; getTreeRepresentationNode hands it back unchanged.
    treeRepresentationNode = pProfilNode;
  }

  /**
   * @return Gibt den Knoten der grafischen Baumdarstellung zurueck, der das zugehoerige Profil
   * repraesentiert.
   */
  public final DefaultMutableTreeNode getTreeRepresentationNode() {
    return treeRepresentationNode;
  }
  // </editor-fold>
}
