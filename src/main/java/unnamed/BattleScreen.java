package unnamed;

import javax.microedition.lcdui.Graphics;

public final class BattleScreen extends BaseScreen implements GameScreen {
  private GameMain game;
  GameWorld world;

  public BattleScreen(GameMain game) {
    this.game = game;
  }

  @Override
  public void onEnter() {
    world = new GameWorld();
    world.pet.configure(1, 0);
    // Place n gives level n + 1 and difficulty 10n, so place 1 is level 2 at difficulty 10.
    world.opponent.configure(game.selectedMap + 1, game.selectedMap * 10);
    world.pet.setPositions(60, 230, 60, 230);
    world.opponent.setPositions(180, 230, 180, 230);
    world.opponent.setFacing((byte) 2);
  }

  @Override
  public void keyPressed(int keyCode) {
    final int key = getKeyMask(keyCode);
    keyMask |= key;
    switch (key) {
      // 2048 is the 5 key, which strikes like FIRE.
      case 2048:
      case 262144:
        // The pet strikes, and its effect plays on the opponent; the opponent strikes back while
        // it has energy.
        strike(world.pet, world.opponent);
        world.pet.startSequence(0);
        world.pet.beginEffect(GameWorld.STRIKE);
        world.pet.setSequenceTarget(world.pet.getSavedX(), world.pet.getSavedY());
        // Checked after the pet's hit, so an opponent felled by it does not strike back.
        if (world.opponent.getEnergy() > 0)
          strike(world.opponent, world.pet);
        break;
      case 64:
        // The 0 key queues a revive for the pet.
        world.pet.setState(8);
    }
  }

  // Far strikes hurt more; one strike in five is a last hit.
  private void strike(Pet attacker, Pet defender) {
    defender.applyHit(Math.abs(attacker.getPosX() - defender.getPosX()), attacker.getAttackPower(),
                      world.nextRandom(5) == 0);
    // Action 4 when the hit left the defender flagged as hit, otherwise 3.
    defender.onActionChanged(defender.isHit() ? (byte) 4 : (byte) 3);
  }

  @Override
  public void keyReleased(int keyCode) {
  }

  @Override
  public void onExit() {
  }

  @Override
  public void paint(Graphics g) {
    // The opponent first, so that the pet's strike effect is drawn over it.
    final Pet[] pets = { world.opponent, world.pet };
    g.setColor(0x6fa04f);
    g.fillRect(0, 0, 240, 320);
    g.setColor(0);
    for (int i = 0; i < 2; ++i) {
      // The battle advances only inside paint, so one step per repaint, about every 50 ms.
      pets[i].updateAi();
      pets[i].setLocation(pets[i].getPosX(), pets[i].getPosY());
      pets[i].render(g);
      // Energy labels: the opponent at x 152, the pet at x 8.
      g.drawString(pets[i].getEnergy() + "/" + pets[i].getMaxEnergy(), 152 - 144 * i, 8, Graphics.TOP | Graphics.LEFT);
    }
    // Once either has fallen, the battle is over.
    for (int i = 0; i < 2; ++i) {
      // Action 6 is the fall; waiting for its last frame lets the fall play out.
      if (pets[i].getAction() == 6 && pets[i].getFrame() == pets[i].getSpriteFrameCount() - 1) {
        game.setScreen(GameMain.MAP_SCREEN);
        // Return at once, since this screen and its world are no longer current.
        return;
      }
    }
  }

}
