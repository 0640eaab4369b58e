package io.opentelemetry.exporter.internal.metrics;

public abstract class b {

  public boolean a = false;

  /**
   * Called when an operation ends. In e, a null error counts as success.
   */
  public abstract void a(String error, io.opentelemetry.api.common.Attributes metadata);
}
