package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class BaseScreen {
  // The keys held, as masks from getKeyMask.
  protected int keyMask;

  /**
   * Returns null when the resource cannot be read, so callers must check before drawing it.
   */
  protected static Image loadImage(String name) {
    try {
      return Image.createImage(name);
    } catch (IOException e) {
      return null;
    }
  }

  protected static void drawImage(Graphics g, Image image, int x, int y, int anchor) {
    g.drawImage(image, x, y, anchor);
  }

  // One bit a key: UP 1, DOWN 2, LEFT 4, RIGHT 8, soft keys 16 and 32, digits 0 to 9 from 64 to
  // 32768, * 65536, # 131072, FIRE 262144; any other key 0.
  protected static int getKeyMask(int keyCode) {
    // The negative codes are the handset codes for arrows, soft keys and fire; the star, pound and
    // digit codes are positive, so none overlap.
    switch (keyCode) {
      case -1:
        return 1;
      case -2:
        return 2;
      case -3:
        return 4;
      case -4:
        return 8;
      case -6:
        return 16;
      case -7:
        return 32;
      case Canvas.KEY_STAR:
        return 65536;
      case Canvas.KEY_POUND:
        return 131072;
      case -5:
        return 262144;
    }
    // KEY_NUM0 to KEY_NUM9 are consecutive: the 5 key gives 64 << 5 = 2048.
    if (keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9)
      return 64 << (keyCode - Canvas.KEY_NUM0);
    return 0;
  }

  // Screens without commands ignore them.
  public void onCommand(int command) {
  }
}
