/*
 * Response type whose data is a list of StepInfo days. StepInfo is serializable and sorts by its
 * date string, so sorting the list orders the days.
 */
package com.alderel.watch.timo.module.bean.http_response;

import com.alderel.watch.timo.utils.http.TntHttpUtils;

import java.io.Serializable;
import java.util.ArrayList;

/** The baby's daily steps. */
public class ResponseGetStepBean extends TntHttpUtils.ResponseBean {
    public ArrayList<StepInfo> data;

    public ArrayList<StepInfo> getData() {
        return data;
    }

    /** One day: date "yyyyMMdd", step -1 when none. Ordered by date. */
    public static class StepInfo implements Serializable, Comparable<StepInfo> {
        public String date;
        public int step;

        public String getDate() {
            return date;
        }

        public int getStep() {
            return step;
        }

        public void setStep(int step) {
            this.step = step;
        }

        @Override
        public int compareTo(StepInfo o) {
            // Plain string comparison, which matches calendar order because every date has the
            // same eight-digit yyyyMMdd form; a null date on either side throws
            // NullPointerException.
            return date.compareTo(o.date);
        }
    }
}
