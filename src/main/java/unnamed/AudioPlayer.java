package unnamed;

import java.io.ByteArrayInputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class AudioPlayer extends BasePlayer
{

    protected final Object createPlayer(byte abyte0[])
    {
        Player player = null;
        String s = null;
        // The first byte alone picks the content type. Any other leading byte returns null without
        // making a player.
        switch(abyte0[0])
        {
        default:
            break;

        case 77: // 'M'
            s = "audio/midi";
            break;

        case 35: // '#'
            s = "audio/amr";
            break;

        case 82: // 'R'
            // audio/x-wav is used only when the constructor found it among the device's supported
            // types.
            if(wavSupported)
                s = "audio/x-wav";
            else
                s = "audio/wav";
            break;
        }
        if(s == null)
            return null;
        try
        {
            ByteArrayInputStream bytearrayinputstream;
            // Any exception leaves player null, so a failed creation looks the same to callers as
            // an unknown type.
            player = Manager.createPlayer(bytearrayinputstream = new ByteArrayInputStream(abyte0), s);
            bytearrayinputstream.close();
        }
        catch(Exception exception) { }
        return player;
    }

    protected final boolean isPlaying()
    {
        if(currentIndex == -1)
            return false;
        // 400 is Player.STARTED.
        if(((Player)getPlayer()).getState() == 400)
            return true;
        return false;
    }

    protected final void startPlayer(int i)
    {
label0:
        {
            Object obj;
            if((obj = getPlayer()) == null)
                break label0;
            try
            {
                ((Player) (obj)).setLoopCount(loopCount);
                ((Player) (obj)).setMediaTime(0L);
            }
            catch(Exception exception) { }
            try
            {
                // Set before start, so close and stop release the loaded player even when start or
                // the volume call fails.
                currentIndex = i;
                ((Player) (obj)).start();
                ((VolumeControl)((Player) (obj)).getControl("VolumeControl")).setLevel(getVolume());
            }
            catch(Exception exception1) { }
        }
    }

    protected final void close(int i)
    {
label0:
        {
            if(currentIndex == -1)
                break label0;
            Player player;
            if((player = (Player)getPlayer()) == null)
                break label0;
            try
            {
                // 300 is Player.PREFETCHED. stop moves a started player there, and deallocate then
                // releases it before close.
                if(player.getState() == 400)
                    player.stop();
                if(player.getState() == 300)
                    player.deallocate();
                player.close();
                this.player = null;
            }
            catch(Exception exception)
            {
                // On failure currentIndex and this.player keep their values, so a later close
                // tries again.
                break label0;
            }
            currentIndex = -1;
        }
    }

    public final void loadResource(int i)
    {
        super.loadResource(i);
        // Realize and prefetch right after loading so start has less to do. A failed prefetch
        // still keeps the realized player.
        try
        {
            Player player;
            (player = (Player)getPlayer()).realize();
            try
            {
                player.prefetch();
            }
            catch(Exception exception1) { }
        }
        catch(Exception exception) { }
    }

    public final void vibrate2(int time)
    {
        Display.getDisplay(Main.midlet).vibrate(time);
    }
    
    AudioPlayer()
    {
        super();
        // Scanned once per instance, and the loop stops at the first match.
        String s[] = Manager.getSupportedContentTypes(null);
        for(int j = 0; j < s.length; j++)
            if(s[j].equals("audio/x-wav"))
            {
                wavSupported = true;
                return;
            }
    }
}
