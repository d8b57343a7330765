package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.Test;

public class StartTest
{
    /**
     * Starts Main the way the emulator does, once, and waits for its Canvas.
     */
    @BeforeClass
    public static void start() throws InterruptedException
    {
        if(Main.midlet == null)
        {
            org.microemu.app.Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "unnamed.Main"});
        }
        for(int i = 0; i < 100 && (Main.midlet == null || Display.getDisplay(Main.midlet).getCurrent() == null); i++)
        {
            Thread.sleep(50);
        }
        ((Canvas)Display.getDisplay(Main.midlet).getCurrent()).serviceRepaints();
    }

    static int rgb(Image image, int x, int y)
    {
        int[] pixel = new int[1];
        image.getRGB(pixel, 0, 1, x, y, 1, 1);
        return pixel[0] & 0xffffff;
    }

    private static Image paint(Main.Screen screen)
    {
        // The emulator paints the Canvas too, through the same static Graphics: let it finish first.
        screen.serviceRepaints();
        Image image = Image.createImage(screen.getWidth(), screen.getHeight());
        screen.paint(image.getGraphics());
        return image;
    }

    @Test
    public void startDrawsBothShippedSheetsAndKeysReachTheJobs()
    {
        Main.Screen screen = (Main.Screen)Display.getDisplay(Main.midlet).getCurrent();
        int x = screen.getWidth() / 2, y = screen.getHeight() / 3;
        Image image = paint(screen);
        // The image sheet's F is blue in its first palette; the pixel sheet's arrow has a black edge.
        assertEquals(0x0040ff, rgb(image, x + 2, y + 2));
        assertEquals(0x000000, rgb(image, x, screen.getHeight() * 2 / 3 + 6));
        assertEquals(0xff0000, rgb(image, x - 1, y - 1));

        screen.keyPressed(screen.getKeyCode(Canvas.UP));
        assertEquals(0x00b400, rgb(paint(screen), x + 2, y + 2));
        screen.keyPressed(screen.getKeyCode(Canvas.RIGHT));
        assertEquals(0xffffff, rgb(paint(screen), x + 2, y + 2));

        screen.keyPressed(screen.getKeyCode(Canvas.FIRE));
        assertEquals(Player.STARTED, ((Player)BasePlayer.getInstance().getPlayer()).getState());
        screen.keyPressed(Canvas.KEY_NUM0);
        assertFalse(BasePlayer.getInstance().isPlaying());
        screen.serviceRepaints();
    }
}
