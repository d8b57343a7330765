package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The game's resource archive, read in order. Each entry is its type (one byte), its size (four
 * bytes) and its data. Numbers are big-endian.
 */
public final class DataReader
{
    /**
     * Scratch rectangle {x, y, width, height} handed to union.
     */
    static int[] tileRect = new int[4];

    private final byte[] data;
    private int pos;

    DataReader(InputStream in) throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for(int n; (n = in.read(buffer)) > 0; )
        {
            out.write(buffer, 0, n);
        }
        in.close();
        data = out.toByteArray();
    }

    final int readUnsignedByte()
    {
        return data[pos++] & 0xff;
    }

    final int readUnsignedShort()
    {
        return readUnsignedByte() << 8 | readUnsignedByte();
    }

    /**
     * One colour with its alpha, e.g. bytes ff 00 80 00 give 0xff008000.
     */
    final int readColor()
    {
        return readUnsignedShort() << 16 | readUnsignedShort();
    }

    final byte[] readBytes(int count, byte[] dest, int offset)
    {
        if(dest == null)
        {
            dest = new byte[count];
        }
        System.arraycopy(data, pos, dest, offset, count);
        pos += count;
        return dest;
    }

    final short[] readShorts(int count, short[] dest, int offset)
    {
        if(dest == null)
        {
            dest = new short[count];
        }
        for(int i = 0; i < count; i++)
        {
            dest[offset + i] = (short)readUnsignedShort();
        }
        return dest;
    }

    /**
     * The type of the next entry. The reader stays where it is.
     */
    final int readType()
    {
        return data[pos] & 0xff;
    }

    /**
     * Finds the entry of this type, searching from the start, and leaves the reader at its data.
     */
    final int readSize(int type)
    {
        pos = 0;
        while(true)
        {
            int entryType = readUnsignedByte();
            int size = readUnsignedShort() << 16 | readUnsignedShort();
            if(entryType == type)
            {
                return size;
            }
            pos += size;
        }
    }

    /**
     * The next entry's data, as Image.createImage reads it.
     */
    final InputStream readImageData()
    {
        return new ByteArrayInputStream(readBytes(readSize(readType()), null, 0));
    }

    final byte[] readResource(int n)
    {
        return readBytes(readSize(n), null, 0);
    }

    static int[] setRect(int[] m, int a, int b, int c, int d)
    {
        m[0] = a;
        m[1] = b;
        m[2] = c;
        m[3] = d;
        return m;
    }

    /**
     * Writes into dst the box {left, top, right, bottom} widened to cover rect {x, y, width, height}.
     */
    static void union(int[] dst, int[] box, int[] rect)
    {
        dst[0] = Math.min(box[0], rect[0]);
        dst[1] = Math.min(box[1], rect[1]);
        dst[2] = Math.max(box[2], rect[0] + rect[2]);
        dst[3] = Math.max(box[3], rect[1] + rect[3]);
    }
}
