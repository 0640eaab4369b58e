package io.opentelemetry.exporter.internal.metrics;

public interface c {

  /**
   * Returns a b for the given index. h ignores the index and returns a new g.
   */
  b a(int index);
}
