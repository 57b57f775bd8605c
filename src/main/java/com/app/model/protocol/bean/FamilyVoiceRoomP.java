/*
 * Holds a family voice room's avatar, description, id, redirect link, theme and open flag, plus a
 * role code, an inside_voice_room flag and a mic_users list. It extends VoiceRoomBaseP and adds
 * these fields; role and inside_voice_room have setters and are read only through isManager and
 * isInsideVoiceRoom.
 */
package com.app.model.protocol.bean;

public class FamilyVoiceRoomP extends VoiceRoomBaseP {

    private String avatar_url;
    private String description;
    private int id;
    private String redirect_url;
    private String theme;
    private boolean is_open;
    /**
     * Has a setter but no getter; its only reader is isManager.
     */
    private int role;
    private boolean inside_voice_room;

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getRedirect_url() {
        return redirect_url;
    }

    public void setRedirect_url(String redirect_url) {
        this.redirect_url = redirect_url;
    }

    public String getTheme() {
        return theme;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public boolean isIs_open() {
        return is_open;
    }

    public void setIs_open(boolean is_open) {
        this.is_open = is_open;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public void setInside_voice_room(boolean inside_voice_room) {
        this.inside_voice_room = inside_voice_room;
    }

    public boolean isInsideVoiceRoom() {
        return inside_voice_room;
    }

    private java.util.List<User> mic_users;

    /** The patriarch (1) and elders (2) manage the room. */
    public boolean isManager() {
        // Exact codes: role 1 or 2 gives true, while 0 or 3 gives false, the same rule as
        // Family.isManager but applied to this class's own role field.
        return role == 1 || role == 2;
    }

    /** The members on the room's seats. */
    public java.util.List<User> getMic_users() {
        // Returns the stored list reference itself, which is null until setMic_users is called.
        return mic_users;
    }

    public void setMic_users(java.util.List<User> mic_users) {
        this.mic_users = mic_users;
    }
}
