package unnamed;

import static org.junit.Assert.*;
import static unnamed.StartTest.rgb;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class SpriteRendererTest
{
    private static final int RED = 0xff0000, GREEN = 0x00ff00, BLUE = 0x0000ff, YELLOW = 0xffff00,
        WHITE = 0xffffff;

    /**
     * Two regions of 4x2 pixels, at x 0 and 4 in an image sheet. Frame 0 puts region 0 over region
     * 1, frame 1 is region 1 alone, rotated (code 4). Sprite 0 has two parts: frame 0 at (0, 0) with flags 5, and
     * frame 1 at (10, 0) with flags 6 and transform 1.
     */
    private static final byte[] IMAGE_SHEET = bytes(0x21, 0, 2, 0, 4, 0, 0, 4, 4, 2, 2, 0, 2, 2, 1,
        0, 3, 0, 0, 0, 0, 2, 0, 0, 1, 1, 0, 0, 4, 0, 1, 2, 0, 2, 0, 10, 0, 0, 0, 1, 5, 6, 0, 1);

    /**
     * The same regions and frames, unrotated, and no sprite in a palette-pixel sheet, without the flags byte.
     */
    private static final byte[] PIXEL_SHEET = bytes(0, 2, 4, 4, 2, 2, 0, 2, 2, 1, 0, 3, 0, 0, 0,
        0, 2, 0, 0, 1, 1, 0, 0, 0, 0, 0, 0, 0);

    @BeforeClass
    public static void start() throws InterruptedException
    {
        StartTest.start();
    }

    static byte[] bytes(int... values)
    {
        byte[] b = new byte[values.length];
        for(int i = 0; i < values.length; i++)
        {
            b[i] = (byte)values[i];
        }
        return b;
    }

    /**
     * An archive whose entry i has type i; null entries are left out.
     */
    static DataReader reader(byte[]... entries) throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for(int type = 0; type < entries.length; type++)
        {
            if(entries[type] != null)
            {
                int size = entries[type].length;
                out.write(bytes(type, size >> 24, size >> 16, size >> 8, size));
                out.write(entries[type]);
            }
        }
        return new DataReader(new ByteArrayInputStream(out.toByteArray()));
    }

    private static SpriteRenderer load(int flags, byte[]... entries) throws Exception
    {
        SpriteRenderer sheet = new SpriteRenderer(flags);
        DataReader reader = reader(entries);
        reader.readSize(0);
        sheet.load(reader, 0);
        return sheet;
    }

    /**
     * An 8x2 PNG, PLTE right after IHDR: region 0 is colour 2 with colour 1 at its top left,
     * region 1 is colour 3 with colour 1 at its top right.
     */
    private static byte[] png(int c1, int c2, int c3) throws Exception
    {
        int[] colours = {0, c1, c2, c3};
        BufferedImage image = new BufferedImage(8, 2, BufferedImage.TYPE_BYTE_INDEXED,
            new IndexColorModel(8, 4, colours, 0, false, -1, 0));
        image.getRaster().setPixels(0, 0, 8, 2, new int[] {1, 2, 2, 2, 3, 3, 3, 1, 2, 2, 2, 2, 3, 3, 3, 3});
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /**
     * A palette-pixel sheet with these flags: PIXEL_SHEET's regions and frames, then the pixel parts
     * (type, colour mode, palettes, region sizes and data).
     */
    private static SpriteRenderer pixelSheet(int flags, byte[]... pixelParts) throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(flags);
        out.write(PIXEL_SHEET);
        for(byte[] part : pixelParts)
        {
            out.write(part);
        }
        return load(flags, out.toByteArray());
    }

    /**
     * Draws a frame at (8, 8) of a new 24x24 white Image.
     */
    private static Image draw(SpriteRenderer sheet, int frame, int flip)
    {
        Image image = Image.createImage(24, 24);
        SpriteRenderer.setGraphics(image.getGraphics());
        sheet.drawFrame(frame, 8, 8, flip);
        return image;
    }

    private static void assertRow(Image image, int x, int y, int... colours)
    {
        for(int i = 0; i < colours.length; i++)
        {
            assertEquals("pixel " + (x + i) + "," + y, colours[i], rgb(image, x + i, y));
        }
    }

    @Test
    public void imageSheetLoadsRegionsFramesAndItsPng() throws Exception
    {
        SpriteRenderer sheet = load(0x20, IMAGE_SHEET, png(RED, GREEN, BLUE));
        assertEquals(0x80, sheet.flags & 0x80);
        Image image = draw(sheet, 0, 0);
        assertRow(image, 8, 8, RED, GREEN, GREEN, GREEN, WHITE);
        assertRow(image, 8, 10, BLUE, BLUE, BLUE, RED, WHITE);
        // Frame 1 turns region 1 by 90 degrees: 2 wide, 4 high, the marker at the bottom right.
        image = draw(sheet, 1, 0);
        assertRow(image, 8, 11, BLUE, RED, WHITE);
        assertEquals(WHITE, rgb(image, 10, 8));
    }

    @Test
    public void setPaletteBuildsThatPalettesImageFromItsChunk() throws Exception
    {
        byte[] chunk = Arrays.copyOfRange(png(YELLOW, GREEN, BLUE), 41, 41 + 16);
        SpriteRenderer sheet = load(0x21, IMAGE_SHEET, png(RED, GREEN, BLUE), chunk);
        sheet.setPalette(1);
        assertRow(draw(sheet, 0, 0), 8, 8, YELLOW, GREEN);
        sheet.setPalette(0);
        assertRow(draw(sheet, 0, 0), 8, 8, RED, GREEN);
    }

    @Test
    public void anImageEntryOfTypeResourceIndexPlusTwoIsTakenDirectly() throws Exception
    {
        SpriteRenderer sheet = load(0x20, IMAGE_SHEET, null, png(RED, GREEN, BLUE));
        assertEquals(0x80, sheet.flags & 0x80);
        assertRow(draw(sheet, 0, 0), 8, 8, RED, GREEN);
    }

    @Test
    public void mirrorsAndRotationsMoveTilesAndPixels() throws Exception
    {
        SpriteRenderer sheet = load(0x20, IMAGE_SHEET, png(RED, GREEN, BLUE));
        // Mirror x: the frame's 4x4 box lies left of x, the marker at its top right.
        Image image = draw(sheet, 0, 1);
        assertEquals(RED, rgb(image, 7, 8));
        assertEquals(GREEN, rgb(image, 4, 8));
        // Mirror y: above y, the marker at the bottom left.
        assertEquals(RED, rgb(draw(sheet, 0, 2), 8, 7));
        // Rotation by 90 degrees: region 0 becomes 2 wide and 4 high left of x, region 1 left of
        // it; the marker goes to the top right.
        image = draw(sheet, 0, 4);
        assertEquals(RED, rgb(image, 7, 8));
        assertEquals(GREEN, rgb(image, 7, 11));
        assertEquals(GREEN, rgb(image, 6, 8));
        assertEquals(BLUE, rgb(image, 4, 8));
        assertEquals(WHITE, rgb(image, 8, 8));
        // Rotation by 270 degrees: the marker goes to the bottom left.
        assertEquals(RED, rgb(draw(sheet, 0, 7), 8, 7));
        // Frame 1's own rotation and the caller's make 180 degrees: the marker at the bottom left.
        assertEquals(RED, rgb(draw(sheet, 1, 4), 4, 9));
    }

    @Test
    public void aRotationKeepsInsideTheCallersClip() throws Exception
    {
        SpriteRenderer sheet = load(0x20, IMAGE_SHEET, png(RED, GREEN, BLUE));
        Image image = Image.createImage(24, 24);
        Graphics g = image.getGraphics();
        g.setClip(0, 0, 24, 10);
        SpriteRenderer.setGraphics(g);
        sheet.drawFrame(0, 8, 8, 4);
        assertEquals(RED, rgb(image, 7, 8));
        assertEquals(GREEN, rgb(image, 7, 9));
        assertEquals(WHITE, rgb(image, 7, 10));
        assertEquals(10, g.getClipHeight());
    }

    @Test
    public void drawPartAddsTheCallersFlipToThePartsTransformAndPartsReadBack() throws Exception
    {
        SpriteRenderer sheet = load(0x20, IMAGE_SHEET, png(RED, GREEN, BLUE));
        assertEquals(2, sheet.getPartCount(0));
        assertEquals(1, sheet.getPartSource(0, 1));
        assertEquals(6, sheet.getPartFlags(0, 1));
        Image image = Image.createImage(24, 24);
        SpriteRenderer.setGraphics(image.getGraphics());
        // Part 1 is frame 1 at (10, 0) mirrored; the caller's mirror puts it back right of x + 10.
        sheet.drawPart(0, 1, 0, 8, 1);
        assertEquals(BLUE, rgb(image, 10, 8));
        assertEquals(WHITE, rgb(image, 9, 8));
        sheet.drawPart(0, 0, 8, 14, 0);
        assertEquals(RED, rgb(image, 8, 14));
    }

    @Test
    public void remapTablesSwapTheRegionDrawn() throws Exception
    {
        SpriteRenderer sheet = load(0x20, IMAGE_SHEET, png(RED, GREEN, BLUE));
        byte[][] tables = sheet.buildRemapTables(0);
        sheet.activeRemap = 6;
        assertRow(draw(sheet, 0, 0), 8, 8, RED, GREEN);
        tables[6][0] = 1;
        assertRow(draw(sheet, 0, 0), 8, 8, BLUE, BLUE);
    }

    @Test
    public void getFrameBoundsGivesTheFramesBoundsUnderAFlip() throws Exception
    {
        SpriteRenderer sheet = load(0x20, IMAGE_SHEET, png(RED, GREEN, BLUE));
        assertArrayEquals(new int[] {8, 8, 12, 12}, sheet.getFrameBounds(0, 8, 8, 0).clone());
        // Rotated, region 0 lies left of x and region 1 left of it, each 2 wide and 4 high.
        assertArrayEquals(new int[] {4, 8, 8, 12}, sheet.getFrameBounds(0, 8, 8, 4).clone());
        // Nothing is drawn while the bounds are taken.
        Image image = Image.createImage(24, 24);
        SpriteRenderer.setGraphics(image.getGraphics());
        sheet.getFrameBounds(0, 8, 8, 0);
        assertEquals(WHITE, rgb(image, 8, 8));
    }

    @Test
    public void resetDropsTheDataAndTheSheetLoadsAgain() throws Exception
    {
        SpriteRenderer sheet = load(0x20, IMAGE_SHEET, png(RED, GREEN, BLUE));
        sheet.reset();
        assertEquals(0, sheet.flags & 0x80);
        try
        {
            draw(sheet, 0, 0);
            fail("drew a reset sheet");
        }
        catch(NullPointerException expected)
        {
        }
        DataReader reader = reader(IMAGE_SHEET, png(RED, GREEN, BLUE));
        reader.readSize(0);
        sheet.load(reader, 0);
        assertRow(draw(sheet, 0, 0), 8, 8, RED, GREEN);
    }

    @Test
    public void pixelEncodingsDecodeToTheSameIndices() throws Exception
    {
        // Region 0 holds indices 1 1 1 2 / 2 3 3 3 in each encoding; region 1 is four 3s and four 0s.
        int[][] encodings = {
            {18, 0x56, 0xbf},
            {19, 0x24, 0xa4, 0xdb},
            {24, 1, 1, 1, 2, 2, 3, 3, 3},
            {49, 0x09, 0x06, 0x0b},
            {50, 0x82, 1, 2, 2, 0x82, 3},
            {51, 0x82, 1, 0x04, 2, 2, 3, 3, 3},
        };
        int[][] region1 = {{0xff, 0}, {0x6d, 0xb0, 0}, {3, 3, 3, 3, 0, 0, 0, 0}, {0x0f, 0x0c},
            {0x83, 3, 0x83, 0}, {0x83, 3, 0x83, 0}};
        for(int i = 0; i < encodings.length; i++)
        {
            int[] region0 = Arrays.copyOfRange(encodings[i], 1, encodings[i].length);
            // One palette of four full colours (mode 129): black, red, green, blue.
            SpriteRenderer sheet = pixelSheet(0x10, bytes(encodings[i][0], 129, 1, 4, 255, 0, 0, 0, 255, 255, 0, 0,
                255, 0, 255, 0, 255, 0, 0, 255, 0, region0.length, 0, region1[i].length), bytes(region0), bytes(region1[i]));
            Image image = draw(sheet, 0, 0);
            assertRow(image, 8, 8, RED, RED, RED, GREEN);
            assertRow(image, 8, 9, GREEN, BLUE, BLUE, BLUE);
            assertRow(image, 8, 10, BLUE, BLUE, BLUE, BLUE);
            assertRow(image, 8, 11, 0, 0, 0, 0);
        }
    }

    @Test
    public void rgb565PalettesKeyOutF81fAndSetPalettePicksThePalette() throws Exception
    {
        for(int flags = 0x10; flags <= 0x11; flags++)
        {
            // Type 24, two palettes of three RGB565 colours: the key, red, green; the key, blue, white.
            SpriteRenderer sheet = pixelSheet(flags, bytes(24, 5, 2, 3, 0xf8, 0x1f, 0xf8, 0, 0x07, 0xe0, 0xf8, 0x1f,
                0, 0x1f, 0xff, 0xff, 0, 8, 0, 8, 0, 1, 1, 2, 0, 0, 0, 0, 2, 2, 2, 2, 0, 0, 0, 0));
            Image image = draw(sheet, 0, 0);
            assertRow(image, 9, 8, 0xf80000, 0xf80000, 0x00fc00);
            assertRow(image, 8, 10, 0x00fc00, 0x00fc00, 0x00fc00, 0x00fc00);
            sheet.setPalette(1);
            image = draw(sheet, 0, 0);
            assertRow(image, 9, 8, 0x0000f8, 0x0000f8, 0xf8fcf8);
            if(flags == 0x11)
            {
                // drawRGB on this host copies pixels without blending, so the key shows through
                // only in the cached Image.
                assertEquals(WHITE, rgb(image, 8, 8));
            }
        }
    }
}
