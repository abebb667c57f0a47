/*
 * Holds three task counts (finished, unevaluated and unfinished) as Strings, read and written
 * through plain getters and setters. None is parsed, summed or checked, and each stays null until
 * set.
 */
package org.veldetix.zfw.kaigongbao.zfwsupport.http.taskorder.mytask;

import java.io.Serializable;

public class TaskStatistic implements Serializable {
    /**
     * Because the counts are text, "0" and null are distinct values.
     */
    private String finishNum;
    private String unevaluationNum;
    private String unfinishNum;

    public String getFinishNum() {
        return finishNum;
    }

    public void setFinishNum(String finishNum) {
        this.finishNum = finishNum;
    }

    public String getUnevaluationNum() {
        return unevaluationNum;
    }

    public void setUnevaluationNum(String unevaluationNum) {
        this.unevaluationNum = unevaluationNum;
    }

    public String getUnfinishNum() {
        return unfinishNum;
    }

    public void setUnfinishNum(String unfinishNum) {
        this.unfinishNum = unfinishNum;
    }
}
