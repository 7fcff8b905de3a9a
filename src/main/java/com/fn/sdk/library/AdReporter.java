package com.fn.sdk.library;

import android.app.Activity;
import android.view.ViewGroup;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The state of one strategy run, and the reporter its channel adapters answer to. A channel is
 * told apart by its four ids. The first channel that asks while the run is on is accepted; every
 * other channel is dropped.
 */
public class AdReporter {
    public volatile boolean running;
    public AdReporter reporter;
    public List<AdBean> channelList;
    public StringBuffer errorBuffer = new StringBuffer();
    public StrategyListener listener;
    public StrategyParam strategyParam;
    public String adAction;
    public Activity context;
    public ViewGroup view;

    private final Set<List<String>> failed = new HashSet<>();
    private final Set<List<String>> timedOut = new HashSet<>();
    private List<String> accepted;

    public AdReporter() {
        reporter = this;
    }

    private static List<String> key(String channelNumber, String slot, String appId, String adsId) {
        return Arrays.asList(channelNumber, slot, appId, adsId);
    }

    /**
     * Marks the channel failed, counted once however many errors it sends, and collects the error.
     */
    public synchronized void setError(String channelNumber, String slot, String appId, String adsId, int code, ErrorInfo error, boolean flag) {
        failed.add(key(channelNumber, slot, appId, adsId));
        if (errorBuffer.length() > 0) {
            errorBuffer.append("; ");
        }
        errorBuffer.append(error);
        AdLog.error(new AdException(code, error.toString()));
    }

    /**
     * Counts the channel as timed out unless it has failed or been accepted.
     */
    public synchronized void setTimeOut(String channelNumber, String slot, String appId, String adsId) {
        List<String> key = key(channelNumber, slot, appId, adsId);
        if (!failed.contains(key) && !key.equals(accepted)) {
            timedOut.add(key);
        }
    }

    /**
     * True for the first channel that asks while the run is on, and for that channel from then on.
     */
    public synchronized boolean isTaskYes(String channelNumber, String slot, String appId, String adsId) {
        List<String> key = key(channelNumber, slot, appId, adsId);
        if (accepted == null && running && !failed.contains(key) && !timedOut.contains(key)) {
            accepted = key;
        }
        return key.equals(accepted);
    }

    public synchronized boolean isEvent(String channelNumber, String slot, String appId, String adsId) {
        return key(channelNumber, slot, appId, adsId).equals(accepted);
    }

    public synchronized boolean isError() {
        return accepted == null;
    }

    public synchronized int getErrorLen() {
        return failed.size();
    }

    public synchronized int getTimeOutLen() {
        return timedOut.size();
    }
}
