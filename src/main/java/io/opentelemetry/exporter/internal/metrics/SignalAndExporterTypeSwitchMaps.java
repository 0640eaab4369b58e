/*
 * Holds two lookup tables, one for Signal and one for ExporterType, that turn an enum constant's
 * ordinal into a fixed case number. Both are filled once, in the static initializer, when the
 * class loads. A reader indexes a table with constant.ordinal() and switches on the stored number,
 * so the case numbers stay the same even if the enums' declaration order changes. A constant
 * absent from the loaded enum writes nothing, and its slot stays 0.
 */
package io.opentelemetry.exporter.internal.metrics;

import io.opentelemetry.sdk.internal.StandardComponentId.ExporterType;

public abstract class SignalAndExporterTypeSwitchMaps {
  /**
   * These map enum ordinals to case numbers starting at 1, and a slot left at 0 matches no case.
   * Each assignment has its own try, so a constant missing at runtime (NoSuchFieldError) leaves
   * only its slot at 0.
   */
  public static final int[] $SwitchMap$io$opentelemetry$sdk$internal$Signal = new int[io.opentelemetry.sdk.internal.Signal.values().length];
  /**
   * Unlike the Signal table, this one has no initializer here, so it is assigned exactly once in
   * the static block, before any of its slots are written.
   */
  public static final int[] $SwitchMap$io$opentelemetry$sdk$internal$StandardComponentId$ExporterType;

  static {
    try {
      // SPAN, LOG, METRIC and PROFILE take cases 1 to 4 in that order; for example, if LOG has
      // ordinal 0 at runtime, slot 0 holds 2.
      $SwitchMap$io$opentelemetry$sdk$internal$Signal[io.opentelemetry.sdk.internal.Signal.SPAN.ordinal()] = 1;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$io$opentelemetry$sdk$internal$Signal[io.opentelemetry.sdk.internal.Signal.LOG.ordinal()] = 2;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$io$opentelemetry$sdk$internal$Signal[io.opentelemetry.sdk.internal.Signal.METRIC.ordinal()] = 3;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$io$opentelemetry$sdk$internal$Signal[io.opentelemetry.sdk.internal.Signal.PROFILE.ordinal()] = 4;
    } catch (NoSuchFieldError e) {}
    // Sized from ExporterType.values() at runtime, so every present ordinal has a slot. Cases 1 to
    // 12 follow the assignment order below.
    $SwitchMap$io$opentelemetry$sdk$internal$StandardComponentId$ExporterType = new int[ExporterType.values().length];
    try {
      // The span exporters take cases 1 to 5, the log exporters 6 to 8, the metric exporters 9 to
      // 11 and the profiles exporter 12, grouped by signal in the order assigned here.
      $SwitchMap$io$opentelemetry$sdk$internal$StandardComponentId$ExporterType[ExporterType.OTLP_GRPC_SPAN_EXPORTER.ordinal()] = 1;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$io$opentelemetry$sdk$internal$StandardComponentId$ExporterType[ExporterType.OTLP_HTTP_SPAN_EXPORTER.ordinal()] = 2;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$io$opentelemetry$sdk$internal$StandardComponentId$ExporterType[ExporterType.OTLP_HTTP_JSON_SPAN_EXPORTER.ordinal()] = 3;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$io$opentelemetry$sdk$internal$StandardComponentId$ExporterType[ExporterType.ZIPKIN_HTTP_SPAN_EXPORTER.ordinal()] = 4;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$io$opentelemetry$sdk$internal$StandardComponentId$ExporterType[ExporterType.ZIPKIN_HTTP_JSON_SPAN_EXPORTER.ordinal()] = 5;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$io$opentelemetry$sdk$internal$StandardComponentId$ExporterType[ExporterType.OTLP_GRPC_LOG_EXPORTER.ordinal()] = 6;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$io$opentelemetry$sdk$internal$StandardComponentId$ExporterType[ExporterType.OTLP_HTTP_LOG_EXPORTER.ordinal()] = 7;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$io$opentelemetry$sdk$internal$StandardComponentId$ExporterType[ExporterType.OTLP_HTTP_JSON_LOG_EXPORTER.ordinal()] = 8;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$io$opentelemetry$sdk$internal$StandardComponentId$ExporterType[ExporterType.OTLP_GRPC_METRIC_EXPORTER.ordinal()] = 9;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$io$opentelemetry$sdk$internal$StandardComponentId$ExporterType[ExporterType.OTLP_HTTP_METRIC_EXPORTER.ordinal()] = 10;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$io$opentelemetry$sdk$internal$StandardComponentId$ExporterType[ExporterType.OTLP_HTTP_JSON_METRIC_EXPORTER.ordinal()] = 11;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$io$opentelemetry$sdk$internal$StandardComponentId$ExporterType[ExporterType.OTLP_GRPC_PROFILES_EXPORTER.ordinal()] = 12;
    } catch (NoSuchFieldError e) {}
  }
}
