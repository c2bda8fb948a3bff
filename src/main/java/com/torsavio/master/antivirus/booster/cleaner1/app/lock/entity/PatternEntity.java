package com.torsavio.master.antivirus.booster.cleaner1.app.lock.entity;

/**
 * A pattern theme as stored in "pattern_theme" (JSON): the background, the cell images (an image
 * pair as the PIN theme's) and the path's colour and width in pixels.
 */
public class PatternEntity {
    private String themeId;
    private String bgImagePath;
    private NumberEntity.NumberInfoBean.IndicatorInfosBean numberInfo;
    private DrawlineColorBean drawlineColor;
    private int drawLineSize;

    public String getThemeId() {
        return themeId;
    }

    public String getBgImagePath() {
        return bgImagePath;
    }

    public NumberEntity.NumberInfoBean.IndicatorInfosBean getNumberInfo() {
        return numberInfo;
    }

    public DrawlineColorBean getDrawlineColor() {
        return drawlineColor;
    }

    public int getDrawLineSize() {
        return drawLineSize;
    }

    public static class DrawlineColorBean {
        private int r;
        private int g;
        private int b;
        private int alpha;

        public int getR() {
            return r;
        }

        public int getG() {
            return g;
        }

        public int getB() {
            return b;
        }

        public int getAlpha() {
            return alpha;
        }
    }
}
