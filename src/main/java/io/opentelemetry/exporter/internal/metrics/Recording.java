package io.opentelemetry.exporter.internal.metrics;

public abstract class Recording {

  public boolean a = false;

  /**
   * Called when an operation ends. In LegacyRecording, a null error counts as success.
   */
  public abstract void finish(String error, io.opentelemetry.api.common.Attributes metadata);
}
