/*
 * Checks the product search screen: hot tags from the server, a search history kept in
 * MallHistoryEntity rows through LitePal, and the hand-off to the result list. A search from a tag
 * or from the keyboard saves the trimmed text to the history and starts SearchResultActivity with
 * inType 3. The helper history reads the texts from the history list's adapter, so the checks see
 * what the list shows, while LitePal.findAll checks what was stored.
 */
package cn.tellazo.templates.ui.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import cn.tellazo.AppTestBase;
import cn.tellazo.basiclib.widget.tagflowlayout.TagFlowLayout;
import cn.tellazo.standin.Host;
import cn.tellazo.templates.MainActivity;
import cn.tellazo.templates.R;
import cn.tellazo.templates.adapter.mall.HomeMallAdapter;
import cn.tellazo.templates.adapter.mall.MallHistoryAdapter;
import cn.tellazo.templates.entity.MallHistoryEntity;

import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class MallSearchActivityTest extends AppTestBase {

    @Test
    public void aHotTagFromTheMallTabIsSavedAndSearchedAsAKeyword() {
        MainActivity main = openMain(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("index", MainActivity.MALL));
        ((MallFragment) page(main, MainActivity.MALL)).getView().findViewById(R.id.ll_search).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The search bar of the mall tab starts the search screen; that intent is used to build
        // it.
        Intent open = Host.nextStarted(main);
        assertEquals(MallSearchActivity.class.getName(), open.getComponent().getClassName());

        MallSearchActivity search = Robolectric.buildActivity(MallSearchActivity.class, open).setup().get();
        TagFlowLayout hot = search.findViewById(R.id.ft_hot);
        // Four hot tags come from the server; the second one is tapped.
        assertTrue(Host.waitFor(() -> hot.getChildCount() == 4, 5000));
        hot.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A tag tap fills the search box and is saved to the history before the search starts.
        assertEquals("团扇", ((EditText) search.findViewById(R.id.et_search)).getText().toString());
        assertEquals(Collections.singletonList("团扇"), history(search));

        Intent list = Host.nextStarted(search);
        assertEquals(SearchResultActivity.class.getName(), list.getComponent().getClassName());
        // inType 3 marks a keyword search; for 团扇 the result list holds two cards.
        assertEquals(3, list.getIntExtra("inType", -1));
        SearchResultActivity result = Robolectric.buildActivity(SearchResultActivity.class, list).setup().get();
        HomeMallAdapter found = (HomeMallAdapter) ((RecyclerView) result.findViewById(R.id.rv_search_result)).getAdapter();
        assertTrue(Host.waitFor(() -> found.getData().size() == 2, 5000));
        assertEquals("pr-3002", found.getData().get(0).getUuid());
    }

    @Test
    public void historyKeepsOneTrimmedRowPerTextNewestFirstAndEmptyTextIsNeverSaved() {
        MallSearchActivity search = Robolectric.buildActivity(MallSearchActivity.class).setup().get();
        EditText box = search.findViewById(R.id.et_search);
        // Blank text is refused with a toast, and no history row is stored.
        box.setText("   ");
        search.findViewById(R.id.iv_home_search).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入要搜索的内容！", ShadowToast.getTextOfLatestToast());
        assertEquals(0, LitePal.findAll(MallHistoryEntity.class).size());

        // The first and last texts differ only by spaces. After trimming they are one text, moved
        // to the front, so two rows remain, newest first.
        for (String text : new String[]{" 青花 ", "窗花", "青花"}) {
            box.setText(text);
            // The keyboard's search action must save and search just like the search button.
            box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Arrays.asList("青花", "窗花"), history(search));

        RecyclerView rows = search.findViewById(R.id.rv_list_history);
        // Closing row 0 (青花) removes only that entry.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("窗花"), history(search));

        search.findViewById(R.id.iv_delete_all).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The delete-all button only asks for confirmation; the list stays until the dialog is
        // confirmed.
        assertEquals(1, history(search).size());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, history(search).size());
        // Confirming must also delete the stored rows, not just empty the list.
        assertEquals(0, LitePal.findAll(MallHistoryEntity.class).size());
    }

    private static List<String> history(MallSearchActivity search) {
        List<String> texts = new ArrayList<>();
        RecyclerView rows = search.findViewById(R.id.rv_list_history);
        // The adapter's type argument is a wildcard, so each row is cast to MallHistoryEntity.
        for (Object row : ((MallHistoryAdapter<?>) rows.getAdapter()).getData()) {
            texts.add(((MallHistoryEntity) row).getSearchText());
        }
        return texts;
    }
}
