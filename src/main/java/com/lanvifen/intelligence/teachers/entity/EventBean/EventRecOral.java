package com.lanvifen.intelligence.teachers.entity.EventBean;

import android.content.Intent;

/**
 * Posted by RecOralActivity with the result Intent of the publish; ExcellentSpokenActivity rebinds
 * its list from the "spokenEntity" extra of that Intent.
 */
public class EventRecOral {
    private Intent intent;

    public Intent getIntent() {
        return intent;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }
}
