/*
 * Server answer holding a list of TabMenu beans, which stays null until it is set.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.TabMenu;

import java.util.List;

public class AppMenusP extends BaseProtocol {
    private List<TabMenu> menus;

    public List<TabMenu> getMenus() {
        return menus;
    }

    public void setMenus(List<TabMenu> menus) {
        this.menus = menus;
    }
}
