/*
 * Builds a window with an `EnhancedUniverse` holding five primitives from `PrimitiveFactory` and
 * prints which primitive and face each mouse pick hits. `main` hands `show` to the event thread.
 * `show` builds the images and primitives, places them along x, registers a `Mouse3DListener` and
 * then packs and shows the frame. `print` maps a picked `Shape3D` back to a primitive and face by
 * identity against the same `primitives` array, so `NAMES` must keep the order of that array.
 */
package universe;

import com.sun.j3d.utils.geometry.Primitive;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.media.j3d.Shape3D;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.vecmath.Color3f;

/** Ejemplo: una ventana con un <code>EnhancedUniverse</code> que muestra una primitiva de cada
 * tipo de <code>PrimitiveFactory</code> e imprime cada selección del mouse.
 */
public class EnhancedUniverseExample {

    /**
     * Indexed in parallel with the `primitives` array built in `show`: `NAMES[i]` labels
     * `primitives[i]`, so adding a primitive needs a name at the same index, or `print` fails with
     * an index error when that primitive is picked.
     */
    private static final String[] NAMES = { "colored", "colored transparent", "textured",
            "textured six images", "textured transparent" };

    /** Nombres de las caras, por el índice de <code>Box</code> (FRONT, BACK, RIGHT, LEFT, TOP, BOTTOM)*/
    private static final String[] FACES = { "FRONT", "BACK", "RIGHT", "LEFT", "TOP", "BOTTOM" };

    public static void main(String[] args) {
        // `show` builds Swing components, so it is queued to run on the event dispatch thread
        // instead of the main thread.
        SwingUtilities.invokeLater(EnhancedUniverseExample::show);
    }

    private static void show() {
        // Six uniform colours, one per face, for the six-image cube.
        BufferedImage[] six = { image(Color.RED), image(Color.GREEN), image(Color.BLUE),
                image(Color.YELLOW), image(Color.MAGENTA), image(Color.CYAN) };
        Primitive[] primitives = {
                PrimitiveFactory.createColoredCubedBox(0.25f, new Color3f(1f, 0.5f, 0f)),
                PrimitiveFactory.createColoredCubedBoxAlpha(0.25f, new Color3f(0f, 0.5f, 1f), 0.5f),
                PrimitiveFactory.createTexturizedCube(0.25f, image(Color.ORANGE)),
                PrimitiveFactory.createTexturizedCube(0.25f, six),
                PrimitiveFactory.createTexturizedBoxAlpha(0.25f, 0.25f, 0.25f, image(Color.WHITE), 0.5f) };

        EnhancedUniverse universe = new EnhancedUniverse();
        // Spaces the primitives 0.35 apart starting at x = -0.7, so the five land at -0.7, -0.35,
        // 0, 0.35 and 0.7.
        for (int i = 0; i < primitives.length; i++)
            universe.addPrimitive(primitives[i], -0.7f + 0.35f * i, 0f, 0f);

        // `primitives` is captured by the anonymous class, so `print` can match the picked shape
        // against the very objects that were added.
        universe.addMouse3DListener(new Mouse3DListener() {
            public void onMouseClicked(int pickedType, Shape3D shape) {
                print("clicked", pickedType, shape, primitives);
            }
            public void onMouseReleased(int pickedType, Shape3D shape) {
                print("released", pickedType, shape, primitives);
            }
        });

        JFrame frame = new JFrame("EnhancedUniverse");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.add(universe);
        frame.pack();
        frame.setVisible(true);
    }

    /** Imagen de 64 por 64 pixeles de un color*/
    private static BufferedImage image(Color color) {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        return image;
    }

    private static void print(String event, int pickedType, Shape3D shape, Primitive[] primitives) {
        // Any pick type other than the three tested constants is labelled PICKED_ANY.
        String type = pickedType == Mouse3DListener.PICKED_CLOSEST ? "PICKED_CLOSEST"
                : pickedType == Mouse3DListener.PICKED_ALL ? "PICKED_ALL"
                : pickedType == Mouse3DListener.PICKED_ALL_SORTED ? "PICKED_ALL_SORTED" : "PICKED_ANY";
        // Compares each of the six faces of every primitive by reference, so a shape that belongs
        // to no listed primitive prints nothing. A shape shared by several matches prints one line
        // per match.
        for (int i = 0; i < primitives.length; i++)
            for (int face = 0; face < FACES.length; face++)
                if (primitives[i].getShape(face) == shape)
                    System.out.println(event + " " + type + " " + NAMES[i] + " " + FACES[face]);
    }
}
