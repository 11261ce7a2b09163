/*
 * An empty public class: it declares no fields or methods.
 */
package cn.com.velnera.manager;

public class SubxcriberPool {
}
