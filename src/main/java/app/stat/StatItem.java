/*
 * Builds a statistics record holding a code, a timestamp string and an optional string map. Every
 * code passes through replacePre, which strips leading zeros from short all-digit codes, both when
 * stored and when read. The create factories stamp the current time, and createTitleMap adds a
 * single title entry when a title is given.
 */
package app.stat;

import tools.DateUtil;
import tools.StringUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class StatItem implements Serializable {
    private static final long serialVersionUID = 1;
    private String code;
    private Map<String, String> map;
    private String time;

    public Map<String, String> getMap() {
        return this.map;
    }

    public void setMap(Map<String, String> map) {
        this.map = map;
    }

    public StatItem(String code, long time) {
        // Epoch milliseconds are formatted as "yyyy-MM-dd HH:mm:ss" through DateUtil.
        this.time = DateUtil.formatDate(time, "yyyy-MM-dd HH:mm:ss");
        setCode(code);
    }

    public StatItem(String code, String time) {
        this.time = time;
        setCode(code);
    }

    public String getTime() {
        return this.time;
    }

    public String getCode() {
        // Applying replacePre again is harmless, because a changed code no longer starts with '0'.
        return replacePre(this.code);
    }

    public void setCode(String code) {
        this.code = replacePre(code);
    }

    public static StatItem create(String code) {
        return new StatItem(replacePre(code), System.currentTimeMillis());
    }

    public static StatItem create(String code, Map<String, String> map) {
        StatItem si = new StatItem(replacePre(code), System.currentTimeMillis());
        si.setMap(map);
        return si;
    }

    /**
     * An empty code yields null rather than an item. An empty title yields an item whose map stays
     * null.
     */
    public static StatItem createTitleMap(String code, String title) {
        if (StringUtil.isEmpty(code)) {
            return createNull();
        }
        if (StringUtil.isEmpty(title)) {
            return create(code);
        }
        Map<String, String> map = new HashMap<>();
        map.put("title", title);
        return create(code, map);
    }

    /**
     * Only codes that start with '0' and consist of 2 to 9 digits change. For example, "0012"
     * becomes "12" and "000" becomes an empty string, while "0", "0ab" and a ten-digit code pass
     * through unchanged.
     */
    private static String replacePre(String code) {
        if (StringUtil.isEmpty(code)) {
            return code;
        }
        if (!code.startsWith("0")) {
            return code;
        }
        if (code.matches("\\d{2,9}")) {
            char[] cs = code.toCharArray();
            StringBuilder sb = new StringBuilder();
            for (char c : cs) {
                // Once the first non-zero digit is appended, every later character is kept, so
                // inner zeros survive: "0105" becomes "105".
                if (sb.length() != 0 || c != '0') {
                    sb.append(c);
                }
            }
            code = sb.toString();
        }
        return code;
    }

    public static StatItem createNull() {
        return null;
    }
}
