package com.quavarix.dyrsty.service;

import com.quavarix.dyrsty.bean.Item;

import java.util.List;

/**
 * The company's clue settings that GeneralServiceBiz fetches (follow tags, clue sources, follow
 * types, clue config): each list reaches its listener when the server answered it successfully.
 */
public class CompanyInfoData {

    /** 跟进标签 */
    public interface OnGetFollowTagListListener {
        void followTag(List<Item> list);
    }

    /** 线索来源 */
    public interface OnGetClueSourceListListener {
        void clueSource(List<Item> list);
    }

    /** 跟进方式 */
    public interface OnGetFollowTypeListListener {
        void followType(List<Item> list);
    }

    /** 线索配置 */
    public interface OnGetClueConfigListListener {
        void clueConfig(List<Item> list);
    }
}
