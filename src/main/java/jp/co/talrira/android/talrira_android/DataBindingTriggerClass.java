/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package jp.co.talrira.android.talrira_android;

public class DataBindingTriggerClass {

}
