package app.util;

import android.content.Context;
import android.media.AudioManager;
import android.view.KeyEvent;

/**
 * Controls the phone's media player from the watch's music screen by sending media keys to the
 * active player and changing the music volume.
 */
public class MusicController {

    public static MusicController instance;

    public static synchronized MusicController getInstance() {
        if (instance == null) {
            instance = new MusicController();
        }
        return instance;
    }

    public void toggleMusic(Context context) {
        sendMediaKey(context, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
    }

    public void sendNextKey(Context context) {
        sendMediaKey(context, KeyEvent.KEYCODE_MEDIA_NEXT);
    }

    public void sendPreviousKey(Context context) {
        sendMediaKey(context, KeyEvent.KEYCODE_MEDIA_PREVIOUS);
    }

    public void volumeUp(Context context) {
        // FLAG_SHOW_UI shows the phone's volume slider at each step sent from the watch.
        getAudioManager(context).adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
    }

    public void volumeDown(Context context) {
        getAudioManager(context).adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
    }

    /**
     * A key press is a down event followed by an up event.
     */
    public final void sendMediaKey(Context context, int keyCode) {
        AudioManager audioManager = getAudioManager(context);
        // Goes to the active media session, so it reaches a player running in the background.
        audioManager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        // The up event completes the press; players that act on release would miss a down event on
        // its own.
        audioManager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    public final AudioManager getAudioManager(Context context) {
        // Looked up on every call with the caller's context rather than kept in the singleton.
        return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }
}
