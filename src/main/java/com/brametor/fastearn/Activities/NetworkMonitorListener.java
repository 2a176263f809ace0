/*
 * Declares three callbacks for signalling that a connection check is running, has failed, or has
 * succeeded.
 */
package com.brametor.fastearn.Activities;

public interface NetworkMonitorListener {
    void connectionCheckInProgress();

    void connectionLost();

    void connectionEstablished();
}
