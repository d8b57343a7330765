/*
 * Loads one sprite resource into parallel arrays and draws it through a shared static Graphics.
 * Regions are source rectangles, frames are runs of tiles that each place a region with a
 * transform code, and sprites are runs of parts that each place a frame. drawPart resolves a part
 * to a frame and composes flips, and drawFrame walks the frame's tiles, drawing them from an Image
 * or from palette-indexed pixels, or, for getFrameBounds, only collecting their rectangles. load
 * must run before drawing, setGraphics before any draw in mode 0, and setPalette chooses the image
 * or palette later draws use.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpriteRenderer
    implements Drawable
{
    /**
     * 0 draws to graphics, 2 only collects tile rectangles into bounds, and any other value draws
     * nothing.
     */
    private static int drawMode;
	/**
	 * Shared by every instance and overwritten by each getFrameBounds call.
	 */
	static int[] bounds = new int[4];

    private static Graphics graphics;
    static void setGraphics(Graphics g) { graphics = g; }

    /**
     * Bits 0 to 2 hold the image count minus one, and in palette mode the value 1 also turns on
     * Image caching; 0x10 selects palette-indexed pixels, 0x20 Image bytes, and 0x80 is set by
     * load and cleared by reset.
     */
    int flags;

    // 図形情報
    private int regionCount; // 領域数
    private byte[] xOffsets; // 切り出し位置X
    private byte[] yOffsets; // 切り出し位置Y
    private byte[] widths; // ピクセル幅
    private byte[] heights; // ピクセル高さ
    private int frameCount; // フレーム数
    private short[] frameStarts; // フレーム開始インデックス
    private int tileCount; // タイル数
    private byte[] tileX; // タイルX
    private byte[] tileY; // タイルY
    private byte[] tileRegions; // 領域インデックス
    private byte[] transformFlags; // 変換フラグ
    private int spriteCount; // スプライト数
    short[] spriteStarts; // スプライト開始インデックス
    private int partCount; // パーツ数
    private byte[] partX; // パーツX
    private byte[] partY; // パーツY
    byte[] partImage; // パーツのフレーム
    private byte[] partFlags; // パーツフラグ
    private byte[] partTransform; // パーツ変換
    private int currentPalette; // 現在の画像

    // 画像
    private Image[] images;
    private byte[] rawImage;
    private byte[][] imageChunks;
    private Image[][] cachedImages;

    private int paletteType;
    private int paletteBits;
    private int[] pixelOffsets;
    private byte[] pixelData;

    // パレット
    private int[][] palettes;
    private short[][] shortPalettes;
    /**
     * -1 draws regions as stored; 0 to 6 looks each tile's region up in that remap table, which
     * buildRemapTables must create first.
     */
    int activeRemap = -1;

    // リマップテーブル
    private byte[][] remapTables;


    /**
     * Only initLookup writes it.
     */
    private static int[] lookup = new int[242];

    SpriteRenderer(int flags)
    {
        this.flags = flags;
    }


    /**
     * Only arrays are dropped. Counts such as regionCount and frameCount keep their old values.
     */
    final void reset()
    {
        xOffsets = null;
        yOffsets = null;
        widths = null;
        heights = null;
        frameStarts = null;
        tileX = null;
        tileY = null;
        tileRegions = null;
        transformFlags = null;
        spriteStarts = null;
        partX = null;
        partY = null;
        partImage = null;
        partFlags = null;
        partTransform = null;
        images = null;
        rawImage = null;
        imageChunks = null;
        cachedImages = null;
        pixelOffsets = null;
        pixelData = null;
        palettes = null;
        remapTables = null;
        shortPalettes = null;
        flags &= ~0x80;
    }

    final void load(DataReader reader, int resourceIndex)
    {
        try
        {
            // Any read failure here is swallowed and image loading below still runs, leaving the
            // arrays not yet read at their earlier values.
            try
            {
                // ヘッダ情報を読み込む
                reader.readUnsignedByte();
                // The header byte before the count is read and discarded.
                regionCount = reader.readUnsignedShort() & 0xffff; // 領域数

                // オフセット配列を読み込む
                if((flags & 0x10) == 0)
                {
                    // No source offsets are read in palette mode, since each region's pixels are
                    // found through pixelOffsets.
                    xOffsets = reader.readBytes(regionCount, null, 0);
                    yOffsets = reader.readBytes(regionCount, null, 0);
                }
                widths = reader.readBytes(regionCount, null, 0); // ピクセル幅
                heights = reader.readBytes(regionCount, null, 0); // ピクセル高さ

                // フレーム
                frameCount = reader.readUnsignedShort() & 0xffff; // フレーム数
                // frameStarts holds prefix sums of per-frame tile counts with a trailing sentinel,
                // so frame f owns tiles frameStarts[f] to frameStarts[f+1]-1; counts 2 and 3 give
                // {0, 2, 5}.
                frameStarts = new short[frameCount + 1];
                frameStarts[0] = 0;
                int sum = 0;
                for(int frameIndex = 1; frameIndex <= frameCount; frameIndex++)
                {
                    sum += reader.readUnsignedByte() & 0xff;
                    frameStarts[frameIndex] = (short)sum;
                }

                // フレームデータ
                tileCount = reader.readUnsignedShort() & 0xffff; // タイル数
                tileX = reader.readBytes(tileCount, null, 0); // タイルX
                tileY = reader.readBytes(tileCount, null, 0); // タイルY
                tileRegions = reader.readBytes(tileCount, null, 0); // 領域
                transformFlags = reader.readBytes(tileCount, null, 0); // フラグ

                // スプライト
                spriteCount = reader.readUnsignedShort() & 0xffff;
                // Built the same way as frameStarts, giving each sprite's run of parts.
                spriteStarts = new short[spriteCount + 1];
                spriteStarts[0] = 0;
                sum = 0;
                for(int spriteIndex = 1; spriteIndex <= spriteCount; spriteIndex++)
                {
                    sum += reader.readUnsignedByte() & 0xff;
                    spriteStarts[spriteIndex] = (short)sum;
                }

                // スプライトデータ
                partCount = reader.readUnsignedShort() & 0xffff; // パーツ数
                partX = reader.readBytes(partCount, null, 0); // パーツX
                partY = reader.readBytes(partCount, null, 0); // パーツY
                partImage = reader.readBytes(partCount, null, 0); // フレーム
                partFlags = reader.readBytes(partCount, null, 0); // フラグ
                partTransform = reader.readBytes(partCount, null, 0); // 変換
            }
            catch(Exception exception)
            {

            }
            // 画像をナマで読み込む
            int imageCount = (flags & 7) + 1;
            // imageCount is one plus the low three flag bits, so 1 to 8.
            if((flags & 0x20) != 0)
            {
                // When the type read equals resourceIndex + 2, one Image is built from
                // readImageData; otherwise the raw bytes are read with sizes from readSize for
                // resourceIndex + 1, plus equal-sized chunks for resourceIndex + 2.
                if(reader.readType() == resourceIndex + 2)
                {
                    images = new Image[1];
                    images[0] = Image.createImage(reader.readImageData());
                }
                else
                {
                    int rawSize = reader.readSize(resourceIndex + 1);
                    rawImage = reader.readBytes(rawSize, new byte[rawSize], 0);

                    // 複数画像の場合、画像ごとの差し替えデータを読み込む
                    if(imageCount > 1)
                    {
                        imageChunks = new byte[imageCount][];
                        int chunkSize = reader.readSize(resourceIndex + 2);
                        imageChunks[0] = new byte[chunkSize];
                        // Every chunk has the same size and covers bytes from offset 41 on. Chunk
                        // 0 keeps the original bytes so any palette can be rebuilt by setPalette.
                        System.arraycopy(rawImage, 41, imageChunks[0], 0, chunkSize);

                        for(int chunkIndex = 1; chunkIndex < imageCount; chunkIndex++)
                        {
                            imageChunks[chunkIndex] = reader.readBytes(chunkSize, new byte[chunkSize], 0);
                        }
                    }

                    // Imageオブジェクトの作成とメモリ解放
                    images = new Image[imageCount];
                    // Only image 0 is built now; setPalette builds the others on first use.
                    images[0] = Image.createImage(rawImage, 0, rawImage.length);
                    // With one image setPalette never needs the raw bytes. With more, rawImage is
                    // kept for later palettes.
                    if(imageCount == 1)
                    {
                        rawImage = null;
                        System.gc();
                    }
                }
            }
            // RGBピクセルモードの場合、パレットを読み込む
            else if((flags & 0x10) != 0)
            {
                try
                {
                    // Four header bytes give the pixel encoding, color format, palette count and
                    // colors per palette.
                    paletteType = reader.readUnsignedByte() & 0xff;
                    int paletteColorMode = reader.readUnsignedByte() & 0xff;
                    int paletteCount = reader.readUnsignedByte() & 0xff;
                    int colorsPerPalette = reader.readUnsignedByte() & 0xff;

                    // パレットビット数
                    paletteBits = 0;
                    if(paletteType == 49)
                    {
                        // paletteBits is the bit width of the largest index, colorsPerPalette - 1:
                        // 16 colors shifts 15, 7, 3, 1 for 4 bits, and 1 color gives 0.
                        int bits = 0;
                        for(int rest = colorsPerPalette - 1; rest != 0; rest >>= 1)
                        {
                            bits++;
                        }
                        paletteBits = bits;
                    }

                    // パレット配列
                    palettes = new int[paletteCount][];
                    for(int paletteIndex = 0; paletteIndex < paletteCount; paletteIndex++)
                    {
                        palettes[paletteIndex] = new int[colorsPerPalette];
                        short[] shorts;
                        // Any color format other than 129 and 5 leaves the palette all zeros,
                        // which draws fully transparent since alpha is processed.
                        switch(paletteColorMode)
                        {
                        case 129:
                            for(int colorIndex = 0; colorIndex < colorsPerPalette; colorIndex++)
                            {
                                palettes[paletteIndex][colorIndex] = reader.readColor();
                            }
                            break;

                        case 5:
                            shorts = reader.readShorts(colorsPerPalette, null, 0);
                            for(int colorIndex = 0; colorIndex < colorsPerPalette; colorIndex++)
                            {
                                int color;
                                // 0xf81f becomes 0xff00ff with a zero alpha byte, so it draws
                                // transparent; other 5-6-5 values get alpha 0xff and each field
                                // moved to the top of its 8-bit channel, so 0xffff becomes
                                // 0xfff8fcf8.
                                if((shorts[colorIndex] & 0xffff) == 0xf81f)
                                {
                                    color = 0xff00ff;
                                }
                                else
                                {
                                    color = 0xff000000 | (shorts[colorIndex] & 0xf800) << 8 | (shorts[colorIndex] & 0x7e0) << 5 | (shorts[colorIndex] & 0x1f) << 3;
                                }
                                palettes[paletteIndex][colorIndex] = color;
                            }
                            break;
                        }
                    }

                    // ピクセルデータオフセット配列を読み込む
                    pixelOffsets = new int[regionCount + 1];
                    // Region lengths are stored, and prefix sums give each region's start plus a
                    // final total; lengths 10 and 4 give {0, 10, 14}, and the total sizes
                    // pixelData.
                    int offset = 0;
                    for(int regionIndex = 0; regionIndex < regionCount; regionIndex++)
                    {
                        pixelOffsets[regionIndex] = offset;
                        offset += reader.readUnsignedShort() & 0xffff;
                    }
                    pixelOffsets[regionCount] = offset;

                    // ピクセルデータ
                    pixelData = reader.readBytes(offset, null, 0);
                }
                catch(Exception exception)
                {

                }
            }
            // Set even when a swallowed read failure left some arrays incomplete.
            flags |= 0x80;
        }
        catch(Exception exception)
        {

        }
    }

    /**
     * Composes a flip request with a 3-bit transform code, where value 1 mirrors X, 2 mirrors Y
     * and 4 swaps axes. Without the swap the flip bits just toggle; with it an X flip toggles the
     * Y bit and the reverse, and a swap request toggles all three, so applyFlip(4, 1) gives 6.
     */
    private static int applyFlip(int transform, int flip)
    {
        if((transform & 4) == 0)
        {
            return transform ^ flip;
        }
        if((flip & 1) != 0)
        {
            transform ^= 2;
        }
        if((flip & 2) != 0)
        {
            transform ^= 1;
        }
        if((flip & 4) != 0)
        {
            transform ^= 7;
        }
        return transform;
    }

    /**
     * Maps the internal codes to the MIDP Sprite transform values taken by drawRegion and
     * Image.createImage; codes 4 to 7 map to the values that swap width and height.
     */
    private static final int[] transformTable = {
        0, 2, 1, 3, 5, 7, 4, 6
    };

    final void drawPart(int sprite, int part, int x, int y, int flags)
    {
        // spriteStarts[sprite] is the sprite's first part, so part counts within the sprite and
        // must be below getPartCount(sprite).
        int index = spriteStarts[sprite] + part;
        int imageIndex = partImage[index] & 0xff;
        // Part offsets are signed bytes, -128 to 127 pixels.
        int posX = x + partX[index];
        int posY = y + partY[index];
        // The caller's flip bits are composed with the part's own transform and passed to
        // drawFrame, which applies them to every tile.
        int transform = applyFlip(partTransform[index], flags);
        drawFrame(imageIndex, posX, posY, transform);
    }

    /**
     * With flags 0 each tile is drawn at its stored offset and transform.
     */
    final void drawFrame(int frameIndex, int x, int y, int flags)
    {
        int tileCount = frameStarts[frameIndex + 1] - frameStarts[frameIndex];
        for(int tileIndex = 0; tileIndex < tileCount; tileIndex++)
        {
            int frameOffset = frameStarts[frameIndex] + tileIndex;
            int offsetX = tileX[frameOffset];
            int offsetY = tileY[frameOffset];
            int tileRegion = tileRegions[frameOffset] & 0xff;
            int drawTransform = transformFlags[frameOffset] & 0xff;
            // A frame flip mirrors each tile's offset around the origin using its size after its
            // own transform, so a tile at x 3 that is 8 wide moves to -11 and covers -11 to -3.
            if((flags & 7) != 0)
            {
                int tileWidth = 0;
                int tileHeight = 0;
                if((drawTransform & 4) == 0)
                {
                    tileWidth = widths[tileRegion] & 0xff;
                    tileHeight = heights[tileRegion] & 0xff;
                }
                else
                {
                    tileWidth = heights[tileRegion] & 0xff;
                    tileHeight = widths[tileRegion] & 0xff;
                }
                if((flags & 1) != 0)
                {
                    offsetX = -offsetX - tileWidth;
                }
                if((flags & 2) != 0)
                {
                    offsetY = -offsetY - tileHeight;
                }
                // An axis swap maps (x, y) to (-y - height, x), after any flips.
                if((flags & 4) != 0)
                {
                    int oldX = offsetX;
                    offsetX = -offsetY - tileHeight;
                    offsetY = oldX;
                }
                drawTransform = applyFlip(drawTransform, flags);
            }
            int drawY = y + offsetY;
            int drawX = x + offsetX;
            int region = tileRegion;
            if(activeRemap >= 0)
            {
                // The remap changes only which region's pixels and source rectangle are drawn; the
                // tile's placement is already fixed.
                region = remapTables[activeRemap][tileRegion] & 0xff;
            }
            if(drawMode == 0)
            {
                if((this.flags & 0x10) == 0)
                {
                    // currentPalette must name an Image already built by load or setPalette.
                    Image image = images[currentPalette];
                    // Rotating codes go through a cut-out Image, with the clip sized to the
                    // rotated region.
                    if(transformTable[drawTransform] == 7 || transformTable[drawTransform] == 4 || transformTable[drawTransform] == 6 || transformTable[drawTransform] == 5)
                    {
                        // 回転を伴う変換は切り出した画像を描画する
                        int srcX = xOffsets[region] & 0xff;
                        int srcY = yOffsets[region] & 0xff;
                        int srcWidth = widths[region] & 0xff;
                        int srcHeight = heights[region] & 0xff;
                        int rotation = transformTable[drawTransform];
                        int clipX = graphics.getClipX();
                        int clipY = graphics.getClipY();
                        int clipW = graphics.getClipWidth();
                        int clipH = graphics.getClipHeight();
                        if(rotation < 4)
                        {
                            graphics.setClip(drawX, drawY, srcWidth, srcHeight);
                        }
                        else
                        {
                            graphics.setClip(drawX, drawY, srcHeight, srcWidth);
                        }
                        // Intersecting with the saved clip keeps the tile inside the caller's
                        // clip, and the saved values are restored after drawing.
                        graphics.clipRect(clipX, clipY, clipW, clipH);
                        graphics.drawImage(Image.createImage(image, srcX, srcY, srcWidth, srcHeight, rotation), drawX, drawY, Graphics.TOP | Graphics.LEFT);
                        graphics.setClip(clipX, clipY, clipW, clipH);
                    }
                    else
                    {
                        graphics.drawRegion(image, xOffsets[region] & 0xff, yOffsets[region] & 0xff, widths[region] & 0xff, heights[region] & 0xff, transformTable[drawTransform], drawX, drawY, Graphics.TOP | Graphics.LEFT);
                    }
                }
                else
                {
                    Image image = null;
                    // Cached images are kept per palette and per region.
                    if(cachedImages != null && cachedImages[currentPalette] != null)
                    {
                        image = cachedImages[currentPalette][region];
                    }
                    // An Image per region is made and cached only when this.flags has the value 1
                    // set; otherwise the pixels are decoded again on every draw.
                    if(image == null)
                    {
                        int regionWidth = widths[region] & 0xff;
                        int regionHeight = heights[region] & 0xff;
                        if((this.flags & 1) == 0)
                        {
                            int[] pixels = decodePixels(region);
                            if((drawTransform & 4) == 0)
                            {
                                // drawRGB takes no transform, so only width and height swap for
                                // axis-swapping codes, and image stays null so the drawRegion
                                // below is skipped.
                                graphics.drawRGB(pixels, 0, regionWidth, drawX, drawY, regionWidth, regionHeight, true);
                            }
                            else
                            {
                                graphics.drawRGB(pixels, 0, regionHeight, drawX, drawY, regionHeight, regionWidth, true);
                            }
                        }
                        else
                        {
                            if(cachedImages == null)
                            {
                                // The cache is created lazily: one row per palette, each sized
                                // regionCount on that palette's first use.
                                cachedImages = new Image[palettes.length][];
                            }
                            if(cachedImages[currentPalette] == null)
                            {
                                cachedImages[currentPalette] = new Image[regionCount];
                            }
                            image = cachedImages[currentPalette][region] = Image.createRGBImage(decodePixels(region), regionWidth, regionHeight, true);
                        }
                    }
                    if(image == null)
                    {
                        continue;
                    }
                    // The cached Image holds only the region, so drawRegion reads from 0, 0 and
                    // applies the transform.
                    graphics.drawRegion(image, 0, 0, widths[region] & 0xff, heights[region] & 0xff, transformTable[drawTransform], drawX, drawY, Graphics.TOP | Graphics.LEFT);
                }
            }
            else
            {
                if(drawMode != 2)
                {
                    // Any drawMode other than 0 and 2 skips the tile.
                    continue;
                }
                int boundsWidth = widths[region] & 0xff;
                int boundsHeight = heights[region] & 0xff;
                if((drawTransform & 0x4) != 0)
                {
                    int oldWidth = boundsWidth;
                    boundsWidth = boundsHeight;
                    boundsHeight = oldWidth;
                }
                // Nothing is drawn in mode 2. Each tile's placed rectangle, with sides swapped for
                // axis-swapping codes, is passed to DataReader with bounds.
                DataReader.union(bounds, bounds, DataReader.setRect(DataReader.tileRect, drawX, drawY, boundsWidth, boundsHeight));
            }
        }
    }


    
    final int[] getFrameBounds(int frameIndex, int x, int y, int flags)
    {
        // Bounds are seeded with 0x40000000 and 0xc0000000, a negative int, before each tile's
        // rectangle is unioned in.
        DataReader.setRect(bounds, 0x40000000, 0x40000000, 0xc0000000, 0xc0000000);
        int oldDrawMode = drawMode;
        // drawMode is static, so the earlier mode is saved and restored around the collecting
        // pass.
        drawMode = 2;
        drawFrame(frameIndex, x, y, flags);
        drawMode = oldDrawMode;
        return bounds;
    }

    final int getPartCount(int sprite)
    {
        // A difference of neighbouring prefix sums; sprite must be below spriteCount.
        return spriteStarts[sprite + 1] - spriteStarts[sprite];
    }

    final int getPartFlags(int sprite, int part)
    {
        // Part flags are read unsigned, 0 to 255.
        return partFlags[spriteStarts[sprite] + part] & 0xff;
    }

    final int getPartSource(int sprite, int part)
    {
        // The part's frame index, as drawPart uses it.
        return partImage[spriteStarts[sprite] + part] & 0xff;
    }

    /**
     * Replaces any earlier tables with seven identity tables of regionCount entries, so activeRemap 0
     * to 6 changes nothing until entries are edited.
     */
    final byte[][] buildRemapTables(int index)
    {
        remapTables = new byte[7][];
        for(int i = 0; i < 7; ++i)
        {
            byte[] b = new byte[regionCount];
            remapTables[i] = b;
            for(int j = 0; j < regionCount; ++j)
            {
                // Stored as bytes and read back with & 0xff, so identity entries up to 255
                // survive.
                b[j] = (byte)j;
            }
        }
        return remapTables;
    }

    /**
     * Decodes one region into ARGB pixels using the palette at currentPalette. An unknown type
     * yields all-zero pixels.
     */
    private int[] decodePixels(int region)
    {
        int regionWidth = widths[region] & 0xff;
        int regionHeight = heights[region] & 0xff;
        int[] colors = palettes[currentPalette];
        int[] out = new int[regionWidth * regionHeight];
        int pos = 0;
        byte[] src = pixelData;
        int readPos = pixelOffsets[region];
        int length = out.length;
        // Each case fills exactly width times height pixels for well-formed data, reading from the
        // region's start in pixelData.
        switch(paletteType)
        {
        // One header byte: with the high bit set, the next byte's color fills (header & 0x7f) + 1
        // pixels; otherwise header + 1 color bytes follow. 0x82 then 5 gives three pixels of color
        // 5.
        case 51:
            while(pos < length)
            {
                int count;
                int header;
                if(((header = src[readPos++] & 0xff) & 0x80) != 0)
                {
                    int color = colors[src[readPos++] & 0xff];
                    for(count = header & 0x7f; count >= 0; --count)
                    {
                        out[pos++] = color;
                    }
                }
                else
                {
                    for(count = header; count >= 0; --count)
                    {
                        out[pos++] = colors[src[readPos++] & 0xff];
                    }
                }
            }
            break;

        // Runs work as in case 51, but a header without the high bit is itself the color index for
        // one pixel, so indices 0 to 127 need no second byte.
        case 50:
            while(pos < length)
            {
                int header;
                int count;
                int color;
                if(((header = src[readPos++] & 0xff) & 0x80) != 0)
                {
                    color = colors[src[readPos++] & 0xff];
                    for(count = header & 0x7f; count >= 0; --count)
                    {
                        out[pos++] = color;
                    }
                }
                else
                {
                    out[pos++] = colors[header];
                }
            }
            break;

        case 17:
        case 18:
        case 19:
        case 20:
        case 21:
        case 22:
        case 23:
        case 24:
            // Types 17 to 24 pack 1 to 8 bits per index, high bits first. With 4 bits and byte
            // 0xA3, shift drops to -4, a byte is loaded and shift becomes 4, giving index 10; next
            // shift is 0, giving index 3; then a new byte is loaded.
            int bits = paletteType - 17 + 1;
            int mask = (1 << bits) - 1;
            int shift = 0;
            int buffer = 0;
            while(pos < length)
            {
                if((shift -= bits) < 0)
                {
                    shift += 8;
                    buffer = buffer << 8 | (src[readPos++] & 0xff);
                }
                out[pos++] = colors[buffer >> shift & mask];
            }
            break;

        case 49:
            // Each byte holds a color index in its low paletteBits bits and a run length minus one
            // above them: with 4 bits, 0x25 writes color 5 three times.
            bits = paletteBits;
            mask = (1 << bits) - 1;
            while(pos < length)
            {
                int value;
                int color = colors[(value = src[readPos++] & 0xff) & mask];
                for(value >>= bits; value >= 0; --value)
                {
                    out[pos++] = color;
                }
            }
            break;
        }
        return out;
    }

    /**
     * In palette mode only currentPalette changes, and decodePixels and the cache read it.
     */
    final void setPalette(int palette)
    {
        // Each palette's Image is built on first use by copying its chunk over the shared bytes.
        // Leftover bytes from another palette never matter, since every chunk covers the whole
        // range.
        if((flags & 0x10) == 0 && images[palette] == null && rawImage != null)
        {
            if(imageChunks != null)
            {
                System.arraycopy(imageChunks[palette], 0, rawImage, 41, imageChunks[palette].length);
            }
            images[palette] = Image.createImage(rawImage, 0, rawImage.length);
        }
        // currentPalette indexes images, palettes and cachedImages, so it must be below the image
        // count in Image mode and the palette count in palette mode.
        currentPalette = palette;
    }

    /**
     * Resets the static table shared by every renderer.
     */
    public static void initLookup()
    {
        for(int i = 0; i < 242; i++)
        {
            lookup[i] = 0;
        }
        lookup[241] = 51200;
    }
}
