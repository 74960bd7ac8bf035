/*
 * Media player preparation callback that starts playback on the player as soon as it reports it is
 * prepared.
 */
package com.autonavi.navi;

import android.media.MediaPlayer;

final class PreparedStartListener implements MediaPlayer.OnPreparedListener {
    final AutoNaviFragment fragment;

    PreparedStartListener(AutoNaviFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        mediaPlayer.start();
    }
}
