/*
 * Message payload: msgid sits beside list, whose entries are MultiItemEntity rows. Each entry's
 * item type is its int mode: 1 for TEXT, 2 for IMG.
 */
package com.daltalor.yhdoctor.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

public class StationNews implements Serializable {


    public List<ListBean> list;
    public String msgid;

    /**
     * Entry row. getItemType returns mode unchanged, so an unset mode gives 0, which matches
     * neither TEXT nor IMG.
     */
    public static class ListBean implements MultiItemEntity {

        public String id;
        public String msg_id;
        public String is_sys;
        public String nickname;
        public String sender;
        public String content;
        public String image;
        public String hidden;
        public String deleted;
        public String tstamp;
        public String crdate;
        public String is_view;
        public int mode;

        public static final int TEXT=1;
        public static final int IMG=2;

        @Override
        public int getItemType() {
            return mode;
        }
    }
}
