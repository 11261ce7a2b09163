/*
 * Holds a nested, mutable response model: the outer object carries a result code and a DataBean,
 * which holds one OrderBean, a list of OrderDetailBean entries and an untyped list. Every class in
 * the tree implements Serializable and none declares a serialVersionUID, so the runtime computes
 * one from each class's shape. Adding, removing or retyping a field therefore makes earlier
 * serialized copies unreadable. Values placed in the Object fields or in the lists must themselves
 * be serializable, or writing the tree throws NotSerializableException. No member validates or
 * copies anything; each setter stores the given value or reference as is.
 */
package cn.com.velnera.Beans;

import java.io.Serializable;
import java.util.List;

/**
 * resultCode is a primitive int, so a response that never set it reads as 0, indistinguishable
 * from an explicit 0.
 */
public class HgBeans implements Serializable {

    private DataBean data;
    private int resultCode;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    /**
     * Static nested, so it can be created and serialized without an enclosing HgBeans instance.
     */
    public static class DataBean implements Serializable {

        private OrderBean order;
        /**
         * Stored by reference: the setter keeps the caller's list and the getter hands that same
         * list back, so edits on either side show through; it is null until set.
         */
        private List<OrderDetailBean> orderDetail;
        /**
         * Wildcard-typed, so elements come out only as Object, and the only value code can add
         * through this type is null.
         */
        private List<?> danchangMatch;

        public OrderBean getOrder() {
            return order;
        }

        public void setOrder(OrderBean order) {
            this.order = order;
        }

        public List<OrderDetailBean> getOrderDetail() {
            return orderDetail;
        }

        public void setOrderDetail(List<OrderDetailBean> orderDetail) {
            this.orderDetail = orderDetail;
        }

        public List<?> getDanchangMatch() {
            return danchangMatch;
        }

        public void setDanchangMatch(List<?> danchangMatch) {
            this.danchangMatch = danchangMatch;
        }

        /**
         * Order-level summary; several names repeat in OrderDetailBean with different types, so
         * code mapping between the two must convert rather than assign directly.
         */
        public static class OrderBean implements Serializable {
            private Object lotoName;
            /**
             * sum and backSum are binary doubles, so an amount like 0.1 is stored approximately,
             * and totals built from them need rounding or a tolerance when compared.
             */
            private double sum;
            private double backSum;
            private int status;
            /**
             * Object here while OrderDetailBean.multi is int; reading it needs an instanceof check
             * before any cast.
             */
            private Object multi;
            private String playName;
            private int bonusStatus;
            private String issue;
            /**
             * long rather than int, so values beyond 2,147,483,647 fit without overflow.
             */
            private long createtime;

            public Object getLotoName() {
                return lotoName;
            }

            public void setLotoName(Object lotoName) {
                this.lotoName = lotoName;
            }

            public double getSum() {
                return sum;
            }

            public void setSum(double sum) {
                this.sum = sum;
            }

            public double getBackSum() {
                return backSum;
            }

            public void setBackSum(double backSum) {
                this.backSum = backSum;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public Object getMulti() {
                return multi;
            }

            public void setMulti(Object multi) {
                this.multi = multi;
            }

            public String getPlayName() {
                return playName;
            }

            public void setPlayName(String playName) {
                this.playName = playName;
            }

            public int getBonusStatus() {
                return bonusStatus;
            }

            public void setBonusStatus(int bonusStatus) {
                this.bonusStatus = bonusStatus;
            }

            public String getIssue() {
                return issue;
            }

            public void setIssue(String issue) {
                this.issue = issue;
            }

            public long getCreatetime() {
                return createtime;
            }

            public void setCreatetime(long createtime) {
                this.createtime = createtime;
            }
        }

        /**
         * One entry of DataBean.orderDetail; numeric fields default to 0 or 0.0 when never set, so
         * a missing value and a real zero look the same.
         */
        public static class OrderDetailBean implements Serializable {

            private int id;
            private int seq;
            private int billid;
            private String playid;
            private String seleid;
            private double sum;
            private int multi;
            private String betcode;
            /**
             * bonussum, bonuscls and jctime are typed Object, so they accept any value including
             * null, and callers must check the runtime type before use.
             */
            private Object bonussum;
            private Object bonuscls;
            private int status;
            private String ticketid;
            private long createtime;
            private int lastMatch;
            private Object jctime;
            private String oddsinfo;
            /**
             * Object here but String in OrderBean.playName, so the two cannot be copied into each
             * other without a cast or conversion.
             */
            private Object playName;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public int getSeq() {
                return seq;
            }

            public void setSeq(int seq) {
                this.seq = seq;
            }

            public int getBillid() {
                return billid;
            }

            public void setBillid(int billid) {
                this.billid = billid;
            }

            public String getPlayid() {
                return playid;
            }

            public void setPlayid(String playid) {
                this.playid = playid;
            }

            public String getSeleid() {
                return seleid;
            }

            public void setSeleid(String seleid) {
                this.seleid = seleid;
            }

            public double getSum() {
                return sum;
            }

            public void setSum(double sum) {
                this.sum = sum;
            }

            public int getMulti() {
                return multi;
            }

            public void setMulti(int multi) {
                this.multi = multi;
            }

            public String getBetcode() {
                return betcode;
            }

            public void setBetcode(String betcode) {
                this.betcode = betcode;
            }

            public Object getBonussum() {
                return bonussum;
            }

            public void setBonussum(Object bonussum) {
                this.bonussum = bonussum;
            }

            public Object getBonuscls() {
                return bonuscls;
            }

            public void setBonuscls(Object bonuscls) {
                this.bonuscls = bonuscls;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public String getTicketid() {
                return ticketid;
            }

            public void setTicketid(String ticketid) {
                this.ticketid = ticketid;
            }

            public long getCreatetime() {
                return createtime;
            }

            public void setCreatetime(long createtime) {
                this.createtime = createtime;
            }

            public int getLastMatch() {
                return lastMatch;
            }

            public void setLastMatch(int lastMatch) {
                this.lastMatch = lastMatch;
            }

            public Object getJctime() {
                return jctime;
            }

            public void setJctime(Object jctime) {
                this.jctime = jctime;
            }

            public String getOddsinfo() {
                return oddsinfo;
            }

            public void setOddsinfo(String oddsinfo) {
                this.oddsinfo = oddsinfo;
            }

            public Object getPlayName() {
                return playName;
            }

            public void setPlayName(Object playName) {
                this.playName = playName;
            }
        }
    }
}
