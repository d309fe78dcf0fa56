package unnamed;

import java.util.Random;

public class GameWorld {
  // The battle ground: x within the bounds of Pet's push-back, y within a band of ground.
  static final int LEFT = 30, RIGHT = 210, TOP = 200, BOTTOM = 260;
  // Sequences of the effect sprite.
  static final byte STRIKE = 0, REVIVE = 1;

  public final Pet pet, opponent;
  private final Random random = new Random();
  // Each slot has its own sprites, since a Sprite keeps its transform in its sequence table.
  private final Sprite[] bodySprites = new Sprite[2], effectSprites = new Sprite[2];

  public GameWorld() {
    for (int i = 0; i < 2; ++i) {
      // Both slots load the same files; slot 0 serves the pet, slot 1 the opponent.
      bodySprites[i] = new Sprite("/pet.spr", "/pet.png");
      effectSprites[i] = new Sprite("/effect.spr", "/effect.png");
    }
    // The sprites are filled before the pets are built.
    pet = new Pet((byte) 0, this);
    opponent = new Pet((byte) 1, this);
  }

  public int nextRandom(int n) {
    return random.nextInt(n);
  }

  public Sprite getBodySprite(int slot) {
    return bodySprites[slot];
  }

  public Sprite getEffectSprite(int slot) {
    return effectSprites[slot];
  }

  public boolean canMoveLeft(int x, int y) {
    // A one-pixel step is allowed while x stays within LEFT to RIGHT inclusive; y is ignored.
    return x - 1 >= LEFT;
  }

  public boolean canMoveRight(int x, int y) {
    return x + 1 <= RIGHT;
  }

  public boolean canMoveUp(int x, int y) {
    // Likewise for y within TOP to BOTTOM inclusive; x is ignored.
    return y - 1 >= TOP;
  }

  public boolean canMoveDown(int x, int y) {
    return y + 1 <= BOTTOM;
  }

  // Plays the revive effect over the pet. startSequence ignores the request while the pet's strike
  // effect still runs, so the effect is placed on the pet here.
  public void onRevive() {
    pet.startSequence(3);
    pet.beginEffect(REVIVE);
    pet.setSequenceTarget(pet.getLocX(), pet.getLocY());
  }
}
