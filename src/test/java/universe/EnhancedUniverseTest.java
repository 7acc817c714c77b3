/*
 * On-screen tests of `EnhancedUniverse` through `UniverseWindow`. They check the pixel where a
 * primitive should show, using `at`, which holds only while the camera is unmoved. Camera switches
 * and factors are exercised with synthetic drags on the canvas. Scene mouse listeners and
 * `Mouse3DListener`s get real Robot clicks. Each test opens its window in try-with-resources, so
 * the frame is disposed even when an assertion fails.
 */
package universe;

import com.sun.j3d.utils.geometry.Primitive;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.media.j3d.Shape3D;
import javax.vecmath.Color3f;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static universe.UniverseWindow.at;

public class EnhancedUniverseTest {

    /**
     * The size is the full edge: the tests probe the front face at half of it in z, e.g. size 0.4
     * at the origin is probed at z = 0.2.
     */
    private static Primitive cube(float size, Color color) {
        return PrimitiveFactory.createColoredCubedBox(size, new Color3f(color));
    }

    @Test
    public void primitiveAddedToVisibleUniverseIsDrawn() throws Exception {
        try (UniverseWindow window = new UniverseWindow()) {
            window.universe.addPrimitive(cube(0.4f, Color.RED), 0, 0, 0);
            // `await` polls, because the renderer draws on its own threads some time after
            // `addPrimitive` returns.
            window.await(at(0, 0, 0.2), Color.RED);
        }
    }

    @Test
    public void eachPrimitiveIsPlacedAtItsOwnCoordinates() throws Exception {
        try (UniverseWindow window = new UniverseWindow()) {
            window.universe.addPrimitive(cube(0.2f, Color.RED), -0.6f, 0.4f, 0);
            // The three arrays are parallel: green goes to (0.5, -0.2, -1.5) and blue to (-0.3,
            // -0.5, 0.5). Each is then probed 0.1 in front of its centre, e.g. green at z = -1.4.
            window.universe.addPrimitives(new Primitive[] { cube(0.2f, Color.GREEN), cube(0.2f, Color.BLUE) },
                    new float[] { 0.5f, -0.3f }, new float[] { -0.2f, -0.5f }, new float[] { -1.5f, 0.5f });
            window.await(at(-0.6, 0.4, 0.1), Color.RED);
            window.await(at(0.5, -0.2, -1.4), Color.GREEN);
            window.await(at(-0.3, -0.5, 0.6), Color.BLUE);
            // Nothing sits at the centre. `assertStill` is used because no change is expected
            // there, so polling for black would pass at once.
            window.assertStill(at(0, 0, 0), Color.BLACK);
        }
    }

    @Test
    public void removeAllEntitiesClearsTheScene() throws Exception {
        try (UniverseWindow window = new UniverseWindow()) {
            window.universe.addPrimitive(cube(0.4f, Color.RED), 0, 0, 0);
            window.universe.addPrimitives(new Primitive[] { cube(0.4f, Color.GREEN) },
                    new float[] { 0.6f }, new float[] { 0 }, new float[] { 0 });
            // Both cubes must be seen drawn first, so the later black pixels prove removal rather
            // than a scene not yet rendered.
            window.await(at(0, 0, 0.2), Color.RED);
            window.await(at(0.6, 0, 0.2), Color.GREEN);
            window.universe.removeAllEntities();
            window.await(at(0, 0, 0.2), Color.BLACK);
            window.await(at(0.6, 0, 0.2), Color.BLACK);
        }
    }

    /** Where the red cube of the camera tests shows while the camera has not moved. */
    private static final Point CUBE = at(0.5, 0, 0.15);

    private static UniverseWindow cameraWindow() throws Exception {
        UniverseWindow window = new UniverseWindow();
        window.universe.addPrimitive(cube(0.3f, Color.RED), 0.5f, 0, 0);
        // Waits for the cube so each camera test starts from a drawn, unmoved view.
        window.await(CUBE, Color.RED);
        return window;
    }

    /** Each disabled drag leaves the view as it was, and an enabled one moves the cube off its pixel. */
    @Test
    public void cameraRotationAndMovementCanBeSwitchedOff() throws Exception {
        try (UniverseWindow window = cameraWindow()) {
            // A drag without modifiers drives rotation and one with META drives movement. Both are
            // disabled before their drag, so the pixel must stay red.
            window.universe.setCameraRotationEnabled(false);
            window.drag(0, 100, 0);
            window.universe.setCameraMovementEnabled(false);
            window.drag(InputEvent.META_DOWN_MASK, 100, 0);
            window.assertStill(CUBE, Color.RED);

            window.universe.setCameraMovementEnabled(true);
            // The same META drag, once movement is enabled again, must now move the cube.
            window.drag(InputEvent.META_DOWN_MASK, 100, 0);
            window.awaitChange(CUBE, Color.RED);
        }
        // Uses a fresh window so the camera is back at its start after the first block moved it.
        // This block checks that re-enabling rotation restores it.
        try (UniverseWindow window = cameraWindow()) {
            window.universe.setCameraRotationEnabled(false);
            window.universe.setCameraRotationEnabled(true);
            window.drag(0, 100, 0);
            window.awaitChange(CUBE, Color.RED);
        }
    }

    /** Drags too short to move the cube off its pixel at the default factors do so once they grow. */
    @Test
    public void cameraFactorsScaleWhatADragDoes() throws Exception {
        try (UniverseWindow window = cameraWindow()) {
            // With the first factor 0, a 20-pixel horizontal drag leaves the cube in place. A
            // 20-pixel vertical drag at factor 3 moves it.
            window.universe.setCameraMovementFactor(0, 3);
            window.drag(InputEvent.META_DOWN_MASK, 20, 0);
            window.assertStill(CUBE, Color.RED);
            window.drag(InputEvent.META_DOWN_MASK, 0, 20);
            window.awaitChange(CUBE, Color.RED);
        }
        try (UniverseWindow window = cameraWindow()) {
            window.universe.setCameraZoomFactor(3);
            // An ALT vertical drag zooms. At factor 3, 40 pixels are enough to shift the cube off
            // its pixel.
            window.drag(InputEvent.ALT_DOWN_MASK, 0, 40);
            window.awaitChange(CUBE, Color.RED);
        }
    }

    @Test
    public void sceneMouseListenerGetsTheCanvasEvents() throws Exception {
        try (UniverseWindow window = new UniverseWindow()) {
            // A copy-on-write list, because the listener adds from the event thread while the test
            // thread reads.
            List<MouseEvent> clicks = new CopyOnWriteArrayList<MouseEvent>();
            window.universe.addSceneMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    clicks.add(e);
                }
            });
            window.click(new Point(30, 40));
            // The click reaches the listener asynchronously, so the test waits for it before
            // checking that exactly one arrived.
            UniverseWindow.poll(() -> !clicks.isEmpty(), "no click");
            assertEquals(1, clicks.size());
            // The event must come straight from the canvas, with coordinates relative to the
            // canvas.
            assertSame(window.canvas, clicks.get(0).getSource());
            assertEquals(new Point(30, 40), clicks.get(0).getPoint());
        }
    }

    @Test
    public void mouse3DListenersGetTheFacesOfThePickedPrimitive() throws Exception {
        // Exceptions thrown inside listener callbacks on other threads would not fail the test.
        // The default handler collects them, it is restored in `finally`, and the list is checked
        // once the window is closed.
        List<Throwable> thrown = new CopyOnWriteArrayList<Throwable>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> thrown.add(e));
        try (UniverseWindow window = new UniverseWindow()) {
            Primitive left = cube(0.4f, Color.RED);
            window.universe.addPrimitive(left, -0.5f, 0, 0);
            window.universe.addPrimitive(cube(0.4f, Color.GREEN), 0.5f, 0, 0);
            List<String> calls = new CopyOnWriteArrayList<String>();
            List<Shape3D> shapes = new CopyOnWriteArrayList<Shape3D>();
            // Two listeners are registered in order, to check that each one is called and in what
            // order.
            for (String name : new String[] { "first", "second" }) {
                window.universe.addMouse3DListener(new Mouse3DListener() {
                    public void onMouseClicked(int pickedType, Shape3D shape) {
                        calls.add(name + " clicked " + pickedType);
                        shapes.add(shape);
                    }
                    public void onMouseReleased(int pickedType, Shape3D shape) {
                        calls.add(name + " released " + pickedType);
                        shapes.add(shape);
                    }
                });
            }
            window.await(at(-0.5, 0, 0.2), Color.RED);

            window.click(at(-0.5, 0, 0.2));
            List<String> expected = new ArrayList<String>();
            // Expected order: release before click; within each event, the first listener before
            // the second; each listener gets all four pick types in turn. That makes 2 × 2 × 4 =
            // 16 calls.
            for (String event : new String[] { "released", "clicked" })
                for (String name : new String[] { "first", "second" })
                    for (int type : new int[] { Mouse3DListener.PICKED_CLOSEST, Mouse3DListener.PICKED_ALL,
                            Mouse3DListener.PICKED_ALL_SORTED, Mouse3DListener.PICKED_ANY })
                        expected.add(name + " " + event + " " + type);
            // Waits for at least 16 calls, then compares the whole list, so a missing, extra or
            // reordered call fails.
            UniverseWindow.poll(() -> calls.size() >= expected.size(), "too few calls");
            assertEquals(expected, calls);
            // The green cube is also in the scene, yet every reported shape must be a face of the
            // red one that was clicked.
            for (Shape3D shape : shapes)
                assertTrue(isFaceOf(left, shape));

            calls.clear();
            // The top centre, (200, 20), hits no primitive, so no listener may be called. `click`
            // waits for the event queue to go idle before this check.
            window.click(new Point(UniverseWindow.WIDTH / 2, 20));
            assertEquals(new ArrayList<String>(), calls);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertEquals(new ArrayList<Throwable>(), thrown);
    }

    /**
     * Matches by reference over the six face indices of the primitive.
     */
    private static boolean isFaceOf(Primitive primitive, Shape3D shape) {
        for (int face = 0; face < 6; face++)
            if (primitive.getShape(face) == shape)
                return true;
        return false;
    }
}
