package io.opentelemetry.exporter.internal.metrics;

import io.opentelemetry.api.metrics.LongCounter;
import io.opentelemetry.api.metrics.MeterProvider;

public final class NoopCounters {

  private static final Class<?> NOOP_COUNTER =
      MeterProvider.noop().get("noop").counterBuilder("noop").build().getClass();

  private NoopCounters() {}

  /**
   * A counter from a no-op MeterProvider records nothing, so it is made again from
   * LegacyExporterMetrics' meter.
   */
  public static boolean isNoop(LongCounter counter) {
    return counter.getClass() == NOOP_COUNTER;
  }
}
