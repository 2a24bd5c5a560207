package com.pridalio.android.gamebase.internalreport.rule

import androidx.annotation.Keep
import com.pridalio.android.gamebase.base.ValueObject

/**
 * @param initIssueTime 최초로 리포트가 전송된 시간입니다.
 * @param lastIssueTime 리포트가 최종으로 전송된 시간입니다.
 * @param issueOccurred 리포트가 전송된 적이 있는지 나타냅니다.
 * @param intervalStep Interval 계산에 사용되는 step 을 나타냅니다.
 */
data class ReportedInfoContainer(
    val initIssueTime: Long,
    val lastIssueTime: Long = 0L,
    val issueOccurred: Boolean = false,
    val intervalStep: Int = 0,
) : ValueObject() {
    companion object {
        @JvmStatic
        @Keep
        fun from(jsonString: String?): ReportedInfoContainer? {
            // Null, empty and malformed JSON all give null instead of throwing, so callers see no
            // prior report.
            return if (jsonString.isNullOrEmpty()) null else try {
                ValueObject.fromJson(jsonString, ReportedInfoContainer::class.java)
            } catch (e: Exception) {
                null
            }
        }
    }

    override fun toString(): String {
        // toJsonString can return null; the literal keeps toString non-null.
        return toJsonString() ?: "null"
    }
}
