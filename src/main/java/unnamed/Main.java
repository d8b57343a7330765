/*
 * Starts the program: it stores the running MIDlet, sets up the SpriteRenderer lookup, reads the
 * whole data.bin archive into one DataReader, gives that reader to the BasePlayer singleton and
 * shows a Screen built from it. Screen loads two sheets from the archive, paints the parts of
 * sprite 0 of each with a red box around its frame, and maps keys to sound jobs, the flip and the
 * palette.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet the emulator starts. It opens the data archive and shows one Canvas that draws a
 * sprite of each shipped sheet.
 */
public final class Main extends MIDlet
{
    /**
     * The archive's entry types: an image-mode sheet with its PNG and palette chunk, a palette-pixel
     * sheet, then the sounds.
     */
    static final int IMAGE_SHEET = 0, PIXEL_SHEET = 3, MIDI = 4, WAV = 5;

    static Main midlet;

    protected void startApp()
    {
        // Set first, because StartTest polls this field and the current Displayable to tell when
        // startup has finished.
        midlet = this;
        SpriteRenderer.initLookup();
        try
        {
            DataReader reader = new DataReader(getClass().getResourceAsStream("/data.bin"));
            BasePlayer.getInstance().setReader(reader);
            Display.getDisplay(this).setCurrent(new Screen(reader));
        }
        catch(IOException exception)
        {
            // If the archive cannot be read, the MIDlet ends without showing any screen.
            notifyDestroyed();
        }
    }

    protected void pauseApp()
    {
    }

    protected void destroyApp(boolean unconditional)
    {
        BasePlayer.getInstance().stop();
    }

    static final class Screen extends Canvas
    {
        private final SpriteRenderer[] sheets = { new SpriteRenderer(0x21), new SpriteRenderer(0x11) };
        private int flip;
        private int palette;

        Screen(DataReader reader)
        {
            // readSize leaves the reader at the entry's data, so each load must come straight
            // after its own seek.
            reader.readSize(IMAGE_SHEET);
            sheets[0].load(reader, IMAGE_SHEET);
            reader.readSize(PIXEL_SHEET);
            sheets[1].load(reader, PIXEL_SHEET);
        }

        protected void paint(Graphics g)
        {
            g.setColor(0xffffff);
            g.fillRect(0, 0, getWidth(), getHeight());
            SpriteRenderer.setGraphics(g);
            g.setColor(0xff0000);
            for(int i = 0; i < sheets.length; i++)
            {
                int x = getWidth() / 2;
                // The two sheets sit at one third and two thirds of the height, e.g. 100 and 200
                // on a 300-pixel screen.
                int y = getHeight() * (i + 1) / 3;
                for(int part = 0; part < sheets[i].getPartCount(0); part++)
                {
                    sheets[i].drawPart(0, part, x, y, flip);
                }
                // The box is {left, top, right, bottom}; drawing from one pixel outside with width
                // right - left + 1 puts the outline just around the frame, e.g. {8, 8, 12, 12}
                // gives a rectangle from (7, 7) spanning 7 to 12.
                int[] box = sheets[i].getFrameBounds(sheets[i].getPartSource(0, 0), x, y, flip);
                g.drawRect(box[0] - 1, box[1] - 1, box[2] - box[0] + 1, box[3] - box[1] + 1);
            }
        }

        protected void keyPressed(int keyCode)
        {
            BasePlayer player = BasePlayer.getInstance();
            if(keyCode == KEY_NUM0)
            {
                player.stop();
            }
            else if(keyCode > KEY_NUM0 && keyCode <= KEY_NUM9)
            {
                // Every key from 1 to 9 plays the same WAV entry.
                player.play(WAV);
            }
            else if(keyCode == KEY_POUND)
            {
                player.vibrate(500);
            }
            else
            {
                int action = getGameAction(keyCode);
                if(action == FIRE)
                {
                    player.play(MIDI);
                }
                else if(action == LEFT || action == RIGHT)
                {
                    // Keeps flip in 0..7: RIGHT adds 1 and LEFT adds 7, which is 1 less modulo 8,
                    // so LEFT from 0 gives 7.
                    flip = (flip + (action == RIGHT ? 1 : 7)) % 8;
                }
                else if(action == UP || action == DOWN)
                {
                    // Both sheets have two palettes.
                    palette ^= 1;
                    sheets[0].setPalette(palette);
                    sheets[1].setPalette(palette);
                }
            }
            // Repaints after any key, so a new flip or palette shows straight away.
            repaint();
        }
    }
}
