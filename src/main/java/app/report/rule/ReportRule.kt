/*
 * Defines report rules: tryExecute handles a first report with no history itself when canExecute
 * allows, and hands every other case to the rule-specific execute, along with callbacks for saving
 * or resetting history and running the command.
 */
package app.report.rule

import com.pridalio.android.gamebase.internalreport.rule.ReportedInfoContainer

interface ReportRule {
    fun canExecute(): Boolean = true

    fun tryExecute(currTime: Long,
                   reportedInfo: ReportedInfoContainer?,
                   saveHistoryFunc: (ReportedInfoContainer) -> Unit,
                   resetHistoryFunc: () -> Unit,
                   commandFunc: () -> Unit,
                   onIgnored: (() -> Unit)? = null,
                   onFinished: (() -> Unit)? = null) {
        val newReportedInfo = ReportedInfoContainer(currTime, currTime)
        // First report with no history runs the command immediately when allowed
        if (reportedInfo == null && canExecute()) {
            // History is saved before the command runs, so it stays recorded even if the command
            // throws.
            saveHistoryFunc.invoke(newReportedInfo)
            commandFunc.invoke()
            onFinished?.invoke()
        } else {
            // Without history, a new container stamped with currTime is passed instead.
            execute(currTime, reportedInfo ?: newReportedInfo, saveHistoryFunc, resetHistoryFunc, commandFunc, onIgnored, onFinished)
        }
    }

    fun execute(currTime: Long,
                reportedInfo: ReportedInfoContainer,
                saveHistoryFunc: (ReportedInfoContainer) -> Unit,
                resetHistoryFunc: () -> Unit,
                commandFunc: () -> Unit,
                onIgnored: (() -> Unit)? = null,
                onFinished: (() -> Unit)? = null)
}
