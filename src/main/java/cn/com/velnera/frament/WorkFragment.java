/*
 * Empty class; it declares no members and extends nothing.
 */
package cn.com.velnera.frament;

public class WorkFragment
{
}
