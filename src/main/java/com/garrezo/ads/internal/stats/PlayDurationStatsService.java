/*
 * Measures play time as stretches. A stretch starts when the service is created or the game
 * resumes, and ends at a pause or when the service is destroyed. Each ended stretch is sent to
 * stats/duration and nobody waits for the answer. Pause and resume reach it as Observer updates
 * from GameStateNotifier, on whichever thread sends the notification. The service registers as an
 * observer in onCreate and unregisters in onDestroy.
 */
package com.garrezo.ads.internal.stats;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;

import com.garrezo.ads.core.GameStateNotifier;
import com.garrezo.ads.core.api.ApiClient;
import com.garrezo.ads.core.loader.AdEventReporter;
import com.garrezo.ads.util.Logger;

import java.util.Observable;
import java.util.Observer;

/**
 * Counts the time played, from its start or a resume to the next pause (or to its own end), and
 * reports each stretch to the server. It learns of pauses and resumes through GameStateNotifier.
 */
public class PlayDurationStatsService extends Service implements Observer {

    public static final String TAG = "PlayDurationStats";

    /**
     * elapsedRealtime of the last start or resume; 0 while the game is paused.
     */
    public long playingSince;

    /**
     * If the service is already running, Android delivers another start command to it instead of
     * creating a second instance.
     */
    public static void start(Context context) {
        context.startService(new Intent(context, PlayDurationStatsService.class));
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, PlayDurationStatsService.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Counting starts at creation, because a newly started service is taken to be playing.
        playingSince = SystemClock.elapsedRealtime();
        GameStateNotifier.getInstance().addObserver(this);
    }

    @Override
    public void update(Observable notifier, Object state) {
        // State 1 is a resume, and any other value, including -1 and null, ends the stretch. A
        // resume while already counting keeps the earlier start, so a repeated resume never
        // shortens a stretch.
        if (Integer.valueOf(1).equals(state)) {
            if (playingSince == 0) {
                playingSince = SystemClock.elapsedRealtime();
            }
        } else {
            reportPlayed();
        }
    }

    private void reportPlayed() {
        // A pause while already paused reports nothing, so no zero-length stretches are sent.
        if (playingSince > 0) {
            // For example, a resume at 10000 and a pause at 70000 report 60000 ms, and
            // playingSince goes back to 0.
            long played = SystemClock.elapsedRealtime() - playingSince;
            playingSince = 0;
            Logger.i(TAG, "played " + played + " ms");
            ApiClient.getInstance().reportPlayDuration(played).enqueue(AdEventReporter.EMPTY_CALLBACK);
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters before the final report, so no notification can start a new stretch after
        // the last one is sent.
        GameStateNotifier.getInstance().deleteObserver(this);
        reportPlayed();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is refused; the service only runs through start and stop.
        return null;
    }
}
