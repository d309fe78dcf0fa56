/*
 * Drives battles through the emulator by opening the map with place 0 selected, pressing UP once
 * per place and confirming with FIRE. Each test then reads the world of the resulting
 * BattleScreen.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class BattleScreenTest {
  private static GameWorld enterBattle(int place) throws Exception {
    GameMain game = Emulator.start();
    Emulator.call(() -> {
      game.selectedMap = 0;
      game.setScreen(GameMain.MAP_SCREEN);
      return null;
    });
    for (int i = 0; i < place; ++i)
      Emulator.press(Emulator.UP);
    Emulator.press(Emulator.FIRE);
    return ((BattleScreen) game.screen).world;
  }

  /**
   * True for any action outside 3 to 6, which covers the hit, stand and fall actions.
   */
  private static boolean settled(Pet pet) {
    return pet.getAction() < 3 || pet.getAction() > 6;
  }

  @Test
  public void opensAtTheChosenPlaceWithBothPetsConfigured() throws Exception {
    // Place 1 gives the opponent level 2 with difficulty 10, which yields 560 energy as in
    // PetTest. The pet's level 1 with difficulty 0 yields 500.
    GameWorld world = enterBattle(1);
    assertEquals(1, world.pet.getLevel());
    assertEquals(500, world.pet.getMaxEnergy());
    assertEquals(2, world.opponent.getLevel());
    assertEquals(560, world.opponent.getMaxEnergy());
    assertEquals(0, world.pet.getFacing());
    assertEquals(2, world.opponent.getFacing());
    assertTrue(world.pet.getPosX() < world.opponent.getPosX());
  }

  @Test
  public void strikesTakeEnergyAndAFallReturnsToTheMap() throws Exception {
    GameMain game = Emulator.start();
    GameWorld world = enterBattle(0);
    Emulator.press(Emulator.FIRE);
    assertTrue(world.opponent.getEnergy() < world.opponent.getMaxEnergy());
    assertTrue(world.pet.getEnergy() < world.pet.getMaxEnergy());
    // Strike again once neither is in a hit, stand or fall action.
    for (int i = 0; i < 20 && Emulator.waitFor(() -> game.screen instanceof MapScreen
        || settled(world.pet) && settled(world.opponent), 5000); ++i)
      if (!(game.screen instanceof MapScreen))
        Emulator.press(Emulator.FIRE);
    assertTrue(game.screen instanceof MapScreen);
    assertTrue(world.pet.getEnergy() <= 0 || world.opponent.getEnergy() <= 0);
  }

  @Test
  public void aQueuedReviveBringsTheFallenPetBack() throws Exception {
    GameWorld world = enterBattle(0);
    Emulator.press(Canvas.KEY_NUM0);
    // Waits until the revive queued as state 8 has been taken up and the state is back at 0. Only
    // then is energy set to 1, so that the next strike fells the pet.
    assertTrue(Emulator.waitFor(() -> world.pet.getState() == 0, 5000));
    Emulator.call(() -> {
      world.pet.setEnergy(1);
      return null;
    });
    Emulator.press(Emulator.FIRE);
    assertTrue(world.pet.getEnergy() <= 0);
    assertTrue(Emulator.waitFor(() -> world.pet.getEnergy() == world.pet.getMaxEnergy() && world.pet.isSequenceActive()
        && world.getEffectSprite(0).getSequence() == GameWorld.REVIVE, 5000));
  }
}
