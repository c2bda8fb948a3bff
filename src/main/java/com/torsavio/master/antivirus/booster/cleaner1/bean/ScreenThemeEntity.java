package com.torsavio.master.antivirus.booster.cleaner1.bean;

/**
 * One lock screen theme of the theme list (theme_list.json, cached as local_theme.json).
 */
public class ScreenThemeEntity {
    private String themeId;
    private String imgUrl;

    public String getThemeId() {
        return themeId;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
