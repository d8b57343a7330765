/*
 * Plays sound resources through the MIDP media API as the concrete player behind BasePlayer's
 * singleton. BasePlayer.play calls close, then loadResource, which builds a Player from the
 * resource bytes and realizes and prefetches it, then startPlayer, which rewinds, starts and sets
 * the volume. The Player sits in the inherited player field, and currentIndex holds the started
 * resource or -1; a successful close clears both. Media exceptions are caught and ignored, so a
 * failure leaves the player silent instead of throwing.
 */
package unnamed;

import java.io.ByteArrayInputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class AudioPlayer extends BasePlayer
{

    /**
     * The first byte picks the content type: 'M' gives MIDI, '#' AMR and 'R' WAV, under the type
     * name the constructor found supported. Any other first byte returns null, and so does a
     * failing Manager.createPlayer.
     */
    protected final Object createPlayer(byte[] data)
    {
        Player player = null;
        String type = null;
        switch(data[0])
        {
        default:
            break;

        case 77: // 'M'
            type = "audio/midi";
            break;

        case 35: // '#'
            type = "audio/amr";
            break;

        case 82: // 'R'
            if(wavSupported)
                type = "audio/x-wav";
            else
                type = "audio/wav";
            break;
        }
        if(type == null)
            return null;
        try
        {
            ByteArrayInputStream stream = new ByteArrayInputStream(data);
            player = Manager.createPlayer(stream, type);
            stream.close();
        }
        catch(Exception exception) { }
        return player;
    }

    protected final boolean isPlaying()
    {
        if(currentIndex == -1)
            return false;
        if(((Player)getPlayer()).getState() == Player.STARTED)
            return true;
        return false;
    }

    protected final void startPlayer(int i)
    {
        Player player = (Player)getPlayer();
        if(player == null)
            return;
        try
        {
            // A failure to set the loop count or rewind is ignored, so start is still tried.
            player.setLoopCount(loopCount);
            player.setMediaTime(0L);
        }
        catch(Exception exception) { }
        try
        {
            // Set before start, so close and stop release the loaded player even when start or
            // the volume call fails.
            currentIndex = i;
            player.start();
            ((VolumeControl)player.getControl("VolumeControl")).setLevel(getVolume());
        }
        catch(Exception exception) { }
    }

    protected final void close(int i)
    {
        if(currentIndex == -1)
            return;
        Player player = (Player)getPlayer();
        if(player == null)
            return;
        try
        {
            // stop moves a started player to PREFETCHED, and deallocate then releases it before
            // close.
            if(player.getState() == Player.STARTED)
                player.stop();
            if(player.getState() == Player.PREFETCHED)
                player.deallocate();
            player.close();
            this.player = null;
        }
        catch(Exception exception)
        {
            // On failure currentIndex and player stay set, so a later close or stop tries again.
            return;
        }
        currentIndex = -1;
    }

    public final void loadResource(int i)
    {
        // Inside play, close has already reset currentIndex to -1, so the base call always builds
        // a new Player here.
        super.loadResource(i);
        try
        {
            Player player = (Player)getPlayer();
            // Prefetch has its own try, so a failed prefetch still leaves the realized Player in
            // place.
            player.realize();
            try
            {
                player.prefetch();
            }
            catch(Exception exception) { }
        }
        catch(Exception exception) { }
    }

    public final void vibrate(int time)
    {
        Display.getDisplay(Main.midlet).vibrate(time);
    }
    
    AudioPlayer()
    {
        super();
        String[] types = Manager.getSupportedContentTypes(null);
        // Stops at the first match; without "audio/x-wav" the flag stays false and createPlayer
        // uses "audio/wav".
        for(int i = 0; i < types.length; i++)
            if(types[i].equals("audio/x-wav"))
            {
                wavSupported = true;
                return;
            }
    }
}
