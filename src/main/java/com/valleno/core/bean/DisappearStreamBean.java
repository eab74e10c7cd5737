/*
 * Pairs a seat number with a RemoteStream in a mutable holder; the constructor sets both, and the
 * plain getters and setters read or replace them without any checks.
 */
package com.valleno.core.bean;

import com.valleno.sdk.conference.RemoteStream;

public class DisappearStreamBean {

    private int seat;
    private RemoteStream remoteStream;

    public DisappearStreamBean(int seat, RemoteStream remoteStream) {
        this.seat = seat;
        this.remoteStream = remoteStream;
    }

    public int getSeat() {
        return seat;
    }

    public void setSeat(int seat) {
        this.seat = seat;
    }

    public RemoteStream getRemoteStream() {
        return remoteStream;
    }

    public void setRemoteStream(RemoteStream remoteStream) {
        this.remoteStream = remoteStream;
    }
}
