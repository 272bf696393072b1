/*
 * Builds one Piccolo layer tree per project and attaches it to canvases, either for the
 * preprocessing view or for result views. The constructor nests the prep, global event, grid,
 * graphic item, support, element and node layers in that order. The prep view hangs the whole tree
 * under a canvas layer; the result views add the graphic item layer plus result layers straight to
 * a canvas camera. Layers and cameras share state through attributes: "yourCanvas" records which
 * canvas holds a layer so the next show call can clean it, while "isNowPrepCamera" and
 * "yourPostItemLayers" describe what a camera shows.
 */
package star.model.projekt;

import edu.umd.cs.piccolo.PCamera;
import edu.umd.cs.piccolo.PLayer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import star.Einstellungen;
import star.Projektmanager;
import star.gui.Canvas;
import star.gui.tools.Language;
import star.model.AProjekt;
import star.model.projekt.grafic.GElement;
import star.model.projekt.grafic.GKnoten;
import star.model.projekt.grafic.randbedingung.GAuflager;
import star.model.projekt.grafic.randbedingung.GAuflagerverschiebung;
import star.model.projekt.grafic.randbedingung.GEinzellast;
import star.model.projekt.grafic.randbedingung.GStreckenlast;
import star.model.projekt.grafic.randbedingung.GTemperaturlast;
import star.model.projekt.grafic.randbedingung.GVerschiebungsSprung;
import star.model.projekt.grafic.randbedingung.GVorspannung;
import star.model.projekt.grafic.randbedingung.tools.GLastfall;
import star.model.projekt.layer.GlobalEventLayer;
import star.model.projekt.layer.GraficItemLayer;
import star.model.projekt.layer.GridLayer;
import star.model.projekt.layer.PostItemLayer;
import star.model.projekt.layer.SuperPosPostItemLayer;

public class Layermanager implements Serializable {

	/**
	 * Localized names handed to the support, element and node GraficItemLayers; they are looked up
	 * through Language when the class is first initialized.
	 */
	public static String ELEMENT = Language.getString("Tree_Elements");

	public static String NODES = Language.getString("Tree_Nodes");

	public static String SUPPORT = Language.getString("Tree_Supports");

	/**
	 * Resolves through Projektmanager's active project, so it returns null, rather than throwing,
	 * whenever no project is active.
	 */
	public static Layermanager getActiveInstance() {
		if (Projektmanager.getAktivesProjekt() != null) {
			return Projektmanager.getAktivesProjekt().getLayermanager();
		}
		return null;
	}


	/**
	 * Only the new project matters: each graphic creator is told when a project becomes active,
	 * and switching to no project does nothing.
	 */
	public static void activeProjektChanged(AProjekt pOldActiveProjekt, AProjekt pNewActiveProject) {
		if (pNewActiveProject != null) {
			GElement.GElementCreator.activeProjektChanged();
			GKnoten.GKnotenCreator.activeProjektChanged();
			GAuflager.GAuflagerCreator.activeProjektChanged();
			GEinzellast.GEinzellastCreator.activeProjektChanged();
			GStreckenlast.GStreckenlastCreator.activeProjektChanged();
			GVorspannung.GVorspannungCreator.activeProjektChanged();
			GVerschiebungsSprung.GVerschiebungsSprungCreator.activeProjektChanged();
			GTemperaturlast.GTemperaturlastCreator.activeProjektChanged();
			GAuflagerverschiebung.GAuflagerverschiebungCreator.activeProjektChanged();
		}
	}

	/**
	 * Owning project; its name, statical indeterminacy and GTragwerk supply the canvas labels and
	 * the solve calls in the show methods.
	 */
	private final AProjekt project;
	private final GridLayer gridLayer;
	private final GlobalEventLayer globalEventLayer;
	/**
	 * Shared by both views: it sits inside the prep tree and is also added as a camera layer by
	 * every result view, so result views reuse the same item nodes.
	 */
	private final PLayer graficItemLayer;
	/**
	 * Root of the prep tree; it gets a parent when showPrepViewInCanvas adds it to a canvas layer,
	 * and its "yourCanvas" attribute then names that canvas.
	 */
	private final PLayer prepLayer;
	private final GraficItemLayer elemLayer;
	private final GraficItemLayer supportLayer;
	private final GraficItemLayer nodeLayer;

	/**
	 * All layers exist before init links them; graficItemLayer is created ahead of the
	 * GlobalEventLayer because that constructor receives it.
	 */
	public Layermanager(AProjekt pProject) {
		this.project = pProject;
		this.prepLayer = new PLayer();
		this.graficItemLayer = new PLayer();
		this.globalEventLayer = new GlobalEventLayer(graficItemLayer);
		this.gridLayer = new GridLayer();
		this.elemLayer = new GraficItemLayer(ELEMENT);
		this.supportLayer = new GraficItemLayer(SUPPORT);
		this.nodeLayer = new GraficItemLayer(NODES);
		init(pProject);
	}

	/**
	 * Stores the project as the prep layer's "yourProject" attribute and nests each layer as the
	 * child of the previous one, down to the node layer.
	 */
	private void init(AProjekt pProject) {
		prepLayer.setName("PrepLayer");
		prepLayer.addAttribute("yourProject", pProject);

		prepLayer.addChild(globalEventLayer);
		globalEventLayer.addChild(gridLayer);
		gridLayer.addChild(graficItemLayer);
		graficItemLayer.addChild(supportLayer);
		supportLayer.addChild(elemLayer);
		elemLayer.addChild(nodeLayer);

		/**
		 * Hier addSelectionableParent mit GraficItemLayers
		 */
		globalEventLayer.getSelectionEventHandler().addSelectableParent(supportLayer);
		globalEventLayer.getSelectionEventHandler().addSelectableParent(elemLayer);
		globalEventLayer.getSelectionEventHandler().addSelectableParent(nodeLayer);

	}

	/**
	 * The reference camera is read before any cleanUp. The canvas that held the prep tree before
	 * is cleaned first, which relies on the "yourCanvas" attribute set further down.
	 */
	public void showPrepViewInCanvas(Canvas pCanvas) {
		//camera of graficItemLayer to change vriewsscale for easier Canvas changes (if camera isn't null)
		PCamera graficItemLayerCamera = null;
		// The first canvas of the active project serves as zoom reference; with no canvas the
		// reference stays null and fitView is used later.
		if (!Canvas.getAllCanvasesOfActiveProject().isEmpty()) {
			graficItemLayerCamera = Canvas.getAllCanvasesOfActiveProject().get(0).getCamera();
		}
		if (prepLayer.getParent() != null) {
			Canvas oldCanvas = (Canvas) prepLayer.getAttribute("yourCanvas");
			oldCanvas.cleanUp();
		}
		pCanvas.cleanUp();

		//set project 1 infolabel for Canvas
		pCanvas.setInfoLabelProjekt1Name(project.toString());
		pCanvas.setInfoLabelStatischUnbestimmt(project.getMTragwerk().getStatischeUnbestimmtheit() + "");
		pCanvas.setOccupyingProjekt1(project);

		PCamera camera = pCanvas.getCamera();
		// The whole prep tree goes under the canvas layer, unlike the result views, which add
		// layers straight to the camera.
		pCanvas.getLayer().addChild(prepLayer);
		// Marks the camera as a prep camera with an empty, not null, result layer array.
		camera.addAttribute("isNowPrepCamera", true);
		camera.addAttribute("yourPostItemLayers", new PostItemLayer[0]);
		// Keyboard focus goes to the global event handler, as in the single and second result
		// views.
		camera.getRoot().getDefaultInputManager().setKeyboardFocus(globalEventLayer.getGlobalEventHandler());
		Canvas.setActivCanvas(pCanvas);
		gridLayer.setCanvasCameraForGrid(pCanvas);

		// Remembered so the next showPrepViewInCanvas call can clean this canvas before moving the
		// tree.
		prepLayer.addAttribute("yourCanvas", pCanvas);
        //if camera is null set Fitview else set previous bounds and viewscale
        if (graficItemLayerCamera == null) {
            pCanvas.fitView();
        } else {
            camera.setViewBounds(graficItemLayerCamera.getViewBounds());
            camera.setViewScale(graficItemLayerCamera.getViewScale());
        }
	}

    /**
     * Shows one fully opaque result layer over the shared graphic item layer. It first cleans the
     * canvas that showed this result layer before, then pCanvas itself.
     */
    public void showPostViewInCanvas(Canvas pCanvas, PostItemLayer pPostItemLayer) {
        //camera of graficItemLayer to change vriewsscale for easier Canvas changes (if camera isn't null)
        PCamera graficItemLayerCamera = null;
        if (!Canvas.getAllCanvasesOfActiveProject().isEmpty()) {
            graficItemLayerCamera = Canvas.getAllCanvasesOfActiveProject().get(0).getCamera();
        }
        if (pPostItemLayer.getAttribute("yourCanvas") != null) {
            Canvas oldCanvas = (Canvas) pPostItemLayer.getAttribute("yourCanvas");
            oldCanvas.cleanUp();
        }
        pCanvas.cleanUp();
        pPostItemLayer.addAttribute("yourCanvas", pCanvas);
        pPostItemLayer.setTransparency(1.0f);

        PCamera camera = pCanvas.getCamera();
        camera.addLayer(graficItemLayer);
        camera.addLayer(pPostItemLayer);
        camera.addInputEventListener(pPostItemLayer);
        camera.addAttribute("isNowPrepCamera", false);
        camera.addAttribute("yourPostItemLayers", new PostItemLayer[]{pPostItemLayer});
        camera.getRoot().getDefaultInputManager().setKeyboardFocus(globalEventLayer.getGlobalEventHandler());

        pCanvas.setInfoLabelProjekt1Name(project.toString());
        pCanvas.setInfoLabelLastfall1Name(pPostItemLayer.getLastfall().getName());
        pCanvas.setInfoLabelVerlauf1Name(pPostItemLayer.getName());
        pCanvas.setInfoLabelStatischUnbestimmt(null);
        pCanvas.setOccupyingProjekt1(project);

        Canvas.setActivCanvas(pCanvas);
        //if camera is null set Fitview else set previous bounds and viewscale
        if (graficItemLayerCamera == null) {
            pCanvas.fitView();

        } else {
            pCanvas.getCamera().setViewBounds(graficItemLayerCamera.getViewBounds());
            pCanvas.getCamera().setViewScale(graficItemLayerCamera.getViewScale());
        }

		// Chooses between a full solve and a result refresh. With custom live solve and a
		// tolerance of 50, a structure of 30 elements is solved, while 80 elements reset the layer
		// and only update its results. Without live solve, results are only updated.
		if (Einstellungen.ini.isLiveSolve()) {
			if (Einstellungen.ini.isCustomLiveSolve()) {
				if (Einstellungen.ini.getCustomLiveSolveTolElem() >= project.getGTragwerk().getElemList().size()) {
					project.getGTragwerk().gTOmSolve();
				} else {
					pPostItemLayer.reset();
					pPostItemLayer.updateResults();
				}
			} else {
				project.getGTragwerk().gTOmSolve();
			}
		} else {
			pPostItemLayer.updateResults();
		}
    }

    /**
     * Overlays a second result layer on a canvas that already shows one. pCanvas is not cleaned,
     * and its first result layer must exist because that layer's load case is read.
     */
    public void showSecondPostViewInCanvas(Canvas pCanvas, PostItemLayer pPostItemLayer) {
        //camera of graficItemLayer to change vriewsscale for easier Canvas changes (if camera isn't null)
        PCamera graficItemLayerCamera = null;
        if (!Canvas.getAllCanvasesOfActiveProject().isEmpty()) {
            graficItemLayerCamera = Canvas.getAllCanvasesOfActiveProject().get(0).getCamera();
        }
        if ((Canvas) pPostItemLayer.getAttribute("yourCanvas") != null) {
            Canvas oldCanvas = (Canvas) pPostItemLayer.getAttribute("yourCanvas");
            oldCanvas.cleanUp();
        }
        PostItemLayer oldPostItemLayer = pCanvas.getPostItemLayer1();
        GLastfall oldLastfall = pCanvas.getPostItemLayer1().getLastfall();
        AProjekt oldProject = pCanvas.getOccupyingProjekt1();
        // The second-slot project and load case labels are set only when they differ from the
        // first slot's, so equal values are not shown twice.
        if (project != oldProject) {
           pCanvas.setInfoLabelProjekt2Name(project.toString());
        }
        if (pPostItemLayer.getLastfall() != oldLastfall) {
            pCanvas.setInfoLabelLastfall2Name(pPostItemLayer.getLastfall().getName());
        }
        pCanvas.setInfoLabelVerlauf2Name(pPostItemLayer.getName());
        pCanvas.setInfoLabelStatischUnbestimmt(null);
        pPostItemLayer.addAttribute("yourCanvas", pCanvas);
        pPostItemLayer.setTransparency(0.5f);
        pCanvas.getCamera().addLayer(graficItemLayer);
        pCanvas.getCamera().addLayer(pPostItemLayer);
        pCanvas.getCamera().addInputEventListener(pPostItemLayer);
        pCanvas.getCamera().addAttribute("isNowPrepCamera", false);
        pCanvas.getCamera().addAttribute("yourPostItemLayers", new PostItemLayer[]{pPostItemLayer, oldPostItemLayer});
        pCanvas.setOccupyingProjekt2(project);
        Canvas.setActivCanvas(pCanvas);
        //if camera is null set Fitview else set previous bounds and viewscale
        if (graficItemLayerCamera == null) {
            pCanvas.fitView();
        } else {
            pCanvas.getCamera().setViewBounds(graficItemLayerCamera.getViewBounds());
            pCanvas.getCamera().setViewScale(graficItemLayerCamera.getViewScale());
        }

        if (Einstellungen.ini.isLiveSolve()) {
			if (Einstellungen.ini.isCustomLiveSolve()) {
				// The comparison is strict here: with a tolerance of 50, exactly 50 elements only
				// update results, whereas the single view solves at 50. The layer is also not
				// reset.
				if (project.getGTragwerk().getElemList().size() < Einstellungen.ini.getCustomLiveSolveTolElem()) {
					project.getGTragwerk().gTOmSolve();
				} else {
					pPostItemLayer.updateResults();
				}
			} else {
				project.getGTragwerk().gTOmSolve();
			}
		} else {
			pPostItemLayer.updateResults();
		}
    }

    /**
     * Merges several result layers into one new SuperPosPostItemLayer, shown alone on pCanvas.
     * Every input layer's previous canvas is cleaned and its "yourCanvas" is set to pCanvas,
     * although only the merged layer is added to the camera.
     */
    public void showSuperpositionInCanvas(Canvas pCanvas, List<PostItemLayer> pPostItemLayers) {
        //camera of graficItemLayer to change vriewsscale for easier Canvas changes (if camera isn't null)
        PCamera graficItemLayerCamera = null;
        if (!Canvas.getAllCanvasesOfActiveProject().isEmpty()) {
            graficItemLayerCamera = Canvas.getAllCanvasesOfActiveProject().get(0).getCamera();
        }

        pCanvas.cleanUp();
        for (PostItemLayer eachPostItemLayer : pPostItemLayers) {
            if (eachPostItemLayer.getAttribute("yourCanvas") != null) {
                Canvas oldCanvas = (Canvas) eachPostItemLayer.getAttribute("yourCanvas");
                oldCanvas.cleanUp();
            }
            eachPostItemLayer.setTransparency(1.0f);
            eachPostItemLayer.addAttribute("yourCanvas", pCanvas);
        }
        ArrayList<GLastfall> superLastfallList = new ArrayList<>();

        for (PostItemLayer eachPostItemlayer : pPostItemLayers) {
            superLastfallList.add(eachPostItemlayer.getLastfall());
        }
        StringBuilder lastfallNames = new StringBuilder();
        for (GLastfall eachLastfall : superLastfallList) {
            lastfallNames.append(eachLastfall.getName() + " + ");
        }
        // Drops the trailing " + ": names A and B give "A + B + ", cut by three characters to "A +
        // B". The list must not be empty, since setLength would get -3 and throw, and get(0) below
        // also needs an element.
        lastfallNames.setLength(lastfallNames.length() - 3);

        pCanvas.setInfoLabelProjekt1Name(project.toString());
        pCanvas.setInfoLabelLastfall1Name(lastfallNames.toString());
        pCanvas.setInfoLabelVerlauf1Name(pPostItemLayers.get(0).getName());
        pCanvas.setInfoLabelStatischUnbestimmt(null);

        SuperPosPostItemLayer superPosItemLayer = new SuperPosPostItemLayer(pPostItemLayers.get(0).getName(), superLastfallList);
        superPosItemLayer.addAttribute("yourCanvas", pCanvas);
        for (PostItemLayer eachPostItemLayer : pPostItemLayers) {
            eachPostItemLayer.getLastfall().addToSuperList(superPosItemLayer);
        }

        pCanvas.getCamera().addLayer(graficItemLayer);
        pCanvas.getCamera().addLayer(superPosItemLayer);
        pCanvas.getCamera().addInputEventListener(superPosItemLayer);
        pCanvas.getCamera().addAttribute("isNowPrepCamera", false);
        pCanvas.getCamera().addAttribute("yourPostItemLayers", new PostItemLayer[]{superPosItemLayer});
        pCanvas.setOccupyingProjekt1(project);
        Canvas.setActivCanvas(pCanvas);
        //if camera is null set Fitview else set previous bounds and viewscale
        if (graficItemLayerCamera == null) {
            pCanvas.fitView();
        } else {
            pCanvas.getCamera().setViewBounds(graficItemLayerCamera.getViewBounds());
            pCanvas.getCamera().setViewScale(graficItemLayerCamera.getViewScale());
        }
        // No element tolerance applies here: with live solve on, the structure is always solved;
        // otherwise the merged layer only updates its results.
        if (Einstellungen.ini.isLiveSolve()) {
            project.getGTragwerk().gTOmSolve();
        } else {
            superPosItemLayer.updateResults();
        }
    }



	/**
	 * The getters hand out the final layers built in the constructor, so callers share the same
	 * instances for the manager's lifetime.
	 */
	public GridLayer getGridLayer() {
		return gridLayer;
	}

	public PLayer getPrepLayer() {
		return prepLayer;
	}

	public PLayer getGraficItemLayer() {
		return graficItemLayer;
	}

	public PLayer getNodeLayer() {
		return nodeLayer;
	}

	public PLayer getElemLayer() {
		return elemLayer;
	}

	public PLayer getSupportLayer() {
		return supportLayer;
	}

	public GlobalEventLayer getGlobalEventLayer() {
		return globalEventLayer;
	}
}
