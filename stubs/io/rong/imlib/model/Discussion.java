/*
 * Stand-in for RongCloud IM (a chat service, not rebuilt here): a discussion (group chat) the
 * RongIM stand-in keeps in memory. getDiscussion hands out copies, so a caller's list is not the
 * kept one.
 */
package io.rong.imlib.model;

import java.util.ArrayList;
import java.util.List;

public class Discussion {
    private final String id;
    private final String name;
    private final String creatorId;
    private final List<String> memberIdList;

    public Discussion(String id, String name, String creatorId, List<String> memberIdList) {
        this.id = id;
        this.name = name;
        this.creatorId = creatorId;
        this.memberIdList = new ArrayList<>(memberIdList);
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public List<String> getMemberIdList() {
        return memberIdList;
    }
}
