/*
 * Reads a binary sprite description into short tables: image rectangles or per-index image files,
 * frames made of image-part references plus four-short collision entries, and sequences listing
 * frame indexes with a stored transform. The sprite then keeps a position, a current sequence and
 * a frame position within that sequence. The collision-entry getters and `draw` both resolve the
 * current frame through `currentFrameIndex`. Drawing combines each part's transform with the
 * sequence transform through `transformTable`. `setSequence` must come before `setFrame`, because
 * frame bounds depend on the current sequence.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Sprite {
  private Image sheet;
  private Image[] images;
  /**
   * Set when bit 0x2 of the minor version byte is on; parts then index whole images in `images`
   * instead of rectangles in `sheet`.
   */
  private boolean multiImage;
  private int x, y;
  /**
   * `sequence` indexes `sequences`; `frame` is a position inside that sequence, not a row of
   * `frames`.
   */
  private byte sequence, frame;

  /**
   * Per sequence: [0] length, [1] frame count, [2] loop flag, [3] transform, then one frame index
   * per entry, or two shorts per entry when the loop flag is 1.
   */
  private short[][] sequences;
  private byte sequenceCount;
  /**
   * Per frame: [0] length, [1] ref count, [2] collision count, [3] animation count, [4..7] four
   * header shorts, then 4 shorts per ref, 4 per collision entry and 2 per animation.
   */
  private short[][] frames;
  private short frameCount;
  /**
   * One {x, y, width, height} rectangle in `sheet` per image index; filled only in single-image
   * mode.
   */
  private short[][] sourceRects;
  private short imageCount;
  public boolean visible;

  public Sprite(String name, Image image) {
    load(name, image);
  }

  /**
   * The description is parsed first with no image, only to learn `multiImage`; that flag decides
   * how the image string is used.
   */
  public Sprite(String name, String image) {

    load(name, null);

    if (multiImage) {
      String base = null, ext = null;

      // The name is split at its last dot, so "/a.b.png" gives base "/a.b" and extension ".png".
      for (int i = image.length() - 1; i >= 0; --i) {
        if (image.charAt(i) == '.') {
          base = image.substring(0, i);
          ext = image.substring(i);
          break;
        }
      }

      if (ext == null) {
        base = image;
        ext = "";
      }

      images = new Image[imageCount];

      for (int i = 0; i < imageCount; ++i) {
        Image im = null;
        try {
          // Files are named base + index + extension, e.g. "/hero.png" yields "/hero0.png",
          // "/hero1.png"; a file that fails to load leaves a null entry.
          im = Image.createImage(base + i + ext);
        } catch (IOException e) {}
        images[i] = im;
      }

      return;
    }

    Image im = null;

    try {
      im = Image.createImage(image);
    } catch (IOException e) {}

    // The whole description is parsed a second time, this time storing the loaded image as
    // `sheet`.
    load(name, im);

  }

  private void load(String res, Image image) {

    try {
      // Resource is located through Sprite's own class, with the path as an absolute resource
      // name.
      InputStream is = Sprite.class.getResourceAsStream(res);
      DataInputStream dis = new DataInputStream(is);

      @SuppressWarnings("unused")
      int magic = dis.readInt();
      @SuppressWarnings("unused")
      byte major = dis.readByte();
      byte minor = dis.readByte();

      // Bit 0x2 of the minor byte is the only part of the version header this code acts on.
      if ((minor & 0x2) != 0)
        multiImage = true;

      // image section
      imageCount = (short) dis.readInt();

      if (!multiImage) {
        sourceRects = new short[imageCount][4];

        for (short i = 0; i < imageCount; ++i) {
          // store src info
          sourceRects[i][0] = dis.readShort();
          sourceRects[i][1] = dis.readShort();
          sourceRects[i][2] = dis.readShort();
          sourceRects[i][3] = dis.readShort();
        }
      }

      // frame section
      frameCount = (short) dis.readInt();

      frames = new short[frameCount][];

      for (short i = 0; i < frameCount; ++i) {
        // read frame header
        short refs = (short) dis.readInt();
        short collisions = (short) dis.readInt();
        short animations = (short) dis.readInt();

        // For example, 2 refs, 1 collision entry and 3 animations give 8 + 8 + 4 + 6 = 26 shorts.
        short len = (short) (8 + (refs << 2) + (collisions << 2) + (animations << 1));
        frames[i] = new short[len];

        // store frame header
        frames[i][0] = len;
        frames[i][1] = refs;
        frames[i][2] = collisions;
        frames[i][3] = animations;

        // read frame data
        frames[i][4] = dis.readShort();
        frames[i][5] = dis.readShort();
        frames[i][6] = dis.readShort();
        frames[i][7] = dis.readShort();

        // read sprite refs
        short j = 8;

        for (short r = 0; r < refs; ++r) {
          frames[i][j + 0] = dis.readShort();
          frames[i][j + 1] = dis.readShort();
          frames[i][j + 2] = dis.readShort();
          frames[i][j + 3] = dis.readShort();
          j += 4;
        }

        for (short c = 0; c < collisions; ++c) {
          frames[i][j + 0] = dis.readShort();
          frames[i][j + 1] = dis.readShort();
          frames[i][j + 2] = dis.readShort();
          frames[i][j + 3] = dis.readShort();
          j += 4;
        }

        for (short a = 0; a < animations; ++a) {
          frames[i][j + 0] = dis.readShort();
          frames[i][j + 1] = dis.readShort();
          j += 2;
        }
      }

      // sequence section
      sequenceCount = (byte) dis.readInt();

      sequences = new short[sequenceCount][];

      for (short i = 0; i < sequenceCount; ++i) {
        // read sequence header
        byte frameCount = (byte) dis.readInt();
        byte loop = dis.readByte();

        short len;
        
        // When the loop flag is 1 each entry takes two shorts; `currentFrameIndex` reads only the
        // first short of each pair.
        if(loop == 1)
          len = (short) (4 + (frameCount << 1));
        else
          len = (short) (4 + frameCount);

        sequences[i] = new short[len];

        // store sequence header
        sequences[i][0] = len;
        sequences[i][1] = frameCount;
        sequences[i][2] = loop;

        // read transform
        sequences[i][3] = (short) dis.readInt();

        // read frame indices
        short j = 4;
        
        if (loop == 1) {
          for (short f = 0; f < frameCount; ++f) {
            sequences[i][j + 0] = dis.readShort();
            sequences[i][j + 1] = dis.readShort();
            j += 2;
          }
        } else {
          for (short f = 0; f < frameCount; ++f) {
            sequences[i][j + 0] = dis.readShort();
            j += 1;
          }
        }
      }

      // In the string constructor's first pass this stores null, which the second pass replaces.
      sheet = image;

      visible = true;

      is.close();

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  // STATE ////////////////////////////////

  public final void setPosition(int x, int y) {
    this.x = x;
    this.y = y;
  }

  public final void translate(int dx, int dy) {
    this.x += dx;
    this.y += dy;
  }

  public final int getX() {
    return x;
  }

  public final int getY() {
    return y;
  }

  public final void setVisible(boolean flag) {
    this.visible = flag;
  }

  /**
   * `frame` is reset to 0 because the new sequence may have fewer frames than the old position.
   */
  public final void setSequence(byte sequence) {
    if (sequence < 0 || sequence >= sequenceCount)
      throw new IndexOutOfBoundsException();

    this.sequence = sequence;
    this.frame = 0;
  }

  public final int getSequence() {
    return sequence;
  }

  public final void setFrame(byte frame) {
    if (frame < 0 || frame >= getFrameCount())
      throw new IndexOutOfBoundsException();

    this.frame = frame;
  }

  public final int getFrame() {
    return frame;
  }

  /**
   * The value is written into the sequence table itself, so it persists for that sequence and
   * applies again when the sequence is reselected.
   */
  public final void setTransform(byte transform) {
    if(transform < 0 || transform > 7)
      throw new IllegalArgumentException();
    sequences[sequence][3] = transform;
  }
  
  public final int getTransform() {
    return sequences[sequence][3];
  }

  public final void nextFrame() {
    // Wraps to the start: with 4 frames, frame 3 advances to 0. A sequence with 0 frames makes the
    // modulo throw `ArithmeticException`.
    frame = (byte) ((frame + 1) % getFrameCount());
  }

  private int currentFrameIndex() {
    // With the loop flag 1 and frame 3 the index is read from slot 4 + 6 = 10; otherwise it is
    // read from slot 7.
    return (sequences[sequence][2] == 1) ? sequences[sequence][4 + (frame << 1)] : sequences[sequence][4 + frame];
  }

  public final int getFrameCount() {
    return sequences[sequence][1];
  }

  public final int getPartX(int p) {
    int frame = currentFrameIndex();

    if (p < 0 || p >= frames[frame][2])
      throw new ArrayIndexOutOfBoundsException();

    // Skips the 8 header shorts and 4 shorts per ref; e.g. 2 refs and p = 1 give x at 20, y at 21,
    // attribute at 22, extra at 23.
    int index = 8 + (frames[frame][1] << 2) + (p << 2);

    return frames[frame][index] + this.x;
  }

  public final int getPartY(int p) {
    int frame = currentFrameIndex();

    if (p < 0 || p >= frames[frame][2])
      throw new ArrayIndexOutOfBoundsException();

    int index = 8 + (frames[frame][1] << 2) + (p << 2) + 1;

    return frames[frame][index] + this.y;
  }

  public final int getPartAttribute(int p) {
    int frame = currentFrameIndex();

    if (p < 0 || p >= frames[frame][2])
      throw new ArrayIndexOutOfBoundsException();

    int index = 8 + (frames[frame][1] << 2) + (p << 2) + 2;

    return frames[frame][index];
  }

  public final int getPartExtra(int p) {
    int frame = currentFrameIndex();

    if (p < 0 || p >= frames[frame][2])
      throw new ArrayIndexOutOfBoundsException();

    int index = 8 + (frames[frame][1] << 2) + (p << 2) + 3;

    return frames[frame][index];
  }

  public final int getPartCount() {
    return frames[currentFrameIndex()][2];
  }

  private static boolean intersects(int x0, int y0, int w0, int h0, int x1, int y1, int w1, int h1) {
    // Edges are inclusive, so a part that only touches the clip border still counts as
    // intersecting and is drawn.
    return (y1 + h1 >= y0 && y1 <= y0 + h0 && x1 + w1 >= x0 && x1 <= x0 + w0);
  }

  // DRAW //////////////////////////////
  private static final byte transformTable[][] = {
        {0, 1, 2, 3, 4, 5, 6, 7},
        {1, 0, 3, 2, 5, 4, 7, 6},
        {2, 3, 0, 1, 6, 7, 4, 5},
        {3, 2, 1, 0, 7, 6, 5, 4},
        {4, 6, 5, 7, 0, 2, 1, 3},
        {5, 7, 4, 6, 1, 3, 0, 2},
        {6, 4, 7, 5, 2, 0, 3, 1},
        {7, 5, 6, 4, 3, 1, 2, 0}
  };

  public final void draw(Graphics g) {
    // The position is captured once so every part of this frame uses the same origin.
    final int dx = x, dy = y;

    if (g == null)
      throw new NullPointerException();

    if (!visible)
      return;

    final int clipX = g.getClipX(), clipY = g.getClipY();
    final int clipW = g.getClipWidth(), clipH = g.getClipHeight();

    final int t = getTransform();

    // With no sequence transform, part offsets are used as stored and each part's own transform
    // goes straight to `drawRegion`.
    if (t == 0) {
      int frame = currentFrameIndex();
      int parts = frames[frame][1];
      int jdx = 8;

      for (int p = 0; p < parts; ++p) {
        if (multiImage) {
          short ix = frames[frame][jdx + 0];
          int rdx = dx + frames[frame][jdx + 1];
          int rdy = dy + frames[frame][jdx + 2];
          short rt = frames[frame][jdx + 3];
          int rx = 0, ry = 0;
          int rw = images[ix].getWidth();
          int rh = images[ix].getHeight();

          // Parts outside the current clip rectangle are skipped without calling `drawRegion`.
          if (intersects(rdx, rdy, rw, rh, clipX, clipY, clipW, clipH))
            drawRegion(g, images[ix], rx, ry, rw, rh, rt, rdx, rdy, Graphics.LEFT | Graphics.TOP);
        } else {
          short ix = frames[frame][jdx + 0];
          int rdx = dx + frames[frame][jdx + 1];
          int rdy = dy + frames[frame][jdx + 2];
          short rt = frames[frame][jdx + 3];
          short rx = sourceRects[ix][0];
          short ry = sourceRects[ix][1];
          short rw = sourceRects[ix][2];
          short rh = sourceRects[ix][3];

          if (intersects(rdx, rdy, rw, rh, clipX, clipY, clipW, clipH))
            drawRegion(g, sheet, rx, ry, rw, rh, rt, rdx, rdy, Graphics.LEFT | Graphics.TOP);
        }
        jdx += 4;
      }
      return;
    }

    int frame = currentFrameIndex();
    int parts = frames[frame][1];
    int jdx = 8;

    for (int p = 0; p < parts; ++p) {
      if (multiImage) {
        short ix = frames[frame][jdx + 0];
        int rdx = dx + frames[frame][jdx + 1];
        int rdy = dy + frames[frame][jdx + 2];
        short rt = frames[frame][jdx + 3];
        int rx = 0, ry = 0;
        int rw = images[ix].getWidth();
        int rh = images[ix].getHeight();

        // `dox` and `doy` are the stored part offsets negated, since `rdx` and `rdy` still hold
        // the origin plus those offsets.
        int dox = dx - rdx;
        int doy = dy - rdy;

        byte ttable[] = transformTable[rt];
        byte trot = ttable[t];

        // move the part's offset from the sprite origin according to the sequence transform
        switch (t) {
          case 1:
            rdy = dy - (rh - doy);
            break;

          case 2:
            // This mirrors horizontally about the origin: offset 5 with width 10 becomes `rdx` =
            // dx − 15, so the part spans dx−15..dx−5.
            rdx = dx - (rw - dox);
            break;

          case 3:
            rdx = dx - (rw - dox);
            rdy = dy - (rh - doy);
            break;

          case 4:
            // For transforms 4 to 7 the x and y offsets swap roles, and the rotated rectangle is
            // placed using height for x and width for y.
            rdx = dx - doy;
            rdy = dy - dox;
            break;

          case 5:
            rdx = dx - (rh - doy);
            rdy = dy - dox;
            break;

          case 6:
            rdx = dx - doy;
            rdy = dy - (rw - dox);
            break;

          case 7:
            rdx = dx - (rh - doy);
            rdy = dy - (rw - dox);
            break;

          default:
            break;
        }

        if (intersects(rdx, rdy, rw, rh, clipX, clipY, clipW, clipH))
          drawRegion(g, images[ix], rx, ry, rw, rh, trot, rdx, rdy, Graphics.LEFT | Graphics.TOP);
      } else {
        short ix = frames[frame][jdx + 0];
        int rdx = dx + frames[frame][jdx + 1];
        int rdy = dy + frames[frame][jdx + 2];
        short rt = frames[frame][jdx + 3];
        short rx = sourceRects[ix][0];
        short ry = sourceRects[ix][1];
        short rw = sourceRects[ix][2];
        short rh = sourceRects[ix][3];

        int dox = dx - rdx;
        int doy = dy - rdy;

        byte ttable[] = transformTable[rt];
        // `trot` combines the part transform with the sequence transform; only the destination
        // origin moves, while `rw` and `rh` stay as the source size.
        byte trot = ttable[t];

        switch (t) {
          case 1:
            rdy = dy - (rh - doy);
            break;

          case 2:
            rdx = dx - (rw - dox);
            break;

          case 3:
            rdx = dx - (rw - dox);
            rdy = dy - (rh - doy);
            break;

          case 4:
            rdx = dx - doy;
            rdy = dy - dox;
            break;

          case 5:
            rdx = dx - (rh - doy);
            rdy = dy - dox;
            break;

          case 6:
            rdx = dx - doy;
            rdy = dy - (rw - dox);
            break;

          case 7:
            rdx = dx - (rh - doy);
            rdy = dy - (rw - dox);
            break;

          default:
            break;
        }

        if (intersects(rdx, rdy, rw, rh, clipX, clipY, clipW, clipH))
          drawRegion(g, sheet, rx, ry, rw, rh, trot, rdx, rdy, Graphics.LEFT | Graphics.TOP);

      }
      jdx += 4;
    }
  }

  private static void drawRegion(Graphics g, Image im, int rx, int ry, int rw, int rh, int rt, int rdx, int rdy, int ra) {
    g.drawRegion(im, rx, ry, rw, rh, rt, rdx, rdy, ra);
  }
}
