package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class TextRendererTest {
  // How many of the columns 0..width of row band `line` hold ink.
  private static int inked(Image image, int line, int lineHeight, int width) {
    int count = 0;
    // A column counts once, at its first non-white pixel in the band.
    for (int x = 0; x < width; ++x)
      for (int y = line * lineHeight; y < (line + 1) * lineHeight; ++y)
        if (Emulator.pixel(image, x, y) != 0xffffff) {
          ++count;
          break;
        }
    return count;
  }

  @Test
  public void breaksLinesAtTheWidthAndStopsAtTheHeight() throws Exception {
    Emulator.start();
    // 0, 0 and 8 are FACE_SYSTEM, STYLE_PLAIN and SIZE_SMALL, the renderer's font.
    Font font = Font.getFont(0, 0, 8);
    int w = font.charWidth('M'), h = font.getHeight();
    Image image = Image.createImage(240, 320);
    // A width of four and a half M's: a fifth M would pass it, so lines hold 4.
    new TextRenderer().drawText(image.getGraphics(), "MMMMMMMMMMMMM", 0, 0, 4 * w + w / 2, 3 * h);
    // 13 characters, 4 a line: lines of 4, 4 and 4, and the fourth line would pass the height.
    assertEquals(0, inked(image, 0, h, 240) - inked(image, 0, h, 4 * w));
    // The third line is as full as the first.
    assertEquals(inked(image, 0, h, 240), inked(image, 2, h, 240));
    assertEquals(0, inked(image, 3, h, 240));
  }
}
