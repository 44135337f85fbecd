package unnamed;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.j2se.J2SEDevice;

/** Gives the tests MicroEmulator's 240x320 device in-process, and starts the game on it. */
final class Emulator {
    /**
     * Set once the device is set up, so device() does its work at most once per JVM, however many
     * test classes call it.
     */
    private static boolean ready;

    static synchronized void device() throws Exception {
        if (ready) {
            return;
        }
        Headless headless = new Headless();
        // Headless keeps its Common in a private field. It is read by reflection so the parameters
        // can be set here.
        Field field = Headless.class.getDeclaredField("emulator");
        field.setAccessible(true);
        Common common = (Common) field.get(headless);
        // Record stores are kept in memory, so saves last only as long as the JVM.
        List<String> args = new ArrayList<String>(Arrays.asList("--rms", "memory", "--device",
                "org/microemu/device/resizable/device.xml", "--resizableDevice", "240", "320"));
        common.initParams(args, new DeviceEntry("Default device", null,
                "org/microemu/device/default/device.xml", true, false), J2SEDevice.class);
        ready = true;
    }

    /** Starts the MIDlet as the platform does, answers the music question, and waits for the title menu. */
    static void startToTitle() throws Exception {
        device();
        // startApp runs on the test thread, which then polls for each screen.
        new com.fs.arpg.GameMidlet().startApp();
        waitFor(new Check() {
            public boolean done() {
                return Globals.screenManager != null && Globals.screenManager.current instanceof MusicOptionScreen;
            }
        }, 20000);
        // The right soft key answers the music question.
        key(-7);
        waitFor(new Check() {
            public boolean done() throws Exception {
                // The class alone is not enough: screenState must also reach 3 before the title is
                // taken as ready.
                return Globals.screenManager.current instanceof MenuScreen
                        && ((Integer) get(Globals.screenManager.current, "screenState")).intValue() == 3;
            }
        }, 20000);
    }

    /** From the title, New game, until the town is loaded. */
    static void newGame() throws Exception {
        startToTitle();
        // FIRE on the first title item, New game.
        key(-5);
        waitFor(new Check() {
            public boolean done() {
                // The town counts as loaded only once initializing is false.
                return Globals.screenManager.current instanceof GameScene && !((GameScene) Globals.screenManager.current).initializing;
            }
        }, 20000);
    }

    /**
     * MicroEmulator's headless display never paints (and sprites place their hit boxes when painted):
     * this paints each requested frame off screen, printing what paint throws as the window does.
     */
    static void paintOnRepaint() throws Exception {
        device();
        Object display = org.microemu.device.DeviceFactory.getDevice().getDeviceDisplay();
        Field f = display.getClass().getDeclaredField("context");
        f.setAccessible(true);
        Object context = f.get(display);
        Field dc = context.getClass().getDeclaredField("displayComponent");
        dc.setAccessible(true);
        final Object headless = dc.get(context);
        // One off-screen 240x320 image is reused for every frame.
        final javax.microedition.lcdui.Image screen = javax.microedition.lcdui.Image.createImage(240, 320);
        dc.set(context, java.lang.reflect.Proxy.newProxyInstance(Emulator.class.getClassLoader(),
                new Class[] {org.microemu.DisplayComponent.class}, new java.lang.reflect.InvocationHandler() {
                    public Object invoke(Object proxy, java.lang.reflect.Method m, Object[] args) throws Throwable {
                        // Only repaintRequest is handled here, and only once the canvas exists.
                        // Every other call goes on to the original component.
                        if (m.getName().equals("repaintRequest") && Globals.canvas != null) {
                            try {
                                Globals.canvas.paint(screen.getGraphics());
                            } catch (RuntimeException e) {
                                e.printStackTrace();
                            }
                            return null;
                        }
                        return m.invoke(headless, args);
                    }
                }));
    }

    /** Holds a key down until the check holds (4 s at most), then lets it go. */
    static void hold(int key, Check check) throws Exception {
        // 210 ms keeps this press past the canvas's 200 ms repeat guard, as in key().
        Thread.sleep(210);
        Globals.canvas.keyPressed(key);
        long end = System.currentTimeMillis() + 4000;
        // No error after 4 s: the key is released either way, and the caller sees where the hero
        // stopped.
        while (!check.done() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        Globals.canvas.keyReleased(key);
    }

    interface Check {
        boolean done() throws Exception;
    }

    static void waitFor(Check check, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        // The check is tried before the deadline is looked at, so a check that holds at once never
        // times out.
        while (!check.done()) {
            if (System.currentTimeMillis() > end) {
                // Fails the test instead of hanging.
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    /**
     * getDeclaredField looks only at the object's own class, so fields declared in a superclass
     * are not found.
     */
    static Object get(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** A key press and release, as the device sends them, spaced past the canvas's 200 ms repeat guard. */
    static void key(int code) throws Exception {
        Thread.sleep(210);
        Globals.canvas.keyPressed(code);
        // Press and release go back to back with no time between.
        Globals.canvas.keyReleased(code);
    }
}
