/*
 * Holds Nokia tone sounds in a list and plays them one at a time by position, only while enabled.
 * Each index stays valid because sounds are only ever appended.
 */
import com.nokia.mid.sound.Sound;

import java.util.Vector;

final class SoundPlayer {
    boolean enabled;
    Vector sounds;
    public SoundPlayer(boolean enabled){
        this.enabled = enabled;
        sounds = new Vector();
    }

    /**
     * The returned index is the handle later passed to play and stop.
     */
    public final int addSound(byte[] data) {
        System.out.println("Enter assign");
        int index = sounds.size();
        Sound s = new Sound(data, Sound.FORMAT_TONE);
        sounds.addElement(s);
        System.out.println("Return assign");
        return index;
    }

    public final void play(int index, int loops){
        if(enabled == false)
            return;
        if(index == -1)
            return;
        if(index >= sounds.size())
            return;
        // Every sound is stopped first, so starting one cuts off whatever was playing; disabled or
        // out-of-range indexes return before this.
        stopAll();
        // Negative loop counts become 0.
        if (loops < 0) {
            loops = 0;
        }
        Sound s = (Sound)sounds.elementAt(index);
        s.play(loops);
    }

    public final void stopAll() {
        for (int x = 0; x < sounds.size(); x++) {
            stop(x);
        }
   }

    public final void stop(int index){
        if(index == -1)
            return;
        if(index >= sounds.size())
            return;
        Sound s = (Sound)sounds.elementAt(index);
        s.stop();
    }



}
