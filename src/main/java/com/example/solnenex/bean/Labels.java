/*
 * Holds a group id string, a default-group flag and a list of label strings; the list is exposed
 * through getGroupLabels and setGroupLabels although the field is named labels.
 */
package com.example.solnenex.bean;

import java.util.List;

public class Labels {
  private String groupId;
  private boolean defaultGroup;
  private List<String> labels;

  public String getGroupId() {
    return groupId;
  }

  public List<String> getGroupLabels() {
    return labels;
  }

  public boolean isDefaultGroup() {
    return defaultGroup;
  }

  public void setDefaultGroup(boolean defaultGroup) {
    this.defaultGroup = defaultGroup;
  }

  public void setGroupId(String groupId) {
    this.groupId = groupId;
  }

  public void setGroupLabels(List<String> groupLabels) {
    this.labels = groupLabels;
  }
}
