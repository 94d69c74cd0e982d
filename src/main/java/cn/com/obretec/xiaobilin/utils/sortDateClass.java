/*
 * Orders maps newest first: each map's first key selects a list, and the createTime of that list's
 * first item is parsed as a timestamp, so later times sort ahead of earlier ones.
 */
package cn.com.obretec.xiaobilin.utils;

import cn.com.obretec.xiaobilin.models.Object_KnowledgeDetail;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class sortDateClass implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        Map<String, List<Object_KnowledgeDetail>> user1 = (Map<String, List<Object_KnowledgeDetail>>) o1;
        Map<String, List<Object_KnowledgeDetail>> user2 = (Map<String, List<Object_KnowledgeDetail>>) o2;

        String us1 = "0-0";
        String us2 = "0-0";

        // Only the first key in iteration order counts; an empty map keeps the placeholder "0-0",
        // which normally has no entry, so the list is null.
        for (String keyS : user1.keySet()) {
            us1 = keyS;
            break;
        }

        for (String keyS : user2.keySet()) {
            us2 = keyS;
            break;
        }

        List<Object_KnowledgeDetail> list1 = user1.get(us1);
        List<Object_KnowledgeDetail> list2 = user2.get(us2);

        Object_KnowledgeDetail object1 = list1.get(0);
        Object_KnowledgeDetail object2 = list2.get(0);

        // Both the T-separated and the space-separated forms are accepted; the pattern needs all
        // six fields, and parse ignores trailing text such as fractional seconds.
        String s1 = object1.getCreateTime().replace("T", " ");
        String s2 = object2.getCreateTime().replace("T", " ");

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Date date1 = null;
        try {
            date1 = simpleDateFormat.parse(s1);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Date date2 = null;
        try {
            date2 = simpleDateFormat.parse(s2);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // An earlier date1 returns 1, which places it after date2; a value that failed to parse is
        // null here and throws NullPointerException.
        if (date1.equals(date2)) {
            return 0;
        } else if (date1.before(date2)) {
            return 1;
        } else {
            return -1;
        }
    }
}
