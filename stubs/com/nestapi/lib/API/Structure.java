// Stand-in for the Nest client library's structure (a home): Gson maps its field to the Nest data
// model's key, both from the account document and to and from the app's cache.
package com.nestapi.lib.API;

import com.google.gson.annotations.SerializedName;

public class Structure {
    private AwayState away;

    public enum AwayState {
        @SerializedName("home") HOME("home"),
        @SerializedName("away") AWAY("away"),
        @SerializedName("auto-away") AUTO_AWAY("auto-away");

        private final String key;

        AwayState(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }
    }

    public AwayState getAwayState() {
        return away;
    }
}
