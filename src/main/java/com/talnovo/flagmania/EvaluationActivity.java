/*
 * Shows the result of one quiz round, taken from the intent extras sent by either quiz activity:
 * verdict, country name, running total and flag. Its button starts the next round of the same quiz
 * and hands back round, combo, score, difficulty and the remaining country pool. After round 15 it
 * opens ScoresActivity with the final score instead.
 */
package com.talnovo.flagmania;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class EvaluationActivity extends Activity {
    
	private TextView tv_result, tv_country, tv_score;
	private ImageView iv_flag;
	private Button bt;
	private String difficulty;
	private String country;
	private String mode;
	private int round;
	private int score;
	private int combo;
	private int drawID;
	private String result;
	private Intent myIntent = null;
	/**
	 * Kept so the click handler can read firstrun and country_list from these extras when it
	 * builds the next intent.
	 */
	private Intent startIntent = null;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.evaluation_activity);
        
        startIntent = getIntent();
        difficulty = startIntent.getStringExtra("difficulty");
        country = startIntent.getStringExtra("country");
        result = startIntent.getStringExtra("result");
        round = startIntent.getIntExtra("round", 0);
        score = startIntent.getIntExtra("score", 0);
        combo = startIntent.getIntExtra("combo", 0);
        drawID = startIntent.getIntExtra("drawID", 0);
        mode = startIntent.getStringExtra("mode");
        Log.i("mode", mode);
        tv_result = (TextView) findViewById(R.id.textView1);
        tv_result.setText(result);
        tv_country = (TextView) findViewById(R.id.textView2);
        tv_country.setText(country);
        tv_score = (TextView) findViewById(R.id.textView3);
        tv_score.setText(getString(R.string.total_score) + score);
        iv_flag = (ImageView) findViewById(R.id.imageView1);
        iv_flag.setImageResource(drawID);
        bt = (Button) findViewById(R.id.button1);
        bt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// init has already raised round for the round just played, so rounds 1–14 lead to
				// another round and round 15 ends the game.
				if(round<15) {
					// Any mode other than "CountryToFlag" leads to the flag-to-country quiz.
					if(mode.equals("CountryToFlag")) {
						myIntent = new Intent(EvaluationActivity.this, CountryToFlagActivity.class);
					} else {
						myIntent = new Intent(EvaluationActivity.this, FlagToCountryActivity.class);
					}
					
					myIntent.putExtra("difficulty", difficulty);
					myIntent.putExtra("round", round);
					myIntent.putExtra("combo", combo);
					myIntent.putExtra("score", score);
					// Both quiz activities send false, and the default here is also false, so the
					// next round restores the pool instead of rebuilding it.
					myIntent.putExtra("firstrun", startIntent.getBooleanExtra("firstrun", false));
					myIntent.putExtra("country_list", startIntent.getStringArrayListExtra("country_list"));
					Log.d("clist", String.valueOf(startIntent.getStringArrayListExtra("country_list").size()));
					startActivity(myIntent);
				} else {
					Intent myIntent = new Intent(EvaluationActivity.this, ScoresActivity.class);
					myIntent.putExtra("score", score);
					startActivity(myIntent);
				}
			}
		});
    }
	@Override
	public void onBackPressed() {
    	// Back opens the intro screen instead of the finished round.
    	Intent myIntent = new Intent(this, IntroActivity.class);
		startActivity(myIntent);
    }
	

}
