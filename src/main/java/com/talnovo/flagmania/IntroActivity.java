/*
 * Main menu: its image buttons cycle the difficulty and quiz mode held in two fields, and the
 * start button opens the chosen quiz with firstrun true so the first round builds a fresh country
 * pool. Two other buttons open the scores and about screens.
 */
package com.talnovo.flagmania;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

public class IntroActivity extends Activity {
	
	private ImageButton about_bt;
	private ImageButton scores_bt;
	private Button start_bt;
	private ImageButton diff_bt;
	private ImageButton mode_bt;
	private Intent myIntent;
	/**
	 * diff_bt cycles it Easy → Normal → Hard → Easy; the quiz activities match these exact strings
	 * to set the level limit and score multiplier.
	 */
	private String difficulty = "Easy";
	/**
	 * Compared only within this class; each quiz activity reports its own mode to
	 * EvaluationActivity.
	 */
	private String mode = "Flag -> Country";
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.intro_activity);
        
        start_bt = (Button) findViewById(R.id.button1);
        start_bt.setOnClickListener(new View.OnClickListener() {
			
			
			@Override
			public void onClick(View v) {
				// mode and difficulty are only ever assigned string literals, which Java interns,
				// so == matches them here.
				if(mode == "Flag -> Country") {
					myIntent = new Intent(IntroActivity.this, FlagToCountryActivity.class);
				} else {
					myIntent = new Intent(IntroActivity.this, CountryToFlagActivity.class);
				}
				myIntent.putExtra("difficulty", difficulty);
	    		// Tells the quiz to build its pool from resources; round, combo and score are not
	    		// sent, so the quiz reads them as 0.
	    		myIntent.putExtra("firstrun", true);
	    		startActivity(myIntent);
			}
		});
        scores_bt = (ImageButton) findViewById(R.id.imageButton2);
        scores_bt.setOnClickListener(new View.OnClickListener() {
			
			
			@Override
			public void onClick(View v) {
				Intent myIntent = new Intent(IntroActivity.this, ScoresActivity.class);
				startActivity(myIntent);
				
			}
		});
        about_bt = (ImageButton) findViewById(R.id.imageButton1);
        about_bt.setOnClickListener(new View.OnClickListener() {
			
			
			@Override
			public void onClick(View v) {
				Intent myIntent = new Intent(IntroActivity.this, AboutActivity.class);
				startActivity(myIntent);
				
			}
		});
        diff_bt = (ImageButton) findViewById(R.id.button2);
        diff_bt.setOnClickListener(new View.OnClickListener() {
			
			
			@Override
			public void onClick(View v) {
				if(difficulty == "Easy") {
					difficulty = "Normal";
					// The button image is changed along with the value, so it shows the current
					// difficulty.
					diff_bt.setImageResource(R.drawable.zzzmedium);
				} else if(difficulty == "Normal") {
					difficulty = "Hard";
					diff_bt.setImageResource(R.drawable.zzzhard);
				} else if(difficulty == "Hard") {
					difficulty = "Easy";
					diff_bt.setImageResource(R.drawable.zzzeasy);
				}
				
			}
		});
        mode_bt = (ImageButton) findViewById(R.id.button3);
        mode_bt.setOnClickListener(new View.OnClickListener() {
			
			
			@Override
			public void onClick(View v) {
				if(mode == "Flag -> Country") {
					mode = "Country -> Flag";
					// Two modes only, so each click switches mode and its image to the other one.
					mode_bt.setImageResource(R.drawable.zzzcountrytoflag);
				} else if(mode == "Country -> Flag") {
					mode = "Flag -> Country";
					mode_bt.setImageResource(R.drawable.zzzflagtocountry);
				}
				
			}
		});
    }
}
