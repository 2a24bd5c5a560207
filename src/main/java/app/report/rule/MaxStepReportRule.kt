/*
 * Report rule that counts calls and runs the command only when the step counter reaches maxStep,
 * then clears the history.
 */
package app.report.rule

import com.pridalio.android.gamebase.internalreport.rule.ReportedInfoContainer

class MaxStepReportRule(private val maxStep: Int = 5): ReportRule {
    /**
     * Returning false makes tryExecute pass even first reports into execute, so nothing runs
     * immediately.
     */
    override fun canExecute(): Boolean = false

    override fun execute(currTime: Long,
                         reportedInfo: ReportedInfoContainer,
                         saveHistoryFunc: (ReportedInfoContainer) -> Unit,
                         resetHistoryFunc: () -> Unit,
                         commandFunc: () -> Unit,
                         onIgnored: (() -> Unit)?,
                         onFinished: (() -> Unit)?) {
        val nextStep = reportedInfo.intervalStep + 1
        // With maxStep 5, step 3 is saved as step 4, while step 4 reaches 5, resets the history
        // and runs the command.
        if (nextStep < maxStep) {
            saveHistoryFunc.invoke(reportedInfo.copy(currTime, currTime, intervalStep = nextStep))
            onFinished?.invoke()
        } else {
            resetHistoryFunc.invoke()
            commandFunc.invoke()
            onFinished?.invoke()
        }
    }
}
