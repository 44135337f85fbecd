package unnamed;

import java.io.DataInputStream;

public final class MidiPlayAction extends Action {
    /**
     * When set, the song is stopped right after play() starts it.
     */
    private boolean loop;           // Whether to call stop() after starting the song
    private String midiName;       // Name of the MIDI file to play

    public MidiPlayAction() {       // Default constructor
    }

    /**
     * A read failure is swallowed, leaving loop false and midiName null.
     */
    public final void load(DataInputStream stream) {
        try {
            loop = stream.readBoolean();             // Read flag
            midiName = stream.readUTF();             // Read MIDI filename
        } catch (Exception e) {                               // Handle loading errors
        }
    }

    public final void execute() {
        // currentSong is stored before play() is called.
        MidiPlayer.getInstance().currentName = midiName; // Store current song name
        MidiPlayer.getInstance().play(midiName, "audio/midi", -1); // Start playing
        if (loop) {
            MidiPlayer.getInstance().stop();            // Called when the flag is set
        }
    }
}
