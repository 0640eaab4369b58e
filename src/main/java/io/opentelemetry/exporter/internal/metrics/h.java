package io.opentelemetry.exporter.internal.metrics;

public final class h implements c {

  /**
   * One shared instance is enough, because a() keeps no state between calls.
   */
  public static final h a = new h();

  @Override
  public final b a(int index) {
    return new g();
  }
}
