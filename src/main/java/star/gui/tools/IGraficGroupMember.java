package star.gui.tools;

import star.model.projekt.mechanik.tools.AMechanikItem;

/**
 * Signalisiert, dass ein Element, falls es in einer GGroup unter GraficBoundedShape
 * gespeichert wird, ein mGroup-Item besitzt.
 */
public interface IGraficGroupMember {

	/**
	 * Liefert ein Objekt zurück, das den gleichen Aufbau besitzt wie das Element selbst.
	 * 
	 * @return MechanikItem
	 */
	public AMechanikItem getMechItem();
	
}
