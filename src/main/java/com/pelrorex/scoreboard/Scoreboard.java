/*
 * Runs a two-team scoreboard screen with a countdown game clock, drawing each score digit and
 * clock digit as an image in its own ImageSwitcher. Button listeners change the scores, team names
 * and timer fields, redraw them through UpdateScoresHome, UpdateScoresVisit, UpdateTeamsNames and
 * UpdateTime, and write the changed values to the MyPrefsFile preferences so onCreate can load
 * them on the next start. The clock is a CountDownTimer that createTimer rebuilds from
 * mtimerCurrentValue on each start, and its ticks feed the time left back into that field.
 * Finished games go to the static GamesDbAdapter with a title, both scores, the date and notes,
 * and the options menu opens dialogs for team names and the start time.
 */
package com.pelrorex.scoreboard;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import java.util.Calendar;

/**
 * Acts as its own ViewFactory, so every ImageSwitcher that calls setFactory(this) gets its images
 * from makeView.
 */
public class Scoreboard extends Activity implements ViewSwitcher.ViewFactory,
		OnClickListener {
	private CountDownTimer mtimertimer;
	private Button StopButton;
	private Button PlayPauseButton;
	private Button switchButton;
	private Button inc1Button;
	private Button dec1Button;
	private Button inc2Button;
	private Button dec2Button;
	private Button saveButton;
	private Button viewgameButton;
	/**
	 * Set true on the first play press. Until then mtimertimer is null, so Stop and the set-time
	 * dialog cancel the timer only when this is true.
	 */
	private boolean CountDowndInstantiated = false;
	/**
	 * True between a start and the next pause, stop, finish or time change. It decides whether the
	 * play button pauses or resumes.
	 */
	private boolean CountDowndRunning = false;
	private String Team1name = "Home";
	private String Team2name = "Visitor";
	private int CurrentScore1 = 0;
	private int CurrentScore2 = 0;
	public static final String PREFS_NAME = "MyPrefsFile";
	private SharedPreferences settings;
	/**
	 * Configured clock length in milliseconds. Stop, the end of the countdown and the set-time
	 * dialog all reset mtimerCurrentValue to it.
	 */
	private int mtimerStartValue;
	/**
	 * Time left in milliseconds. A pause keeps it, and resume builds a new timer from it.
	 */
	private int mtimerCurrentValue;
	private TextSwitcher mtimer;
	private TextSwitcher mTextSwitcherTeam1;
	private TextSwitcher mTextSwitcherTeam2;
	private ImageSwitcher visit_dec;
	private ImageSwitcher visit_uni;
	private ImageSwitcher home_dec;
	private ImageSwitcher home_uni;
	private ImageSwitcher min_dec;
	private ImageSwitcher min_uni;
	private ImageSwitcher sec_dec;
	private ImageSwitcher sec_uni;
	private NumberPicker MminuteInput;
	private NumberPicker MsecondInput;
	private boolean switched = false;
	private MediaPlayer mp;
	private TextView reloj;
	private TextView reloj1;
	private int negro = Color.BLACK;
	/**
	 * Text sizes passed to setTextSize, which reads them as scaled pixels.
	 */
	public static int tamano_grande = 60;
	public static int tamano_grandecito = 32;
	private String notes = " ";
	// SQLite
	public static GamesDbAdapter mDbHelper;
	/**
	 * Free-text notes field. Its text is read only when a game is saved.
	 */
	private EditText editNotes;
	private int year;
	private int month;
	private int day;
	private Boolean cerrarDB = true;// Varible utilizada para saber si realmente
									// salimos de la base de datos en el
									// onDestroy
	// Opciones del menu
	private static final int SET_TEAMS = Menu.FIRST;
	/**
	 * Menu item ids and dialog ids are separate number spaces. SET_TIME shares Menu.FIRST with
	 * SET_TEAMS, and D_SET_TIME shares Menu.FIRST + 1 with EDIT_TEAMS, without a clash, because
	 * each switch below compares only values of its own kind, and those are distinct.
	 */
	private static final int SET_TIME = Menu.FIRST;
	private static final int EDIT_TEAMS = Menu.FIRST + 1;
	private static final int D_SET_TIME = Menu.FIRST + 1;
	private static final int SETTINGS = Menu.FIRST + 2;
	private static final int EXIT = Menu.FIRST + 3;

	// Animations
	private Animation in_down;
	private Animation out_down;
	private Animation in_up;
	private Animation out_up;
	private int resId;
	private boolean ScreenAlwaysOn;
	/**
	 * Last score drawn for each side. The update methods compare the new score with it to choose
	 * the animation direction and to detect a change in the tens digit. Both start at zero.
	 */
	private int score_visit_prev;
	private int score_home_prev;
	/**
	 * While false, the score update methods redraw the tens digit unconditionally. Callers clear
	 * it around a full redraw and then set it back to true.
	 */
	private boolean score_initializated;
	/**
	 * Image tables indexed by a digit from 0 to 9: number_array holds score units, number_array2
	 * score tens, and number_arrayBCD the four clock digits. An index outside 0 to 9 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private Integer[] number_array = { R.drawable.cero, R.drawable.uno,
			R.drawable.dos, R.drawable.tres, R.drawable.cuatro,
			R.drawable.cinco, R.drawable.seis, R.drawable.siete,
			R.drawable.ocho, R.drawable.nueve };

	private Integer[] number_array2 = { R.drawable.cero2, R.drawable.uno2,
			R.drawable.dos2, R.drawable.tres2, R.drawable.cuatro2,
			R.drawable.cinco2, R.drawable.seis2, R.drawable.siete2,
			R.drawable.ocho2, R.drawable.nueve2 };

	private Integer[] number_arrayBCD = { R.drawable.cero_bcd,
			R.drawable.uno_bcd, R.drawable.dos_bcd, R.drawable.tres_bcd,
			R.drawable.cuatro_bcd, R.drawable.cinco_bcd, R.drawable.seis_bcd,
			R.drawable.siete_bcd, R.drawable.ocho_bcd, R.drawable.nueve_bcd };

	/**
	 * Toggles the clock. A running timer is cancelled, which leaves mtimerCurrentValue at the last
	 * tick. A paused or new clock is rebuilt from that value, started, and announced with the
	 * start sound.
	 */
	OnClickListener mPlayPauseListener = new OnClickListener() {
		public void onClick(View v) {
			// Perform action on click
			PlayPauseButton.performHapticFeedback(
					HapticFeedbackConstants.LONG_PRESS,
					HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
			CountDowndInstantiated = true;
			if (CountDowndRunning) {
				mtimertimer.cancel();
				CountDowndRunning = false;
				PlayPauseButton.setBackgroundResource(R.drawable.buttonplaypause);
			} else {

				// A new CountDownTimer is built on every resume because start on a cancelled one
				// would count from its full original length, not from where it stopped.
				createTimer(mtimerCurrentValue);
				mtimertimer.start();
				CountDowndRunning = true;
				PlayPauseButton.setBackgroundResource(R.drawable.buttonpause);
				pitido_inicial();
			}
		}
	};

	/**
	 * Resets the clock to the configured start time without starting it. It does nothing before
	 * the first play press, when no timer exists yet.
	 */
	OnClickListener mStopListener = new OnClickListener() {
		public void onClick(View v) {
			if (CountDowndInstantiated) {
				StopButton.performHapticFeedback(
						HapticFeedbackConstants.LONG_PRESS,
						HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
				mtimertimer.cancel();
				mtimerCurrentValue = mtimerStartValue;
				CountDowndRunning = false;
				PlayPauseButton.setBackgroundResource(R.drawable.buttonplaypause);
				UpdateTime(mtimerStartValue);
			}
		}
	};

	/**
	 * Swaps names and scores between the two sides, so the home digits show what the visitor
	 * digits showed and the other way round.
	 */
	OnClickListener mSwitchListener = new OnClickListener() {
		public void onClick(View v) {
			String team_aux = Team1name;
			Team1name = Team2name;
			Team2name = team_aux;
			int score_aux = CurrentScore1;
			CurrentScore1 = CurrentScore2;
			CurrentScore2 = score_aux;
			UpdateTeamsNames(Team1name, Team2name);
			// A swap is no step of one, so the tens digits are drawn again as on the first draw.
			score_initializated = false;
			UpdateScoresHome(CurrentScore1);
			UpdateScoresVisit(CurrentScore2);
			score_initializated = true;
			switchButton.performHapticFeedback(
					HapticFeedbackConstants.LONG_PRESS,
					HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
			// The swap is saved, so names and scores stay together after a restart.
			SharedPreferences settings = getSharedPreferences(PREFS_NAME,
					MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("Team1name", Team1name);
			editor.putString("Team2name", Team2name);
			editor.putInt("CurrentScore1", CurrentScore1);
			editor.putInt("CurrentScore2", CurrentScore2);
			editor.commit();
		}
	};

	// SQLite
	OnClickListener mSaveListener = new OnClickListener() {
		public void onClick(View v) {
			saveButton.performHapticFeedback(
					HapticFeedbackConstants.LONG_PRESS,
					HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
			// The saved title reads, for example, Home 3 - 2 Visitor. Day, month and year were
			// taken in onCreate, so a game saved after midnight keeps the day the screen was
			// created, and month is the zero-based Calendar value, 0 for January.
			notes = editNotes.getText().toString();
			mDbHelper.createGame(Team1name + " " + CurrentScore1 + " - "
					+ CurrentScore2 + " " + Team2name, CurrentScore1,
					CurrentScore2, day, month, year, notes);
			showToast("Game saved successfully");
		}
	};

	OnClickListener mViewGameListener = new OnClickListener() {
		public void onClick(View v) {
			viewgameButton.performHapticFeedback(
					HapticFeedbackConstants.LONG_PRESS,
					HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
			Intent intent = new Intent();
			// Cleared so that onDestroy leaves mDbHelper open when this screen is destroyed after
			// the games list has been opened from it.
			cerrarDB = false;
			intent.setClassName("com.pelrorex.scoreboard",
					"com.pelrorex.scoreboard.ViewGames");
			startActivity(intent);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// SQLite
		mDbHelper = new GamesDbAdapter(this);
		mDbHelper.open();
		// Audio stream
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// Get the date to save it in database
		final Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);
		// Load application saved data
		settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		// On the first run the defaults apply: 0 to 0, Home against Visitor.
		CurrentScore1 = settings.getInt("CurrentScore1", 0);
		CurrentScore2 = settings.getInt("CurrentScore2", 0);
		Team1name = settings.getString("Team1name", "Home");
		Team2name = settings.getString("Team2name", "Visitor");
		// The default clock is 20 minutes: 20 * 60 * 1000 = 1,200,000 ms.
		mtimerStartValue = settings.getInt("InitialTime", 20 * 60 * 1000);
		mtimerCurrentValue = mtimerStartValue;
		// Inicialization of some views
		TextView reloj = new TextView(this);
		reloj.setTextColor(negro);
		reloj.setTextSize(tamano_grande);
		TextView reloj1 = new TextView(this);
		reloj1.setTextColor(negro);
		reloj1.setTextSize(tamano_grande);
		// Each button gets its own listener field. The Activity's own onClick is not registered on
		// any of them.
		StopButton = (Button) findViewById(R.id.button_stop);
		StopButton.setOnClickListener(mStopListener);
		PlayPauseButton = (Button) findViewById(R.id.button_playpause);
		PlayPauseButton.setOnClickListener(mPlayPauseListener);
		switchButton = (Button) findViewById(R.id.button_switch);
		switchButton.setOnClickListener(mSwitchListener);
		// SQLite
		saveButton = (Button) findViewById(R.id.button_save);
		saveButton.setOnClickListener(mSaveListener);
		viewgameButton = (Button) findViewById(R.id.button_viewgames);
		viewgameButton.setOnClickListener(mViewGameListener);
		mTextSwitcherTeam1 = (TextSwitcher) findViewById(R.id.team1);
		mTextSwitcherTeam2 = (TextSwitcher) findViewById(R.id.team2);
		// The team TextSwitchers get their two child views added by hand instead of from a
		// factory. setText writes to the hidden one and switches to it.
		TextView team1 = new TextView(this);
		team1.setTextColor(negro);
		team1.setTextSize(tamano_grandecito);
		TextView team12 = new TextView(this);
		team12.setTextColor(negro);
		team12.setTextSize(tamano_grandecito);
		mTextSwitcherTeam1.addView(team1, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		mTextSwitcherTeam1.addView(team12, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		TextView team2 = new TextView(this);
		team2.setTextColor(negro);
		team2.setTextSize(tamano_grandecito);
		TextView team22 = new TextView(this);
		team22.setTextColor(negro);
		team22.setTextSize(tamano_grandecito);
		mTextSwitcherTeam2.addView(team2, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		mTextSwitcherTeam2.addView(team22, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		UpdateTeamsNames(Team1name, Team2name);
		// SQLite
		editNotes = (EditText) findViewById(R.id.notes);
		editNotes.setText(" ");
		TextView score = new TextView(this);
		score.setTextColor(negro);
		score.setTextSize(tamano_grandecito);
		TextView score1 = new TextView(this);
		score1.setTextColor(negro);
		score1.setTextSize(tamano_grandecito);
		visit_dec = (ImageSwitcher) findViewById(R.id.visit_dec);
		// setFactory(this) makes each switcher call makeView for its ImageViews.
		visit_dec.setFactory(this);
		visit_dec.setPadding(5, 5, 0, 5);
		visit_uni = (ImageSwitcher) findViewById(R.id.visit_uni);
		visit_uni.setPadding(0, 5, 5, 5);
		visit_uni.setFactory(this);
		home_dec = (ImageSwitcher) findViewById(R.id.home_dec);
		home_dec.setFactory(this);
		home_dec.setPadding(5, 5, 0, 5);
		home_uni = (ImageSwitcher) findViewById(R.id.home_uni);
		home_uni.setPadding(0, 5, 5, 5);
		home_uni.setFactory(this);
		min_dec = (ImageSwitcher) findViewById(R.id.min_dec);
		min_dec.setFactory(this);
		min_uni = (ImageSwitcher) findViewById(R.id.min_uni);
		min_uni.setFactory(this);
		sec_dec = (ImageSwitcher) findViewById(R.id.sec_dec);
		sec_dec.setFactory(this);
		sec_uni = (ImageSwitcher) findViewById(R.id.sec_uni);
		sec_uni.setFactory(this);
		// These four digits are replaced right away by the UpdateTime(mtimerStartValue) call
		// below.
		min_dec.setImageDrawable(getResources().getDrawable(number_arrayBCD[0]));
		min_uni.setImageDrawable(getResources().getDrawable(number_arrayBCD[2]));
		sec_dec.setImageDrawable(getResources().getDrawable(number_arrayBCD[3]));
		sec_uni.setImageDrawable(getResources().getDrawable(number_arrayBCD[4]));

		UpdateTime(mtimerStartValue);
		// Clearing the flag forces both tens digits to be drawn on this first pass. A loaded score
		// of 35, for example, comes from a previous value of 0 with no units wrap, so its tens
		// digit 3 would otherwise never be drawn.
		score_initializated = false;
		UpdateScoresHome(CurrentScore1);
		UpdateScoresVisit(CurrentScore2);
		score_initializated = true;
		// Score buttons
		inc1Button = (Button) findViewById(R.id.button_inc1);
		inc1Button.setOnClickListener(inc1Listener);
		dec1Button = (Button) findViewById(R.id.button_dec1);
		dec1Button.setOnClickListener(dec1Listener);
		inc2Button = (Button) findViewById(R.id.button_inc2);
		inc2Button.setOnClickListener(inc2Listener);
		dec2Button = (Button) findViewById(R.id.button_dec2);
		dec2Button.setOnClickListener(dec2Listener);
		// The screen is kept on by default. FLAG_KEEP_SCREEN_ON lasts only while this window is
		// visible.
		ScreenAlwaysOn = settings.getBoolean("ScreenAlwaysOn", true);
		if (ScreenAlwaysOn) {
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
			getWindow().setAttributes(lp);

			// Reads back what onSaveInstanceState stored, for example after a rotation. A running
			// clock restarts from the saved time left, and a paused one is rebuilt and shown
			// without starting.
			if (savedInstanceState != null) {
				mtimerCurrentValue = savedInstanceState.getInt("timer");
				CountDowndInstantiated = savedInstanceState.getBoolean("timerIns");
				CountDowndRunning = savedInstanceState.getBoolean("timerRunning");
				if (CountDowndRunning) {
					restoreTimer();
					PlayPauseButton.setBackgroundResource(R.drawable.buttonpause);
				} else if (CountDowndInstantiated) {
					restoreStaticTimer();
				}
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Only the clock state is saved here. Scores, names and the start time are already in
		// preferences, written on each change.
		outState.putInt("timer", mtimerCurrentValue);
		outState.putBoolean("timerIns", CountDowndInstantiated);
		outState.putBoolean("timerRunning", CountDowndRunning);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops the ticks, which would otherwise keep updating the digits and the
		// button of a destroyed screen.
		if (CountDowndRunning) {
			mtimertimer.cancel();
		}
		if (cerrarDB == true)
			mDbHelper.close();
		// Frees the last sound player created by pitido_inicial or pitido_final.
		if (mp != null)
			mp.release();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The order value 0 puts Set Time first. The other items share order 1 and keep their
		// insertion order.
		super.onCreateOptionsMenu(menu);
		menu.add(0, SET_TIME, 0, "Set Time");
		menu.add(0, EDIT_TEAMS, 1, "Edit Teams");
		menu.add(0, SETTINGS, 1, "Settings");
		menu.add(0, EXIT, 1, "Exit");
		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// Edit Teams and Set Time go through showDialog, which builds each dialog once through
		// onCreateDialog and shows the same instance after that.
		switch (item.getItemId()) {
		case SETTINGS:
			Intent intent = new Intent();
			intent.setClass(this, Settings.class);
			startActivity(intent);
			return true;
		case EXIT:
			finish();
			return true;
		case EDIT_TEAMS:
			showDialog(SET_TEAMS);
			return true;
		case SET_TIME:
			showDialog(D_SET_TIME);
			return true;
		}
		return super.onMenuItemSelected(featureId, item);
	}

	/**
	 * Required by OnClickListener. The body is empty because every button uses one of the listener
	 * fields.
	 */
	@Override
	public void onClick(View v) {
	}

	/**
	 * Builds one digit view for an ImageSwitcher. The view fills the switcher and fits the image
	 * centred inside it.
	 */
	public View makeView() {
		ImageView i = new ImageView(this);
		i.setScaleType(ImageView.ScaleType.FIT_CENTER);
		i.setLayoutParams(new FrameLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		return i;
	}

	// Actualizar el tiempo que se muestra por pantalla
	public void UpdateTime(int miliValue) {
		// Splits the milliseconds into four digits by place value. For 754,000 ms: 754000 / 600000
		// = 1, 154000 / 60000 = 2, 34000 / 10000 = 3 and 4000 / 1000 = 4, giving 12:34. Part
		// seconds are dropped, so 1,199,500 ms shows 19:59. The tens of minutes must stay at most
		// 9, so values must be below 6,000,000 ms; the dialog ranges keep them there, since 99 min
		// 59 s is 5,999,000 ms.
		min_dec.setImageDrawable(getResources().getDrawable(
				number_arrayBCD[miliValue / (10 * 60 * 1000)]));
		min_uni.setImageDrawable(getResources().getDrawable(
				number_arrayBCD[(miliValue % (10 * 60 * 1000)) / (60 * 1000)]));
		sec_dec.setImageDrawable(getResources().getDrawable(
				number_arrayBCD[(miliValue % (60 * 1000)) / (10 * 1000)]));
		sec_uni.setImageDrawable(getResources().getDrawable(
				number_arrayBCD[(miliValue % (10 * 1000)) / 1000]));
	}

	// Actualizar el nombre de los equipos
	public void UpdateTeamsNames(String name1, String name2) {
		mTextSwitcherTeam1.setText(name1);
		mTextSwitcherTeam2.setText(name2);
	}

	// Actualizar los tanteos de los equipos
	public void UpdateScoresHome(int score1) {
		// Redraws the home score, animating up when it grew and down otherwise, equal scores
		// included. Above 99 nothing is drawn, but score_home_prev still moves.
		int score_home_prev_unit = score_home_prev % 10;
		int score1_unit = score1 % 10;
		// PARA LA ANIMACION: Si el score es mayor que el anterior animamos
		// hacia arriba
		if (score1 > score_home_prev) {
			// Each switcher gets its own Animation objects, so the units and tens never share one
			// running instance.
			Animation in_up = AnimationUtils.loadAnimation(this,
					R.anim.push_up_in);
			Animation out_up = AnimationUtils.loadAnimation(this,
					R.anim.push_up_out);
			Animation in_up2 = AnimationUtils.loadAnimation(this,
					R.anim.push_up_in);
			Animation out_up2 = AnimationUtils.loadAnimation(this,
					R.anim.push_up_out);
			home_uni.setInAnimation(in_up);
			home_uni.setOutAnimation(out_up);
			home_dec.setInAnimation(in_up2);
			home_dec.setOutAnimation(out_up2);
		} else {
			Animation in_down = AnimationUtils.loadAnimation(this,
					R.anim.push_down_in);
			Animation out_down = AnimationUtils.loadAnimation(this,
					R.anim.push_down_out);
			Animation in_down2 = AnimationUtils.loadAnimation(this,
					R.anim.push_down_in);
			Animation out_down2 = AnimationUtils.loadAnimation(this,
					R.anim.push_down_out);
			home_uni.setInAnimation(in_down);
			home_uni.setOutAnimation(out_down);
			home_dec.setInAnimation(in_down2);
			home_dec.setOutAnimation(out_down2);
		}
		// The tens digit changes only when the units wrap. From 19 to 20 the units go from 9 to 0
		// and tens 2 is drawn; from 20 to 19 they go from 0 to 9 and tens 1 is drawn. This rule
		// fits steps of one only, so larger jumps need score_initializated set to false.
		if (score1 <= 99) {
			home_uni.setImageDrawable(getResources().getDrawable(
					number_array[score1 % 10]));
			if (score_initializated == false)
				home_dec.setImageDrawable(getResources().getDrawable(
						number_array2[score1 / 10]));

			// Se entrará al if o si el anterior es 9 y el proximo es 0 o el
			// anterior es 0 y el proximo es 9
			if ((score_home_prev_unit == 9 & score1_unit == 0)
					| (score_home_prev_unit == 0 & score1_unit == 9))
				home_dec.setImageDrawable(getResources().getDrawable(
						number_array2[score1 / 10]));
		}
		// Stored even when nothing was drawn. A drop from 100 to 99 therefore sees a 0-to-9 wrap
		// and draws both digits.
		score_home_prev = score1;
	}

	public void UpdateScoresVisit(int score2) {
		// Same rules as UpdateScoresHome, for the visitor digits. Here the tens animations are
		// loaded by setInAnimation from their resource ids.
		int score_visit_prev_unit = score_visit_prev % 10;
		int score2_unit = score2 % 10;
		// PARA LA ANIMACION: Si el score es mayor que el anterior animamos
		// hacia arriba
		if (score2 > score_visit_prev) {
			Animation in_up = AnimationUtils.loadAnimation(this,
					R.anim.push_up_in);
			Animation out_up = AnimationUtils.loadAnimation(this,
					R.anim.push_up_out);
			visit_uni.setInAnimation(in_up);
			visit_uni.setOutAnimation(out_up);
			visit_dec.setInAnimation(this, R.anim.push_up_in);
			visit_dec.setOutAnimation(this, R.anim.push_up_out);
		} else {
			Animation in_down = AnimationUtils.loadAnimation(this,
					R.anim.push_down_in);
			Animation out_down = AnimationUtils.loadAnimation(this,
					R.anim.push_down_out);
			visit_uni.setInAnimation(in_down);
			visit_uni.setOutAnimation(out_down);
			visit_dec.setInAnimation(this, R.anim.push_down_in);
			visit_dec.setOutAnimation(this, R.anim.push_down_out);
		}
		if (score2 <= 99) {
			visit_uni.setImageDrawable(getResources().getDrawable(
					number_array[score2 % 10]));
			if (score_initializated == false)
				visit_dec.setImageDrawable(getResources().getDrawable(
						number_array2[score2 / 10]));

			// Se entrará al if o si el anterior es 9 y el proximo es 0 o el
			// anterior es 0 y el proximo es 9
			if ((score_visit_prev_unit == 9 & score2_unit == 0)
					| (score_visit_prev_unit == 0 & score2_unit == 9))
				visit_dec.setImageDrawable(getResources().getDrawable(
						number_array2[score2 / 10]));
		}
		score_visit_prev = score2;
	}

	// Cuando se pulsa el boton de incrementar la puntuación del equipo 1 se
	// incrementa en 1 punto.
	OnClickListener inc1Listener = new OnClickListener() {
		// The increment has no upper bound. Past 99 the digits stay as they were while the stored
		// score keeps growing.
		public void onClick(View v) {
			CurrentScore1++;
			UpdateScoresHome(CurrentScore1);
			inc1Button.performHapticFeedback(
					HapticFeedbackConstants.LONG_PRESS,
					HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
			SharedPreferences settings = getSharedPreferences(PREFS_NAME,
					MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putInt("CurrentScore1", CurrentScore1);
			editor.commit();
		}
	};
	// Cuando se pulsa el boton de decrementar la puntuación del equipo 1 se
	// decrementa en 1 punto.
	OnClickListener dec1Listener = new OnClickListener() {
		public void onClick(View v) {
			// The guard keeps the score at zero or above. At zero a press does nothing, not even
			// haptic feedback.
			if (CurrentScore1 > 0) {
				CurrentScore1--;
				UpdateScoresHome(CurrentScore1);
				dec1Button
						.performHapticFeedback(
								HapticFeedbackConstants.LONG_PRESS,
								HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
				SharedPreferences settings = getSharedPreferences(PREFS_NAME,
						MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				editor.putInt("CurrentScore1", CurrentScore1);
				editor.commit();
			}
		}
	};

	// Cuando se pulsa el boton de incrementar la puntuación del equipo 2 se
	// incrementa en 1 punto.
	OnClickListener inc2Listener = new OnClickListener() {
		public void onClick(View v) {
			CurrentScore2++;
			UpdateScoresVisit(CurrentScore2);
			inc2Button.performHapticFeedback(
					HapticFeedbackConstants.LONG_PRESS,
					HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
			SharedPreferences settings = getSharedPreferences(PREFS_NAME,
					MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putInt("CurrentScore2", CurrentScore2);
			editor.commit();
		}
	};

	// Cuando se pulsa el boton de decrementar la puntuación del equipo 2 se
	// decrementa en 1 punto.
	OnClickListener dec2Listener = new OnClickListener() {
		public void onClick(View v) {
			// Same zero floor as the home decrement, applied to the visitor score.
			if (CurrentScore2 > 0) {
				CurrentScore2--;
				UpdateScoresVisit(CurrentScore2);
				dec2Button
						.performHapticFeedback(
								HapticFeedbackConstants.LONG_PRESS,
								HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
				SharedPreferences settings = getSharedPreferences(PREFS_NAME,
						MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				editor.putInt("CurrentScore2", CurrentScore2);
				editor.commit();
			}
		}
	};

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		// Team dialog. OK reads both fields, shows them and stores them, so an empty field becomes
		// an empty team name. Cancel leaves everything as it was.
		case SET_TEAMS: {
			final View textEntryView = LayoutInflater.from(this).inflate(
					R.layout.alert_dialog_text_entry, null);
			return new AlertDialog.Builder(Scoreboard.this)
					.setIcon(R.drawable.alert_dialog_icon)
					.setTitle(R.string.setteams).setView(textEntryView)
					.setPositiveButton(R.string.alert_dialog_ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									EditText team1input = (EditText) textEntryView
											.findViewById(R.id.team1name);
									Team1name = team1input.getText().toString();
									EditText team2input = (EditText) textEntryView
											.findViewById(R.id.team2name);
									Team2name = team2input.getText().toString();
									UpdateTeamsNames(Team1name, Team2name);
									SharedPreferences settings = getSharedPreferences(
											PREFS_NAME, MODE_PRIVATE);
									SharedPreferences.Editor editor = settings
											.edit();
									editor.putString("Team1name", Team1name);
									editor.putString("Team2name", Team2name);
									editor.commit();
								}
							})
					.setNegativeButton(R.string.alert_dialog_cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							}).create();
		}
		// Built only once by showDialog, so MminuteInput and MsecondInput keep pointing at this
		// dialog's pickers, limited to 0 to 99 minutes and 0 to 59 seconds.
		case D_SET_TIME: {
			final View timeEntryView = LayoutInflater.from(this).inflate(
					R.layout.settimer, null);
			MminuteInput = (NumberPicker) timeEntryView
					.findViewById(R.id.minutes);
			MminuteInput.setEnabled(true);
			MminuteInput.setRange(0, 99);
			MsecondInput = (NumberPicker) timeEntryView
					.findViewById(R.id.seconds);
			MsecondInput.setEnabled(true);
			MsecondInput.setRange(0, 59);
			return new AlertDialog.Builder(Scoreboard.this)
					.setIcon(R.drawable.ic_menu_clock_face)
					.setTitle(R.string.set_time).setView(timeEntryView)
					.setPositiveButton(R.string.alert_dialog_ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// For example, 12 minutes and 30 seconds gives 12 * 60000 +
									// 30000 = 750,000 ms.
									mtimerStartValue = MminuteInput.getCurrent()
											* 60 * 1000
											+ MsecondInput.getCurrent() * 1000;
									// A running or paused clock is cancelled and reset to the new
									// length, not started.
									if (CountDowndInstantiated) {
										mtimertimer.cancel();
										CountDowndRunning = false;
										PlayPauseButton
												.setBackgroundResource(R.drawable.buttonplaypause);
									}
									mtimerCurrentValue = mtimerStartValue;
									UpdateTime(mtimerStartValue);
									SharedPreferences settings = getSharedPreferences(
											PREFS_NAME, MODE_PRIVATE);
									SharedPreferences.Editor editor = settings
											.edit();
									editor.putInt("InitialTime",
											mtimerStartValue);
									editor.commit();
								}
							})
					.setNegativeButton(R.string.alert_dialog_cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							}).create();
		}
		}
		// Any other id yields no dialog.
		return null;
	}

	/**
	 * Points both visitor digits at the shared animation fields in_down and out_down.
	 */
	void update_anim_visitor_down() {
		visit_uni.setInAnimation(in_down);
		visit_uni.setOutAnimation(out_down);
		visit_dec.setInAnimation(in_down);
		visit_dec.setOutAnimation(out_down);
	}

	void update_anim_visitor_up() {
		visit_uni.setInAnimation(in_up);
		visit_uni.setOutAnimation(out_up);
		visit_dec.setInAnimation(in_up);
		visit_dec.setOutAnimation(out_up);
	}

	void update_anim_home_down() {
		home_uni.setInAnimation(in_down);
		home_uni.setOutAnimation(out_down);
		home_dec.setInAnimation(in_down);
		home_dec.setOutAnimation(out_down);
	}

	void update_anim_home_up() {
		home_uni.setInAnimation(in_up);
		home_uni.setOutAnimation(out_up);
		home_dec.setInAnimation(in_up);
		home_dec.setOutAnimation(out_up);
	}

	/**
	 * Replaces any previous player with one for the start sound. Only one player is held at a
	 * time, and onDestroy frees it.
	 */
	void pitido_inicial() {
		if (mp != null)// si no es vacío el objeto mp lo destruimos para volverlo
						// a generar con el sonido nuevo
			mp.release();
		resId = R.raw.ini;// guardamos en la variable resId el sonido
		mp = MediaPlayer.create(this, resId);
		mp.start();
	}

	void pitido_final() {
		if (mp != null)// si no es vacío el objeto mp lo destruimos para volverlo
						// a generar con el sonido nuevo
			mp.release();
		resId = R.raw.fin;// guardamos en la variable resId el sonido
		mp = MediaPlayer.create(this, resId);
		mp.start();
		// Vibrates for the length of the sound in milliseconds. A failure to get or use the
		// vibrator is ignored, so the sound still marks the end.
		Vibrator vibrator = null;
		try {
			vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		} catch (Exception e) {
		}

		if (vibrator != null)
			try // Vibramos mientras dura el sonido
			{
				vibrator.vibrate(mp.getDuration());
			} catch (Exception e) {
			}
	}

	/**
	 * Used after recreation with a running clock. It rebuilds the timer from the saved time left
	 * and starts it at once.
	 */
	private void restoreTimer() {

		createTimer(mtimerCurrentValue);
		mtimertimer.start();
		CountDowndRunning = true;
		PlayPauseButton.setBackgroundResource(R.drawable.buttonpause);
	}

	/**
	 * Rebuilds a paused clock, so Stop and the set-time dialog have a timer to cancel, and shows
	 * the saved time left.
	 */
	private void restoreStaticTimer() {

		createTimer(mtimerCurrentValue);
		UpdateTime(mtimerCurrentValue);
	}

	/**
	 * Ticks every 1000 ms. Each tick shows the time left and stores it, cast to int milliseconds.
	 */
	private void createTimer(int tiempo) {
		mtimertimer = new CountDownTimer(tiempo, 1000) {
			public void onTick(long millisUntilFinished) {
				UpdateTime((int) millisUntilFinished);
				mtimerCurrentValue = (int) millisUntilFinished;
			}

			// At zero the display shows 00:00 while mtimerCurrentValue goes back to the start
			// value, so the next play runs a full period.
			public void onFinish() {
				UpdateTime(0);
				mtimerCurrentValue = mtimerStartValue;
				CountDowndRunning = false;
				PlayPauseButton.setBackgroundResource(R.drawable.buttonplaypause);
				pitido_final();

			}
		};
	}

	private void showToast(String toast) {
		Toast.makeText(this, toast, Toast.LENGTH_SHORT).show();
	}

}
