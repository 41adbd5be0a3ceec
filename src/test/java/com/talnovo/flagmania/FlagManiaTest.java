/*
 * Drives the quiz app end to end under Robolectric: it clicks real views, then builds whichever
 * activity the current screen started, so each test walks the same screen sequence a user would. A
 * single controller field holds the screen in front; follow pauses it before building the next
 * one, and the after-test hook pauses the last one. Helpers turn the four on-screen choices back
 * into country codes through country_list and the per-country string arrays. They also find a
 * right and a wrong button, and read result, combo and score from the intent sent to the
 * evaluation screen.
 */
package com.talnovo.flagmania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Drives the app from IntroActivity through the intents each screen starts, as Android would,
 * with the compiled resources.
 */
@RunWith(RobolectricTestRunner.class)
public class FlagManiaTest {

    private Resources res;
    /**
     * The screen in front; follow and finish replace it, each pausing the old one first.
     */
    private ActivityController<? extends Activity> screen;

    @Before
    public void intro() {
        res = RuntimeEnvironment.getApplication().getResources();
        // setup runs create, start and resume, so the intro's views are ready to click.
        screen = Robolectric.buildActivity(IntroActivity.class).setup();
    }

    @After
    public void stopTimers() {
        // The last screen of each test is paused, as follow does for every screen it leaves.
        screen.pause();
    }

    /** Opens the screen that the current one started and pauses the current one, as Android does. */
    private Activity follow() {
        // getNextStartedActivity removes the intent from the shadow's queue, so a second follow
        // with no new start fails the null check.
        Intent next = shadowOf(screen.get()).getNextStartedActivity();
        assertNotNull("no screen was started", next);
        // The leaving screen pauses before the next one is built, matching Android's lifecycle
        // order.
        screen.pause();
        try {
            // The class comes from the intent's component, so one helper follows any screen;
            // passing the intent lets the new screen read its extras.
            screen = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
        } catch (ClassNotFoundException e) {
            // A missing class becomes a test failure instead of a checked exception.
            throw new AssertionError(e);
        }
        return screen.get();
    }

    private Activity click(int id) {
        screen.get().findViewById(id).performClick();
        return follow();
    }

    private String text(int id) {
        return ((TextView) screen.get().findViewById(id)).getText().toString();
    }

    private int picture(int id) {
        return shadowOf(((ImageView) screen.get().findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private String[] country(String code) {
        // Each country code names a string-array resource in the package of country_list; element
        // 0 is the shown name, element 1 a whole-number rating.
        return res.getStringArray(res.getIdentifier(code, "array", res.getResourcePackageName(R.array.country_list)));
    }

    /** Codes whose rating is below the limit of a difficulty. */
    private Set<String> ratedBelow(int limit) {
        Set<String> codes = new HashSet<>();
        for (String code : res.getStringArray(R.array.country_list)) {
            // The bound is strict: a rating of 2 counts for limit 3 but not for limit 2.
            if (Integer.parseInt(country(code)[1]) < limit) {
                codes.add(code);
            }
        }
        return codes;
    }

    /** Lets at least one tick of the round's timer run; the bar then shows tick + 1. */
    private int progress() throws InterruptedException {
        ProgressBar bar = (ProgressBar) screen.get().findViewById(R.id.progressBar1);
        long start = System.currentTimeMillis();
        // Polls for up to 5 seconds, sleeping 20 ms each time and idling the main looper so posted
        // timer work runs; it returns 0 if no tick arrives in that time.
        while (bar.getProgress() == 0 && System.currentTimeMillis() - start < 5000) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return bar.getProgress();
    }

    private Intent evaluation() {
        // peek leaves the intent queued, so a later follow can still open the evaluation.
        Intent sent = shadowOf(screen.get()).peekNextStartedActivity();
        assertEquals(EvaluationActivity.class.getName(), sent.getComponent().getClassName());
        return sent;
    }

    private boolean flagsShown() {
        return screen.get() instanceof CountryToFlagActivity;
    }

    private int[] choiceButtons() {
        // In a country-to-flag round the choices are flags on image buttons; otherwise they are
        // names on text buttons.
        return flagsShown() ? new int[] {R.id.imageButton1, R.id.imageButton2, R.id.imageButton3, R.id.imageButton4}
                : new int[] {R.id.button1, R.id.button2, R.id.button3, R.id.button4};
    }

    /** The codes of the round's four choices, in button order; asserts that they differ. */
    private List<String> choices() {
        List<String> codes = new ArrayList<>();
        for (int id : choiceButtons()) {
            // A flag choice maps to the entry name of its drawable, which must equal the country
            // code; a name choice maps back through codeOf.
            codes.add(flagsShown() ? res.getResourceEntryName(picture(id)) : codeOf(text(id)));
        }
        // Fails if a country appears twice among the four choices.
        assertEquals(4, new HashSet<>(codes).size());
        return codes;
    }

    private String codeOf(String name) {
        for (String code : res.getStringArray(R.array.country_list)) {
            if (country(code)[0].equals(name)) {
                return code;
            }
        }
        // Null when no country has this name, so an unknown name shows up as a missing right
        // answer.
        return null;
    }

    /** The button of the right answer: the one choice that is the country asked for. */
    private int right() {
        // A flag round asks with a name in textView4; the other mode asks with the flag in
        // imageView1.
        String asked = flagsShown() ? codeOf(text(R.id.textView4)) : res.getResourceEntryName(picture(R.id.imageView1));
        int index = choices().indexOf(asked);
        assertTrue("right answer missing", index >= 0);
        return choiceButtons()[index];
    }

    private int wrong() {
        // Takes the first button unless it is the right one, then the second; with four distinct
        // choices this is always wrong.
        return choiceButtons()[right() == choiceButtons()[0] ? 1 : 0];
    }

    /**
     * Answers a first round right and checks it against the difficulty: the round started with
     * the countries rated below limit (those it sends on plus the four it showed), and the score
     * is (tick + 1) x combo 1 x multiplier.
     */
    private void answerRight(int limit, int multiplier) throws InterruptedException {
        // The bar is read before the click with no looper idling in between, so it is the value
        // the answer scores with.
        int bonus = progress();
        List<String> shown = choices();
        screen.get().findViewById(right()).performClick();
        Intent sent = evaluation();
        // The sent list is the pool left for later rounds; adding the four shown ones must rebuild
        // the pool the round began with.
        Set<String> started = new HashSet<>(sent.getStringArrayListExtra("country_list"));
        started.addAll(shown);
        // The size check proves that none of the four shown countries stayed in the sent pool.
        assertEquals(started.size(), sent.getStringArrayListExtra("country_list").size() + 4);
        assertEquals(ratedBelow(limit), started);
        assertEquals(res.getString(R.string.correct_answer), sent.getStringExtra("result"));
        assertEquals(1, sent.getIntExtra("combo", -1));
        // Example: on Hard (multiplier 7), a bar of 9 must give a score of 63.
        assertEquals(bonus * multiplier, sent.getIntExtra("score", -1));
    }

    @Test
    public void launcherOpensIntro() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.talnovo.flagmania");
        assertEquals(IntroActivity.class.getName(), launch.getComponent().getClassName());
        assertEquals(res.getString(R.string.start_game), text(R.id.button1));
        assertEquals(R.drawable.zzzeasy, picture(R.id.button2));
        assertEquals(R.drawable.zzzflagtocountry, picture(R.id.button3));
        assertEquals(R.drawable.zzzinfo, picture(R.id.imageButton1));
        assertEquals(R.drawable.zzzbadge, picture(R.id.imageButton2));
    }

    @Test
    public void difficultyCyclesAndSetsFilterAndMultiplier() throws Exception {
        // From Easy each press steps Medium, Hard, Easy, Medium, so the loop ends on Medium, which
        // the round receives as "Normal".
        int[] pictures = {R.drawable.zzzmedium, R.drawable.zzzhard, R.drawable.zzzeasy, R.drawable.zzzmedium};
        for (int expected : pictures) {
            screen.get().findViewById(R.id.button2).performClick();
            assertEquals(expected, picture(R.id.button2));
        }
        click(R.id.button1);
        assertEquals("Normal", screen.get().getIntent().getStringExtra("difficulty"));
        answerRight(3, 3);
    }

    @Test
    public void modeTogglesAndStartOpensItsRound() {
        screen.get().findViewById(R.id.button3).performClick();
        assertEquals(R.drawable.zzzcountrytoflag, picture(R.id.button3));
        Activity round = click(R.id.button1);
        assertTrue(round instanceof CountryToFlagActivity);
        assertEquals("Easy", round.getIntent().getStringExtra("difficulty"));
        assertTrue(round.getIntent().getBooleanExtra("firstrun", false));
        round.onBackPressed();
        // Back from the round starts a new intro; the mode is toggled twice, so the check holds
        // whether or not that intro kept the earlier mode.
        follow().findViewById(R.id.button3).performClick();
        screen.get().findViewById(R.id.button3).performClick();
        assertEquals(R.drawable.zzzflagtocountry, picture(R.id.button3));
        assertTrue(click(R.id.button1) instanceof FlagToCountryActivity);
    }

    @Test
    public void flagToCountryRoundScoresRightAnswer() throws Exception {
        click(R.id.button1);
        assertEquals(res.getString(R.string.round) + ": 1", text(R.id.textView3));
        assertEquals(res.getString(R.string.score) + ": 0", text(R.id.textView1));
        assertEquals(res.getString(R.string.combo) + ": 1", text(R.id.textView4));
        answerRight(2, 1);
    }

    @Test
    public void countryToFlagRoundOnHardScoresSevenfold() throws Exception {
        // Two presses reach Hard, and the mode press switches to country-to-flag.
        screen.get().findViewById(R.id.button2).performClick();
        screen.get().findViewById(R.id.button2).performClick();
        screen.get().findViewById(R.id.button3).performClick();
        click(R.id.button1);
        // After a pause and resume the bar must still fall, 300 ms later, so the countdown
        // restarts on resume.
        screen.pause().resume();
        int left = progress();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the countdown stopped on resume", progress() < left);
        answerRight(4, 7);
    }

    @Test
    public void comboGrowsOnRightAnswersAndResetsOnWrong() throws Exception {
        screen.get().findViewById(R.id.button3).performClick();
        click(R.id.button1);
        int score = 0;
        // Right, right, wrong, right: a wrong answer sets the combo to 0 and adds nothing.
        // Example: bars of 9, 8, 5 and 7 give scores of 9, 25, 25 and 32.
        for (int combo : new int[] {1, 2, 0, 1}) {
            int bonus = progress();
            screen.get().findViewById(combo == 0 ? wrong() : right()).performClick();
            score += bonus * combo;
            Intent sent = evaluation();
            assertEquals(combo == 0 ? res.getString(R.string.wrong_answer) : res.getString(R.string.correct_answer),
                    sent.getStringExtra("result"));
            assertEquals(score, sent.getIntExtra("score", -1));
            assertEquals(combo, sent.getIntExtra("combo", -1));
            follow();
            assertTrue(click(R.id.button1) instanceof CountryToFlagActivity);
            // The next round shows the combo it will award, one more than the last one sent.
            assertEquals(res.getString(R.string.combo) + ": " + (combo + 1), text(R.id.textView2));
        }
    }

    @Test
    public void timeOutOpensWrongEvaluation() throws Exception {
        click(R.id.button1);
        screen.pause().resume();
        long start = System.currentTimeMillis();
        while (shadowOf(screen.get()).peekNextStartedActivity() == null
                && System.currentTimeMillis() - start < 15000) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // More than 9 seconds must pass before the timeout fires.
        assertTrue(System.currentTimeMillis() - start > 9000);
        assertEquals("Wrong", evaluation().getStringExtra("result"));
    }

    @Test
    public void evaluationShowsRoundAndFifteenRoundsEndOnScores() {
        click(R.id.button1);
        List<String> used = new ArrayList<>();
        for (int round = 1; round <= 15; round++) {
            assertEquals(res.getString(R.string.round) + ": " + round, text(R.id.textView3));
            int flag = picture(R.id.imageView1);
            used.addAll(choices());
            // The first button is always pressed, so the rounds mix right and wrong answers.
            screen.get().findViewById(R.id.button1).performClick();
            Intent sent = evaluation();
            follow();
            assertEquals(sent.getStringExtra("result"), text(R.id.textView1));
            assertEquals(country(res.getResourceEntryName(flag))[0], text(R.id.textView2));
            assertEquals(flag, picture(R.id.imageView1));
            int score = sent.getIntExtra("score", -1);
            // The total-score label is followed directly by the number, with no separator.
            assertEquals(res.getString(R.string.total_score) + score, text(R.id.textView3));
            Activity next = click(R.id.button1);
            if (round < 15) {
                assertTrue(next instanceof FlagToCountryActivity);
                // No country appears twice across the rounds played so far.
                assertEquals(new HashSet<>(used).size(), used.size());
                for (String code : used) {
                    // Every country already shown is absent from the pool sent to the next round.
                    assertFalse(next.getIntent().getStringArrayListExtra("country_list").contains(code));
                }
            } else {
                assertTrue(next instanceof ScoresActivity);
                assertEquals(score, next.getIntent().getIntExtra("score", -1));
            }
        }
    }

    /** Ends a game with the given score as round 15's evaluation does, on the scores screen. */
    private ListView finish(int score) {
        // A hand-built round-15 evaluation lets a single click on button1 reach the scores screen
        // without playing.
        Intent sent = new Intent(screen.get(), EvaluationActivity.class)
                .putExtra("mode", "FlagToCountry").putExtra("round", 15).putExtra("score", score)
                .putExtra("drawID", R.drawable.pl).putExtra("difficulty", "Easy");
        screen.pause();
        screen = Robolectric.buildActivity(EvaluationActivity.class, sent).setup();
        click(R.id.button1);
        return (ListView) screen.get().findViewById(R.id.listView1);
    }

    private List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // trim drops the padding around each row's text.
            rows.add(list.getAdapter().getItem(i).toString().trim());
        }
        return rows;
    }

    @Test
    public void highScoresSavedSortedAndReset() {
        finish(30);
        assertEquals(res.getString(R.string.total_score) + 30, ShadowToast.getTextOfLatestToast());
        // Recreating the screen shows that the list is rebuilt from saved data, not from the
        // incoming intent.
        screen.recreate();
        assertEquals(List.of("1)   30"), rows((ListView) screen.get().findViewById(R.id.listView1)));
        finish(50);
        // Rows are sorted highest first; a score of 0 adds no row and, as 344 checks, no toast.
        assertEquals(List.of("1)   50", "2)   30"), rows(finish(0)));
        assertEquals(2, ShadowToast.shownToastCount());
        assertTrue(click(R.id.button2) instanceof IntroActivity);
        ListView list = (ListView) click(R.id.imageButton2).findViewById(R.id.listView1);
        assertEquals(List.of("1)   50", "2)   30"), rows(list));
        // Opening the scores from the intro shows no new toast.
        assertEquals(2, ShadowToast.shownToastCount());
        // imageButton1 on the scores screen clears the saved list, and a later game with 0 leaves
        // it empty.
        screen.get().findViewById(R.id.imageButton1).performClick();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(List.of(), rows(finish(0)));
    }

    @Test
    public void aboutButtonOpensAbout() {
        Activity about = click(R.id.imageButton1);
        assertTrue(about instanceof AboutActivity);
        // The title is the first child of the first view inside the content frame.
        TextView title = (TextView) ((ViewGroup) ((ViewGroup) about
                .findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        assertEquals(res.getString(R.string.about), title.getText().toString());
    }

    @Test
    public void backOpensIntroFromRoundEvaluationAndScores() {
        // Back from a round, an evaluation and the scores screen each lead to the intro.
        click(R.id.button1).onBackPressed();
        assertTrue(follow() instanceof IntroActivity);
        click(R.id.button1);
        // Pressing any answer is enough to reach the evaluation.
        screen.get().findViewById(R.id.button1).performClick();
        follow().onBackPressed();
        assertTrue(follow() instanceof IntroActivity);
        click(R.id.imageButton2).onBackPressed();
        assertTrue(follow() instanceof IntroActivity);
    }
}
