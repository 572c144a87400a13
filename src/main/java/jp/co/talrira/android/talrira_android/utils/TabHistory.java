package jp.co.talrira.android.talrira_android.utils;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * The tab last shown in an activity. Callers set its fields both as Kotlin properties and through
 * the setters, so it is a Java class.
 */
@Entity(tableName = "tab_history")
public class TabHistory {
  @PrimaryKey
  @ColumnInfo(name = "history_id")
  private int historyId;

  @NonNull
  @ColumnInfo(name = "activity_id")
  private String activityId;

  @ColumnInfo(name = "tab_id")
  private int tabId;

  public TabHistory(int historyId, @NonNull String activityId, int tabId) {
    this.historyId = historyId;
    this.activityId = activityId;
    this.tabId = tabId;
  }

  public int getHistoryId() {
    return historyId;
  }

  public void setHistoryId(int historyId) {
    this.historyId = historyId;
  }

  @NonNull
  public String getActivityId() {
    return activityId;
  }

  public void setActivityId(@NonNull String activityId) {
    this.activityId = activityId;
  }

  public int getTabId() {
    return tabId;
  }

  public void setTabId(int tabId) {
    this.tabId = tabId;
  }
}
