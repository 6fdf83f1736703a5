/*
 * Screen metric helpers, dp-to-pixel conversion, view measuring, input checks for numbers and
 * passwords, leading-digit splitting and conversion of money amounts into Chinese uppercase
 * numerals. The screen fields are static but filled only by the private constructor, so they stay
 * zero until getInstance has run once, and toPx depends on that. The other helpers are static and
 * do not touch that state.
 */
package com.bm.jubaopen.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

import com.bm.jubaopen.core.MyApplication;

import java.math.BigDecimal;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtils {
    public static CommonUtils instance;

    /**
     * Set from the display metrics when the singleton is built; 0 before that.
     */
    public static float density;
    public static int screenWidthPx;
    public static int screenWidthDp;

    private CommonUtils() {
        DisplayMetrics dm = MyApplication.getInstance().getResources().getDisplayMetrics();
        density = dm.density;
        screenWidthPx = dm.widthPixels;
        // Width in dp truncated toward zero, e.g. 1080 px at density 3.0 gives 360.
        screenWidthDp = (int) (screenWidthPx / dm.density);
    }

    /**
     * Lazily creates the single instance on the first call; the application object must already
     * exist because the constructor reads its resources.
     */
    public static CommonUtils getInstance() {
        if (instance == null) {
            instance = new CommonUtils();
        }
        return instance;
    }

    /**
     * Adds 0.5 before truncating so the result rounds to nearest, e.g. 10 dp at density 2.75 gives
     * 27.5 + 0.5 = 28 px.
     */
    public int toPx(final float dp) {
        return (int) (density * dp + 0.5f);
    }

    /**
     * Same rounding as toPx but reads density from the given context, so it works before
     * getInstance is called.
     */
    public static int dpToPx(Context context, float dipValue){
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return (int) (dipValue * metrics.density + 0.5f);
    }

    public static void measureView(View view) {
        // 宽度不限，高度至多为 Integer.MAX_VALUE >> 2
        int childWidthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // MeasureSpec keeps its mode in the top two bits, so the size must fit in the bits that
        // remain; Integer.MAX_VALUE >> 2 stays within them.
        int childHeightSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        view.measure(childWidthSpec, childHeightSpec);
    }

    /**
     * Measures with the open-ended specs above, so the height reflects the view's content instead
     * of a parent limit.
     */
    public static int measureHeight(View view) {
        measureView(view);
        return view.getMeasuredHeight();
    }

    // 是否为数字
    public static boolean isNumeric(String str) {
        boolean numeric = true;
        try {
            // Any parse failure, including a null argument, yields false; parseDouble also trims
            // whitespace and accepts forms such as "1e3", "NaN" and "Infinity".
            Double.parseDouble(str);
        } catch (Exception e) {
            numeric = false;
        }
        return numeric;
    }

    /**
     * 是否至少包含字母、数字和其他字符中的两种。
     * 字母：a-z，A-Z 数字：0-9 其他字符：除字母和数字以外的所有字符
     */
    public static boolean isValidPassword(String row) {

        // Counts how many of the three character classes occur at least once; "abc123" scores 2
        // and passes, "abcdef" scores 1 and fails.
        int c = 0;

        Pattern pattern = Pattern.compile("[a-zA-Z]");
        Matcher matcher = pattern.matcher(row);
        if (matcher.find()) {
            c++;
        }

        pattern = Pattern.compile("[0-9]");
        matcher = pattern.matcher(row);
        if (matcher.find()) {
            c++;
        }

        pattern = Pattern.compile("[^0-9a-zA-Z]");
        matcher = pattern.matcher(row);
        if (matcher.find()) {
            c++;
        }

        if (c < 2) {
            return false;
        }

        return true;

    }

    /**
     * 是否含有 '!' 到 '~' 以外的字符
     */
    public static boolean containsIllegalChar(String row) {

        // The class [^!-~] matches anything outside printable ASCII minus the space, so a space, a
        // tab or any Chinese character counts as illegal; an empty string has none and returns
        // false.
        Pattern pattern = Pattern.compile("[^!-~]");
        Matcher matcher = pattern.matcher(row);
        if (matcher.find()) {
            return true;
        }

        return false;
    }

    // 在开头的数字部分之后拆分字符串，isF 为 true 时取前半部分
    public static String substringByDigits(String chinese, boolean isF) {
        String substring = "";
        if (chinese != null && chinese.length() >= 0) {
            // Index of the first non-digit character; "12abc" gives 2, so the first part is "12"
            // and the second "abc".
            int index = 0;
            for (int i=0; i<chinese.length(); i++) {
                char ch = chinese.charAt(i);
                if (ch >= '0' && ch <= '9') {
                } else {
                    index = i;
                    break;
                }
            }
            if (isF) {
                substring = chinese.substring(0, index);
            } else {
                substring = chinese.substring(index, chinese.length());
            }
        }
        return substring;
    }

    ////////////////////////////////////////
    //  中文金额转化
    ////////////////////////////////////////
    /** 大写数字 */
    private static final char[] digitChars = { '零', '壹', '贰', '叁', '肆', '伍', '陆', '柒', '捌', '玖' };

    /** 整数部分的单位 */
    private static final char[] bigUnits = { '亿', '拾', '佰', '仟', '万', '拾', '佰', '仟' };

    /** 基本单位 */
    private static final String [] unitNames = {
            "分", "角", "元", "拾", "佰", "仟", "万", "拾", "佰", "仟", "亿",
            "拾", "佰", "仟", "兆", "拾", "佰", "仟" };
    /**
     * Indexed by a digit value 0 to 9 to give its uppercase numeral.
     */
    private static final String [] digitNames = { "零", "壹", "贰", "叁", "肆", "伍", "陆", "柒", "捌", "玖" };

    /**
     * 中文金额转换
     */
    public static String toChineseAmount(BigDecimal amount) {
        // Builds the text from the lowest digit upward by inserting at the front; index is the
        // position in unitNames, where 0 is 分, 1 is 角, 2 is 元 and higher values are the integer
        // places.
        StringBuffer chineseAmount = new StringBuffer();
        int sign = amount.signum();
        if (sign != 0) {
            // 四舍五入到分
            long bits = amount.movePointRight(2).setScale(0, BigDecimal.ROUND_HALF_UP).abs().longValue();
            // m holds the two decimal digits in cents; it decides which trailing zero decimals are
            // skipped and whether 整 is appended.
            long m = bits % 100;

            boolean isZeroBehind = false;
            int index = 0;
            // With no cents both decimal digits are dropped and reading starts at 元; e.g. 100
            // becomes bits 10000, then 100 at index 2, giving 壹佰元整.
            if (m <= 0) {
                index = 2;
                bits = bits / 100;
                isZeroBehind = true;
            }
            // With whole 角 but no 分 only the 分 digit is dropped; e.g. 1.50 becomes bits 150, then
            // 15 at index 1, read as 伍角 then 壹元, giving 壹元伍角 with no 整.
            if (m > 0 && (m % 10) <= 0) {
                index = 1;
                bits = bits / 10;
                isZeroBehind = true;
            }

            int zeroSerNum = 0;
            while (bits > 0) {
                int n = (int) (bits % (long) 10);
                if (n > 0) {
                    //整数部分特殊读法
                    if ((index == 9 && zeroSerNum >= 3)) {
                        chineseAmount.insert(0, unitNames[6]);
                    }
                    if (index == 13 && zeroSerNum >= 3) {
                        chineseAmount.insert(0, unitNames[10]);
                    }

                    chineseAmount.insert(0, unitNames[index]);
                    chineseAmount.insert(0, digitNames[n]);
                    isZeroBehind = false;
                    zeroSerNum = 0;
                } else {
                    ++zeroSerNum;
                    // A zero is spoken only when the place below it was non-zero, so a run of
                    // zeros collapses to one 零 and trailing zeros are silent.
                    if (!isZeroBehind) {
                        chineseAmount.insert(0, digitNames[n]);
                    }
                    // A zero in the 元 place still emits 元; at the 万 and 亿 places the unit is
                    // emitted only when bits % 1000 shows a non-zero digit among the next two
                    // higher places.
                    if (index == 2) {
                        if (bits > 0) {
                            chineseAmount.insert(0, unitNames[index]);
                        }
                    } else if (((index - 2) % 4) == 0) {
                        if (bits % 1000 > 0) {
                            chineseAmount.insert(0, unitNames[index]);
                        }
                    }
                    isZeroBehind = true;
                }
                bits = bits / 10;
                ++index;
            }

            // The sign was taken before abs, so a negative amount gets 负 in front of its
            // magnitude.
            if (sign == -1) {
                chineseAmount.insert(0, "负");
            }
            if (m <= 0) {
                chineseAmount.append("整");
            }
        } else {
            // A zero amount reads as 零元整.
            chineseAmount.append(digitNames[0]).append(unitNames[2]).append("整");
        }

        return chineseAmount.toString();
    }

    /**
     * 转为 BigDecimal 并去掉末尾的零，空串为 0
     */
    public static BigDecimal toBigDecimal(String s) {
        // null and "" both give 0; any other text must be a valid BigDecimal literal.
        // stripTrailingZeros turns "1.500" into 1.5 and "100" into 1E+2, whose toString uses
        // exponent notation.
        BigDecimal decimal = null;
        if (s == null || s.length() < 1) {
            decimal = new BigDecimal("0");
        } else {
            decimal = new BigDecimal(s).stripTrailingZeros();
        }
        return decimal;
    }
}
