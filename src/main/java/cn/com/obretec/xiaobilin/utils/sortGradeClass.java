/*
 * Orders maps by two numbers read from each map's first key, highest first: the first number
 * follows the first five characters of the key's first space-separated token, and the second is
 * the whole second token.
 */
package cn.com.obretec.xiaobilin.utils;

import cn.com.obretec.xiaobilin.models.Object_KnowledgeDetail;

import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class sortGradeClass implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        Map<String, List<Object_KnowledgeDetail>> user1 = (Map<String, List<Object_KnowledgeDetail>>) o1;
        Map<String, List<Object_KnowledgeDetail>> user2 = (Map<String, List<Object_KnowledgeDetail>>) o2;

        String[] sortId = {"一年级", "二年级", "三年级", "四年级", "五年级", "六年级", "七年级", "八年级", "九年级", "高一", "高二", "高三"};

        String us1 = "0-0";
        String us2 = "0-0";

        for (String keyS : user1.keySet()) {
            us1 = keyS;
            break;
        }

        for (String keyS : user2.keySet()) {
            us2 = keyS;
            break;
        }

        // Keys need two space-separated tokens and a first token with digits after five
        // characters: "abcde12 3" gives 12 and 3 and sorts before "abcde9 7". An empty map keeps
        // "0-0", and substring(5) then throws StringIndexOutOfBoundsException.
        String[] s1 = us1.split(" ");
        String[] s2 = us2.split(" ");

        int num1 = Integer.valueOf(s1[0].substring(5));
        int num2 = Integer.valueOf(s1[1]);

        int num3 = Integer.valueOf(s2[0].substring(5));
        int num4 = Integer.valueOf(s2[1]);

        if (num1 < num3) {
            return 1;
        } else if (num1 == num3) {
            if (num2 < num4) {
                return 1;
            } else if (num2 == num4) {
                return 0;
            } else {
                return -1;
            }
        } else {
            return -1;
        }
    }
}
