package com.teldarel.sportscubelibrary.datamodel;

import com.teldarel.sportscubelibrary.exception.SportsCubeApiException;

/**
 * Class used for storing the priority that the bookie has on different platforms
 */
public class BookiePriority {
  public static final String ANDROID = "android";
  public static final String IOS = "ios";
  public static final String MOBILE = "mobile";
  public static final String WEB = "web";
  /**
   * Shared lower bound for all four platforms: 1 is the smallest accepted priority, and 0 or
   * negative values are rejected.
   */
  private final static Integer MIN_VALUE = 1;
  private Integer androidPriority;
  private Integer iosPriority;
  private Integer mobilePriority;
  private Integer webPriority;
  /**
   * Constructor
   * @param androidPriority android priority
   * @param iosPriority ios priority
   * @param mobilePriority mobile priority
   * @param webPriority web priority
   * @throws SportsCubeApiException if a constraint is not respected
   */
  public BookiePriority(Integer androidPriority, Integer iosPriority, Integer mobilePriority, Integer webPriority) throws SportsCubeApiException {
    // Each value goes through its setter, so the constructor enforces the same bound. The first
    // value that is out of range throws, and no object is returned.
    setAndroidPriority(androidPriority);
    setIosPriority(iosPriority);
    setMobilePriority(mobilePriority);
    setWebPriority(webPriority);
  }
  /**
   * Get Android priority
   * @return the priority
   */
  public Integer getAndroidPriority() {
    return this.androidPriority;
  }
  /**
   * Set a new Android priority
   * @param priority android priority
   * @throws SportsCubeApiException if a constraint is not respected
   */
  public void setAndroidPriority(Integer priority) throws SportsCubeApiException {
    // For example, 0 throws CODE_INVALID_VALUE and leaves the previous value unchanged; the other
    // three setters follow the same rule.
    if (priority < MIN_VALUE) {
      throw new SportsCubeApiException("android priority invalid", SportsCubeApiException.Code.CODE_INVALID_VALUE);
    }
    androidPriority = priority;
  }
  /**
   * Get iOS priority
   * @return the priority
   */
  public Integer getIosPriority() {
    return this.iosPriority;
  }
  /**
   * Set a new iOS priority
   * @param priority iOS priority
   * @throws SportsCubeApiException if a constraint is not respected
   */
  public void setIosPriority(Integer priority) throws SportsCubeApiException {
    if (priority < MIN_VALUE) {
      throw new SportsCubeApiException("ios priority invalid", SportsCubeApiException.Code.CODE_INVALID_VALUE);
    }
    iosPriority = priority;
  }
  /**
   * Get mobile priority
   * @return the priority
   */
  public Integer getMobilePriority() {
    return this.mobilePriority;
  }
  /**
   * Set a new mobile priority
   * @param priority mobile priority
   * @throws SportsCubeApiException if a constraint is not respected
   */
  public void setMobilePriority(Integer priority) throws SportsCubeApiException {
    if (priority < MIN_VALUE) {
      throw new SportsCubeApiException("mobile priority invalid", SportsCubeApiException.Code.CODE_INVALID_VALUE);
    }
    mobilePriority = priority;
  }
  /**
   * Get web priority
   * @return the priority
   */
  public Integer getWebPriority() {
    return this.webPriority;
  }
  /**
   * Set a new web priority
   * @param priority web priority
   * @throws SportsCubeApiException if a constraint is not respected
   */
  public void setWebPriority(Integer priority) throws SportsCubeApiException {
    if (priority < MIN_VALUE) {
      throw new SportsCubeApiException("web priority invalid", SportsCubeApiException.Code.CODE_INVALID_VALUE);
    }
    webPriority = priority;
  }
}
