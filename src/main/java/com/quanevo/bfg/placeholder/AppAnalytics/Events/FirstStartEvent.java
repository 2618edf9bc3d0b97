/*
 * Session event named FirstRun whose constructor attaches the fixed version 14 and version name
 * 1.0.7; callers send it with sendEvent.
 */
package com.quanevo.bfg.placeholder.AppAnalytics.Events;

import com.quanevo.bfg.placeholder.AppAnalytics.SessionEvent;

public class FirstStartEvent extends SessionEvent {
    private static String EVENT_NAME = "FirstRun";
    private static String PARAM_VERSION = "version";
    private static String PARAM_VERSION_NAME = "version_name";

    public FirstStartEvent(){
        super(EVENT_NAME);
        addParam(PARAM_VERSION, 14);
        addParam(PARAM_VERSION_NAME, "1.0.7");
    }
}
