// Stand-in for the sound library the game was built with, which no registry serves: plays
// the game's clips through MMAPI. A clip the host can't play stays silent.
package com.mobile2win.j2me.sound;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public class SoundPlayer
{
    public boolean soundEnabled = true;

    private final Player[] players;

    public SoundPlayer(String[] files, String[] mimeTypes)
    {
        players = new Player[files.length];
        for (int i = 0; i < files.length; i++)
            load(i, files[i], mimeTypes[i]);
    }

    public void load(int slot, String file, String mimeType)
    {
        Player old = players[slot];
        players[slot] = null;
        if (old != null)
            old.close();
        try
        {
            Player player = Manager.createPlayer(getClass().getResourceAsStream(file), mimeType);
            if (player == null)
                throw new Exception("no player for " + mimeType);
            player.realize();
            players[slot] = player;
        }
        catch (Exception e)
        {
            System.out.println("Sound " + file + " stays silent: " + e);
        }
    }

    public void play(int slot)
    {
        if (!soundEnabled || players[slot] == null)
            return;
        try
        {
            players[slot].start();
        }
        catch (Exception e)
        {
            System.out.println("Sound not played: " + e);
        }
    }

    public void stop()
    {
        for (int i = 0; i < players.length; i++)
        {
            try
            {
                if (players[i] != null)
                    players[i].stop();
            }
            catch (Exception e)
            {
            }
        }
    }
}
