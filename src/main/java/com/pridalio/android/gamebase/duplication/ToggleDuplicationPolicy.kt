package com.pridalio.android.gamebase.duplication

import app.report.rule.ReportRule
import com.pridalio.android.gamebase.internalreport.rule.ReportedInfoContainer

/**
 * Reports the first occurrence only. Every repeat is ignored until the stored record is cleared
 * (resetDuplicationCheck), after which the next occurrence is reported again.
 */
class ToggleDuplicationPolicy : ReportRule {
    override fun execute(
        currTime: Long,
        reportedInfo: ReportedInfoContainer,
        saveHistoryFunc: (ReportedInfoContainer) -> Unit,
        resetHistoryFunc: () -> Unit,
        commandFunc: () -> Unit,
        onIgnored: (() -> Unit)?,
        onFinished: (() -> Unit)?
    ) {
        saveHistoryFunc(reportedInfo.copy(lastIssueTime = currTime, issueOccurred = true))
        if (reportedInfo.issueOccurred) onIgnored?.invoke() else commandFunc()
        onFinished?.invoke()
    }
}
