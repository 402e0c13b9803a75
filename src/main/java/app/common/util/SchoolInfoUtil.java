/*
 * Derives sort keys for SchoolInfo lists. fillIndexes converts each name to pinyin with toPinyin
 * and upper-cases the first letter with capitalizeFirst. It stores the result as spell and its
 * first character as index, and SchoolComparator reads both. Empty names end up with spell and
 * index #, which the comparator orders last.
 */
package app.common.util;

import android.text.TextUtils;

import com.gardavan.smartlogistics.entity.SchoolInfo;

import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class SchoolInfoUtil {

    /**
     * 获取字符串的小写汉字拼音(多音字取第一个读音)，非汉字字符原样保留
     * <p>
     * 需要依赖pinyin4j.jar
     *
     * @param chinese 传入的汉字
     * @return 返回的为小写汉字拼音
     */
    public static String toPinyin(String chinese) {
        String pinyin = "#";
        if (TextUtils.isEmpty(chinese))
            return pinyin;
        HanyuPinyinOutputFormat pinyinFormat = new HanyuPinyinOutputFormat();//创建汉字转换格式类
        pinyinFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE); //设置为小写
        pinyinFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE); //设置不带声调
        pinyinFormat.setVCharType(HanyuPinyinVCharType.WITH_U_UNICODE); //可设置'u'显示为ü或v
        // Only characters from U+4E00 to U+9FA5 count as Chinese here, so 北京1 becomes beijing1.
        char[] input = chinese.trim().toCharArray(); //将字符转换为字符数组
        StringBuilder builder = new StringBuilder();
        for (char curChar : input) {
            try {
                String tempStr = String.valueOf(curChar);

                if (!TextUtils.isEmpty(tempStr) && tempStr.matches("[\u4e00-\u9fa5]")) {
                    String[] strs = PinyinHelper.toHanyuPinyinStringArray(curChar, pinyinFormat);
                    builder.append(strs[0]);
                } else {
                    builder.append(curChar);
                }
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // A failing format combination drops only that character, and the loop goes on.
                e.printStackTrace();
            }
        }
        return builder.toString();
    }

    /**
     * 给学校赋值拼音和索引
     *
     * @param schoolInfoList the school info list
     */
    public static void fillIndexes(List<SchoolInfo> schoolInfoList) {
        // A null list is ignored. For the name 北京 the spell is Beijing and the index is B; a name
        // starting with a digit gets that digit as its index.
        if (schoolInfoList != null)
            for (SchoolInfo item : schoolInfoList) {
                String spell = capitalizeFirst(toPinyin(item.getName()));
                item.setSpell(spell);
                String index = spell.substring(0, 1);
                item.setIndex(index);
            }
    }

    public static String capitalizeFirst(String str) {
        // Empty input also maps to #, matching the marker toPinyin returns for empty names.
        if (TextUtils.isEmpty(str))
            return "#";
        String first = str.substring(0, 1);
        if (!TextUtils.isEmpty(first))
            first = first.toUpperCase();
        StringBuilder builder = new StringBuilder()
                .append(first);

        int length = str.length();
        if (length > 1) {
            String tail = str.substring(1);
            builder.append(tail);
        }
        return builder.toString();
    }
}
