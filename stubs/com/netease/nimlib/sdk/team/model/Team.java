/* Stand-in for the NetEase NIM SDK (can't be had here): a team (the app's group chat); built by the inbound entries. */
package com.netease.nimlib.sdk.team.model;

import java.io.Serializable;

public class Team implements Serializable {
    private final String id;
    private final String name;

    public Team(String id) {
        this(id, "");
    }

    public Team(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
