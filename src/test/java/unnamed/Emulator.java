package unnamed;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

// Test helper: the game running headless in MicroEmulator, driven through its event thread.
final class Emulator {
  static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;

  static GameMain start() {
    // Headless starts once per JVM; later calls return the running game.
    if (MIDletBridge.getCurrentMIDlet() == null)
      Headless.main(new String[] { "--usesystemclassloader", "--resizableDevice", "240", "320", "unnamed.GameMain" });
    return (GameMain) MIDletBridge.getCurrentMIDlet();
  }

  static void press(int keyCode) throws Exception {
    DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
    display.keyPressed(keyCode);
    display.keyReleased(keyCode);
    // Waits for an empty task on the event thread, so the key has been handled when press returns.
    call(() -> null);
  }

  // Runs on the event thread, between the game's paints and keys.
  static <T> T call(Callable<T> task) throws Exception {
    FutureTask<T> future = new FutureTask<T>(task);
    Display.getDisplay(MIDletBridge.getCurrentMIDlet()).callSerially(future);
    // Fails with a TimeoutException after 5 seconds instead of hanging the test.
    return future.get(5, TimeUnit.SECONDS);
  }

  // Waits, as the game ticks, until the condition holds on the event thread.
  static boolean waitFor(Callable<Boolean> condition, long millis) throws Exception {
    // Polls every 5 ms and returns false once the time is up.
    for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(5))
      if (call(condition))
        return true;
    return false;
  }

  static Image screenshot() throws Exception {
    Image image = Image.createImage(240, 320);
    call(() -> {
      MIDletBridge.getMIDletAccess().getDisplayAccess().paint(image.getGraphics());
      return null;
    });
    return image;
  }

  static int pixel(Image image, int x, int y) {
    int[] rgb = new int[1];
    image.getRGB(rgb, 0, 1, x, y, 1, 1);
    // Drops alpha so colors compare as 0xRRGGBB.
    return rgb[0] & 0xffffff;
  }
}
