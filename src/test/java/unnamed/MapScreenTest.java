/*
 * Sets the story progress, reenters the map on the event thread, and presses keys to check how far
 * the selection moves and which keys start a battle.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class MapScreenTest {
  private static GameMain enterMap(int progress) throws Exception {
    GameMain game = Emulator.start();
    // Set before setScreen, so the map entered next sees it.
    GameMain.progress[0] = progress;
    Emulator.call(() -> {
      game.setScreen(GameMain.MAP_SCREEN);
      return null;
    });
    return game;
  }

  @Test
  public void selectionMovesWithinTheOpenedPlaces() throws Exception {
    // With progress 0, only places 0 and 1 are open, and LEFT and RIGHT leave the selection
    // unchanged.
    GameMain game = enterMap(0);
    assertEquals(1, game.maxMap);
    Emulator.press(Emulator.UP);
    assertEquals(1, game.selectedMap);
    Emulator.press(Emulator.LEFT);
    assertEquals(1, game.selectedMap);
    Emulator.press(Emulator.DOWN);
    assertEquals(0, game.selectedMap);
    Emulator.press(Emulator.RIGHT);
    assertEquals(0, game.selectedMap);

    // Progress 7, 2 and 4 give maxMap 5, 2 and 2, and six UP presses stop at place 5.
    enterMap(7);
    assertEquals(5, game.maxMap);
    for (int i = 0; i < 6; ++i)
      Emulator.press(Emulator.UP);
    assertEquals(5, game.selectedMap);
    Emulator.screenshot(); // the last place's description is drawn
    enterMap(2);
    assertEquals(2, game.maxMap);
    enterMap(4);
    assertEquals(2, game.maxMap);
  }

  @Test
  public void confirmKeysLeaveForTheBattle() throws Exception {
    GameMain game = enterMap(0);
    Emulator.press(Emulator.FIRE);
    assertTrue(game.screen instanceof BattleScreen);
    enterMap(0);
    Emulator.press(Canvas.KEY_NUM5);
    assertTrue(game.screen instanceof BattleScreen);
  }
}
