/*
 * Holds a list of parent entries, each with an untyped child list, so readers must cast or convert
 * each child themselves.
 */
package cn.com.velnera.Beans;

import java.util.List;

public class WorkInfoBean {

    public static class WorkInfoData {
        private List<WorkInfoParent> data;

        public List<WorkInfoParent> getData() {
            return data;
        }

        public static class WorkInfoParent {
            private List<Object> childs;

            public List<Object> getChilds() {
                return childs;
            }
        }
    }
}
