/*
 * Declares BookInfoActivity as an empty class with no fields or methods.
 */
package cn.com.velnera.activity;

public class BookInfoActivity {
}
