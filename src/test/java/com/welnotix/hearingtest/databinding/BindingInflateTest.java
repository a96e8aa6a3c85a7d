/*
 * Inflates app layouts under Robolectric and checks that their generated view binding classes find
 * the views they bind. The first test inflates a prompt layout into a parent, then three result
 * cards, and checks each bound view's id. The second test binds a layout lacking a view that
 * another binding requires, and checks the error it raises.
 */
package com.welnotix.hearingtest.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.welnotix.hearingtest.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BindingInflateTest {

    /**
     * The inflater's context wraps the application in an AppCompat light theme, so the layouts
     * resolve their theme attributes from it.
     */
    private final LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(
            RuntimeEnvironment.getApplication(), androidx.appcompat.R.style.Theme_AppCompat_Light));

    @Test
    public void layoutsCarryEveryViewTheirBindingsLookUp() {
        FrameLayout parent = new FrameLayout(inflater.getContext());
        // With attachToParent true the root is added to the parent, which is why it must be the
        // parent's first child.
        ActivityConnectWarmPromptBinding prompt = ActivityConnectWarmPromptBinding.inflate(inflater, parent, true);
        assertSame(prompt.getRoot(), parent.getChildAt(0));
        // The included title bar is found under the include's id and bound through its pinned numeric ids.
        assertEquals(R.id.title_text, prompt.titleBar.titleText.getId());
        assertEquals(R.id.pager, prompt.pager.getId());

        // The cards are inflated without a parent, so bind() works on a detached view tree.
        View card = inflater.inflate(R.layout.layout_double_ear_result_card, null);
        assertEquals(R.id.show_left_score, LayoutDoubleEarResultCardBinding.bind(card).valueText.getId());
        card = inflater.inflate(R.layout.layout_single_ear_result_card, null);
        assertEquals(R.id.show_left_or_right_score, LayoutSingleEarResultCardBinding.bind(card).valueText.getId());
        card = inflater.inflate(R.layout.layout_report_result_card, null);
        assertEquals(R.id.data_text, LayoutReportResultCardBinding.bind(card).valueText.getId());
    }

    @Test
    public void aMissingViewIsReportedByItsName() {
        View wrong = inflater.inflate(R.layout.layout_single_ear_result_card, null);
        // The single-ear card has no view with the double-ear binding's required id, so bind()
        // throws, and its message names the id by its full resource name.
        NullPointerException e = assertThrows(NullPointerException.class, () -> LayoutDoubleEarResultCardBinding.bind(wrong));
        assertEquals("Missing required view with ID: com.welnotix.hearingtest:id/bg_card", e.getMessage());
    }
}
