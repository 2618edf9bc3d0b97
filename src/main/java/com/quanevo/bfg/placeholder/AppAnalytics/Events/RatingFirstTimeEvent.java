/*
 * Session event named RatingFirstTime that carries the player's answer the first time the rate
 * dialog is shown; callers send it with sendEvent.
 */
package com.quanevo.bfg.placeholder.AppAnalytics.Events;

import com.quanevo.bfg.placeholder.AppAnalytics.SessionEvent;

public class RatingFirstTimeEvent extends SessionEvent {
    private static String EVENT_NAME = "RatingFirstTime";

    public RatingFirstTimeEvent(String srAnswer){
        super(EVENT_NAME);
        addParam(RatingEvent.PARAM_ANSWER, srAnswer);
    }
}
