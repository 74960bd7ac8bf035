/*
 * Maps microphone volume reports from AudioRecorder onto the four-step meter of the fragment's
 * voice dialog, posting each update through the fragment's handler and skipping it when no dialog
 * is open.
 */
package com.autonavi.map.traffic;

import unnamed.AudioRecorder;

final class ReportVolumeListener
    implements AudioRecorder.AudioLevelListener
{

    final TrafficBaseFragment owner;

    ReportVolumeListener(TrafficBaseFragment fragment)
    {
        owner = fragment;
    }

    @Override
    public final void onVolumeChanged(final double dB)
    {
        owner.handler.post(new Runnable() {

            @Override
            public final void run()
            {
                if (owner.voiceDialog != null)
                {
                    int level = 0;
                    if (dB < 10D)
                    {
                        level = 1;
                    } else
                    if (dB >= 10D && dB < 20D)
                    {
                        level = 2;
                    } else
                    if (dB >= 20D && dB < 30D)
                    {
                        level = 3;
                    } else
                    {
                        level = 4;
                    }
                    // Bands of 10 dB give levels 1 to 4, which are passed as 0 to 3; for example
                    // 15 dB gives level 2 and meter index 1, and 30 dB or more gives index 3.
                    owner.voiceDialog.setVolumeLevel(level - 1);
                }
            }
        });
    }
}
