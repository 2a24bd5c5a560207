/*
 * Sets up a report retry rule with a one-day base interval that does not run the command when the
 * step is raised.
 */
package app.report.rule

class DefaultReportRetryRule(
    intervalUnit: Long = 1000 * 60 * 60 * 24, //default 1 day
    maxStep: Int = 3
) : ReportRetryRule(false, intervalUnit, maxStep = maxStep)
