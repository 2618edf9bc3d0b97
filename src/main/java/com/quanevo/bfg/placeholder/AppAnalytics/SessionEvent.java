/*
 * An analytics event: a name and its params, sent through AnalyticsWrapper.
 */
package com.quanevo.bfg.placeholder.AppAnalytics;

import com.quanevo.analytics.AnalyticsWrapper;
import com.quanevo.bfg.placeholder.App;

import java.util.HashMap;

/**
 * Each event is built with its name and params, filled through addParam, and then logged through
 * sendEvent.
 */
public class SessionEvent {
    private String m_srName;
    /**
     * Keyed by param name, so a second addParam with the same name replaces the earlier value.
     */
    private HashMap<String, Object> m_Params = new HashMap<String, Object>();

    public SessionEvent(String srName){
        m_srName = srName;
    }

    public void addParam(String srName, Object value){
        m_Params.put(srName, value);
    }

    /**
     * App.getApp() is set in App.onCreate; each call logs every param added so far.
     */
    public void sendEvent(){
        AnalyticsWrapper.sendEvent(App.getApp(), m_srName, m_Params);
    }
}
