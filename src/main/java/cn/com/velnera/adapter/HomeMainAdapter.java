/*
 * Declares an adapter class with no fields, methods or superclass of its own.
 */
package cn.com.velnera.adapter;

public class HomeMainAdapter{
}
