package io.opentelemetry.exporter.internal.metrics;

public final class NoopRecording extends Recording {

  /**
   * Ignores every outcome, so recordings handed out by NoopExporterMetrics record nothing.
   */
  @Override
  public final void finish(String error, io.opentelemetry.api.common.Attributes metadata) {
    // no-op
  }
}
