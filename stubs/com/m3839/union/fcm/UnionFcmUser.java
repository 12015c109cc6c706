// Stand-in for the real-name SDK's user (an outside service, not rebuilt here): the user made
// from the parameters the check was given.
package com.m3839.union.fcm;

public class UnionFcmUser {
    private final String gameId;
    private final String contact;
    private final int mode;

    UnionFcmUser(String gameId, String contact, int mode) {
        this.gameId = gameId;
        this.contact = contact;
        this.mode = mode;
    }

    @Override
    public String toString() {
        return "UnionFcmUser{gameId=" + gameId + ", contact=" + contact + ", mode=" + mode + "}";
    }
}
