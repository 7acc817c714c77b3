package universe;

import com.sun.j3d.utils.behaviors.vp.OrbitBehavior;
import com.sun.j3d.utils.geometry.Primitive;
import com.sun.j3d.utils.pickfast.PickCanvas;
import com.sun.j3d.utils.universe.SimpleUniverse;

import java.awt.GraphicsConfiguration;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.media.j3d.BoundingSphere;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.Canvas3D;
import javax.media.j3d.PickInfo;
import javax.media.j3d.Shape3D;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.swing.JPanel;
import javax.vecmath.Vector3f;

/** Este es un "Universo" particular con algunas funcionalidades extra, de no ser soportadas
 * por el Universo original, que es llevadas a cabo por esta clase, 
 * para participar de un ejemplo de 3D
 */

public class EnhancedUniverse extends JPanel {

    /** El <code>SimpleUniverse</code> esta incluido en lugar de extenderse de él
     */
    private SimpleUniverse sp;

    /** Grupo principal del que colgaran los nodos a mostrar, necesario para la correcta
     * visualización del contenido
     */
    private BranchGroup mainGroup = new BranchGroup();

    /** Valores de configuración global*/
    private GraphicsConfiguration globalConfiguration;

    /** Esta clase nos permite controlar la perspectiva de la camara*/
    private OrbitBehavior orbit;

    /** Lienzo donde vemos todo el contenido 3D*/
    private Canvas3D canvas;

    /** Se encarga de controlar los eventos del mouse sobre el canvas para obtener los eventos y
     * procesamientos del PickCanvas*/
    private Mouse3D mouse3D;

    /**
     * Defaults to an 800 by 600 pixel canvas.
     */
    public EnhancedUniverse() {
        this(800, 600);
    }
    /** Constructor del universo
     * 
     * @param width Anchura de la vista en pixeles
     * @param height Altura de la vista en pixeles
     */
	public EnhancedUniverse(int width, int height) {

        /* Por defecto el <code>mainGroup</code> puede ser desligado, y se le pueden agregar y remover hijos.
        */
        mainGroup.setCapability(BranchGroup.ALLOW_DETACH);
        // Capabilities must be set before addBranchGraph makes the group live. EXTEND lets
        // addPrimitive and addPrimitives append children afterwards, and WRITE lets
        // removeAllEntities clear them.
        mainGroup.setCapability(BranchGroup.ALLOW_CHILDREN_EXTEND);
        mainGroup.setCapability(BranchGroup.ALLOW_CHILDREN_WRITE);

        // The canvas needs a configuration the 3D pipeline accepts, so the preferred one is
        // requested before the canvas is created.
        globalConfiguration = SimpleUniverse.getPreferredConfiguration();

        // Se carga el dibujador del aplicativo
        canvas = new Canvas3D(globalConfiguration);

        // Le indicamos el tamaño del contenedor
        canvas.setSize(width, height);

        // Indicadores de comportamiento de la camara
        orbit = new OrbitBehavior(canvas, OrbitBehavior.REVERSE_ROTATE);
        // The behavior only reacts to input while its scheduling bounds, here the default sphere,
        // intersect the view platform's activation region.
        orbit.setSchedulingBounds(new BoundingSphere());

        // Aqui se pueden controlar estos factores
        orbit.setTransFactors(DEFAULT_TRANSLATION_FACTOR_X, DEFAULT_TRANSLATION_FACTOR_Y);
        // These defaults can be changed later through the camera setters, because orbit is kept as
        // a field.
        orbit.setZoomFactor(DEFAULT_ZOOM_FACTOR);

        // The universe is created after the canvas and behavior are configured, so the view
        // attaches to this canvas.
        sp = new SimpleUniverse(canvas);

        // Moves the camera back along Z so that content around the origin is visible at start.
        // This comes before the behavior is attached, which takes the camera's place from it.
        sp.getViewingPlatform().setNominalViewingTransform();
        // Cargamos la camara a la vista logica creada por SimpleUniverse
        sp.getViewingPlatform().setViewPlatformBehavior(orbit);

        // Añadimos el grupo elaborado para la vista logica del Universe
        sp.addBranchGraph(mainGroup);
        // Picking only considers nodes under mainGroup.
        mouse3D = new Mouse3D( new PickCanvas(this.canvas, mainGroup) );
        canvas.addMouseListener(mouse3D);

        // The canvas is the panel's only child, and its size comes from the constructor arguments.
        this.add(canvas);
    }

    /** Controla la capacidad de rotación
     * @param value When <code>true</code> enable camera rotation
     * */
    public void setCameraRotationEnabled(boolean value){
        // Only affects mouse input handled by the orbit behavior. The scene itself is not changed.
        orbit.setRotateEnable(value);
    }

    /** Controla la habilidad de mover la camara
     * @param value When <code>true</code> enable trasnlation of camera*/
    public void setCameraMovementEnabled(boolean value){
        orbit.setTranslateEnable(value);
    }

    /** Ajusta el factor de zoom
     * @param factor Modifica Zoom*/
    public void setCameraZoomFactor(double factor){
        // Replaces the default of 0.5 set by the constructor.
        orbit.setZoomFactor(factor);
    }

    /** Modifica el factor de movimiento de la camara en axis X y Y
     * @param factor1 Factor de velocidad de traslación para <code>X</code>
     * @param factor2 Factor de velocidad de traslación para <code>Y</code> */
    public void setCameraMovementFactor(double factor1,  double factor2){
        // Replaces both defaults of 0.5 set by the constructor.
        orbit.setTransFactors(factor1, factor2);
    }

    /**
     * Adds all primitives under one new BranchGroup, so they join the live scene together. x, y
     * and z must each hold at least primitives.length entries, and primitive i is placed at (x[i],
     * y[i], z[i]).
     */
    public void addPrimitives(Primitive[] primitives, float [] x, float [] y, float [] z) {
        BranchGroup bg = new BranchGroup();
        bg.setCapability(BranchGroup.ALLOW_DETACH);
        for (int i = 0; i < primitives.length; i++)
            bg.addChild(addPrimitiveTransform(primitives[i],x[i],y[i],z[i]));
        // Only a BranchGroup can be added as a child of a live group, hence the wrapper.
        mainGroup.addChild(bg);
    }
    public void addPrimitive(Primitive primitive, float x, float y, float z) {
        BranchGroup bg = new BranchGroup();
        // ALLOW_DETACH lets removeAllEntities remove this wrapper again from the live mainGroup.
        bg.setCapability(BranchGroup.ALLOW_DETACH);
        bg.addChild(addPrimitiveTransform(primitive, x, y, z));
        mainGroup.addChild(bg);
    }
    /**
     * Wraps the primitive in a TransformGroup that holds only a translation, with no rotation or
     * scale. A primitive that already has a parent cannot be attached again.
     */
    private TransformGroup addPrimitiveTransform( Primitive primitive, float x, float y, float z) {
        Transform3D trans = new Transform3D();
        trans.set(new Vector3f(x, y, z));
        TransformGroup tg = new TransformGroup();
        tg.setTransform( trans);
        tg.addChild(primitive);
        return tg;
    }

    public void removeAllEntities() {
        // Removes every wrapper added so far. This relies on ALLOW_CHILDREN_WRITE on mainGroup and
        // ALLOW_DETACH on each wrapper.
        this.mainGroup.removeAllChildren();
    }

    /** Administración de la capa de mouse para el render 3D
     * @param ml Una implementación de MouseListener que escuche los eventos pertinentes sobre los objetos 3D
     * */
    public void addSceneMouseListener(MouseListener ml) {
        // Plain AWT listener on the canvas. It receives raw mouse events with no picking.
        canvas.addMouseListener(ml);
    }

    /** Registra un listener que recibe las selecciones del PickCanvas
     * @param m3dl Listener a registrar
     * @return <code>true</code> si fue agregado
     * */
    public boolean addMouse3DListener(Mouse3DListener m3dl) {
        // Duplicates are not filtered, so a listener added twice is notified twice per event.
        return mouse3D.addListener(m3dl);
    }

    /**
     * Un listener en la capa 3D que se enfoca en tomar en cuenta solo el PickCanvas y velar
     * para que lleguen los eventos correspondientes a cada clic realizado sobre las figuras
     * del contenedor del universo.
     *
     */
    protected class Mouse3D extends MouseAdapter {

        private PickCanvas pickCanvas;
        /**
         * Listeners are notified in the order they were added.
         */
        private ArrayList< Mouse3DListener > listeners = new ArrayList<Mouse3DListener>();
        
        public Mouse3D(PickCanvas pickCanvas){
            this.pickCanvas = pickCanvas;
        }

        public boolean addListener(Mouse3DListener m3dl ){
            return listeners.add( m3dl );
        }
        
        @Override
        public void mouseClicked(MouseEvent e) {
            // The pick shape follows the event's position on the canvas, so it must be set before
            // picking.
            pickCanvas.setShapeLocation(e);
            PickInfo closestInfo = pickCanvas.pickClosest();
            if (closestInfo == null) return;
            Shape3D closest = ((Shape3D)closestInfo.getNode());
            Shape3D any = ((Shape3D)pickCanvas.pickAny().getNode());
            Shape3D all = ((Shape3D)pickCanvas.pickAll()[0].getNode());
            Shape3D allSorted = ((Shape3D)pickCanvas.pickAllSorted()[0].getNode());
            // Each listener gets up to four calls per click, in the order CLOSEST, ALL,
            // ALL_SORTED, ANY. Any result that is null is skipped.
            for( Mouse3DListener focus : listeners ){
                if(closest!=null){
                    focus.onMouseClicked(Mouse3DListener.PICKED_CLOSEST,closest);
                }
                if(all!=null) {
                    focus.onMouseClicked(Mouse3DListener.PICKED_ALL, all);
                }
                if(allSorted!=null) {
                    focus.onMouseClicked(Mouse3DListener.PICKED_ALL_SORTED, allSorted);
                }
                if(any!=null){
                    focus.onMouseClicked(Mouse3DListener.PICKED_ANY, any);
                }
            }
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            // Same flow as mouseClicked, calling onMouseReleased instead.
            pickCanvas.setShapeLocation(e);
            PickInfo closestInfo = pickCanvas.pickClosest();
            if (closestInfo == null) return;
            Shape3D closest = ((Shape3D) closestInfo.getNode());
            Shape3D any = ((Shape3D) pickCanvas.pickAny().getNode());
            Shape3D all = ((Shape3D) pickCanvas.pickAll()[0].getNode());
            Shape3D allSorted = ((Shape3D) pickCanvas.pickAllSorted()[0].getNode());
            for (Mouse3DListener focus : listeners) {
                if (closest != null) {
                    focus.onMouseReleased(Mouse3DListener.PICKED_CLOSEST, closest);
                }
                if (all != null) {
                    focus.onMouseReleased(Mouse3DListener.PICKED_ALL, all);
                }
                if (allSorted != null) {
                    focus.onMouseReleased(Mouse3DListener.PICKED_ALL_SORTED, allSorted);
                }
                if (any != null) {
                    focus.onMouseReleased(Mouse3DListener.PICKED_ANY, any);
                }
            }
            
        }
    }
    
	/** Factor para control de traslación en X*/
	private static final double DEFAULT_TRANSLATION_FACTOR_X = 0.5;
	
	/** Factor para control de traslación en Y*/
	private static final double DEFAULT_TRANSLATION_FACTOR_Y = 0.5;
	
	/** Factor de Zoom para la camara */
	private static final double DEFAULT_ZOOM_FACTOR = 0.5;
}
