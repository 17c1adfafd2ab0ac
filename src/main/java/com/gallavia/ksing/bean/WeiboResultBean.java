/*
 * Plain holder: Result carries one page's paging counters, a CountNum list of listened and liked
 * counts, and the WeiBo posts in topics.
 */
package com.gallavia.ksing.bean;

import java.util.List;

public class WeiboResultBean {

    public Result result;

    public static class Result {

        public int total;
        public int page;
        public int page_previous;
        public int page_next;
        public int offset;
        public int limit;
        public int page_count;
        public int withrecommend;
        public int count;
        public List<CountNum> extension;
        public List<WeiBo> topics;
    }

    public static class CountNum {

        public int listened_count;
        public int liked_count;


    }
}
