// Stand-in for the real-name SDK's parameters (an outside service, not rebuilt here).
package com.m3839.union.fcm;

public class UnionFcmParam {
    final String gameId;
    final String contact;
    final int mode;

    private UnionFcmParam(String gameId, String contact, int mode) {
        this.gameId = gameId;
        this.contact = contact;
        this.mode = mode;
    }

    public static class Builder {
        private String gameId;
        private String contact;
        private int mode;

        public Builder setGameId(String gameId) {
            this.gameId = gameId;
            return this;
        }

        public Builder setContact(String contact) {
            this.contact = contact;
            return this;
        }

        public Builder setDefaultPassword(String defaultPassword) {
            return this;
        }

        public Builder setMode(int mode) {
            this.mode = mode;
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public UnionFcmParam build() {
            return new UnionFcmParam(gameId, contact, mode);
        }
    }
}
