/*
 * Group chat details on top of BaseProtocol: name, icon, id, banners, a contribution avatar, top
 * price text, a mention colour and a map of abilities. Each getter returns the stored reference
 * itself. Lists and maps handed out are therefore the same objects held here, and a caller's
 * changes to them show in this instance.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;
import java.util.List;
import java.util.Map;

public class GroupChat extends BaseProtocol {

    private List<Banner> banners;
    private String contribute_avatar_url;
    private String icon_url;
    private int id;
    private String name;
    private String top_price_text;
    /**
     * is_contribute defaults to false, and its getter keeps the field's name as isIs_contribute.
     */
    private boolean is_contribute;
    private String mention_color;
    /**
     * The map stays null until setAbilities runs, so a caller must check for null before looking
     * up a key.
     */
    private Map<String, GroupAbilitie> abilities;

    public List<Banner> getBanners() {
        return banners;
    }

    public void setBanners(List<Banner> banners) {
        this.banners = banners;
    }

    public String getContribute_avatar_url() {
        return contribute_avatar_url;
    }

    public void setContribute_avatar_url(String contribute_avatar_url) {
        this.contribute_avatar_url = contribute_avatar_url;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTop_price_text() {
        return top_price_text;
    }

    public void setTop_price_text(String top_price_text) {
        this.top_price_text = top_price_text;
    }

    public boolean isIs_contribute() {
        return is_contribute;
    }

    public void setIs_contribute(boolean is_contribute) {
        this.is_contribute = is_contribute;
    }

    public String getMention_color() {
        return mention_color;
    }

    public void setMention_color(String mention_color) {
        this.mention_color = mention_color;
    }

    /** The member's paid abilities in this group ("mention" ...), by key. */
    public Map<String, GroupAbilitie> getAbilities() {
        return abilities;
    }

    public void setAbilities(Map<String, GroupAbilitie> abilities) {
        this.abilities = abilities;
    }
}
