/*
 * Tests the sound jobs of the shared BasePlayer singleton, which holds the archive Main loaded
 * once StartTest has started the MIDlet. After each test, @After stops the sound and sets the loop
 * count back to 1, so state from one test does not carry into the next. The tests check starting,
 * replaying, stopping, a resource that is not a sound, a player that fails to start, and
 * vibration.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.media.Player;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The sound jobs on BasePlayer's instance, with the shipped archive that Main hands it.
 */
public class SoundTest
{
    private final BasePlayer sound = BasePlayer.getInstance();

    @BeforeClass
    public static void start() throws InterruptedException
    {
        StartTest.start();
    }

    @After
    public void stop()
    {
        sound.stop();
        // Undoes the loop count of 3 set by the first test.
        sound.setLoopCount(1);
    }

    @Test
    public void playStartsTheMidiWithLoopCountAndVolumeAndReplayRestartsIt() throws Exception
    {
        sound.setLoopCount(3);
        sound.play(Main.MIDI);
        Player first = (Player)sound.getPlayer();
        assertEquals(Player.STARTED, first.getState());
        assertTrue(sound.isPlaying());
        // Player offers no getter for its loop count, so this reads the emulator player's private
        // field by reflection.
        java.lang.reflect.Field loopCount = first.getClass().getDeclaredField("iLoopCount");
        loopCount.setAccessible(true);
        assertEquals(3, loopCount.getInt(first));
        assertEquals(100, sound.getVolume());

        sound.play(Main.MIDI);
        Player second = (Player)sound.getPlayer();
        // A replay creates a new Player and closes the earlier one.
        assertNotSame(first, second);
        assertEquals(Player.CLOSED, first.getState());
        assertEquals(Player.STARTED, second.getState());
    }

    @Test
    public void aResourceWhoseFirstByteNamesNoTypePlaysNothing()
    {
        sound.play(Main.MIDI);
        Player midi = (Player)sound.getPlayer();
        // The image sheet's entry starts with its flags byte, 0x21.
        sound.play(Main.IMAGE_SHEET);
        assertNull(sound.getPlayer());
        assertFalse(sound.isPlaying());
        assertEquals(Player.CLOSED, midi.getState());
    }

    @Test
    public void stopClosesThePlayingSoundAndThenDoesNothing()
    {
        sound.play(Main.MIDI);
        Player midi = (Player)sound.getPlayer();
        sound.stop();
        assertEquals(Player.CLOSED, midi.getState());
        assertFalse(sound.isPlaying());
        assertNull(sound.getPlayer());
        sound.stop();
        assertFalse(sound.isPlaying());
    }

    @Test
    public void stopClosesASoundThatFailedToStart() throws Exception
    {
        // A MIDI entry (type 0) with no MIDI data in it: its player loads but does not start.
        sound.setReader(SpriteRendererTest.reader(new byte[] {'M', 0}));
        try
        {
            sound.play(0);
            Player broken = (Player)sound.getPlayer();
            assertFalse(sound.isPlaying());
            sound.stop();
            assertEquals(Player.CLOSED, broken.getState());
            assertNull(sound.getPlayer());
        }
        finally
        {
            // Runs in finally so the shared singleton gets the shipped archive back even if an
            // assertion fails; otherwise later tests would play from the one-entry archive.
            sound.setReader(new DataReader(Main.class.getResourceAsStream("/data.bin")));
        }
    }

    @Test
    public void vibrateReachesTheMidletsDisplay()
    {
        // Passes as long as the call throws nothing; it makes no assertion.
        sound.vibrate(200);
    }
}
