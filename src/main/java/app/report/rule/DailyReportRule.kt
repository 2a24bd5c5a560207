/*
 * Retry rule preset with a one-day interval of 86,400,000 ms and default maxStep three.
 */
package app.report.rule

internal class DailyReportRule(
    intervalUnit: Long = 24 * 60 * 60 * 1000,
    maxStep: Int = 3
) : ReportRetryRule(false, intervalUnit, maxStep = maxStep)
