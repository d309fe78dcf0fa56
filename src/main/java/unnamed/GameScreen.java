package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public interface GameScreen
{
  void onEnter();
  void onExit();
  void keyPressed(int keyCode);
  void keyReleased(int keyCode);

  void paint(Graphics graphics);

  void onCommand(int command);

  // Loads the default font once when the interface is first initialized.
  static boolean initialize(){
    Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    return true;
  }

  /**
   * Interface fields are static and final, so this runs once when GameScreen initializes.
   */
  boolean initialized = initialize();
}
