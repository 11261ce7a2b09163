package cn.com.velnera.frament;

/**
 * 首页
 */

public class HomeMainFrament {
}
