/*
 * Callbacks receiving a project's name, description and three-part version number.
 */
package star.model.io.parser.tools;

public interface IActiveProject {
	public void setProjekt(IActiveProject pProjekt, String pName, String pDescription);

	public void setVersion(IActiveProject pProjekt, int pMajor, int pMinor, int pPatch);
}
