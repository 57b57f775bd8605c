/*
 * A plain bean for a tag with four string values, mapped one to one from the keys in its doc
 * comment. Unlike its neighbours, it has no BaseProtocol base and no logic.
 */
package com.app.model.protocol.bean;

public class LoveTreeTag {

    /**
     * tag_url : xxx
     * client_url : xxxx
     * content : xxx
     * list_tag_url : xxx
     */

    private String tag_url;
    /**
     * All four fields start null and stay so until a setter or parser fills them.
     */
    private String client_url;
    private String content;
    private String list_tag_url;

    public String getTag_url() {
        return tag_url;
    }

    public void setTag_url(String tag_url) {
        this.tag_url = tag_url;
    }

    public String getClient_url() {
        return client_url;
    }

    public void setClient_url(String client_url) {
        this.client_url = client_url;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getList_tag_url() {
        return list_tag_url;
    }

    public void setList_tag_url(String list_tag_url) {
        this.list_tag_url = list_tag_url;
    }
}
