package cn.com.obretec.xiaobilin.models;

/**
 * The reply of CommonApp_queryAppPage. ThirdFragment only keeps it; nothing reads a field of it.
 */
public class Applist_Object {
}
