package io.opentelemetry.exporter.internal.metrics;

import io.opentelemetry.api.metrics.LongCounter;

public final class LegacyRecording extends Recording {

  public final LegacyExporterMetrics metrics;
  public final int itemCount;

  /**
   * Creating the object already records itemCount on the seen counter, once per instance.
   */
  public LegacyRecording(LegacyExporterMetrics metrics, int itemCount) {
    this.metrics = metrics;
    this.itemCount = itemCount;
    LongCounter seen = metrics.seen;
    // Create the ".exporter.seen" counter on first use, or again when the cached one is unusable
    if (seen == null || NoopCounters.isNoop(seen)) {
      seen = metrics.meter().counterBuilder(metrics.name + ".exporter.seen").build();
      metrics.seen = seen;
    }
    seen.add(itemCount, metrics.typeAttributes);
  }

  @Override
  public final void finish(String error, io.opentelemetry.api.common.Attributes metadata) {
    // A non-null error records itemCount under failedAttributes; otherwise it records
    // under successAttributes.
    if (error != null) {
      metrics.exported().add(itemCount, metrics.failedAttributes);
      return;
    }
    metrics.exported().add(itemCount, metrics.successAttributes);
  }
}
