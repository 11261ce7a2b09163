/*
 * Holds bundle key names. Every key is the PG prefix followed by a short suffix; for example, ID
 * is the prefix plus "id".
 */
package com.ralrevio.api.constant;

public class BundleKey {
    /**
     * PG has no trailing dot, so BOOK_ID is "com.ralrevio.api.constant.bundlebookId".
     */
    private static final String PG ="com.ralrevio.api.constant.bundle";
    public static final String BOOK_ID = PG+"bookId";

    public static final String CHAPTER_NAME = PG+"chapterName";
    public static final String CHILD_CHAPTER_NAME = PG+"childChapterName";
    public static final String WORKS_CHAPTER_ID = PG+"worksChapterId";
    public static final String SERVICE_ID = PG+"serviceId";
    public static final String ID = PG+"id";
}
