package com.talnovo.flagmania;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;

public class ScoresActivity extends Activity
{
	
	private ListView lv;
	private ImageButton reset_bt;
	private Button home_bt;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scores_activity);
		
		Intent myIntent = getIntent();
		int score = myIntent.getIntExtra("score", 0);

		final SharedPreferences prefs = getPreferences(MODE_PRIVATE);
		
		// Update the high scores list and display
		
			int game_number = prefs.getInt("game_number", 0);
		// A score of 0 counts as no finished game and is never saved. A saved state means the
		// screen is only being recreated, and its score is already saved.
		if(score != 0 && savedInstanceState == null) {
			game_number++;
			prefs.edit().putInt("game_number", game_number).commit();
			// Scores live under keys score1 to scoreN, where N is game_number.
			prefs.edit().putInt("score"+game_number, score).commit();
			Toast.makeText(getApplicationContext(), getString(R.string.total_score)+score, Toast.LENGTH_LONG).show();

		}
		
			

		ArrayList<String> scorelist = new ArrayList<String>();
		ArrayList<Integer> scorearr = new ArrayList<Integer>();

		for (int m = 1; m <= game_number; m++) {
			int n = prefs.getInt("score" + m, 0);
			scorelist.add(n + "");
			scorearr.add(prefs.getInt("score" + m, 0));
		}
		
		// Sorting then reversing puts the highest score first.
		Collections.sort(scorearr);
		Collections.reverse(scorearr);
		
		// Both lists hold game_number entries, so set(p) stays in range. Stored scores 30, 50, 10
		// show as 1) 50, 2) 30, 3) 10.
		for (int p=0; p<=game_number-1; p++) {
			scorelist.set(p, "   "+(p+1)+")   "+scorearr.get(p));
		}
		
		final ArrayAdapter<String> scorelistListAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, android.R.id.text1, scorelist);
		
		lv = (ListView) findViewById(R.id.listView1); // ListView instance
		lv.setAdapter(scorelistListAdapter); // populates the ListView

		
		reset_bt = (ImageButton) findViewById(R.id.imageButton1);
		reset_bt.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View v) {
				// Clearing also drops game_number, so the next saved game starts again at key
				// score1.
				prefs.edit().clear().commit();
				scorelistListAdapter.clear();
				lv.setAdapter(scorelistListAdapter);

			}
		});

		home_bt = (Button) findViewById(R.id.button2);
		home_bt.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View v) {
				Intent myIntent = new Intent(ScoresActivity.this, IntroActivity.class);
				startActivity(myIntent);
				
			}
		});
		

	}
	
	@Override
	public void onBackPressed() {
		Intent myIntent = new Intent(this, IntroActivity.class);
		startActivity(myIntent);
	}
}
