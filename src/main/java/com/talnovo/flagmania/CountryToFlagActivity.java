/*
 * Runs one round of a quiz in which the player sees a country's name and picks its flag from four
 * image buttons, then hands off to EvaluationActivity. onCreate reads the carried-over state from
 * the intent, builds or restores the pool of country resource names, and calls init, which draws
 * the answer and three distractors out of that pool. A Timer started in onResume posts Timer_Tick
 * to the UI thread every 100 ms and drains tick toward 0. Either a click or the timeout ends the
 * round through jump_to_evaluation, which sends the shrunken pool forward so later rounds do not
 * reuse those countries.
 */
package com.talnovo.flagmania;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class CountryToFlagActivity extends Activity {

	private String difficulty;
	private boolean firstrun;
	private int round;
	private int score;
	/**
	 * Count of consecutive correct answers; it is zeroed on a wrong answer or a timeout and is
	 * multiplied into each award.
	 */
	private int combo;
	/**
	 * Set from difficulty in onCreate to 1, 3 or 7; any other difficulty string leaves it at 0,
	 * which makes every award 0.
	 */
	private int score_multiplier;
	private TextView flag_view;
	private TextView score_view;
	private TextView round_view;
	private TextView combo_view;
	private ImageButton ibt1;
	private ImageButton ibt2;
	private ImageButton ibt3;
	private ImageButton ibt4;
	private ProgressBar pb;
	private Timer myTimer;
	/**
	 * String array of the current answer: index 0 is the displayed name and index 1 the level
	 * compared with difflim. The pool-building loop in onCreate uses it as scratch before init
	 * overwrites it.
	 */
	private String[] chosen_country_array;
	/**
	 * Resource names of countries still available; each name is also the name of that country's
	 * string array and its flag drawable.
	 */
	private ArrayList<String> country_list = new ArrayList<String>();
	private Random random = new Random();
	private int[] opts = new int[4];
	/**
	 * Countdown in 100 ms steps; init resets it to 100 before the timer starts, so the initial
	 * 1000 is never shown.
	 */
	private int tick = 1000;
	/**
	 * Exclusive upper bound on a country's level; onCreate lowers it for Easy and Normal.
	 */
	int difflim = 4;
	/**
	 * Drawable id of the answer's flag, passed on so EvaluationActivity can show it.
	 */
	int drawID;
	/**
	 * Sent to EvaluationActivity, which compares it with "CountryToFlag" to choose which quiz to
	 * start next.
	 */
	String mode = "CountryToFlag";
	
    
    @Override 
    protected void onPause(){
    	// A cancelled java.util.Timer cannot be scheduled again, so onResume builds a new one.
    	myTimer.cancel();
    	myTimer.purge();
    	myTimer = null;
    	super.onPause();
	}
    
    @Override
    protected void onResume(){
    	super.onResume();
    	// Starts the countdown on every return to this screen; it goes on from the tick that
    	// onPause left. onCreate has by then assigned pb and init has set tick to 100.
    	myTimer = new Timer();
		myTimer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				TimerMethod();
				
			}
		}, 0, 100);
	}
    
    
    /**
     * Runs on the UI thread every 100 ms. Starting from 100, the bar shows 100, 99, and so on;
     * after about ten seconds tick is 0, which counts as a wrong answer: combo is zeroed and the
     * round goes to evaluation.
     */
    private Runnable Timer_Tick = new Runnable() {
		
		@Override
		public void run() {
			if(tick == 0) {
				combo = 0;
				jump_to_evaluation(difficulty, getString(R.string.wrong_answer), round,
						combo, score, chosen_country_array[0], drawID, mode);
			}
			pb.setProgress(tick);
			tick--;
		}
	};
    
    @Override
    public void onBackPressed() {
    	// Back opens the intro screen instead of returning to the previous round or evaluation
    	// screen.
    	Intent myIntent = new Intent(this, IntroActivity.class);
		startActivity(myIntent);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {	
        super.onCreate(savedInstanceState);
        setContentView(R.layout.countrytoflag_activity);
    	
    	final Intent myIntent = getIntent();
    	
    	difficulty = myIntent.getStringExtra("difficulty");
    	round = myIntent.getIntExtra("round", 0);
    	combo = myIntent.getIntExtra("combo", 0);
    	score = myIntent.getIntExtra("score", 0);
    	// The intro screen sends true and jump_to_evaluation always sends false, so only the first
    	// round builds the pool from resources.
    	firstrun = myIntent.getBooleanExtra("firstrun", true);
    	
    	// jeśli easy to limit do 1
    	if(difficulty.equals("Easy")) {
    		// With Easy, only countries whose level is below 2 are kept.
    		difflim = 2;
    		score_multiplier = 1;
    	}
    	// jeśli medium to limit do 2
    	if(difficulty.equals("Normal")) {
    		difflim = 3;
    		score_multiplier = 3;
    	}
    	// jeśli hard to limit do 3
    	if(difficulty.equals("Hard")) {
    		difflim = 4;
    		score_multiplier = 7;
    	}
    	
        // jeśli pierwsze to zrób listę krajów
		if(firstrun) {
	    	String[] cl_handle = getResources().getStringArray(R.array.country_list);
	    	
	      
	    	//tworzenie arraya z odpowiednimi danymi
	    	for(int i=0;i<cl_handle.length;i++) {
	    		int id = getResources().getIdentifier(cl_handle[i], "array", getPackageName());
	    		chosen_country_array = getResources().getStringArray(id);
	    		// Element 1 of each country's array is its level as text; e.g. on Normal (difflim
	    		// 3), levels 0, 1 and 2 are kept and 3 is dropped.
	    		if(Integer.parseInt(chosen_country_array[1]) < difflim) {
	    			country_list.add(cl_handle[i]);
	    		}
	    	}
		} else {
			// Later rounds take the pool that earlier rounds have already shrunk.
			country_list = myIntent.getStringArrayListExtra("country_list");
		}
		//przypisanie zmiennym widoków których nazwy byłyby nieczytelne ;)
    	flag_view = (TextView) findViewById(R.id.textView4);
    	score_view = (TextView) findViewById(R.id.textView1);
    	round_view = (TextView) findViewById(R.id.textView3);
    	combo_view = (TextView) findViewById(R.id.textView2);
    	ibt1 = (ImageButton) findViewById(R.id.imageButton1);
    	ibt2 = (ImageButton) findViewById(R.id.imageButton2);
    	ibt3 = (ImageButton) findViewById(R.id.imageButton3);
    	ibt4 = (ImageButton) findViewById(R.id.imageButton4);
		// Tag 0 marks a wrong choice; init then sets 1 on the button that holds the right flag.
		ibt1.setTag(0);
		ibt2.setTag(0);
		ibt3.setTag(0);
		ibt4.setTag(0);
    	pb = (ProgressBar) findViewById(R.id.progressBar1);
    	// Matches the 100 ticks each round starts with, so the bar empties as tick runs down.
    	pb.setMax(100);
    	// Must come after the view lookups, because init writes to the text views and buttons.
    	init();
    	//przypisanie kolejnych funkcji przyciskom jako reagujaca na zdarzenie 'nacis'
    	ibt1.setOnClickListener(new View.OnClickListener() {
			
			

			@Override
			public void onClick(View v) {
				button_click(ibt1);
			}
		});
    	ibt2.setOnClickListener(new View.OnClickListener() {
			
			

			@Override
			public void onClick(View v) {
				button_click(ibt2);
			}
		});
    	ibt3.setOnClickListener(new View.OnClickListener() {
			
			
			@Override
			public void onClick(View v) {
				button_click(ibt3);
				
			}
		});
    	ibt4.setOnClickListener(new View.OnClickListener() {
			
			

			@Override
			public void onClick(View v) {
				button_click(ibt4);
				
			}
		});
    	
    }
    /**
     * Resets the countdown, raises the round number and picks a random country from the pool, then
     * removes it. It fills the other three slots with flags of further random countries, removing
     * each one, so the four flags differ. Each call takes four names out of country_list, and
     * random.nextInt throws if the pool is empty when a pick is made.
     */
    private void init() {
    	tick = 100;
    	round ++;
    	//ustawienie numeru rundy, punktów i combo
    	round_view.setText(getString(R.string.round) + ": " + round);
    	int chosen_country_int = random.nextInt(country_list.size());
    	String chosen_country_short = country_list.get(chosen_country_int);
    	int arrID = getResources().getIdentifier(country_list.get(chosen_country_int), //Wybranie kraju z tablicy z jej nazwy
    			"array", getPackageName());

    	chosen_country_array = getResources().getStringArray(arrID);
    	drawID = getResources().getIdentifier(country_list.get(chosen_country_int), //Zdobycie id flagi
    			"drawable", getPackageName());
    	flag_view.setText(chosen_country_array[0]); //Ustawienie nazwy kraju jako tekst
    	
    	remove_country(country_list.get(chosen_country_int));   	//Usunięcie wybranego kraju z tablicy dostępnych krajów
    	score_view.setText(getString(R.string.score) + ": " + score); //Ustaw score
    	// Shows the combo the player would reach by answering correctly now.
    	combo_view.setText(getString(R.string.combo) + ": " + (combo+1));
    	
    	//wybierz odpowiedz
    	int rightop  = random.nextInt(4);
    	for(int i=0;i<4;i++) {
    		if(rightop == i) {
    			opts[i] = getResources().getIdentifier(chosen_country_short, "drawable", getPackageName());
    		} else {
    			
    			int randcount_int = random.nextInt(country_list.size());
    			String randcount_txt = country_list.get(randcount_int);
    			opts[i] = getResources().getIdentifier(randcount_txt, "drawable", getPackageName());
    			
    	    	remove_country(country_list.get(randcount_int)); 
    		}
    	}
    	//ustaw flagi przyciskom
    	ibt1.setImageResource(opts[0]);
    	ibt2.setImageResource(opts[1]);
    	ibt3.setImageResource(opts[2]);
    	ibt4.setImageResource(opts[3]);
    	// Only the answer's button gets tag 1; the other three keep the 0 set in onCreate.
    	if(rightop == 0) {
    		ibt1.setTag(1); //Ustaw wartosc prawidłowej odpowiedzi
    	}
    	if(rightop == 1) {
    		ibt2.setTag(1); //Ustaw wartosc prawidłowej odpowiedzi
    	}
    	if(rightop == 2) {
    		ibt3.setTag(1); //Ustaw wartosc prawidłowej odpowiedzi
    	}
    	if(rightop == 3) {
    		ibt4.setTag(1); //Ustaw wartosc prawidłowej odpowiedzi
    	}
    }
    /**
     * A right answer raises combo first and then adds (tick+1) × combo × score_multiplier. E.g. on
     * Normal at tick 59 with a prior combo of 1, combo becomes 2 and the score grows by 60 × 2 × 3
     * = 360. A wrong answer zeroes combo and leaves the score unchanged.
     */
    private void button_click(ImageButton bt) {
    	//sprawdzenie czy prawidłowa odpowiedź i przejście dalej
		if((Integer)bt.getTag() == 1) { //Jeśli odpowiedź jest prawidłowa
    		combo++; //dodaj jeden do komba
    		score = score + ((tick+1)*combo*score_multiplier); //dodaj wartość zdobytych punktów do puntkacji
    		jump_to_evaluation(difficulty, getString(R.string.correct_answer), round, combo, 
    				score, chosen_country_array[0], drawID, mode); //Przeskocz dalej
    	} else { //Jeśli odpowiedź jest nie prawidłowa
    		combo = 0; //Wyzeruj kombo
    		jump_to_evaluation(difficulty, getString(R.string.wrong_answer), round, combo, 
    				score, chosen_country_array[0], drawID, mode); //Przeskocz dalej
    	}
		bt.setTag(0);
		
    }
    /**
     * Removes the entry that is the same String object as the argument; both callers pass an
     * element read from country_list itself.
     */
    private void remove_country(String country) {
    	for(int i = 0; i<country_list.size(); i++) {
    		String handle = country_list.get(i);
			if(handle == country) {
				country_list.remove(i);
			}
    	}
    }
    /**
     * EvaluationActivity hands round, combo, score, difficulty and the pool back when it starts
     * the next round; firstrun is false here so that round reuses the pool.
     */
    private void jump_to_evaluation(String difficulty, String result, int round, int combo, 
    		int score, String country, int drawID, String mode) { //Przeskocz dalej
    	Intent myIntent = new Intent(this, EvaluationActivity.class);
    	myIntent.putExtra("difficulty", difficulty);
    	myIntent.putExtra("country", country);
    	myIntent.putExtra("mode", mode);
    	myIntent.putExtra("drawID", drawID);
    	myIntent.putExtra("result", result);
    	myIntent.putExtra("round", round);
    	myIntent.putExtra("score", score);
    	myIntent.putExtra("combo", combo);
    	myIntent.putExtra("firstrun", false);
    	myIntent.putStringArrayListExtra("country_list", country_list);
    	startActivity(myIntent);
    }
    
    /**
     * TimerTask runs on a background thread, so the tick is posted to the UI thread, where views
     * may be updated.
     */
    private void TimerMethod () {
    	this.runOnUiThread(Timer_Tick);
    }
    
}
