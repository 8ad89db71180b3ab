/*
 * Exercises the customer service center opened by GMSDK.showServiceCenter: the home page, FAQ
 * types, questions and answers, keyword search and the VIP page. Each test checks both the
 * fragments shown and the requests the test server recorded. openServiceCenter sets the account's
 * VIP level on the server, waits for settings, then finds the KeFuActivity intent and builds that
 * activity into kefu. page, view and text always read whatever fragment currently fills
 * gm_fragment_container, so each use must follow a wait that confirms the expected page.
 */
package com.global.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.global.sdk.base.Config;
import com.global.sdk.model.CommonProblemsInfo;
import com.global.sdk.model.CommonProblemsSecondInfo;
import com.global.sdk.ui.kf.CommonProblemSecondFragment;
import com.global.sdk.ui.kf.CommonProblemsFragment;
import com.global.sdk.ui.kf.CustomerServerFragment;
import com.global.sdk.ui.kf.CustomerVipFragment;
import com.global.sdk.ui.kf.KeFuActivity;
import com.global.sdk.ui.kf.ProblemDetailFragment;
import com.global.sdk.ui.kf.SearchProblemsFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

public class CustomerServiceTest extends SdkTestBase {

    /**
     * Set by openServiceCenter; page and every view helper dereference it, so they can only run
     * after that call.
     */
    private KeFuActivity kefu;

    @Test
    public void faqTypeQuestionDetailCommentAndBackPageByPage() {
        openServiceCenter(2);
        assertEquals("Email: support@example.com", text(R.id.gm_cs_emailaddress));
        // Taken from the home page before navigating away, so the VIP row's visibility can still
        // be checked once the types page is showing.
        View vip = view(R.id.gm_cs_vip_service);
        waitFor("user.info", () -> !server.requests("user.info").isEmpty());

        view(R.id.gm_cs_common_problems).performClick();
        ListView types = waitForList(CommonProblemsFragment.class, 3);
        // user.info answered VIP level 2 long before: no VIP row
        assertEquals(View.GONE, vip.getVisibility());
        // Row 1 of the types list; its type id must be the parent_id sent by the click that
        // follows.
        CommonProblemsInfo.TypeListBean payment = (CommonProblemsInfo.TypeListBean) types.getAdapter().getItem(1);
        assertEquals("Payment", payment.getContent());

        click(types, 1);
        ListView questions = waitForList(CommonProblemSecondFragment.class, 2);
        // last returns the newest game.question_answer request, which is the one sent by the click
        // on the Payment row.
        assertEquals(payment.getTypeId(), last("game.question_answer").get("parent_id"));
        assertEquals("Payment", text(R.id.tv_second_title_problem));
        CommonProblemsSecondInfo.QuestionListBean question = (CommonProblemsSecondInfo.QuestionListBean) questions.getAdapter().getItem(0);

        click(questions, 0);
        waitFor("detail page", () -> page() instanceof ProblemDetailFragment);
        assertEquals("Q:" + question.getContent(), text(R.id.tv_problem_q));
        assertEquals("A:\n" + question.getReply(), text(R.id.tv_problem_a));
        // Choosing the first rating icon hides the second, and the comment request carries
        // comment_type 1 for that choice.
        view(R.id.iv_q_problem_evaluation1).performClick();
        waitFor("question_comment", () -> !server.requests("game.question_comment").isEmpty());
        assertEquals(question.getQuestionId(), last("game.question_comment").get("question_id"));
        assertEquals("1", last("game.question_comment").get("comment_type"));
        assertEquals(View.GONE, view(R.id.iv_q_problem_evaluation2).getVisibility());

        // Each back press pops one page: detail, then questions, then types; only the home page's
        // own back button finishes the activity.
        view(R.id.gm_common_problems_back).performClick();
        waitFor("questions page", () -> page() instanceof CommonProblemSecondFragment);
        view(R.id.gm_common_problems_back).performClick();
        waitFor("types page", () -> page() instanceof CommonProblemsFragment);
        view(R.id.gm_common_problems_back).performClick();
        waitFor("first page", () -> page() instanceof CustomerServerFragment);
        assertFalse(kefu.isFinishing());
        view(R.id.gm_cs_back).performClick();
        assertTrue(kefu.isFinishing());
    }

    @Test
    public void searchListsMatchesOrShowsNoAnswer() {
        openServiceCenter(0);
        view(R.id.gm_cs_common_problems).performClick();
        waitForList(CommonProblemsFragment.class, 3);
        view(R.id.tv_search_problems).performClick();
        waitFor("search page", () -> page() instanceof SearchProblemsFragment);
        EditText box = (EditText) view(R.id.tv_search_problems);

        // an empty box sends nothing: the search after it is the only request
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        box.setText("account");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView results = waitForList(SearchProblemsFragment.class, 2);
        // A single request proves the earlier search with an empty box sent nothing.
        assertEquals(1, server.requests("game.question_answer").size());
        assertEquals("account", last("game.question_answer").get("keywords"));
        assertEquals(View.GONE, view(R.id.ll_common_problems_no_a).getVisibility());

        box.setText("no-such-words");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A keyword with no matches shows the no-answer view and hides the results list rather
        // than showing it empty.
        waitFor("no-answer view", () -> view(R.id.ll_common_problems_no_a).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, results.getVisibility());

        // The cancel link returns to the types page the search was opened from.
        view(R.id.tv_search_problem_qx).performClick();
        waitFor("types page", () -> page() instanceof CommonProblemsFragment);
    }

    @Test
    public void vipPageOpensTheSettingsChannel() {
        // Level 3 makes the VIP row visible, while level 2 in the FAQ test leaves it GONE.
        openServiceCenter(3);
        waitFor("VIP row", () -> view(R.id.gm_cs_vip_service).getVisibility() == View.VISIBLE);
        view(R.id.gm_cs_vip_service).performClick();
        waitFor("VIP page", () -> page() instanceof CustomerVipFragment);
        assertEquals("Facebook", text(R.id.gm_vip_channel));

        view(R.id.gm_vip_layout).performClick();
        // getNextStartedActivity removes the intent from the application's queue, so the later
        // assertNull sees only what the second tap starts.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Config.getInstance().getSetting().getCustomer().getVip_customer_page(), opened.getDataString());

        view(R.id.gm_vip_back).performClick();
        waitFor("first page", () -> page() instanceof CustomerServerFragment);

        // settings without the customer section: the page keeps its own label, the row opens nothing
        Config.getInstance().getSetting().setCustomer(null);
        view(R.id.gm_cs_vip_service).performClick();
        waitFor("VIP page again", () -> page() instanceof CustomerVipFragment);
        // A label other than the settings' channel name shows the page fell back to its own text
        // when the customer section was absent.
        assertFalse(text(R.id.gm_vip_channel).equals("Facebook"));
        view(R.id.gm_vip_layout).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /**
     * Starts the game, gives its account this VIP level, opens the customer service center and
     * creates KeFuActivity from its intent.
     */
    private void openServiceCenter(int vipLevel) {
        startGame();
        // Stores vipLevel for the account keyed by this device's number, so later user.info
        // answers carry that level.
        server.setAccount(GMSDK.getDeviceNum(), "0", "0", vipLevel);
        waitFor("settings", () -> Config.getInstance().getSetting() != null);
        GMSDK.showServiceCenter();
        Intent intent;
        // Skips intents the game started earlier until the one aimed at KeFuActivity; if none was
        // started, getNextStartedActivity returns null and the loop throws instead of spinning.
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (intent.getComponent() == null || !intent.getComponent().getClassName().equals(KeFuActivity.class.getName()));
        // setup drives the activity through create, start and resume, so its first fragment is
        // attached before the wait.
        kefu = Robolectric.buildActivity(KeFuActivity.class, intent).setup().get();
        waitFor("home page", () -> page() instanceof CustomerServerFragment);
    }

    /**
     * Returns the fragment now in the container, which changes as pages are pushed and popped.
     */
    private Fragment page() {
        return kefu.getFragmentManager().findFragmentById(R.id.gm_fragment_container);
    }

    private View view(int id) {
        // Searches only the current page's view, so an id used on several pages, such as
        // lv_common_problems, resolves to the visible one.
        return page().getView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** Waits for the page to list count rows and returns its list. */
    private ListView waitForList(Class<? extends Fragment> pageClass, int count) {
        // Checks the page class and the row count together, because the list id exists on several
        // pages and an outgoing page's list could otherwise match.
        waitFor(pageClass.getSimpleName() + " list", () -> pageClass.isInstance(page())
                && ((ListView) view(R.id.lv_common_problems)).getAdapter().getCount() == count);
        return (ListView) view(R.id.lv_common_problems);
    }

    private static void click(ListView list, int position) {
        // Builds a fresh row view from the adapter and passes position as both the position and
        // the row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /**
     * Throws when no request for action was recorded, so callers wait for one before calling.
     */
    private Map<String, String> last(String action) {
        List<Map<String, String>> requests = server.requests(action);
        return requests.get(requests.size() - 1);
    }
}
