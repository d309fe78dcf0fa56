/*
 * Runs the game as a MIDlet. One full-screen Canvas hands its paint and key events to whichever
 * GameScreen is current. A ticker thread repaints, then sleeps 50 ms, so each screen's paint also
 * serves as its tick. setScreen calls onExit on the old screen before building the new one and
 * calling its onEnter. The ticker loops only while the field still names it, so destroyApp ends
 * the loop by clearing that field.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public final class GameMain extends MIDlet implements Runnable {
  static final int MAP_SCREEN = 5, BATTLE_SCREEN = 6;
  private static final int TICK = 50;

  // Story progress: progress[0] sets how far the map opens.
  public static int[] progress = new int[1];
  public int maxMap, selectedMap;
  public TextRenderer textRenderer = new TextRenderer();
  GameScreen screen;
  private volatile Thread ticker;

  final Canvas canvas = new Canvas() {
    protected void paint(Graphics g) {
      screen.paint(g);
    }

    protected void keyPressed(int keyCode) {
      screen.keyPressed(keyCode);
    }

    protected void keyReleased(int keyCode) {
      screen.keyReleased(keyCode);
    }
  };

  public GameMain() {
    canvas.setFullScreenMode(true);
    setScreen(MAP_SCREEN);
  }

  /**
   * Any number other than BATTLE_SCREEN opens the map.
   */
  public void setScreen(int n) {
    if (screen != null)
      screen.onExit();
    screen = n == BATTLE_SCREEN ? new BattleScreen(this) : new MapScreen(this);
    screen.onEnter();
  }

  protected void startApp() {
    Display.getDisplay(this).setCurrent(canvas);
    if (ticker == null) {
      ticker = new Thread(this);
      ticker.start();
    }
  }

  protected void pauseApp() {
  }

  protected void destroyApp(boolean unconditional) {
    ticker = null;
  }

  public void run() {
    while (ticker == Thread.currentThread()) {
      canvas.repaint();
      try {
        Thread.sleep(TICK);
      } catch (InterruptedException e) {}
    }
  }
}
