package io.opentelemetry.exporter.internal.metrics;

public final class NoopExporterMetrics implements ExporterMetrics {

  /**
   * One shared instance is enough, because startRecordingExport keeps no state between calls.
   */
  public static final NoopExporterMetrics INSTANCE = new NoopExporterMetrics();

  @Override
  public final Recording startRecordingExport(int itemCount) {
    return new NoopRecording();
  }
}
