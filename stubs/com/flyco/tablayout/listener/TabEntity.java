// Stand-in for the tab entity of the FlycoTabLayout fork the app was built with: a CustomTabEntity holding a
// title and an id, without icons. The served FlycoTabLayout has only the CustomTabEntity interface.
package com.flyco.tablayout.listener;

public class TabEntity implements CustomTabEntity {
    private final String title;
    private final int id;

    public TabEntity(String title, int id) {
        this.title = title;
        this.id = id;
    }

    public int getId() {
        return id;
    }

    @Override
    public String getTabTitle() {
        return title;
    }

    @Override
    public int getTabSelectedIcon() {
        return 0;
    }

    @Override
    public int getTabUnselectedIcon() {
        return 0;
    }
}
