/*
 * Draws sprites loaded from resource files into blank 240x320 images and samples their pixels.
 * Also checks part lookups and the bounds on sequence and frame indices.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class SpriteTest {
  @BeforeClass
  public static void startEmulator() {
    Emulator.start();
  }

  private static Image draw(Sprite sprite) {
    Image image = Image.createImage(240, 320);
    sprite.draw(image.getGraphics());
    return image;
  }

  @Test
  public void drawsPartsFromOneSheet() {
    Sprite sprite = new Sprite("/pet.spr", "/pet.png");
    sprite.setPosition(20, 40);
    // At (20, 40) the body covers x 8 to 31 and y 16 to 39, so the pixel just left of it and the
    // anchor pixel itself stay white.
    Image image = draw(sprite);
    // Frame 0 of the idle sequence is the 24x24 body drawn at (-12, -24).
    assertEquals(0x3060c0, Emulator.pixel(image, 8, 16));
    assertEquals(0x3060c0, Emulator.pixel(image, 31, 39));
    assertEquals(0xffffff, Emulator.pixel(image, 7, 16));
    assertEquals(0xffffff, Emulator.pixel(image, 20, 40));
  }

  @Test
  public void drawsOneImageAPart() {
    Image image = draw(new Sprite("/parts.spr", "/part.png"));
    // Unpositioned, each part comes from its own image: red at x 1, blue at x 4, and white between
    // them.
    assertEquals(0xff0000, Emulator.pixel(image, 1, 1));
    assertEquals(0xffffff, Emulator.pixel(image, 2, 1));
    assertEquals(0x0000ff, Emulator.pixel(image, 4, 1));
  }

  @Test
  public void looksUpCollisionPartsPastTheRefs() {
    Sprite sprite = new Sprite("/parts.spr", "/part.png");
    sprite.setPosition(10, 20);
    // At (10, 20), part 1 lies at (15, 26), and index 2 is past the two parts.
    assertEquals(2, sprite.getPartCount());
    assertEquals(15, sprite.getPartX(1));
    assertEquals(26, sprite.getPartY(1));
    assertEquals(7, sprite.getPartAttribute(1));
    assertEquals(8, sprite.getPartExtra(1));
    assertThrows(ArrayIndexOutOfBoundsException.class, () -> sprite.getPartX(2));
  }

  @Test
  public void boundsSequencesAndFrames() {
    Sprite sprite = new Sprite("/parts.spr", "/part.png");
    // Frame 1 is out of range until sequence 1 is chosen. Under sequence 1, frames 0 and 1 are
    // valid, while 2 and -1 throw.
    assertThrows(IndexOutOfBoundsException.class, () -> sprite.setSequence((byte) 2));
    assertThrows(IndexOutOfBoundsException.class, () -> sprite.setFrame((byte) 1));
    sprite.setSequence((byte) 1);
    sprite.setFrame((byte) 1);
    assertEquals(1, sprite.getFrame());
    assertThrows(IndexOutOfBoundsException.class, () -> sprite.setFrame((byte) 2));
    assertThrows(IndexOutOfBoundsException.class, () -> sprite.setFrame((byte) -1));
  }
}
