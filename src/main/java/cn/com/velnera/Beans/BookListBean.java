/*
 * Nested data holders for a book list; each DataBean carries a book's name and picture, and only
 * the picture has a setter, so it alone can be replaced later.
 */
package cn.com.velnera.Beans;

public class BookListBean {

    public static class BookListM {

        public static class DataBean {
            private String book_name;
            private String book_pic;

            public String getBook_name() {
                return book_name;
            }

            public String getBook_pic() {
                return book_pic;
            }

            public void setBook_pic(String book_pic) {
                this.book_pic = book_pic;
            }
        }
    }
}
