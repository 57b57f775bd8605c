/*
 * Plain holder of client settings: main tab menus, a list of emoticon keywords with a length cap,
 * two boolean flags, and three strings (two urls and a notice). Each field has one getter and one
 * setter. The booleans use is-getters.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.TabMenu;
import java.util.List;

/**
 * The client configuration the server hands out at start.
 */
public class ClientConfigP extends BaseProtocol {
    private List<TabMenu> main_menus;
    private List<String> emoticon_keywords;
    /**
     * This cap sits beside emoticon_keywords as an int, and it reads 0 until it is set.
     */
    private int keyword_max_length;
    /**
     * Both boolean flags default to false, so either flag reads false until it is set.
     */
    private boolean is_birthday;
    private boolean is_support_throw_ball;
    /**
     * The two url strings and the notice below are stored as they are, and nothing here checks
     * their format.
     */
    private String rank_client_url;
    private String home_bg_url;
    private String throw_ball_notice;

    public List<TabMenu> getMain_menus() {
        return main_menus;
    }

    public void setMain_menus(List<TabMenu> main_menus) {
        this.main_menus = main_menus;
    }

    public List<String> getEmoticon_keywords() {
        return emoticon_keywords;
    }

    public void setEmoticon_keywords(List<String> emoticon_keywords) {
        this.emoticon_keywords = emoticon_keywords;
    }

    public int getKeyword_max_length() {
        return keyword_max_length;
    }

    public void setKeyword_max_length(int keyword_max_length) {
        this.keyword_max_length = keyword_max_length;
    }

    /**
     * The getter is named isIs_birthday because the bean rule puts the prefix "is" before the
     * field name is_birthday, which already starts with "is".
     */
    public boolean isIs_birthday() {
        return is_birthday;
    }

    public void setIs_birthday(boolean is_birthday) {
        this.is_birthday = is_birthday;
    }

    public boolean isIs_support_throw_ball() {
        return is_support_throw_ball;
    }

    public void setIs_support_throw_ball(boolean is_support_throw_ball) {
        this.is_support_throw_ball = is_support_throw_ball;
    }

    public String getRank_client_url() {
        return rank_client_url;
    }

    public void setRank_client_url(String rank_client_url) {
        this.rank_client_url = rank_client_url;
    }

    public String getHome_bg_url() {
        return home_bg_url;
    }

    public void setHome_bg_url(String home_bg_url) {
        this.home_bg_url = home_bg_url;
    }

    public String getThrow_ball_notice() {
        return throw_ball_notice;
    }

    public void setThrow_ball_notice(String throw_ball_notice) {
        this.throw_ball_notice = throw_ball_notice;
    }
}
