package io.opentelemetry.exporter.internal.metrics;

import io.opentelemetry.api.metrics.LongCounter;

public final class e extends b {

  public final f c;
  public final int b;

  /**
   * Creating the object already records index on the seen counter, once per instance.
   */
  public e(f context, int index) {
    this.c = context;
    this.b = index;
    long value = index;
    LongCounter seen = context.g_2;
    // Create the ".exporter.seen" counter on first use, or again when the cached one is unusable
    if (seen == null || j.e(seen)) {
      seen = context.c().counterBuilder(context.b + ".exporter.seen").build();
      context.g_2 = seen;
    }
    seen.add(value, context.d_2);
  }

  @Override
  public final void a(String error, io.opentelemetry.api.common.Attributes metadata) {
    int idx = b;
    f ctx = c;
    // A non-null error records index under f_2; otherwise it records under e_2.
    if (error != null) {
      ctx.b().add(idx, ctx.f_2);
      return;
    }
    ctx.b().add(idx, ctx.e_2);
  }
}
