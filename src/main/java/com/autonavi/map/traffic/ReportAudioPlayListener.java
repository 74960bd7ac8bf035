/*
 * Forwards AudioPlayer start and stop events to the fragment's PlayAudioView, posting each update
 * through the fragment's handler so the view is changed on that handler's thread rather than on
 * whatever thread the player calls back on.
 */
package com.autonavi.map.traffic;

import unnamed.AudioPlayer;

final class ReportAudioPlayListener
    implements AudioPlayer.AudioPlayListener
{

    final TrafficBaseFragment owner;

    ReportAudioPlayListener(TrafficBaseFragment fragment)
    {
        owner = fragment;
    }

    @Override
    public final void onPlayStarted()
    {
        owner.handler.post(new Runnable() {

            @Override
            public final void run()
            {
                owner.audioPlayView.showPlaying();
            }
        });
    }

    @Override
    public final void onPlayStopped()
    {
        owner.handler.post(new Runnable() {

            @Override
            public final void run()
            {
                owner.audioPlayView.stopPlaying();
            }
        });
    }
}
