package io.opentelemetry.exporter.internal.metrics;

public final class g extends b {

  /**
   * Ignores every outcome, so reporters handed out by h record nothing.
   */
  @Override
  public final void a(String error, io.opentelemetry.api.common.Attributes metadata) {
    // no-op
  }
}
