/*
 * Session event named Rating that carries the player's answer to the rate dialog; callers send it
 * with sendEvent.
 */
package com.quanevo.bfg.placeholder.AppAnalytics.Events;

import com.quanevo.bfg.placeholder.AppAnalytics.SessionEvent;

public class RatingEvent extends SessionEvent {
    public static String EVENT_PARAM_RATE_YES = "yes";
    public static String EVENT_PARAM_RATE_NO = "no";
    public static String EVENT_PARAM_RATE_NEVER = "never";

    private static String EVENT_NAME = "Rating";
    static String PARAM_ANSWER = "answer";

    public RatingEvent(String srAnswer){
        super(EVENT_NAME);
        addParam(PARAM_ANSWER, srAnswer);
    }
}
