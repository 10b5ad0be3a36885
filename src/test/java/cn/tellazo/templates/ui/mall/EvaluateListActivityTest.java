/*
 * Opens the review list of product pr-3001, checks the first review's texts and its image count,
 * then taps that review's thumbs-up twice to give it and take it back. The helper star taps,
 * drains the main looper and then waits until both the selected state and the count text match the
 * expected value.
 */
package cn.tellazo.templates.ui.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.tellazo.AppTestBase;
import cn.tellazo.standin.Host;
import cn.tellazo.templates.R;
import cn.tellazo.templates.adapter.mall.EvaluateDetailsAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

public class EvaluateListActivityTest extends AppTestBase {

    @Test
    public void aProductsReviewsShowWithTheirImagesAndATapGivesOrTakesBackAThumbsUp() {
        logIn();
        EvaluateListActivity reviews = Robolectric.buildActivity(EvaluateListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EvaluateListActivity.class).putExtra("uuid", "pr-3001")).setup().get();
        RecyclerView rows = reviews.findViewById(R.id.rv_evaluate);
        EvaluateDetailsAdapter adapter = (EvaluateDetailsAdapter) rows.getAdapter();
        // Reviews arrive asynchronously, so the rows are read only after the adapter holds all
        // three.
        assertTrue(Host.waitFor(() -> adapter.getData().size() == 3, 5000));
        View first = rows.findViewHolderForAdapterPosition(0).itemView;
        // Host.texts gives the row's texts in order; index 2 is the thumbs count, which star reads
        // as well.
        assertEquals(Arrays.asList("剪纸小林", "2026-12-10 09:30:00", "0", "釉色温润，手感很好"), Host.texts(first));
        assertEquals(2, ((RecyclerView) first.findViewById(R.id.rv_image)).getAdapter().getItemCount());

        // The first tap raises the count from 0 to 1 and selects the icon; the second brings it
        // back to 0 and clears it.
        star(rows, 1);
        star(rows, 0);
    }

    private static void star(RecyclerView rows, int thumbs) {
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_star).performClick();
        // Runs the work the tap queued on the main thread before the polling starts.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Host.waitFor(() -> {
            View first = rows.findViewHolderForAdapterPosition(0).itemView;
            // Both conditions must hold in the same poll, so a selected icon with an old count
            // does not pass.
            return first.findViewById(R.id.iv_star).isSelected() == (thumbs == 1)
                    && Host.texts(first).get(2).equals(String.valueOf(thumbs));
        }, 5000));
    }
}
