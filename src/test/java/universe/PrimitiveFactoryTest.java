/*
 * Tests the `PrimitiveFactory` builders by rendering them and by reading their textures directly.
 * Colour and size are checked at pixels computed with `at`, just inside and just outside each box.
 * Transparency is checked by the colour blended with what lies behind, within the tolerance of
 * `near`. The six-image face order is checked on the textures themselves before the box is added
 * to the universe.
 */
package universe;

import com.sun.j3d.utils.geometry.Box;
import com.sun.j3d.utils.geometry.Primitive;

import java.awt.Color;
import java.awt.image.BufferedImage;

import javax.media.j3d.ImageComponent2D;
import javax.vecmath.Color3f;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static universe.UniverseWindow.at;
import static universe.UniverseWindow.image;

public class PrimitiveFactoryTest {

    /** TOP, BOTTOM, RIGHT, LEFT, FRONT, BACK: the documented order of the six images. */
    private static final int[] FACES = { Box.TOP, Box.BOTTOM, Box.RIGHT, Box.LEFT, Box.FRONT, Box.BACK };
    /**
     * `SIX[i]` is the colour expected on face `FACES[i]`; e.g. MAGENTA, at index 4, goes to FRONT.
     */
    private static final Color[] SIX = { Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.MAGENTA, Color.CYAN };
    private static final Color HALF_GREY = new Color(128, 128, 128);

    private static BufferedImage[] sixImages() {
        BufferedImage[] images = new BufferedImage[SIX.length];
        for (int i = 0; i < images.length; i++)
            images[i] = image(SIX[i], SIX[i]);
        return images;
    }

    /** Read before the box is live, since its faces don't let their appearance be read afterwards. */
    private static void assertFacesInDocumentedOrder(Primitive box) {
        for (int i = 0; i < FACES.length; i++) {
            // Reads the first image of the face texture and its top-left pixel. ORing in
            // 0xff000000 forces an opaque alpha, so the comparison with `Color.getRGB` (alpha 255)
            // ignores whatever alpha the stored image holds.
            ImageComponent2D texture = (ImageComponent2D) box.getShape(FACES[i]).getAppearance().getTexture().getImage(0);
            assertEquals("image " + i, SIX[i].getRGB(), texture.getImage().getRGB(0, 0) | 0xff000000);
        }
    }

    @Test
    public void coloredBoxAndCubeHaveTheirColorAndSize() throws Exception {
        try (UniverseWindow window = new UniverseWindow()) {
            // The red box is 0.8 wide and 0.2 high at y = 0.4. The green cube has edge 0.3 at y =
            // -0.4.
            window.universe.addPrimitive(PrimitiveFactory.createColoredBox(0.8f, 0.2f, 0.2f, new Color3f(Color.RED)), 0, 0.4f, 0);
            window.universe.addPrimitive(PrimitiveFactory.createColoredCubedBox(0.3f, new Color3f(Color.GREEN)), 0, -0.4f, 0);
            // x = ±0.35 lies inside the red box's half-width of 0.4, and y = 0.55 lies above its
            // top at 0.5.
            window.await(at(-0.35, 0.4, 0.1), Color.RED);
            window.await(at(0.35, 0.4, 0.1), Color.RED);
            // x = 0.1 lies inside the green cube's half-edge of 0.15, and x = 0.2 lies outside it.
            window.await(at(0.1, -0.3, 0.15), Color.GREEN);
            window.await(at(0, 0.55, 0.1), Color.BLACK);
            window.await(at(0.2, -0.4, 0.15), Color.BLACK);
        }
    }

    @Test
    public void coloredTransparentBoxBlendsWithWhatIsBehind() throws Exception {
        try (UniverseWindow window = new UniverseWindow()) {
            window.universe.addPrimitive(PrimitiveFactory.createColoredCubedBoxAlpha(0.4f, new Color3f(Color.RED), 0.5f), 0, 0, 0);
            // An opaque green cube of edge 1 sits behind at z = -1.5, large enough to fill what
            // shows through the red one.
            window.universe.addPrimitive(PrimitiveFactory.createColoredCubedBox(1f, new Color3f(Color.GREEN)), 0, 0, -1.5f);
            // Half red over full green gives about (128, 128, 0).
            window.await(at(0, 0, 0.2), new Color(128, 128, 0));
        }
    }

    /** The image spans each face: its left half shows on the left of the face, its right half on the right. */
    @Test
    public void textureWithOneImageCoversEachFace() throws Exception {
        try (UniverseWindow window = new UniverseWindow()) {
            // Left half red, right half green. Probing at x = ±0.1, inside the cube's half-edge of
            // 0.15, shows each half on its own side of the front face.
            window.universe.addPrimitive(PrimitiveFactory.createTexturizedCube(0.3f, image(Color.RED, Color.GREEN)), 0, 0.4f, 0);
            window.universe.addPrimitive(PrimitiveFactory.createTexturizedBox(0.8f, 0.2f, 0.2f, image(Color.BLUE, Color.YELLOW)), 0, -0.4f, 0);
            window.await(at(-0.1, 0.4, 0.15), Color.RED);
            window.await(at(0.1, 0.4, 0.15), Color.GREEN);
            window.await(at(-0.35, -0.4, 0.1), Color.BLUE);
            window.await(at(0.35, -0.4, 0.1), Color.YELLOW);
        }
    }

    @Test
    public void textureWithSixImagesFollowsTheDocumentedFaceOrder() throws Exception {
        Primitive cube = PrimitiveFactory.createTexturizedCube(0.4f, sixImages());
        assertFacesInDocumentedOrder(cube);
        try (UniverseWindow window = new UniverseWindow()) {
            window.universe.addPrimitive(cube, 0, 0, 0);
            // The front face is probed, and FRONT carries the fifth image, MAGENTA.
            window.await(at(0, 0, 0.2), Color.MAGENTA);
        }
    }

    @Test
    public void transparentTexturesBlendWithWhatIsBehind() throws Exception {
        Primitive six = PrimitiveFactory.createTexturizedBoxAlpha(0.4f, 0.4f, 0.4f, sixImages(), 0.5f);
        assertFacesInDocumentedOrder(six);
        try (UniverseWindow window = new UniverseWindow()) {
            // Half-transparent white over the black background gives about (128, 128, 128).
            window.universe.addPrimitive(PrimitiveFactory.createTexturizedBoxAlpha(0.4f, 0.4f, 0.4f, image(Color.WHITE, Color.WHITE), 0.5f), -0.5f, 0, 0);
            window.universe.addPrimitive(six, 0.5f, 0, 0);
            window.await(at(-0.5, 0, 0.2), HALF_GREY);
            // The front face is half-transparent magenta (255, 0, 255) over black, so it shows
            // about (128, 0, 128).
            window.await(at(0.5, 0, 0.2), new Color(128, 0, 128));
        }
    }
}
