// Stand-in for Qiniu Android SDK (Configuration): keeps the timeouts; the other settings are accepted and unused.
package com.qiniu.android.storage;

import com.qiniu.android.common.AutoZone;

public final class Configuration {
    final int connectTimeout;
    final int responseTimeout;

    private Configuration(Builder b) {
        connectTimeout = b.connectTimeout;
        responseTimeout = b.responseTimeout;
    }

    public static class Builder {
        private int connectTimeout = 10;
        private int responseTimeout = 60;

        /**
         * Nothing is ever chunked: the whole file goes in one request whatever size is set, unlike
         * Qiniu's resumable uploads of large files.
         */
        public Builder chunkSize(int size) {
            return this;
        }

        public Builder putThreshhold(int size) {
            return this;
        }

        public Builder connectTimeout(int seconds) {
            connectTimeout = seconds;
            return this;
        }

        public Builder responseTimeout(int seconds) {
            responseTimeout = seconds;
            return this;
        }

        public Builder useHttps(boolean https) {
            return this;
        }

        public Builder zone(AutoZone zone) {
            return this;
        }

        public Configuration build() {
            return new Configuration(this);
        }
    }
}
