package com.example.solnenex.bean;

/**
 * Server reply to the timestamp request: code ("200" when good) and the server's timestamp, sent
 * back with the group-list request.
 */
public class TimeStamp {

  private String code;
  private String timestamp;

  public String getCode() {
    return code;
  }

  public String getTimestamp() {
    return timestamp;
  }
}
