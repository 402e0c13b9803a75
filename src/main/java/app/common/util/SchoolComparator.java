package app.common.util;

import com.gardavan.smartlogistics.entity.SchoolInfo;

import java.util.Comparator;

public class SchoolComparator implements Comparator<SchoolInfo> {
    public static SchoolComparator instance;

    public static SchoolComparator comparator() {
        if (instance == null) {
            instance = new SchoolComparator();
        }
        return instance;
    }

    // "@" 排在最前，"#" 排在最后，其余按拼音排序
    @Override
    public int compare(SchoolInfo o1, SchoolInfo o2) {
        // Index and spell must already be set, as fillIndexes does, since both are read
        // without null checks.
        if (o1.getIndex().equals("@") || o2.getIndex().equals("#"))
            return -1;
        else if (o1.getIndex().equals("#") || o2.getIndex().equals("@"))
            return 1;
        else
            return o1.getSpell().compareTo(o2.getSpell());
    }
}
