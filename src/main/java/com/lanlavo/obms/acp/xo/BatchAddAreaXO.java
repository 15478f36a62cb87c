package com.lanlavo.obms.acp.xo;

/**
 * Areas added level by level under a parent: each layer adds count areas under every area of the layer above,
 * named its name plus a number or letter counted from start.
 */
public class BatchAddAreaXO {

    /**
     * One level of the areas added.
     */
    public static class Layer {

        private String areaName;

        private String count;

        private String start;

        private String icon;

        public String getAreaName() {
            return areaName;
        }

        public void setAreaName(String areaName) {
            this.areaName = areaName;
        }

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public String getStart() {
            return start;
        }

        public void setStart(String start) {
            this.start = start;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }
    }
}
