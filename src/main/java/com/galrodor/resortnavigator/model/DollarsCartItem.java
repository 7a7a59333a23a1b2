package com.galrodor.resortnavigator.model;

import java.util.List;

/**
 * A purchase of resort dollars waiting for payment: who buys, who receives how much, and the total
 * charged. It is written to user-written/system-data/dollars-cart.
 */
public class DollarsCartItem {
    private String name;
    private String email;
    /**
     * Null until set; nothing here creates the list.
     */
    private List<DollarsAssignees> assignees;
    /**
     * A double, because checkout reads the total back with getDoubleExtra.
     */
    private double total;
    private long createTime;

    public DollarsCartItem() { }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public List<DollarsAssignees> getAssignees() {
        return assignees;
    }

    public void setAssignees(List<DollarsAssignees> assignees) {
        this.assignees = assignees;
    }

    /**
     * Getter and setter types differ. Every stored value passes through a float, so about seven
     * significant digits survive: 1234567.89 is kept as 1234567.9.
     */
    public double getTotal() {
        return total;
    }

    /**
     * Takes the float the purchase form parses and keeps its decimal value, so 10.1 stays 10.1
     * instead of float's nearest binary value 10.100000381...
     */
    public void setTotal(float total) {
        // NaN and infinities pass through unchanged, since parseDouble reads the "NaN" and
        // "Infinity" strings that Float.toString writes.
        this.total = Double.parseDouble(Float.toString(total));
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * One recipient of the purchased dollars and the amount credited to them.
     */
    public static class DollarsAssignees {
        private String name;
        private String email;
        private double amount;

        public DollarsAssignees() { }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public double getAmount() {
            return amount;
        }

        /**
         * Like setTotal, keeps the decimal value of the float typed in the form.
         */
        public void setAmount(float amount) {
            // The same float limit applies, so amounts keep about seven significant digits.
            this.amount = Double.parseDouble(Float.toString(amount));
        }
    }
}
