package com.app.model.protocol;

import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.Room;
import com.app.model.protocol.bean.TabMenu;
import java.util.List;

/**
 * One page of live rooms with the tabs and banners of the list. It also carries a list into the
 * room screen: selectIndex is the room to open, redPacketId the red packet to open there,
 * fromClientUrl whether it was opened from a link. expired_at names the list the page came from.
 */
public class LiveRoomP extends ListProtocol {
    private List<Room> rooms;
    private List<TabMenu> tabs;
    private List<Banner> banners;
    private String expired_at;
    private int selectIndex;
    private String redPacketId;
    private boolean fromClientUrl;

    public List<Room> getRooms() {
        return rooms;
    }

    public void setRooms(List<Room> rooms) {
        this.rooms = rooms;
    }

    public List<TabMenu> getTabs() {
        return tabs;
    }

    public void setTabs(List<TabMenu> tabs) {
        this.tabs = tabs;
    }

    public List<Banner> getBanners() {
        return banners;
    }

    public void setBanners(List<Banner> banners) {
        this.banners = banners;
    }

    public String getExpired_at() {
        return expired_at;
    }

    public void setExpired_at(String expired_at) {
        this.expired_at = expired_at;
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
    }

    public String getRedPacketId() {
        return redPacketId;
    }

    public void setRedPacketId(String redPacketId) {
        this.redPacketId = redPacketId;
    }

    public boolean isFromClientUrl() {
        return fromClientUrl;
    }

    public void setFromClientUrl(boolean fromClientUrl) {
        this.fromClientUrl = fromClientUrl;
    }
}
