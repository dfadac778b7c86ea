/*
 * Request body for a scheduled task with date, time, repeat, remark and a nested Attrs that holds
 * cmd_key. Because no field is annotated, a default Gson instance serializes every field and
 * leaves out the null ones.
 */
package com.zalsatec.ykds.ctrl.model;

/**
 * 机智云 OpenAPI 定时任务（以 Gson 序列化为请求体）
 */
public class SchedulerMode {
    private String date;
    private String time;
    private String repeat;
    private String remark;
    private Attrs attrs;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getRepeat() {
        return repeat;
    }

    public void setRepeat(String repeat) {
        this.repeat = repeat;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setAttrs(Attrs attrs) {
        this.attrs = attrs;
    }

    @Override
    public String toString() {
        // Flattens attrs to its cmd_key and guards against a null attrs, which prints
        // cmd_key=null.
        return "SchedulerMode [date=" + date + ", time=" + time + ", repeat=" + repeat + ", remark=" + remark
                + ", cmd_key=" + (attrs == null ? null : attrs.cmd_key) + "]";
    }

    /**
     * 定时执行时写给设备的数据点
     */
    public static class Attrs {
        /**
         * The outer toString reads this private field directly, which Java allows within one
         * top-level class.
         */
        private String cmd_key;

        public Attrs(String cmd_key) {
            this.cmd_key = cmd_key;
        }
    }
}
