/*
 * Plain mutable holder for a chapter submission; answer nests string maps two levels deep, outer
 * key to inner key to value.
 */
package com.velnera.langyinedu.entity;

import java.util.HashMap;

public  class SubmitParamsBean {
        public long works_chapter_id;
        public long works_student_score_id;
        public int bookOrWork;
        public int cost_time;
        public int read_type;
       public HashMap<String,HashMap<String,String>>  answer;
        public String urlPath;
    }
