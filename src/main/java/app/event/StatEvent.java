/*
 * Carries one stat record for the local upload queue and for upload through BookService. Callers
 * create new events with getNewInstance and fill them with the setters. The transient fields are
 * skipped by Java serialization and, by default, by Gson, so only the descriptive fields are
 * stored or sent that way. actionParams stays a JSON string and is parsed again on every
 * getActionParamValue call.
 */
package app.event;

import com.google.gson.reflect.TypeToken;

import tools.GsonHolder;
import tools.StringUtil;

import java.io.Serializable;
import java.util.Map;

/**
 * One stat event: what was done (action) to what (target) on which page. The temp fields are the
 * local queue's bookkeeping (StatDao) and are not sent.
 */
public class StatEvent implements Serializable {
    /**
     * Fixed, so serialized events stored earlier still read back after compatible class changes.
     */
    private static final long serialVersionUID = 1;

    private String target;
    private String page;
    private String parentPage;
    private String pageParams;
    private String action;
    /** The action's parameters as a JSON object. */
    private String actionParams;

    private transient boolean tempValid;
    private transient String tempRid;
    private transient int tempSubmitCount;
    private transient long tempSubmitTime;

    /** A new event to record. */
    public static StatEvent getNewInstance() {
        StatEvent e = new StatEvent();
        // Only events from getNewInstance start valid; one built with new, or read back by Java
        // serialization or Gson, has tempValid false.
        e.tempValid = true;
        return e;
    }

    /** The value of one action parameter, or null when there is none. */
    public Object getActionParamValue(String key) {
        if (StringUtil.isEmpty(actionParams)) {
            return null;
        }
        // Gson reads JSON numbers into a Map<String, Object> as Double, so a parameter written as
        // 5 comes back as 5.0; malformed JSON throws.
        Map<String, Object> map = GsonHolder.getGson().fromJson(actionParams, new TypeToken<Map<String, Object>>() {
        }.getType());
        // The JSON text "null" parses to a null map, which this check turns into a null answer.
        return map == null ? null : map.get(key);
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public void setParentPage(String parentPage) {
        this.parentPage = parentPage;
    }

    public void setPageParams(String pageParams) {
        this.pageParams = pageParams;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setActionParams(String actionParams) {
        this.actionParams = actionParams;
    }

    public boolean isTempValid() {
        return tempValid;
    }

    public void setTempValid(boolean tempValid) {
        this.tempValid = tempValid;
    }

    public String getTempRid() {
        return tempRid;
    }

    public void setTempRid(String tempRid) {
        this.tempRid = tempRid;
    }

    public int getTempSubmitCount() {
        return tempSubmitCount;
    }

    public void setTempSubmitCount(int tempSubmitCount) {
        this.tempSubmitCount = tempSubmitCount;
    }

    public long getTempSubmitTime() {
        return tempSubmitTime;
    }

    public void setTempSubmitTime(long tempSubmitTime) {
        this.tempSubmitTime = tempSubmitTime;
    }
}
