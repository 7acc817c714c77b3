/*
 * Test harness that shows a 400×300 `EnhancedUniverse` in a frame and reads and drives its canvas.
 * The constructor shows the frame on the event thread, then creates the Robot used for pixel reads
 * and real clicks. `at` projects scene points to canvas pixels for the start camera. `await`,
 * `awaitChange` and `assertStill` compare pixels with the tolerance of `near`. Callers use it in
 * try-with-resources, so `close` disposes the frame.
 */
package universe;

import java.awt.Color;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.function.BooleanSupplier;

import javax.media.j3d.Canvas3D;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** Test helper: an EnhancedUniverse shown in a window, whose pixels are read with java.awt.Robot. */
class UniverseWindow implements AutoCloseable {

    static final int WIDTH = 400;
    static final int HEIGHT = 300;

    /** Distance from the start camera to the plane z = 0, on which x from -1 to 1 fills the width. */
    private static final double EYE = 1 / Math.tan(Math.PI / 8);

    final EnhancedUniverse universe = new EnhancedUniverse(WIDTH, HEIGHT);
    /**
     * The cast assumes the first child of the universe is its `Canvas3D`. All pixel reads and
     * dispatched events go to that canvas.
     */
    final Canvas3D canvas = (Canvas3D) universe.getComponent(0);
    final Robot robot;
    private final JFrame frame = new JFrame();

    UniverseWindow() throws Exception {
        // The frame is shown and waited for on the event thread before the Robot exists, so tests
        // start with the canvas on screen.
        SwingUtilities.invokeAndWait(() -> {
            frame.add(universe);
            frame.pack();
            frame.setVisible(true);
        });
        robot = new Robot();
        robot.waitForIdle();
    }

    /** The canvas pixel where the point (x, y, z) shows, as long as the camera has not moved. */
    static Point at(double x, double y, double z) {
        // Perspective scale grows as z nears the eye. For example, at(0.5, 0, 0.15) gives scale =
        // 200 × 2.414 / 2.264 ≈ 213.3, so x = 200 + 106.6 → 307, and y = 150. y is subtracted
        // because screen y grows downward.
        double scale = WIDTH / 2.0 * EYE / (EYE - z);
        return new Point((int) Math.round(WIDTH / 2.0 + x * scale), (int) Math.round(HEIGHT / 2.0 - y * scale));
    }

    Color colorAt(Point p) {
        // Looked up on every read, so a moved window still reads the right pixel.
        Point origin = canvas.getLocationOnScreen();
        return robot.getPixelColor(origin.x + p.x, origin.y + p.y);
    }

    static boolean near(Color a, Color b) {
        // Each channel may differ by up to 23, which absorbs shading and blending rounding, e.g.
        // 127 or 129 where 128 is expected.
        return Math.abs(a.getRed() - b.getRed()) < 24 && Math.abs(a.getGreen() - b.getGreen()) < 24
                && Math.abs(a.getBlue() - b.getBlue()) < 24;
    }

    /** Polls until the condition holds, since Java 3D draws on its own threads and events come on the event thread. */
    static void poll(BooleanSupplier condition, String failure) throws InterruptedException {
        // The condition is tested before any sleep, so an immediate success does not wait.
        // Otherwise it retries every 50 ms and fails after 15 s.
        for (long end = System.currentTimeMillis() + 15000; !condition.getAsBoolean(); Thread.sleep(50)) {
            if (System.currentTimeMillis() > end)
                fail(failure);
        }
    }

    void await(Point p, Color expected) throws InterruptedException {
        poll(() -> near(colorAt(p), expected), "pixel " + p + " does not show " + expected);
    }

    void awaitChange(Point p, Color from) throws InterruptedException {
        poll(() -> !near(colorAt(p), from), "pixel " + p + " still shows " + from);
    }

    /** Gives the renderer time to draw whatever changed, then checks the pixel kept its colour. */
    void assertStill(Point p, Color expected) throws InterruptedException {
        // A change that shows up later than this one-second pause goes unseen.
        Thread.sleep(1000);
        Color seen = colorAt(p);
        assertTrue("pixel " + p + " changed to " + seen, near(seen, expected));
    }

    /** A drag from the canvas centre, sent as MouseEvents so that the modifiers reach the camera. */
    void drag(int modifiers, int dx, int dy) throws Exception {
        // The button mask is set while pressed and dragged. The release carries only the given
        // modifiers, since the button is up by then.
        int x = WIDTH / 2, y = HEIGHT / 2, down = modifiers | InputEvent.BUTTON1_DOWN_MASK;
        long now = System.currentTimeMillis();
        // All three events are dispatched synchronously on the event thread in one step, so the
        // camera sees a single jump of (dx, dy).
        SwingUtilities.invokeAndWait(() -> {
            canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, now, down, x, y, 1, false, MouseEvent.BUTTON1));
            canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_DRAGGED, now + 10, down, x + dx, y + dy, 0, false, MouseEvent.BUTTON1));
            canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_RELEASED, now + 20, modifiers, x + dx, y + dy, 1, false, MouseEvent.BUTTON1));
        });
    }

    /** A real click, through the window system, at a canvas pixel. */
    void click(Point p) {
        Point origin = canvas.getLocationOnScreen();
        // Moves the real pointer, so the event goes through the window system like a user click.
        robot.mouseMove(origin.x + p.x, origin.y + p.y);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        // Returns only after the event queue has gone idle, so events from the click have been
        // dispatched.
        robot.waitForIdle();
    }

    /** An image whose left half has one colour and right half another. */
    static BufferedImage image(Color left, Color right) {
        // 32×32; columns 0–15 take the left colour and columns 16–31 the right.
        BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 32; x++)
            for (int y = 0; y < 32; y++)
                image.setRGB(x, y, (x < 16 ? left : right).getRGB());
        return image;
    }

    @Override
    public void close() {
        // Disposing the frame takes the window down, so the next test opens a fresh one.
        frame.dispose();
    }
}
