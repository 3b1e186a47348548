/*
 * Feeds canned ResponseBean results straight into FilterTask and BiddingFilterTask and records
 * what their FilterCallback receives. PositionUnit maps give each media source a priority and a
 * show factor. setRequestCount tells a task how many responses to expect. The waterfall tests
 * cover priority order, a response's show priority overriding it, a tie and an all-failure run.
 * The bidding tests rank sources by per-source bidding indexes. The report's acWinSdk is checked
 * for the winner, or for -1 when nothing wins.
 */
package com.vivo.mobilead.unified.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.vivo.ad.model.PositionUnit;
import com.vivo.mobilead.model.UnionReportData;
import com.vivo.mobilead.parser.ParserField;
import com.vivo.mobilead.util.ResponseBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FilterTaskTest {

    private static final int VIVO = ParserField.MediaSource.VIVO;
    private static final int TT = ParserField.MediaSource.TT;
    private static final int GDT = ParserField.MediaSource.GDT;

    /**
     * Ready and failed calls are stored as strings in arrival order, so one toString comparison
     * checks both which call came and that it came once. The last report is kept separately.
     */
    private static class Result implements FilterCallback {
        final List<String> calls = new ArrayList<>();
        UnionReportData report;

        @Override
        public void onAdReady(Integer source) {
            calls.add("ready " + source);
        }

        @Override
        public void onFailed(int code, String msg) {
            calls.add("failed " + code);
        }

        @Override
        public void onReport(UnionReportData reportData) {
            report = reportData;
        }
    }

    /**
     * Builds one PositionUnit per {source, priority} pair, keyed by source and all sharing one
     * showFactor. A repeated source would replace the earlier unit.
     */
    private static HashMap<Integer, PositionUnit> units(int[][] sourcePriority, float showFactor) {
        HashMap<Integer, PositionUnit> units = new HashMap<>();
        for (int[] sp : sourcePriority) {
            PositionUnit unit = new PositionUnit();
            unit.sourceType = sp[0];
            unit.priority = sp[1];
            unit.showFactor = showFactor;
            units.put(sp[0], unit);
        }
        return units;
    }

    private static ResponseBean ok(int source) {
        return new ResponseBean().setMediaSource(source).setSuccess(true);
    }

    private static ResponseBean fail(int source, int code) {
        return new ResponseBean().setMediaSource(source).setCode(code).setError("no ad").setSuccess(false);
    }

    /**
     * The request count equals the number of responses, and they are delivered in order on the
     * calling thread. The tests can read the result as soon as this returns.
     */
    private static Result waterfall(HashMap<Integer, PositionUnit> units, ResponseBean... responses) {
        FilterTask task = new FilterTask(units, "req", "pos");
        Result result = new Result();
        task.setCallback(result);
        task.setRequestCount(responses.length);
        for (ResponseBean response : responses) {
            task.onAdLoad(response);
        }
        return result;
    }

    @Test
    public void waterfallPicksTheLowestSuccessfulTier() {
        // VIVO has priority 1 and TT has priority 0. Both succeed, and the expected winner is TT,
        // the priority-0 tier, which the report also names.
        Result result = waterfall(units(new int[][]{{VIVO, 1}, {TT, 0}}, 1f), ok(VIVO), ok(TT));

        assertEquals("[ready " + TT + "]", result.calls.toString());
        assertEquals(TT, result.report.acWinSdk);
    }

    @Test
    public void serverShowPriorityOverridesTiers() {
        // The VIVO response carries show priority {VIVO, TT}, and the expected winner becomes VIVO
        // even though TT sits in tier 0.
        Result result = waterfall(units(new int[][]{{VIVO, 1}, {TT, 0}}, 1f),
                ok(VIVO).setShowPriority(new int[]{VIVO, TT}), ok(TT));

        assertEquals("[ready " + VIVO + "]", result.calls.toString());
    }

    @Test
    public void sameTierWithoutShowFactorStillGivesAWinner() {
        // Both sources have priority 0 and showFactor is 0. The test only requires one ready call,
        // without fixing which source wins.
        Result result = waterfall(units(new int[][]{{TT, 0}, {GDT, 0}}, 0f), ok(TT), ok(GDT));

        assertEquals(1, result.calls.size());
        assertTrue(result.calls.get(0).startsWith("ready"));
    }

    @Test
    public void waterfallWithEverySourceFailingReportsTheFailure() {
        // VIVO fails with 40218 and TT with 402114. The expected single callback carries TT's
        // 402114, and acWinSdk is -1 because nothing won.
        Result result = waterfall(units(new int[][]{{VIVO, 0}, {TT, 1}}, 1f), fail(VIVO, 40218), fail(TT, 402114));

        assertEquals("[failed 402114]", result.calls.toString());
        assertEquals(-1, result.report.acWinSdk);
    }

    /**
     * All three sources share priority 0 and showFactor 1. The count sets how many responses the
     * task waits for, which may be fewer than the three units.
     */
    private static BiddingFilterTask bidding(Result result, int count) {
        BiddingFilterTask task = new BiddingFilterTask(units(new int[][]{{VIVO, 0}, {TT, 0}, {GDT, 0}}, 1f), "req", "pos");
        task.setCallback(result);
        task.setRequestCount(count);
        return task;
    }

    @Test
    public void biddingFirstTierSuccessWinsAtOnce() {
        Result result = new Result();
        BiddingFilterTask task = bidding(result, 3);
        // GDT gets index 0 and TT gets index 1, and the expected winner is GDT, the lower index.
        task.setBiddingSourceIndex(TT, 1);
        task.setBiddingSourceIndex(GDT, 0);

        // TT's success alone produces no call, because GDT, which is indexed ahead of it, has not
        // answered yet.
        task.onAdLoad(ok(TT));
        assertEquals(0, result.calls.size());
        // GDT's success settles the result after two of the three expected responses, without
        // waiting for the third.
        task.onAdLoad(ok(GDT));

        assertEquals("[ready " + GDT + "]", result.calls.toString());
    }

    @Test
    public void biddingSourceWithoutIndexRanksBehindIndexedOnes() {
        Result result = new Result();
        BiddingFilterTask task = bidding(result, 2);
        task.setBiddingSourceIndex(TT, 1);

        // GDT has no index, so its success produces no call until TT, the only indexed source, has
        // answered.
        task.onAdLoad(ok(GDT));
        assertEquals(0, result.calls.size());
        task.onAdLoad(ok(TT));

        assertEquals("[ready " + TT + "]", result.calls.toString());
    }

    @Test
    public void biddingWithEverySourceFailingReportsTheFailure() {
        Result result = new Result();
        BiddingFilterTask task = bidding(result, 2);
        task.setBiddingSourceIndex(TT, 0);
        task.setBiddingSourceIndex(GDT, 1);

        task.onAdLoad(fail(TT, 402114));
        task.onAdLoad(fail(GDT, 402116));

        // Both sources failed, and the single callback is expected to carry GDT's 402116 rather
        // than TT's 402114.
        assertEquals("[failed 402116]", result.calls.toString());
        assertEquals(-1, result.report.acWinSdk);
    }
}
