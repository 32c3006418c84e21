/*
 * Holds ad entries, each a package name, app name, description and icon string with getters and
 * setters, in two static lists that any code in the process shares. Callers read or replace whole
 * lists through the static accessors.
 */
package com.evmetix.nightvisioncamera;

import java.util.ArrayList;

public class linkclass
{

    static public class AdData
    {
        /**
         * Both lists start empty and non-null, so callers can iterate before anything is set.
         */
        static public ArrayList<AdData> arrAdData = new ArrayList<>();
        static public ArrayList<AdData> arrAdDataExit = new ArrayList<>();
        static public ArrayList<AdData> getArrAdData() {
            return arrAdData;
        }
        static public ArrayList<AdData> getArrAdDataExit() {
            return arrAdDataExit;
        }
        /**
         * Swaps the list reference without copying, so a list fetched earlier through a getter
         * keeps pointing at the old one.
         */
        static public void setArrAdData(ArrayList<AdData> arrAdData) {
            AdData.arrAdData = arrAdData;
        }
        static public void setArrAdDataExit(ArrayList<AdData> arrAdDataExit) {
            AdData.arrAdDataExit = arrAdDataExit;
        }
        /**
         * Fields start empty rather than null, so getters return "" until set.
         */
        String package_name="";
        String app_name="";
        String app_desc="";
        String app_icon="";
        public String getApp_desc() {
            return app_desc;
        }

        public String getApp_icon() {
            return app_icon;
        }

        public String getApp_name() {
            return app_name;
        }

        public String getPackage_name() {
            return package_name;
        }

        public void setApp_desc(String app_desc) {
            this.app_desc = app_desc;
        }

        public void setApp_icon(String app_icon) {
            this.app_icon = app_icon;
        }

        public void setApp_name(String app_name) {
            this.app_name = app_name;
        }

        public void setPackage_name(String package_name) {
            this.package_name = package_name;
        }

    }
}
