/*
 * Serializable detail record: patient and order fields as Strings, three answers in quesiton1 to
 * quesiton3, and then four image lists. The lists cover the affected area, general images, case
 * images and analysis reports. Each list entry wraps a single image String.
 */
package com.daltalor.yhdoctor.model;

import java.io.Serializable;
import java.util.List;

public class MedicareDetail implements Serializable {

    public String id;
    public String gender;
    public String age;
    public String sorting;
    public String remark;
    public String hidden;
    public String deleted;
    public String crdate;
    public String tstamp;
    public String user_id;
    public String expert_id;
    public String order_id;
    public String doctor_id;
    public String name;
    public String quesiton1;
    public String quesiton2;
    public String quesiton3;
    public String mobile;
    public String is_export_apply;
        /**
         * The four bean types are identical in shape but distinct classes, so entries from one
         * list cannot be added to another without copying.
         */
        public List<AffectedAreaImageBean> affected_area_image;
        public List<ImageBean> image;
        public List<CaseImageBean> case_image;
        public List<AnalysisReportBean> analysis_report;

    public static class AffectedAreaImageBean {

        public String image;

    }

    public static class ImageBean {

        public String image;

    }

    public static class CaseImageBean {

        public String image;


    }

    public static class AnalysisReportBean {

        public String image;


    }
}
