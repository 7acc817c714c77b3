package universe;

import javax.media.j3d.Shape3D;

/** Esta Interfaz esta ideada para recibir la llamadas de parte del controlador
 * de seleción de objetos por medio del PickCanvas, notificando por medio de la constante
 * a que tipo se corresponde el evento.
 *
 */
public interface Mouse3DListener {
    /**
     * These values are passed as pickedType. Each one is distinct, so a listener can switch on
     * them to tell which kind of pick result a call carries.
     */
    public static final int PICKED_ALL = 1;
    public static final int PICKED_CLOSEST = 2;
    public static final int PICKED_ANY = 3;
    public static final int PICKED_ALL_SORTED = 4;

    /** Cuando se hace clic sobre una primitiva este es el
     * botón que se presiona    *
     * @param pickedType Tipo de resultado, pueden ser uno de
     * <ul>
     * <li>
     *     <code>Mouse3DListener.PICKED_ALL</code>
     *     <li><code>Mouse3DListener.PICKED_ALL_SORTED</code>
     *     <li><code>Mouse3DListener.PICKED_ANY</code>
     *         <li><code>Mouse3DListener.PICKED_CLOSEST</code>
     *         </ul>
     * @param shape El nodo <code>Shape3D</code>, cargado de geometria
     **/
    public void onMouseClicked(int pickedType, Shape3D shape );
    /** @see Mouse3DListener#onMouseClicked(int, javax.media.j3d.Shape3D) 
     * @param pickedType Tipo de evento
     * @param shape Forma 3D del objeto*/
    public void onMouseReleased(int pickedType, Shape3D shape );
}
