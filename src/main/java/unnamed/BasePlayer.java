/*
 * Holds the player state shared with AudioPlayer and drives playback through overridable hooks.
 * The single static instance is an AudioPlayer, and play closes the current resource, loads the
 * requested one and starts it, in that order.
 */
package unnamed;

public class BasePlayer
{

    public final void setLoopCount(int i)
    {
        loopCount = i;
    }

    /**
     * Scales level to a percentage: the initial level 80 over maxLevel 80 gives 100.
     */
    public final int getVolume()
    {
        return level * 100 / maxLevel;
    }

    public final void setReader(DataReader reader)
    {
        this.reader = reader;
    }

    public void loadResource(int n)
    {
    	if(currentIndex == n) return;
        player = createPlayer(reader.readResource(n));
    }

    public final void play(int i)
    {
        if(!active)
            return;
        isPlaying();
        close(currentIndex);
        loadResource(i);
        startPlayer(i);
    }

    public final void stop()
    {
        if(currentIndex == -1)
            return;
        close(currentIndex);
    }

    public void vibrate(int i)
    {
    }

    protected Object createPlayer(byte[] data)
    {
        return null;
    }

    protected final Object getPlayer()
    {
        return player;
    }

	protected boolean isPlaying()
    {
        return false;
    }

	protected void startPlayer(int i)
    {
    }

    protected void close(int i)
    {
    }

    protected BasePlayer()
    {
        reader = null;
    }

    public static final BasePlayer getInstance()
    {
        return instance;
    }
    /**
     * Must stay declared before instance: static fields initialize in text order, so the
     * AudioPlayer built there sees maxLevel as 80 when setting level.
     */
    private static int maxLevel = 80;
    private static final BasePlayer instance = new AudioPlayer();
    private int level = maxLevel;

    protected boolean wavSupported = false;
    protected int currentIndex = -1;
    protected int loopCount = 1;
    private int flags = 0;
    private boolean active = true;
    protected Object player;
    private DataReader reader;

}
