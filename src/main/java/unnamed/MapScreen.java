/*
 * Shows the world map for choosing a destination. The constructor loads the map images and sets
 * `game.maxMap`, the highest selectable map index, from `GameMain.progress[0]`. `keyPressed` moves
 * `game.selectedMap` within 0..`maxMap` and leaves for the battle screen on a confirm mask.
 * `paint` reads the same `selectedMap` to place the marker, the name strip and the description, so
 * all three always follow the current choice.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MapScreen extends BaseScreen implements GameScreen {
  private GameMain game;
  /**
   * `nameWordImage` is treated as six stacked strips of equal height; `paint` shows exactly one
   * strip per selected map.
   */
  private Image mapImage, mapMarker, background, nameImage, nameWordImage;
  /**
   * Indexed directly by `game.selectedMap` in `paint`, so these six entries cover indexes 0 to 5.
   */
  private String[] descriptions = { "宁静的小村庄，供玩家休息、整理装备、调养生息的场所。",
                                    "美丽迷人却又险象环生的原始森林，以气候多变而闻名。",
                                    "外人很少涉足的神秘森林，据说里面生长的可以起死回生的灵芝草。",
                                    "阴冷潮湿的漆黑山洞，常用吸血蝙蝠出没，普通人都尽而远之。",
                                    "大魔王的老巢。以人类的力量很难到达此地。",
                                    "与世隔绝的寒冷孤岛，常被作为罪犯的流放之地。"};
  
  public MapScreen(GameMain game) {
    this.game = game;
    mapImage = loadImage("/mapBig.png");
    mapMarker = loadImage("/mapBig1.png");
    background = loadImage("/mapbigBack.png");
    nameImage = loadImage("/mapbigName.png");
    nameWordImage = loadImage("/mapbigNameWord.png");
    // Progress values not listed here, such as 4 or 5, leave `game.maxMap` at whatever value it
    // already had.
    switch (GameMain.progress[0]) {
      case 0:
      case 1:
        game.maxMap = 1;
        break;
      case 2:
        game.maxMap = 2;
        break;
      case 3:
        game.maxMap = 3;
        break;
      case 6:
        game.maxMap = 4;
        break;
      case 7:
        game.maxMap = 5;
        break;
    }
  }

  @Override
  public void onEnter() {
  }

  @Override
  public void keyPressed(int keyCode) {
    // Masks 1 and 4 step forward, masks 2 and 8 step back, and masks 2048 and 262144 confirm.
    final int key = getKeyMask(keyCode);
    keyMask |= key;
    switch (key) {
      case 1:
      case 4:
        // The bound is inclusive: with `maxMap` 3 the selection can reach 0, 1, 2 and 3, but never
        // 4.
        if (game.selectedMap < game.maxMap)
          game.selectedMap += 1;
        break;
      case 2:
      case 8:
        if (game.selectedMap > 0)
          game.selectedMap -= 1;
        break;
      case 2048:
      case 262144:
        // Both confirm masks leave this screen for the battle screen without further checks.
        game.setScreen(GameMain.BATTLE_SCREEN);
    }
  }

  @Override
  public void keyReleased(int keyCode) {
  }

  @Override
  public void onExit() {
  }

  @Override
  public void paint(Graphics g) {
    drawImage(g, mapImage, 0, 0, 0);
    // Sixty copies at 4-pixel steps cover x from 0 to 239, with each copy bottom-aligned to the
    // 320-pixel screen height.
    for(int i = 0; i < 60; ++i)
      g.drawImage(background, i << 2, 320 - background.getHeight() , 0);
    g.drawImage(nameImage, 77, 205, 0);
    switch (game.selectedMap) {
      case 0:
        drawImage(g, mapMarker, 189, 145, 0);
        // The clip exposes one strip at (98,208); shifting the image up by k strip heights shows
        // strip k, e.g. height 120 gives 20-pixel strips, and strip 0 lands in 208..228.
        g.setClip(98, 208, nameWordImage.getWidth(), nameWordImage.getHeight() / 6);
        g.drawImage(nameWordImage, 98, 208, 0);
        // The clip is restored to the full 240x320 screen so the marker for later frames and the
        // description text are not cut to the strip.
        g.setClip(0, 0, 240, 320);
        break;
      case 1:
        drawImage(g, mapMarker, 197, 91, 0);
        g.setClip(98, 208, nameWordImage.getWidth(), nameWordImage.getHeight() / 6);
        g.drawImage(nameWordImage, 98, 208- nameWordImage.getHeight() / 6, 0);
        g.setClip(0, 0, 240, 320);
        break;
      case 2:
        drawImage(g, mapMarker, 83, 39, 0);
        g.setClip(98, 208, nameWordImage.getWidth(), nameWordImage.getHeight() / 6);
        g.drawImage(nameWordImage, 98, 208- 2 * nameWordImage.getHeight() / 6, 0);
        g.setClip(0, 0, 240, 320);
        break;
      case 3:
        drawImage(g, mapMarker, 121, 75, 0);
        g.setClip(98, 208, nameWordImage.getWidth(), nameWordImage.getHeight() / 6);
        g.drawImage(nameWordImage, 98, 208- 3 * nameWordImage.getHeight() / 6, 0);
        g.setClip(0, 0, 240, 320);
        break;
      case 4:
        // Map 4 shows strip 5 while map 5 shows strip 4, so strip order differs from map order
        // here.
        drawImage(g, mapMarker, 37, 79, 0);
        g.setClip(98, 208, nameWordImage.getWidth(), nameWordImage.getHeight() / 6);
        g.drawImage(nameWordImage, 98, 208- 5 * nameWordImage.getHeight() / 6, 0);
        g.setClip(0, 0, 240, 320);
        break;
      case 5:
        drawImage(g, mapMarker, 194, 31, 0);
        g.setClip(98, 208, nameWordImage.getWidth(), nameWordImage.getHeight() / 6);
        g.drawImage(nameWordImage, 98, 208- 4 * nameWordImage.getHeight() / 6, 0);
        g.setClip(0, 0, 240, 320);
        break;
    }
    // The description is drawn after the clip reset, inside a 190x100 box starting at (22,235).
    game.textRenderer.drawText(g, descriptions[game.selectedMap], 22, 235, 190, 100);
  }

}
