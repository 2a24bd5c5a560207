/*
 * Decides, from a saved report history and the current time, whether to run a report command,
 * using quiet windows that grow exponentially. execute records issues that arrive inside the
 * current window, and past it either raises the step or resets it to 0. Each path saves a history
 * through saveHistoryFunc before invoking onFinished.
 */
package app.report.rule

import com.pridalio.android.gamebase.internalreport.rule.ReportedInfoContainer
import kotlin.math.pow

/**
 * @param intervalUnit ms단위
 * @param expBase 2.0이면 2배씩 늘어날 것이다
 * @param maxStep count를 제한
 */
open class ReportRetryRule(
    private val runCommandWhenUpdateStep: Boolean = true,
    val intervalUnit: Long = 1000 * 60 * 60 * 24, //default 1 day
    val expBase: Double = 2.0,
    val maxStep: Int = 3
) : ReportRule {

    /**
     * @param currTime 현재 유닉스타임
     * @param reportedInfo 불러온 유저 리포트 히스토리
     * @param commandFunc 실행시킬 함수
     * @param onFinished 동작 끝나고 실행시킬 함수
     */
    override fun execute(
        currTime: Long,
        reportedInfo: ReportedInfoContainer,
        saveHistoryFunc: (ReportedInfoContainer) -> Unit,
        resetHistoryFunc: () -> Unit,
        commandFunc: () -> Unit,
        onIgnored: (() -> Unit)?,
        onFinished: (() -> Unit)?
    ) {
        // The window ends intervalUnit·expBase^step after initIssueTime. With one day, base 2 and
        // step 1, it ends two days after initIssueTime.
        val minIgnoreTime =
            reportedInfo.initIssueTime + intervalUnit * expBase.pow(reportedInfo.intervalStep.toDouble()).toLong()
        when {
            //1. 아직 무시해야할 시간
            currTime < minIgnoreTime -> {
                saveHistoryFunc(reportedInfo.copy(issueOccurred = true))
                onFinished?.invoke()
            }
            else -> {
                // The step grows by one per update and stops at maxStep, so the window length
                // stops doubling.
                val nextStep = when {
                    reportedInfo.intervalStep < maxStep -> reportedInfo.intervalStep + 1
                    else -> reportedInfo.intervalStep
                }

                val intervalMax =
                    minIgnoreTime + intervalUnit * expBase.pow(nextStep.toDouble()).toLong()
                // The step rises only if an issue was recorded and the current time is still
                // before the next window's end. Otherwise the history starts over at step 0 and
                // the command always runs.
                val (newStep, runCommand) = when {
                    currTime < intervalMax && reportedInfo.issueOccurred -> Pair(
                        nextStep,
                        runCommandWhenUpdateStep
                    )
                    else -> Pair(0, true)
                }

                // The new record takes currTime as its stamp, so the next window is measured from
                // this call.
                saveHistoryFunc(
                    ReportedInfoContainer(currTime, intervalStep = newStep)
                )

                if (runCommand) commandFunc()
                onFinished?.invoke()
            }
        }
    }
}
