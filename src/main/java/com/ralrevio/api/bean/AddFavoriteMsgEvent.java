/*
 * Event carrying a favorite state for a book: fav holds FAV_YES (1) or FAV_NO (0), and bookId
 * stays null when the one-argument constructor is used.
 */
package com.ralrevio.api.bean;

public class AddFavoriteMsgEvent {
    public static final int FAV_YES = 1;
    public static final int FAV_NO = 0;

    String bookId;

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    int fav;

    public int getFav() {
        return fav;
    }

    public AddFavoriteMsgEvent(int fav) {
        this.fav = fav;
    }

    public AddFavoriteMsgEvent(String bookId, int fav) {
        this.fav = fav;
        this.bookId = bookId;
    }
}
