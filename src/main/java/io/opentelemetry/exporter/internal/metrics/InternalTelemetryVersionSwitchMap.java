/*
 * Maps each InternalTelemetryVersion ordinal to a small case number: LEGACY to 1, LATEST to 2, and
 * any other constant to 0.
 */
package io.opentelemetry.exporter.internal.metrics;

public abstract class InternalTelemetryVersionSwitchMap {
  public static final int[] $SwitchMap$io$opentelemetry$sdk$common$InternalTelemetryVersion = new int[io.opentelemetry.sdk.common.InternalTelemetryVersion.values().length];

  static {
    // A constant missing from the enum at runtime raises NoSuchFieldError, which is caught so its
    // slot stays 0.
    try {
      $SwitchMap$io$opentelemetry$sdk$common$InternalTelemetryVersion[io.opentelemetry.sdk.common.InternalTelemetryVersion.LEGACY.ordinal()] = 1;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$io$opentelemetry$sdk$common$InternalTelemetryVersion[io.opentelemetry.sdk.common.InternalTelemetryVersion.LATEST.ordinal()] = 2;
    } catch (NoSuchFieldError e) {}
  }
}
