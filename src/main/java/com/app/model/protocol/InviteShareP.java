/*
 * Server answer holding invite share links as a list of InviteShare beans, null until set.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.InviteShare;
import java.util.List;

public class InviteShareP extends BaseProtocol {
    private List<InviteShare> links;

    public List<InviteShare> getLinks() {
        return links;
    }

    public void setLinks(List<InviteShare> links) {
        this.links = links;
    }
}
