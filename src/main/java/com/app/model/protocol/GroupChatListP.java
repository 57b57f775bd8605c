/*
 * Paged answer of group chats. Paging comes from ListProtocol, so isLastPaged tells whether
 * another page follows.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.GroupChat;

import java.util.List;

/** One page of group chats. */
public class GroupChatListP extends ListProtocol {
    private List<GroupChat> groups;

    public List<GroupChat> getGroups() {
        return groups;
    }

    public void setGroups(List<GroupChat> groups) {
        this.groups = groups;
    }
}
