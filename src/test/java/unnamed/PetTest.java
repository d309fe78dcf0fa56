/*
 * Tests Pet alone in a world whose random numbers the test fixes, ticking it as BattleScreen's
 * paint does but without drawing. The tests cover stats from configure, damage from applyHit,
 * timed idle picks, how hit actions end, and walking against GameWorld's bounds. JUnit builds a
 * new instance for each test, so each test starts with a fresh world and pet.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

public class PetTest {
  // A world whose random numbers are set by the test.
  private static final class FixedWorld extends GameWorld {
    int random;

    @Override
    public int nextRandom(int n) {
      // Reduced modulo n, so one stored value serves any range asked for.
      return random % n;
    }
  }

  private final FixedWorld world = new FixedWorld();
  private final Pet pet = world.pet;

  @BeforeClass
  public static void startEmulator() {
    Emulator.start();
  }

  // Ticks as the battle screen does.
  private void tick(int ticks) {
    for (int i = 0; i < ticks; ++i) {
      pet.updateAi();
      pet.setLocation(pet.getPosX(), pet.getPosY());
    }
  }

  @Test
  public void configureDerivesStatsFromLevelAndDifficulty() {
    pet.configure(2, 10);
    assertEquals(560, pet.getMaxEnergy());
    assertEquals(560, pet.getEnergy());
    assertEquals(32, pet.getAttackPower());
    assertEquals(32, pet.getDefense());
    assertEquals(16, pet.getMoveRange());
    assertEquals(10, pet.getGridSize());
    assertEquals(9, pet.getRemaining(0));
  }

  @Test
  public void applyHitTakesMoreBeyondTheMoveRange() {
    pet.configure(1, 0); // move range 10
    // Within the move range of 10, a hit takes the attack of 6, whether or not it is a last hit.
    // At distance 14, past the range, it takes 10, or 15 as a last hit.
    pet.applyHit(10, 6, false);
    assertEquals(494, pet.getEnergy());
    assertEquals(6, pet.getLastDamage());
    pet.applyHit(10, 6, true);
    assertEquals(488, pet.getEnergy());
    pet.applyHit(14, 6, false);
    assertEquals(478, pet.getEnergy());
    assertEquals(10, pet.getLastDamage());
    pet.applyHit(14, 6, true);
    assertEquals(463, pet.getEnergy());
    assertEquals(15, pet.getLastDamage());
  }

  @Test
  public void idlePicksAnActionEveryTwentyOneTicks() {
    // Each pair holds the fixed random value and the action expected on the 21st tick of idling.
    int[][] picks = { { 9, 0 }, { 10, 1 }, { 40, 37 } };
    for (int[] pick : picks) {
      pet.onActionChanged((byte) 0);
      world.random = pick[0];
      tick(20);
      assertEquals(0, pet.getAction());
      tick(1);
      assertEquals(pick[1], pet.getAction());
    }
  }

  @Test
  public void hitsEndInStandingOrFalling() {
    pet.setPositions(100, 230, 100, 230);
    pet.onActionChanged((byte) 3);
    tick(8);
    assertEquals(5, pet.getAction());
    // With no energy left, the hit ends in the fall action 6 rather than action 5.
    pet.setEnergy(0);
    pet.onActionChanged((byte) 4);
    tick(10);
    assertEquals(6, pet.getAction());
    assertEquals(94, pet.getPosX()); // pushed back 2 on each of frames 5 to 7
  }

  @Test
  public void walkingStopsAtTheWorldsBounds() {
    pet.setPositions(0, 0, GameWorld.LEFT, GameWorld.BOTTOM);
    pet.behavior = 0; // left and down
    pet.onActionChanged((byte) 1);
    tick(4);
    assertEquals(GameWorld.LEFT, pet.getPosX());
    assertEquals(GameWorld.BOTTOM, pet.getPosY());
    pet.setPositions(0, 0, GameWorld.RIGHT - 1, GameWorld.TOP + 1);
    pet.behavior = 5; // right and up
    pet.onActionChanged((byte) 1);
    tick(4);
    assertEquals(GameWorld.RIGHT, pet.getPosX());
    assertEquals(GameWorld.TOP, pet.getPosY());
  }
}
