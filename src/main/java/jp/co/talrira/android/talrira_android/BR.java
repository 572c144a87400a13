/*
 * Declares one public static int constant, _all, whose value is zero.
 */
package jp.co.talrira.android.talrira_android;

public class BR {
  public static final int _all = 0;
}
