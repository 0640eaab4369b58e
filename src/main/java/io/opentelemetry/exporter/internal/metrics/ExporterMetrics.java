package io.opentelemetry.exporter.internal.metrics;

public interface ExporterMetrics {

  /**
   * Returns a Recording for an export of itemCount items. NoopExporterMetrics ignores the count and
   * returns a new NoopRecording.
   */
  Recording startRecordingExport(int itemCount);
}
