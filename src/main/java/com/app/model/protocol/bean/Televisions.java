/*
 * Plain holder for one entry's background URL, text content, a duration in seconds and several
 * identifiers, with accessors only. It neither implements Serializable nor extends BaseProtocol.
 */
package com.app.model.protocol.bean;

public class Televisions {

    private String bg_url;
    /**
     * The only numeric field: an int that stays 0 until setSeconds runs, while the identifiers
     * below are kept as strings.
     */
    private int seconds;
    private String content;
    /**
     * family_id, league_id and room_id are independent of one another, and each may be null.
     */
    private String family_id;
    private String league_id;
    private String room_id;
    private String room_name;

    public String getBg_url() {
        return bg_url;
    }

    public void setBg_url(String bg_url) {
        this.bg_url = bg_url;
    }

    public int getSeconds() {
        return seconds;
    }

    public void setSeconds(int seconds) {
        this.seconds = seconds;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFamily_id() {
        return family_id;
    }

    public void setFamily_id(String family_id) {
        this.family_id = family_id;
    }

    public String getLeague_id() {
        return league_id;
    }

    public void setLeague_id(String league_id) {
        this.league_id = league_id;
    }

    public String getRoom_id() {
        return room_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    public String getRoom_name() {
        return room_name;
    }

    public void setRoom_name(String room_name) {
        this.room_name = room_name;
    }
}
