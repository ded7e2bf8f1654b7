package com.brivezo.app.rx.lifecycle.internal;

public final class Preconditions {

  /**
   * 确保它不为null.
   * 返回t即为同一个实例
   *
   * @param t 检查的实例
   * @param message 消息(异常中的)
   * @param <T> 检查中的类型
   * @return the value
   * @throws NullPointerException 空指针异常
   */
  public static <T> T checkNotNull(T t, String message) {
    // Returns t unchanged, so the check can wrap an assignment or a return.
    if (t == null) {
      throw new NullPointerException(message);
    }
    return t;
  }
  private Preconditions() {
    throw new AssertionError("No instances.");
  }
}
