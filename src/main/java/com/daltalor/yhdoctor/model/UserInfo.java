/*
 * Serializable full user profile: token and identity, amount and level, location, and professional
 * data. Several fields come in pairs, such as grade and grade_value, xueli and xueli_value,
 * professional and professional_value, and hospital_id and hospital_value. The option lists
 * disease, banklist, news_cate and the *_select lists each hold id and name pairs. certificate is
 * a list of image Strings. Each list has its own bean class even where shapes match, so values
 * move between them only by copying fields.
 */
package com.daltalor.yhdoctor.model;

import java.io.Serializable;
import java.util.List;

public class UserInfo implements Serializable {

    public String token;
    public String id;
    public String level;
    public String nickname;
    public String gender_value;
    public String level_name;
    public String amount_value;
    public String amount;
    public String mobile;
    public String username;
    public String person_img;
    public String disease_id;
    public String gender;
    public String age;
    public String province;
    public String city;
    public String area;
    public String professional;
    public String medical_time;
    public String grade;
    public String grade_value;
    public String xueli;
    public String employee_card;
    public String keshi_id;
    public String address;
    public String speciality;
    public String keshi;
    public String xueli_value;
    public String hospital_id;
    public String hospital_value;
    public String remark;
    public String image;
    public String crdate;
    public String is_verify;
    public String professional_value;
    public String hasprofress;
    public String hasprofressmsg;
    public List<CertificateBean> certificate;
    public List<KeshiSelectBean> keshi_select;
    public List<XueliSelectBean> xueli_select;
    public List<GradeSelectBean> grade_select;
    public List<LevelSelectBean> level_select;
    public List<ProfessionalSelectBean> professional_select;
    public List<SexSelectBean> sex_select;
    public List<DiseaseBean> disease;
    public List<ProvinceSelectBean> province_select;
    public List<BanklistBean> banklist;
    public List<NewsCateBean> news_cate;


    /**
     * Disease entry; it is the only bean in this class with an accessor.
     */
    public static class DiseaseBean {

        public String id;
        public String name;

        /**
         * Returns id as stored, or null if the field was never set.
         */
        public String getId() {
            return id;
        }
    }


    public static class ProvinceSelectBean {

        public String name;
        public String id;


    }


    public static class KeshiSelectBean {

        public String name;
        public String id;

    }


    public static class XueliSelectBean {

        public String name;
        public String id;

    }


    public static class GradeSelectBean {

        public String name;
        public String id;


    }


    public static class LevelSelectBean {

        public String name;
        public String id;

    }


    public static class ProfessionalSelectBean {

        public String name;
        public String id;


    }

    public static class SexSelectBean {

        public String name;
        public String id;

    }


    /**
     * Wraps one image String per certificate entry.
     */
    public static class CertificateBean {

        public String image;

    }

    /**
     * Same shape as UserData.NewsCateBean, but a separate class, so their lists are not
     * interchangeable.
     */
    public static class NewsCateBean {

        public String id;
        public String name;

    }

    /**
     * Same id and bank pair as BankCardInfo.BanklistBean, again declared as its own class.
     */
    public static class  BanklistBean {

        public String id;
        public String bank;

    }


}
