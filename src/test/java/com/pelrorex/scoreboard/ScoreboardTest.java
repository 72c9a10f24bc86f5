/*
 * Drives the Scoreboard activity under Robolectric and checks what it shows and stores: digit
 * images for scores and the clock, team names, saved preferences, sounds, vibration, menus,
 * dialogs and the games database. Each test builds the activity with start(), then acts through
 * clicks, menu selections and dialog buttons, and moves the main looper's time forward with tick()
 * so timed work runs. Helpers read the screen back: digit() turns a switcher's current image
 * resource name into a number, and score() and clock() join those numbers into strings. A media
 * info provider set before each test records every source played, so a test can check the latest
 * sound.
 */
package com.pelrorex.scoreboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.CheckBoxPreference;
import android.view.Menu;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewAnimator;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScoreboardTest.PlatformViewAnimator.class)
public class ScoreboardTest {
	/**
	 * Robolectric's ViewAnimator shadow keeps a shown child of its own that ViewSwitcher's
	 * getNextView never reads; this shadow hands every call to the platform's code instead.
	 */
	@Implements(ViewAnimator.class)
	public static class PlatformViewAnimator extends ShadowViewGroup {
	}

	/**
	 * A word's position in the list is its value, so indexOf("siete") gives 7, and a name not in
	 * the list gives -1.
	 */
	private static final List<String> DIGITS = Arrays.asList("cero", "uno", "dos", "tres",
			"cuatro", "cinco", "seis", "siete", "ocho", "nueve");

	/**
	 * JUnit makes a new instance for each test, so this list starts empty every time and holds
	 * only that test's sounds, in the order they were asked for.
	 */
	private final List<DataSource> sounds = new ArrayList<>();
	/**
	 * The controller is kept so tests can recreate or destroy the activity; after recreate,
	 * activity must be reassigned because a new instance replaces it.
	 */
	private ActivityController<Scoreboard> controller;
	private Scoreboard activity;

	@Before
	public void knowTheSounds() {
		// The host's media stand-in plays a source once it is told its length.
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			// Records the source before answering, so the last element is always the most recently
			// prepared sound.
			sounds.add(source);
			// Reports a length of 1500 ms with no preparation delay.
			return new ShadowMediaPlayer.MediaInfo(1500, 0);
		});
	}

	private void start() {
		// Each call builds a fresh activity through create, start and resume, so it reads the
		// saved preferences again; calling it twice in one test acts like restarting the app.
		controller = Robolectric.buildActivity(Scoreboard.class).setup();
		activity = controller.get();
	}

	/**
	 * Uses the same file name as the activity, so a test can seed values before start() and read
	 * saved values afterwards.
	 */
	private SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(Scoreboard.PREFS_NAME,
				Context.MODE_PRIVATE);
	}

	// The digit that an ImageSwitcher shows from the image set named by its suffix, or -1.
	private int digit(int id, String set) {
		ImageView view = (ImageView) ((ImageSwitcher) activity.findViewById(id)).getCurrentView();
		String image = activity.getResources().getResourceEntryName(
				shadowOf(view.getDrawable()).getCreatedFromResId());
		// For example, the image "tres2" read with set "2" loses its suffix and gives 3. With set
		// "" every name matches, so a suffixed name such as "tres_bcd" is not in DIGITS and gives
		// -1.
		return image.endsWith(set) ? DIGITS.indexOf(image.substring(0, image.length() - set.length()))
				: -1;
	}

	private String score(int dec, int uni) {
		// The empty string forces string joining, so tens 1 and units 2 give "12" rather than the
		// sum 3; the tens digit comes from the "2" image set and the units from the unsuffixed
		// set.
		return digit(dec, "2") + "" + digit(uni, "");
	}

	private String clock() {
		// The leading "" makes the four digits join as text, so 0, 5, 3, 0 give "05:30".
		return "" + digit(R.id.min_dec, "_bcd") + digit(R.id.min_uni, "_bcd") + ":"
				+ digit(R.id.sec_dec, "_bcd") + digit(R.id.sec_uni, "_bcd");
	}

	private String team(int id) {
		return ((TextView) ((TextSwitcher) activity.findViewById(id)).getCurrentView()).getText()
				.toString();
	}

	/**
	 * Clicks run at once and in order; times of zero clicks nothing.
	 */
	private void click(int id, int times) {
		for (int i = 0; i < times; i++)
			activity.findViewById(id).performClick();
	}

	private void menu(String title) {
		// Runs queued main-looper tasks first, so the menu read next reflects the activity's
		// current state.
		shadowOf(Looper.getMainLooper()).idle();
		Menu menu = shadowOf(activity).getOptionsMenu();
		// Items are matched by title and each match is selected; a title with no match selects
		// nothing, and no error is raised.
		for (int i = 0; i < menu.size(); i++)
			if (menu.getItem(i).getTitle().equals(title))
				activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.getItem(i));
	}

	private void clickOk() {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE)
				.performClick();
		// The button's listener is delivered through a message on the main looper, so this idle()
		// is needed before its effects can be checked.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void tick(int seconds) {
		// Runs every task that falls due within the given seconds; tick(0) runs only tasks that
		// are already due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	private int playPauseImage() {
		// Returns the resource id the background was created from, so tests compare it with
		// R.drawable ids.
		return shadowOf(activity.findViewById(R.id.button_playpause).getBackground())
				.getCreatedFromResId();
	}

	private static DataSource sound(int resId) {
		// Builds the android.resource URI for a raw resource, which matches a recorded source only
		// when the activity plays the sound through this same URI form.
		return DataSource.toDataSource("android.resource://com.pelrorex.scoreboard/" + resId);
	}

	@Test
	public void firstStartShowsDefaultsAndNextStartShowsWhatWasSaved() {
		start();
		assertEquals("Home", team(R.id.team1));
		assertEquals("Visitor", team(R.id.team2));
		assertEquals("00", score(R.id.home_dec, R.id.home_uni));
		assertEquals("00", score(R.id.visit_dec, R.id.visit_uni));
		assertEquals("20:00", clock());

		// 5 minutes 30 seconds is (5 * 60 + 30) * 1000 = 330000 ms, which the clock must show as
		// 05:30.
		prefs().edit().putInt("CurrentScore1", 12).putInt("CurrentScore2", 7)
				.putString("Team1name", "Lions").putString("Team2name", "Bears")
				.putInt("InitialTime", (5 * 60 + 30) * 1000).commit();
		start();
		assertEquals("Lions", team(R.id.team1));
		assertEquals("Bears", team(R.id.team2));
		assertEquals("12", score(R.id.home_dec, R.id.home_uni));
		// A single-digit score still fills the tens image, so 7 is shown as 07.
		assertEquals("07", score(R.id.visit_dec, R.id.visit_uni));
		assertEquals("05:30", clock());
	}

	@Test
	public void homeScoreGoesUpAndDownButNeverBelowZeroAndIsSaved() {
		start();
		click(R.id.button_inc1, 2);
		assertEquals("02", score(R.id.home_dec, R.id.home_uni));
		assertEquals(2, prefs().getInt("CurrentScore1", -1));
		// Three decrements from 2 would reach -1, but the score stops at 0, and 0 is what is
		// saved.
		click(R.id.button_dec1, 3);
		assertEquals("00", score(R.id.home_dec, R.id.home_uni));
		assertEquals(0, prefs().getInt("CurrentScore1", -1));
		assertEquals("00", score(R.id.visit_dec, R.id.visit_uni));
	}

	@Test
	public void visitorScoreGoesUpAndDownButNeverBelowZeroAndIsSaved() {
		start();
		click(R.id.button_inc2, 3);
		click(R.id.button_dec2, 1);
		assertEquals("02", score(R.id.visit_dec, R.id.visit_uni));
		assertEquals(2, prefs().getInt("CurrentScore2", -1));
		// The score is 3 - 1 = 2; three more decrements stop at 0.
		click(R.id.button_dec2, 3);
		assertEquals("00", score(R.id.visit_dec, R.id.visit_uni));
		assertEquals(0, prefs().getInt("CurrentScore2", -1));
		assertEquals("00", score(R.id.home_dec, R.id.home_uni));
	}

	@Test
	public void tensDigitFollowsTheUnitsWrapBetweenNineAndZero() {
		// 9 + 1 must carry into the tens digit, and 10 - 1 must borrow from it.
		prefs().edit().putInt("CurrentScore1", 9).putInt("CurrentScore2", 10).commit();
		start();
		click(R.id.button_inc1, 1);
		assertEquals("10", score(R.id.home_dec, R.id.home_uni));
		click(R.id.button_dec2, 1);
		assertEquals("09", score(R.id.visit_dec, R.id.visit_uni));
	}

	@Test
	public void switchSwapsNamesAndScoresAndKeepsThemForTheNextStart() {
		prefs().edit().putInt("CurrentScore1", 12).putInt("CurrentScore2", 3).commit();
		start();
		click(R.id.button_switch, 1);
		assertEquals("Visitor", team(R.id.team1));
		assertEquals("Home", team(R.id.team2));
		assertEquals("03", score(R.id.home_dec, R.id.home_uni));
		assertEquals("12", score(R.id.visit_dec, R.id.visit_uni));
		// The restart must show the swapped names and scores, so the swap is expected to be saved
		// and not only drawn.
		start();
		assertEquals("Visitor", team(R.id.team1));
		assertEquals("03", score(R.id.home_dec, R.id.home_uni));
		assertEquals("12", score(R.id.visit_dec, R.id.visit_uni));
	}

	@Test
	public void playCountsDownAndPauseKeepsTheTimeLeft() {
		start();
		click(R.id.button_playpause, 1);
		assertEquals(R.drawable.buttonpause, playPauseImage());
		assertEquals(sound(R.raw.ini), sounds.get(sounds.size() - 1));
		// The display drops the part of a second left, so a running clock shows 19:59 at once.
		tick(3);
		// Following that rule, 20:00 minus 3 s is shown as 19:56.
		assertEquals("19:56", clock());
		click(R.id.button_playpause, 1);
		assertEquals(R.drawable.buttonplaypause, playPauseImage());
		// While paused, five seconds pass and the display must not change.
		tick(5);
		assertEquals("19:56", clock());
		click(R.id.button_playpause, 1);
		tick(1);
		// The clock resumes from the time that was left, so one more second gives 19:55.
		assertEquals("19:55", clock());
	}

	@Test
	public void timeUpShowsZeroPlaysTheEndSoundVibratesAndNextPlayStartsOver() {
		// A 3000 ms start time ends within tick(4), one second after the clock reaches zero.
		prefs().edit().putInt("InitialTime", 3000).commit();
		start();
		click(R.id.button_playpause, 1);
		tick(4);
		assertEquals("00:00", clock());
		assertEquals(sound(R.raw.fin), sounds.get(sounds.size() - 1));
		Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		// The vibrator must have been asked to run for 1500 ms.
		assertEquals(1500, shadowOf(vibrator).getMilliseconds());
		assertEquals(R.drawable.buttonplaypause, playPauseImage());
		click(R.id.button_playpause, 1);
		tick(0);
		// The next play starts again from 3 s, shown as 00:02 at once, and tick(0) runs only the
		// work that is already due.
		assertEquals("00:02", clock());
	}

	@Test
	public void stopGoesBackToTheStartTimeOnlyAfterThePlay() {
		start();
		// A stop before any play must leave the start time on show.
		click(R.id.button_stop, 1);
		assertEquals("20:00", clock());
		click(R.id.button_playpause, 1);
		tick(5);
		click(R.id.button_stop, 1);
		assertEquals("20:00", clock());
		assertEquals(R.drawable.buttonplaypause, playPauseImage());
		tick(3);
		// After stop, further time passing must not move the clock.
		assertEquals("20:00", clock());
	}

	@Test
	public void setTimeStopsTheClockAndShowsAndSavesTheNewStartTime() {
		start();
		click(R.id.button_playpause, 1);
		tick(2);
		menu("Set Time");
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		NumberPicker minutes = dialog.findViewById(R.id.minutes);
		NumberPicker seconds = dialog.findViewById(R.id.seconds);
		assertEquals(99, minutes.getMaxValue());
		assertEquals(59, seconds.getMaxValue());
		minutes.setValue(12);
		seconds.setValue(34);
		clickOk();
		assertEquals("12:34", clock());
		// 12:34 is saved as (12 * 60 + 34) * 1000 = 754000 ms.
		assertEquals((12 * 60 + 34) * 1000, prefs().getInt("InitialTime", -1));
		assertEquals(R.drawable.buttonplaypause, playPauseImage());
		tick(3);
		// Setting the time also stops the clock, so three seconds later it still shows 12:34.
		assertEquals("12:34", clock());
	}

	@Test
	public void editTeamsShowsAndSavesBothNames() {
		start();
		menu("Edit Teams");
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.team1name)).setText("Lions");
		((EditText) dialog.findViewById(R.id.team2name)).setText("Bears");
		clickOk();
		assertEquals("Lions", team(R.id.team1));
		assertEquals("Bears", team(R.id.team2));
		assertEquals("Lions", prefs().getString("Team1name", null));
		assertEquals("Bears", prefs().getString("Team2name", null));
	}

	@Test
	public void settingsTurnsOffKeepingTheScreenOnAndTheClockRestartsOnATurn() {
		start();
		assertTrue((activity.getWindow().getAttributes().flags
				& WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		menu("Settings");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Settings.class.getName(), intent.getComponent().getClassName());
		Settings settings = Robolectric.buildActivity(Settings.class, intent).setup().get();
		CheckBoxPreference keepOn = (CheckBoxPreference) settings.findPreference("ScreenAlwaysOn");
		assertTrue(keepOn.isChecked());
		// The click toggles the box and writes the new value into the preferences file that
		// Scoreboard reads.
		keepOn.performClick(settings.getPreferenceScreen());
		assertFalse(prefs().getBoolean("ScreenAlwaysOn", true));

		start();
		assertFalse((activity.getWindow().getAttributes().flags
				& WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		click(R.id.button_playpause, 1);
		tick(3);
		// With the screen-on setting off, the test expects a turned activity to show the start
		// time again, unlike turningThePhoneKeepsARunningClockRunning.
		activity = controller.recreate().get();
		assertEquals("20:00", clock());
	}

	@Test
	public void exitClosesTheScoreboard() {
		start();
		menu("Exit");
		assertTrue(activity.isFinishing());
	}

	@Test
	public void saveGameStoresEachGameWithItsNotes() {
		start();
		click(R.id.button_inc1, 3);
		click(R.id.button_inc2, 2);
		((EditText) activity.findViewById(R.id.notes)).setText("final");
		click(R.id.button_save, 1);
		assertEquals("Game saved successfully", ShadowToast.getTextOfLatestToast());
		click(R.id.button_inc1, 1);
		((EditText) activity.findViewById(R.id.notes)).setText("replay");
		click(R.id.button_save, 1);

		Calendar now = Calendar.getInstance();
		android.database.Cursor c = Scoreboard.mDbHelper.fetchAllGames();
		assertEquals(2, c.getCount());
		c.moveToFirst();
		// Rows come back in insert order with the label built as names and scores, and month is
		// stored counting from 0, as Calendar.MONTH does.
		assertEquals("Home 3 - 2 Visitor", c.getString(0));
		assertEquals(now.get(Calendar.DAY_OF_MONTH), c.getInt(1));
		assertEquals(now.get(Calendar.MONTH), c.getInt(2));
		assertEquals(now.get(Calendar.YEAR), c.getInt(3));
		assertEquals("final", c.getString(4));
		c.moveToNext();
		// The second save adds a new row rather than replacing the first, and the home score is
		// now 3 + 1 = 4.
		assertEquals("Home 4 - 2 Visitor", c.getString(0));
		assertEquals("replay", c.getString(4));
		c.close();
	}

	@Test
	public void viewGamesListsEverySavedGameWithItsCalendarDate() {
		start();
		// Month 0 is January, so ViewGames must show this row as 5/1/2026.
		Scoreboard.mDbHelper.createGame("Home 1 - 0 Visitor", 1, 0, 5, 0, 2026, "cup");
		click(R.id.button_inc2, 2);
		click(R.id.button_save, 1);
		click(R.id.button_viewgames, 1);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ViewGames.class.getName(), intent.getComponent().getClassName());
		// Scoreboard is destroyed before the list is built, and the test still expects both rows
		// to be read through the static adapter.
		controller.pause().stop().destroy();
		ViewGames games = Robolectric.buildActivity(ViewGames.class, intent).setup().get();
		assertEquals(2, games.getListAdapter().getCount());
		assertEquals("Home 1 - 0 Visitor\n5/1/2026\ncup", games.getListAdapter().getItem(0));
		Calendar now = Calendar.getInstance();
		// With nothing typed in the notes field, the saved notes are expected to appear as a
		// single space.
		assertEquals("Home 0 - 2 Visitor\n" + now.get(Calendar.DAY_OF_MONTH) + "/"
				+ (now.get(Calendar.MONTH) + 1) + "/" + now.get(Calendar.YEAR) + "\n ",
				games.getListAdapter().getItem(1));
	}

	@Test
	public void turningThePhoneKeepsARunningClockRunning() {
		start();
		click(R.id.button_playpause, 1);
		tick(3);
		activity = controller.recreate().get();
		// Recreation keeps the running clock, so the 3 s that passed still show as 19:56, and two
		// more seconds give 19:54.
		assertEquals("19:56", clock());
		tick(2);
		assertEquals("19:54", clock());
		assertEquals(R.drawable.buttonpause, playPauseImage());
	}
}
