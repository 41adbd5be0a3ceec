/*
 * Runs one round of the reverse quiz: a flag is shown and the player picks its country name from
 * four text buttons. onCreate restores carried-over state and the country pool, or builds the pool
 * on the first round. init then draws the answer and three distinct distractors, and a Timer
 * started in onResume runs Timer_Tick on the UI thread every 100 ms. A click or the countdown
 * reaching 0 ends the round through jump_to_evaluation, which forwards the reduced pool so later
 * rounds draw from what is left.
 */
package com.talnovo.flagmania;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class FlagToCountryActivity extends Activity {

	private String difficulty;
	private boolean firstrun;
	private int round;
	private int score;
	private int combo;
	/**
	 * Set from difficulty in onCreate to 1, 3 or 7; any other difficulty string leaves it at 0 and
	 * every award is 0.
	 */
	private int score_multiplier;
	private ImageView flag_view;
	private TextView score_view;
	private TextView round_view;
	private TextView combo_view;
	private Button bt1;
	private Button bt2;
	private Button bt3;
	private Button bt4;
	private ProgressBar pb;
	private Timer myTimer;
	private String[] chosen_country_array;
	/**
	 * Resource names of the remaining countries; each name is also the name of the country's
	 * string array and its flag drawable.
	 */
	private ArrayList<String> country_list = new ArrayList<String>();
	private Random random = new Random();
	/**
	 * Country names for the four buttons, filled by init.
	 */
	private String[] opts = new String[] {"", "", "", ""};
	/**
	 * Countdown in 100 ms steps; init sets it to 100 before the timer starts, so the initial 1000
	 * is never shown.
	 */
	private int tick = 1000;
	/**
	 * Exclusive upper bound on a country's level; onCreate lowers it for Easy and Normal.
	 */
	private int difflim = 4;
	private int drawID;
	/**
	 * EvaluationActivity compares this with "CountryToFlag" and, since it differs, restarts this
	 * quiz.
	 */
	String mode = "FlagToCountry";
	
    
    @Override 
    protected void onPause(){
    	// A cancelled Timer cannot be scheduled again, so onResume creates a new one.
    	myTimer.cancel();
    	myTimer.purge();
    	myTimer = null;
    	super.onPause();
	}
    
    @Override
    protected void onResume(){
    	super.onResume();
    	// Restarts the countdown from the tick that onPause left. On the first start onCreate has
    	// already set pb and tick.
    	myTimer = new Timer();
		myTimer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				TimerMethod();
				
			}
		}, 0, 100);
	}
    
    
    /**
     * Runs on the UI thread every 100 ms; after about ten seconds tick reaches 0, which counts as
     * a wrong answer: combo is zeroed and the round goes to evaluation.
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
    	// Back opens the intro screen instead of the previous screen.
    	Intent myIntent = new Intent(this, IntroActivity.class);
		startActivity(myIntent);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {	
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flagtocountry_activity);
    	
    	final Intent myIntent = getIntent();
        
    	difficulty = myIntent.getStringExtra("difficulty");
    	round = myIntent.getIntExtra("round", 0);
    	combo = myIntent.getIntExtra("combo", 0);
    	score = myIntent.getIntExtra("score", 0);
    	// Only the intro screen sends true; jump_to_evaluation always sends false.
    	firstrun = myIntent.getBooleanExtra("firstrun", true);
    	
    	// jeśli easy to limit do 1
    	if(difficulty.equals("Easy")) {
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
	    		// Element 1 is the country's level as text; e.g. on Easy (difflim 2), only levels
	    		// 0 and 1 are kept.
	    		if(Integer.parseInt(chosen_country_array[1]) < difflim) {
	    			country_list.add(cl_handle[i]);
	    		}
	    	}
	    	// The field is not read after this; the next round learns it is not the first from the
	    	// false that jump_to_evaluation sends.
	    	firstrun = false;
		} else {
			// Later rounds continue with the pool that earlier rounds have already shrunk.
			country_list = myIntent.getStringArrayListExtra("country_list");
		}
		//przypisanie zmiennym widoków których nazwy byłyby nieczytelne ;)
    	flag_view = (ImageView) findViewById(R.id.imageView1);
    	score_view = (TextView) findViewById(R.id.textView1);
    	round_view = (TextView) findViewById(R.id.textView3);
    	combo_view = (TextView) findViewById(R.id.textView4);
    	bt1 = (Button) findViewById(R.id.button1);
    	bt2 = (Button) findViewById(R.id.button2);
    	bt3 = (Button) findViewById(R.id.button3);
    	bt4 = (Button) findViewById(R.id.button4);
    	pb = (ProgressBar) findViewById(R.id.progressBar1);
    	// Matches the 100 ticks each round starts with.
    	pb.setMax(100);
    	// Must come after the view lookups, because init writes to them.
    	init();
    	//przypisanie kolejnych funkcji przyciskom jako reagujaca na zdarzenie 'nacis'
    	bt1.setOnClickListener(new View.OnClickListener() {
			
			

			@Override
			public void onClick(View v) {
				button_click(bt1);
			}
		});
    	bt2.setOnClickListener(new View.OnClickListener() {
			
			

			@Override
			public void onClick(View v) {
				button_click(bt2);
			}
		});
    	bt3.setOnClickListener(new View.OnClickListener() {
			
			
			@Override
			public void onClick(View v) {
				button_click(bt3);
				
			}
		});
    	bt4.setOnClickListener(new View.OnClickListener() {
			
			

			@Override
			public void onClick(View v) {
				button_click(bt4);
				
			}
		});
    	
    }
    /**
     * Resets the countdown, raises the round and shows a random country's flag, removing that
     * country from the pool. Each of the other three slots gets the name of a further random
     * country, which is then removed, so the four names differ. Each call consumes four pool
     * entries.
     */
    private void init() {
    	tick = 100;
    	round ++;
    	//ustawienie numeru rundy, punktów i combo
    	round_view.setText(getString(R.string.round) + ": " + round);
    	int chosen_country_int = random.nextInt(country_list.size());
    	
    	int arrID = getResources().getIdentifier(country_list.get(chosen_country_int), //Wybranie kraju z tablicy z jej nazwy
    			"array", getPackageName());

    	chosen_country_array = getResources().getStringArray(arrID);
    	drawID = getResources().getIdentifier(country_list.get(chosen_country_int), //Zdobycie id flagi
    			"drawable", getPackageName());
    	flag_view.setImageResource(drawID); //Ustawienie flagi kraju
    	remove_country(country_list.get(chosen_country_int));   	//Usunięcie wybranego kraju z tablicy dostępnych krajów
    	score_view.setText(getString(R.string.score) + ": " + score); //Ustaw score
    	combo_view.setText(getString(R.string.combo) + ": " + (combo+1));
    	
    	//wybierz odpowiedz
    	int rightop  = random.nextInt(4);
    	for(int i=0;i<4;i++) {
    		if(rightop == i) {
    			opts[i] = chosen_country_array[0];
    		} else {
    			
    			int randcount_int = random.nextInt(country_list.size());
    			String randcount_txt = country_list.get(randcount_int);
    			
    			// A distractor's name is element 0 of its own string array, like the answer's.
    			arrID = getResources().getIdentifier(randcount_txt, "array", getPackageName());
    			String[] random_country = getResources().getStringArray(arrID);
    			opts[i] = random_country[0];
    			
    	    	remove_country(country_list.get(randcount_int)); 
    		}
    	}
    	//ustaw nazwy przyciskom
    	bt1.setText(opts[0]);
    	bt2.setText(opts[1]);
    	bt3.setText(opts[2]);
    	bt4.setText(opts[3]);
    }
    /**
     * Compares the clicked button's label with the answer's name, which init placed on button
     * rightop. A match raises combo and adds (tick+1) × combo × score_multiplier; e.g. on Hard at
     * tick 40 with no prior combo, that is 41 × 1 × 7 = 287. A wrong pick zeroes combo and keeps
     * the score.
     */
    private void button_click(Button bt) {
    	//sprawdzenie czy prawidłowa odpowiedź i przejście dalej
		if(bt.getText() == chosen_country_array[0]) { //Jeśli odpowiedź jest prawidłowa
    		combo++; //dodaj jeden do komba
    		score = score + ((tick+1)*combo*score_multiplier); //dodaj wartość zdobytych punktów do puntkacji
    		jump_to_evaluation(difficulty, getString(R.string.correct_answer), round, combo, 
    				score, chosen_country_array[0], drawID, mode); //Przeskocz dalej
    	} else { //Jeśli odpowiedź jest nie prawidłowa
    		combo = 0; //Wyzeruj kombo
    		jump_to_evaluation(difficulty, getString(R.string.wrong_answer), round, combo, 
    				score, chosen_country_array[0], drawID, mode); //Przeskocz dalej
    	}
		
    }
    /**
     * Removes the entry that is the same String object as the argument; both callers pass an
     * element read from country_list.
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
     * The pool and counters go to EvaluationActivity, which passes them back when it starts the
     * next round; firstrun is false so that round reuses the pool.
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
     * TimerTask runs off the UI thread, so the tick is posted to the UI thread, where views may be
     * updated.
     */
    private void TimerMethod () {
    	this.runOnUiThread(Timer_Tick);
    }
    
	
}
