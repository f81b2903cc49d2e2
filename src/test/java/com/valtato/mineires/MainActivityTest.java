/*
 * Drives MainActivity through Robolectric. Each test starts the activity, waits on the main looper
 * until its list exists, then reads the rows the RecyclerView has attached. It clicks views and
 * menu items and checks what the database, dialogs, started intents and media player shadow
 * record. Each test begins with AppDatabase's cached instance cleared, and start() tears down any
 * activity it built before, so a test can restart the app and see what was stored. Database reads
 * run on RxJava's io scheduler, and background results are polled through the looper.
 */
package com.valtato.mineires;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.valtato.mineires.components.Phrase;
import com.valtato.mineires.components.PhraseDao;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The jobs of the app, each run through MainActivity as a user runs it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class MainActivityTest {

    /**
     * The 22 rows are 12 phrases plus 10 section letters; the 1200dp height must leave room for
     * all of them, since shown() reads only attached children.
     */
    private static final List<String> ALL = Arrays.asList("A", "Arreda", "B", "Bão", "C", "Cê", "Custoso",
            "D", "Dimais da conta", "N", "Nó", "O", "Oncotô", "P", "Pelejar", "Q", "Quitanda",
            "T", "Trem", "Trem bão", "U", "Uai");

    /**
     * Kept across calls to start() within a test so the previous activity can be paused, stopped
     * and destroyed first.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void newDatabase() {
        // Clearing the static cached instance makes the next getInstance open the database again
        // instead of reusing one from an earlier test.
        ReflectionHelpers.setStaticField(AppDatabase.class, "instance", null);
    }

    private static void waitFor(BooleanSupplier condition) {
        // Polls at most 500 times with a 10 ms sleep, about five seconds; on timeout it returns
        // without failing and leaves the next assertion to report.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // Runs tasks posted with up to 300 ms of delay after the condition became true.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private MainActivity start() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // setup() takes the activity through create, start, resume and visible.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        waitFor(() -> activity.recyclerView != null);
        return activity;
    }

    private static List<Phrase> stored() {
        // blockingFirst returns the first emitted list, the table's contents at that moment.
        return AppDatabase.getInstance(RuntimeEnvironment.getApplication()).phraseDao().getAll()
                .subscribeOn(Schedulers.io()).blockingFirst();
    }

    private static Phrase stored(String uid) {
        // The uid must be stored, or Optional.get throws NoSuchElementException.
        return stored().stream().filter(phrase -> uid.equals(phrase.getUid())).findFirst().get();
    }

    private static List<String> shown(MainActivity activity) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < activity.recyclerView.getChildCount(); i++) {
            View row = activity.recyclerView.getChildAt(i);
            TextView name = row.findViewById(R.id.txtName);
            // Header rows have no txtName and are TextViews themselves; String.valueOf turns a
            // null text into "null".
            texts.add(String.valueOf((name == null ? (TextView) row : name).getText()));
        }
        return texts;
    }

    private static View row(MainActivity activity, String name) {
        // The index in shown() matches getChildAt because both walk the attached children in
        // order.
        int index = shown(activity).indexOf(name);
        assertTrue("no row " + name, index >= 0);
        return activity.recyclerView.getChildAt(index);
    }

    // Robolectric's activity reports no focused view of its own: hand it the one the window holds.
    private static void back(MainActivity activity) {
        shadowOf(activity).setCurrentFocus(activity.getWindow().getDecorView().findFocus());
        activity.onBackPressed();
    }

    private static int icon(View row) {
        // Tells play from stop icons by the drawable resource the sound button's background was
        // created from.
        return shadowOf(row.findViewById(R.id.btnSound).getBackground()).getCreatedFromResId();
    }

    @Test
    public void startListsThePhrasesInSections() {
        MainActivity activity = start();

        assertEquals("Mineirês", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        assertEquals(ALL, shown(activity));
        assertEquals(View.VISIBLE, row(activity, "Uai").findViewById(R.id.btnSound).getVisibility());
        assertEquals(View.VISIBLE, row(activity, "Trem").findViewById(R.id.btnSound).getVisibility());
        assertEquals(View.GONE, row(activity, "Trem bão").findViewById(R.id.btnSound).getVisibility());
    }

    @Test
    public void firstStartStoresThePhrasesAndALaterStartKeepsThemByUid() {
        start();
        // Twelve phrases are stored, not 22, because the ten section headers are not rows of the
        // table.
        waitFor(() -> stored().size() == 12);
        assertEquals(12, stored().size());
        Phrase phrase = stored("6");
        assertEquals("Custoso", phrase.getName());
        phrase.setChecked(true);
        PhraseDao dao = AppDatabase.getInstance(RuntimeEnvironment.getApplication()).phraseDao();
        // The update and the extra uid 99 insert run as one io action, and blockingAwait holds the
        // test until both are written.
        Completable.fromAction(() -> {
            dao.update(phrase);
            dao.insert(new Phrase("99", "Zabumba", "Não carregada"));
        }).subscribeOn(Schedulers.io()).blockingAwait();

        MainActivity activity = start();

        // Thirteen rows are stored yet the list is unchanged, so the extra phrase is not shown and
        // the restart keeps the stored favourite.
        assertEquals(13, stored().size());
        assertEquals(ALL, shown(activity));
        assertTrue(((CheckBox) row(activity, "Custoso").findViewById(R.id.chkFavorite)).isChecked());
        assertFalse(((CheckBox) row(activity, "Cê").findViewById(R.id.chkFavorite)).isChecked());
    }

    @Test
    public void recreatedWhileLoadingListsAndMatchesEachPhraseOnce() {
        // create() alone leaves loading unfinished, so recreate() happens mid-load; 12 selected
        // phrases means each was matched once, not twice.
        controller = Robolectric.buildActivity(MainActivity.class).create();
        controller.recreate();
        MainActivity activity = controller.get();
        waitFor(() -> activity.recyclerView != null);

        assertEquals(ALL, shown(activity));
        assertEquals(12, PhraseLists.selectedPhrases.size());
    }

    @Test
    public void favouriteIsSavedAndStillCheckedAfterARestart() {
        MainActivity activity = start();
        waitFor(() -> stored().size() == 12);
        CheckBox box = row(activity, "Custoso").findViewById(R.id.chkFavorite);

        // performClick toggles the box, and waitFor then polls until the stored row for uid "6" is
        // checked.
        box.performClick();
        assertTrue(box.isChecked());
        waitFor(() -> stored("6").getChecked());

        activity = start();
        assertTrue(((CheckBox) row(activity, "Custoso").findViewById(R.id.chkFavorite)).isChecked());
    }

    @Test
    public void searchFiltersOnNameOrDescription() {
        MainActivity activity = start();
        activity.searchView.setIconified(false);

        // "CUSTO" matching Custoso shows case is ignored, and sections with no match drop out.
        activity.searchView.setQuery("CUSTO", false);
        assertEquals(Arrays.asList("C", "Custoso"), shown(activity));
        // This query matches no name, so its rows come from descriptions.
        activity.searchView.setQuery("espanto", false);
        assertEquals(Arrays.asList("N", "Nó", "U", "Uai"), shown(activity));
        activity.searchView.setQuery("", false);
        assertEquals(ALL, shown(activity));
    }

    @Test
    public void tappingARowOpensItsDialogWhichSharesAndCloses() {
        MainActivity activity = start();

        row(activity, "Custoso").performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Custoso", ((TextView) dialog.findViewById(R.id.txtName)).getText().toString());
        // The dialog shows the description inside parentheses padded with spaces.
        assertEquals("( Difícil, trabalhoso )", ((TextView) dialog.findViewById(R.id.txtDescription)).getText().toString());

        dialog.findViewById(R.id.btnShare).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, share.getAction());
        // The text is percent-encoded: space as %20, parentheses as %28 and %29, comma as %2C, and
        // í as its UTF-8 bytes %C3%AD; unlike the dialog, there is no space inside the
        // parentheses.
        assertEquals("whatsapp://send?text=Custoso%20%28Dif%C3%ADcil%2C%20trabalhoso%29", share.getDataString());

        dialog.findViewById(R.id.btnClose).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void soundPlaysStopsSwitchesRowsAndResetsOnCompletion() {
        final List<DataSource> played = new ArrayList<>();
        // Records each data source the player is given and reports it as 500 ms long with no
        // preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(500, 0);
        });
        MainActivity activity = start();
        View uai = row(activity, "Uai");
        View trem = row(activity, "Trem");

        uai.findViewById(R.id.btnSound).performClick();
        assertEquals(R.drawable.stop, icon(uai));
        trem.findViewById(R.id.btnSound).performClick();
        assertEquals(R.drawable.play, icon(uai));
        assertEquals(R.drawable.stop, icon(trem));
        // Uai plays mineires_001 and Trem mineires_002, and starting Trem reverts Uai's icon to
        // play.
        assertEquals(Arrays.asList(DataSource.toDataSource("android.resource://com.valtato.mineires/" + R.raw.mineires_001),
                DataSource.toDataSource("android.resource://com.valtato.mineires/" + R.raw.mineires_002)), played);

        // Tapping the row that is playing stops it.
        trem.findViewById(R.id.btnSound).performClick();
        assertEquals(R.drawable.play, icon(trem));

        trem.findViewById(R.id.btnSound).performClick();
        assertEquals(R.drawable.stop, icon(trem));
        // One second of looper time passes the 500 ms duration, so completion fires and resets the
        // icon.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(R.drawable.play, icon(trem));
    }

    @Test
    public void menuItemsOpenTheirLinksAndExitFinishes() {
        MainActivity activity = start();
        int[] items = {R.id.ad1, R.id.ad2, R.id.rating, R.id.share};
        // Parallel to items: each menu entry must open the URL at the same index.
        String[] urls = {activity.adUrl1, activity.adUrl2, activity.playStoreUrl, activity.shareUrl};

        for (int i = 0; i < items.length; i++) {
            // clickMenuItem returns true only when the activity handled the item.
            assertTrue(shadowOf(activity).clickMenuItem(items[i]));
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(urls[i], intent.getDataString());
        }
        assertFalse(activity.isFinishing());
        shadowOf(activity).clickMenuItem(R.id.exit);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backClosesAnOpenSearchThenLeaves() {
        MainActivity activity = start();
        activity.searchView.setIconified(false);

        // The first back collapses the open search and does not finish the activity.
        back(activity);
        assertTrue(activity.searchView.isIconified());
        assertFalse(activity.isFinishing());

        // With no view focused, back still leaves.
        shadowOf(activity).setCurrentFocus(null);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
