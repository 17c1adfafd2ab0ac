/*
 * Describes one accompaniment track. parseBanzou fills it from a JSON object, and isLocalSong
 * classifies it by its id.
 */
package com.gallavia.ksing.bean;

import android.text.TextUtils;

import com.gallavia.ksing.utils.StringUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class Banzou implements Serializable{

    private static final long serialVersionUID = 1L;
    public String bzid = "";
    public String name = "";// 伴奏的名称
    public String singer = "";// 歌手
    public long bztime = 0;
    public long bzhasTime = 0;

    public void parseBanzou(JSONObject obj){
        // A null object leaves every field as it was. bzhasTime is not set here.
        if(obj != null){
            bzid =  obj.optString("bzid", "");
            name = StringUtil.optStringFromJson(obj, "name", "");
            singer =  StringUtil.optStringFromJson(obj, "singer", "");
            bztime =  obj.optLong("bztime", 0);
        }
    }

    /**
     * An empty id, or a numeric id at or below zero, counts as local; a positive or non-numeric id
     * does not. For example, "0" gives true, "57" false and "abc" false.
     */
    public boolean isLocalSong(){
        if(TextUtils.isEmpty(bzid)){
            return true;
        } else {
            try{
                int id = Integer.parseInt(bzid);
                if (id <= 0){
                    return true;
                } else {
                    return false;
                }
            }catch (Exception e){
                return false;
            }
        }
    }
}
