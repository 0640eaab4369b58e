/*
 * Checks, through an in-memory reader, that legacy exporter metrics count items as seen when a
 * recording starts and as exported, split by success, when it finishes, and that the no-op metrics
 * hand out a no-op recording. The counted helper reads a named counter and keys each point by its
 * success attribute.
 */
package io.opentelemetry.exporter.internal.metrics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import io.opentelemetry.api.common.AttributeKey;
import io.opentelemetry.api.common.Attributes;
import io.opentelemetry.sdk.metrics.SdkMeterProvider;
import io.opentelemetry.sdk.metrics.data.LongPointData;
import io.opentelemetry.sdk.metrics.data.MetricData;
import io.opentelemetry.sdk.testing.exporter.InMemoryMetricReader;
import java.util.HashMap;
import java.util.Map;
import org.junit.Test;

public class ExporterMetricsTest {
  private final InMemoryMetricReader reader = InMemoryMetricReader.create();
  private final SdkMeterProvider meterProvider = SdkMeterProvider.builder().registerMetricReader(reader).build();

  /** Each point of the named counter, by the value of its "success" attribute ("seen" where it has none). */
  private Map<String, Long> counted(String name) {
    Map<String, Long> points = new HashMap<>();
    for (MetricData metric : reader.collectAllMetrics()) {
      if (!metric.getName().equals(name)) continue;
      for (LongPointData point : metric.getLongSumData().getPoints()) {
        Boolean success = point.getAttributes().get(AttributeKey.booleanKey("success"));
        assertEquals("span", point.getAttributes().get(AttributeKey.stringKey("type")));
        // A point with success=true and value 3 becomes "true"→3; a later point with the same key
        // would overwrite it.
        points.put(success == null ? "seen" : success.toString(), point.getValue());
      }
    }
    return points;
  }

  @Test
  public void legacyRecordingCountsSeenAtOnceThenExportedBySuccessOrFailure() {
    ExporterMetrics metrics = new LegacyExporterMetrics(meterProvider, "otlp", "span");
    Recording succeeding = metrics.startRecordingExport(3);
    Recording failing = metrics.startRecordingExport(2);
    // Both starts add to seen at once, 3 + 2 = 5, while exported stays empty until a finish.
    assertEquals(Map.of("seen", 5L), counted("otlp.exporter.seen"));
    assertEquals(Map.of(), counted("otlp.exporter.exported"));

    succeeding.finish(null, Attributes.empty());
    // The test expects a non-null error string to count as failure, putting 2 under "false".
    failing.finish("UNAVAILABLE", Attributes.empty());
    assertEquals(Map.of("true", 3L, "false", 2L), counted("otlp.exporter.exported"));
  }

  @Test
  public void noopRecordingRecordsNothing() {
    assertTrue(NoopExporterMetrics.INSTANCE.startRecordingExport(4) instanceof NoopRecording);
  }
}
