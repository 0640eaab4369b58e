package io.opentelemetry.exporter.internal.metrics;

import io.opentelemetry.api.common.AttributeKey;
import io.opentelemetry.api.common.Attributes;
import io.opentelemetry.api.metrics.LongCounter;
import io.opentelemetry.api.metrics.Meter;
import io.opentelemetry.api.metrics.MeterProvider;

public final class f implements c {

  public final String b;
  public final Attributes d_2;
  public final Attributes e_2;
  public final Attributes f_2;
  public LongCounter g_2;
  private final MeterProvider meterProvider;
  private LongCounter exported;

  /**
   * Counters are named after name; every recording carries type, and the outcome adds success.
   */
  public f(MeterProvider meterProvider, String name, String type) {
    this.meterProvider = meterProvider;
    this.b = name;
    this.d_2 = Attributes.of(AttributeKey.stringKey("type"), type);
    this.e_2 = d_2.toBuilder().put("success", true).build();
    this.f_2 = d_2.toBuilder().put("success", false).build();
  }

  public Meter c() {
    return meterProvider.get("io.opentelemetry.exporters." + b);
  }

  /** The exported counter, made on first use or again when the cached one is unusable. */
  public LongCounter b() {
    if (exported == null || j.e(exported)) {
      exported = c().counterBuilder(b + ".exporter.exported").build();
    }
    return exported;
  }

  @Override
  public b a(int index) {
    return new e(this, index);
  }
}
