package io.opentelemetry.exporter.internal.metrics;

import io.opentelemetry.api.metrics.LongCounter;
import io.opentelemetry.api.metrics.MeterProvider;

public final class j {

  private static final Class<?> NOOP_COUNTER =
      MeterProvider.noop().get("noop").counterBuilder("noop").build().getClass();

  private j() {}

  /** A counter from a no-op MeterProvider records nothing, so it is made again from f's meter. */
  public static boolean e(LongCounter counter) {
    return counter.getClass() == NOOP_COUNTER;
  }
}
