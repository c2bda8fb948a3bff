/*
 * Holds one PIN keypad theme read from JSON: the theme id names the folder under the app's
 * files/theme/, and every image path here is relative to it, so
 * ThemeDrawableUtils.loadDrawable(context, getThemeId(), path) turns a path into a file. The
 * fields have no setters, so only the code that reads the JSON fills them.
 */
package com.torsavio.master.antivirus.booster.cleaner1.app.lock.entity;

import java.util.List;

/**
 * A PIN keypad theme as stored in "num_theme" (JSON): image paths within the theme's folder.
 */
public class NumberEntity {
    private String themeId;
    private String bgImagePath;
    private NumberInfoBean numberInfo;

    public String getThemeId() {
        return themeId;
    }

    public String getBgImagePath() {
        return bgImagePath;
    }

    public NumberInfoBean getNumberInfo() {
        return numberInfo;
    }

    /**
     * The keypad's images: the cancel key in its normal and pressed states, plus lists of image
     * pairs for the indicators and for the digit keys.
     */
    public static class NumberInfoBean {
        private String cancelNormalfilePath;
        private String cancelPressfilePath;
        private List<IndicatorInfosBean> indicatorInfos;
        private List<NumberInfosBean> numberInfos;

        public String getCancelNormalfilePath() {
            return cancelNormalfilePath;
        }

        public String getCancelPressfilePath() {
            return cancelPressfilePath;
        }

        public List<IndicatorInfosBean> getIndicatorInfos() {
            return indicatorInfos;
        }

        public List<NumberInfosBean> getNumberInfos() {
            return numberInfos;
        }

        /** An image and its selected counterpart. */
        public static class IndicatorInfosBean {
            private String defaultbgfilePath;
            private String selectedbgfilePath;

            public String getDefaultbgfilePath() {
                return defaultbgfilePath;
            }

            public String getSelectedbgfilePath() {
                return selectedbgfilePath;
            }
        }

        /**
         * Adds nothing of its own, so a digit key uses the same default and selected pair as an
         * indicator, and ThemeDrawableUtils.createPair(...).toStateList() serves both kinds.
         */
        public static class NumberInfosBean extends IndicatorInfosBean {
        }
    }
}
