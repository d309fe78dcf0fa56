/*
 * Starts the game and checks that it opens on the map. Pixels of a screenshot are sampled from the
 * background, the marker of place 0, the name plate, its label and the bottom strip.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class GameMainTest {
  @Test
  public void opensOnTheMapWhichPaints() throws Exception {
    GameMain game = Emulator.start();
    assertTrue(game.screen instanceof MapScreen);
    Image screen = Emulator.screenshot();
    assertEquals(0xc8d8a0, Emulator.pixel(screen, 10, 10)); // the map
    assertEquals(0xd02020, Emulator.pixel(screen, 190, 146)); // the marker of place 0
    assertEquals(0x8b5a2b, Emulator.pixel(screen, 78, 206)); // the name plate
    assertEquals(0xf0e0c0, Emulator.pixel(screen, 99, 209)); // its label
    assertEquals(0xe8dcb0, Emulator.pixel(screen, 2, 318)); // the strip
  }
}
