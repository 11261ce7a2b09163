package cn.com.velnera.Beans;

public class BookInfoBean {

    public static class BookInfo {

        public static class ChapterBean {
            private String name;
            /**
             * The parent chapter's id; null, empty or "null" for a top chapter.
             */
            private String parent_id;

            public String getName() {
                return name;
            }

            public String getParent_id() {
                return parent_id;
            }
        }
    }
}
