package com.pridalio.android.gamebase.internalreport;

import static org.junit.Assert.assertEquals;

import app.report.rule.DefaultReportRetryRule;
import app.report.rule.MaxStepReportRule;
import app.report.rule.ReportRetryRule;
import com.pridalio.android.gamebase.base.PreferencesUtil;
import com.pridalio.android.gamebase.internalreport.rule.ReportedInfoContainer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.Unit;

/** The rules that keep the SDK's internal report from sending the same report again and again. */
@RunWith(RobolectricTestRunner.class)
public class ReportRuleTest {
    private final AtomicInteger sent = new AtomicInteger();
    private final AtomicReference<ReportedInfoContainer> history = new AtomicReference<>();

    @Before
    public void setUp() {
        PreferencesUtil.initialize(RuntimeEnvironment.getApplication());
    }

    private Unit send() {
        sent.incrementAndGet();
        return Unit.INSTANCE;
    }

    /** One report at {@code time} under {@code rule}, with the history kept in memory. */
    private void report(ReportRetryRule rule, long time) {
        rule.tryExecute(time, history.get(), saved -> {
            history.set(saved);
            return Unit.INSTANCE;
        }, () -> {
            history.set(null);
            return Unit.INSTANCE;
        }, this::send, null, null);
    }

    @Test
    public void duplicatedReportIsSentOnceUntilItsCheckIsReset() {
        DefaultReportRetryRule daily = new DefaultReportRetryRule(InternalReportUtilKt.DAY_MS, 3);
        InternalReportUtilKt.ignoreDuplicatedCommand("job5.report", daily, this::send);
        InternalReportUtilKt.ignoreDuplicatedCommand("job5.report", daily, this::send);
        assertEquals(1, sent.get());

        InternalReportUtilKt.ignoreDuplicatedCommand("job5.other", daily, this::send);
        assertEquals("another key is its own report", 2, sent.get());

        InternalReportUtilKt.resetDuplicationCheck("job5.report");
        InternalReportUtilKt.ignoreDuplicatedCommand("job5.report", daily, this::send);
        assertEquals(3, sent.get());
    }

    @Test
    public void retryWindowsGrowWhileTheIssueRepeatsAndResetAfterAQuietWindow() {
        ReportRetryRule rule = new ReportRetryRule(true, 1000L, 2.0, 3);
        report(rule, 0L);
        assertEquals(1, sent.get());
        report(rule, 500L);
        assertEquals("inside the first window", 1, sent.get());

        report(rule, 1500L);
        assertEquals("repeated after the window: sent, next window twice as long", 2, sent.get());
        assertEquals(1, history.get().getIntervalStep());
        report(rule, 3000L);
        assertEquals("inside the 2000 ms window from 1500", 2, sent.get());

        report(rule, 10_000L);
        assertEquals(3, sent.get());
        assertEquals("quiet long enough: back to the first step", 0, history.get().getIntervalStep());
    }

    @Test
    public void defaultRetryRuleDoesNotSendWhenItOnlyWidensTheWindow() {
        DefaultReportRetryRule rule = new DefaultReportRetryRule(1000L, 3);
        report(rule, 0L);
        report(rule, 500L);
        report(rule, 1500L);
        assertEquals(1, sent.get());
        assertEquals(1, history.get().getIntervalStep());
    }

    @Test
    public void maxStepRuleSendsEveryMaxStepTimes() {
        MaxStepReportRule rule = new MaxStepReportRule(3);
        for (int i = 0; i < 6; i++) {
            InternalReportUtilKt.ignoreDuplicatedCommand("job5.maxStep", rule, this::send);
        }
        assertEquals(2, sent.get());
    }
}
