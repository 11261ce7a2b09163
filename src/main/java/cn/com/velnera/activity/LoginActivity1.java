/*
 * Declares an empty public class in the activity package with no members.
 */
package cn.com.velnera.activity;

public class LoginActivity1 {
}
