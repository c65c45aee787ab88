/*
 * Share setup data as a BaseDTO: an activity code, a flag for the top-right share button, a
 * channel list and a list of strings.
 */
package com.calvatra.yiqian.dto;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享初始化DTO
 */
public class ShareInitDTO extends BaseDTO {

    private String activityCode;//活动编码 String
    private String rightBtnFlag;//右上角分享按钮是否显示 String 1展示，0不展示
    private List<ShareChannelDTO> shareChannel;
    /**
     * Declared as ArrayList rather than List, so callers must pass that concrete type; the getter
     * returns the stored list itself, so edits through it change this object.
     */
    private ArrayList<String> replaceList;

    public String getRightBtnFlag() {
        return rightBtnFlag;
    }

    public void setRightBtnFlag(String rightBtnFlag) {
        this.rightBtnFlag = rightBtnFlag;
    }

    public String getActivityCode() {
        return activityCode;
    }

    public void setActivityCode(String activityCode) {
        this.activityCode = activityCode;
    }

    public List<ShareChannelDTO> getShareChannel() {
        return shareChannel;
    }

    public void setShareChannel(List<ShareChannelDTO> shareChannel) {
        this.shareChannel = shareChannel;
    }

    public ArrayList<String> getReplaceList() {
        return replaceList;
    }

    public void setReplaceList(ArrayList<String> replaceList) {
        this.replaceList = replaceList;
    }
}
