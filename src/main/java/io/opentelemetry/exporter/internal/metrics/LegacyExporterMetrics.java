/*
 * Counts exported items per exporter name with counters from the given MeterProvider. Each
 * recording adds its item count to a seen counter when it starts, and to an exported counter
 * tagged success true or false when it finishes. Both counters are built lazily on the meter named
 * io.opentelemetry.exporters plus name. A cached counter that turns out to be a no-op counter is
 * built again on its next use.
 */
package io.opentelemetry.exporter.internal.metrics;

import io.opentelemetry.api.common.AttributeKey;
import io.opentelemetry.api.common.Attributes;
import io.opentelemetry.api.metrics.LongCounter;
import io.opentelemetry.api.metrics.Meter;
import io.opentelemetry.api.metrics.MeterProvider;

public final class LegacyExporterMetrics implements ExporterMetrics {

  public final String name;
  public final Attributes typeAttributes;
  public final Attributes successAttributes;
  public final Attributes failedAttributes;
  public LongCounter seen;
  private final MeterProvider meterProvider;
  private LongCounter exported;

  /**
   * Counters are named after name; every recording carries type, and the outcome adds success.
   */
  public LegacyExporterMetrics(MeterProvider meterProvider, String name, String type) {
    this.meterProvider = meterProvider;
    this.name = name;
    this.typeAttributes = Attributes.of(AttributeKey.stringKey("type"), type);
    // Both outcome sets start from typeAttributes, so for type "otlp" a failed export is recorded
    // with type=otlp and success=false.
    this.successAttributes = typeAttributes.toBuilder().put("success", true).build();
    this.failedAttributes = typeAttributes.toBuilder().put("success", false).build();
  }

  public Meter meter() {
    return meterProvider.get("io.opentelemetry.exporters." + name);
  }

  /** The exported counter, made on first use or again when the cached one is unusable. */
  public LongCounter exported() {
    if (exported == null || NoopCounters.isNoop(exported)) {
      exported = meter().counterBuilder(name + ".exporter.exported").build();
    }
    return exported;
  }

  @Override
  public Recording startRecordingExport(int itemCount) {
    return new LegacyRecording(this, itemCount);
  }
}
