package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextRenderer {
  private final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

  // Draws text from (x, y), starting a new line where the next character would pass the width,
  // and draws no line that would pass the height.
  public void drawText(Graphics g, String text, int x, int y, int width, int height) {
    final int lineHeight = font.getHeight();
    int start = 0, lineWidth = 0, lineY = y;
    g.setFont(font);
    // Runs one past the end with w of 0, so the last line is flushed.
    for (int i = 0; i <= text.length(); ++i) {
      final int w = i < text.length() ? font.charWidth(text.charAt(i)) : 0;
      // A character wider than width alone first emits an empty line, then sits alone on the next.
      if (i == text.length() || lineWidth + w > width) {
        // Stops at the first line that would not fit, dropping the rest.
        if (lineY + lineHeight > y + height)
          return;
        g.drawSubstring(text, start, i - start, x, lineY, Graphics.TOP | Graphics.LEFT);
        lineY += lineHeight;
        start = i;
        lineWidth = 0;
      }
      lineWidth += w;
    }
  }
}
