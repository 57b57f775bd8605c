package com.app.model.protocol.bean;

public class RoomRank {

    /** The room's top online users, shown as the avatar strip of the top bar. */
    private java.util.List<User> users;

    private String online_user_num;
    private String room_id;

    public String getOnline_user_num() {
        return online_user_num;
    }

    public void setOnline_user_num(String online_user_num) {
        this.online_user_num = online_user_num;
    }

    public String getRoom_id() {
        return room_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    public java.util.List<User> getUsers() {
        return users;
    }

    public void setUsers(java.util.List<User> users) {
        this.users = users;
    }
}
