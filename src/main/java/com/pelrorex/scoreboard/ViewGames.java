package com.pelrorex.scoreboard;

import android.app.ListActivity;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

// Lists the saved games from the helper that Scoreboard leaves open for it.
public class ViewGames extends ListActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ArrayList<String> games = new ArrayList<String>();
		Cursor c = Scoreboard.mDbHelper.fetchAllGames();
		while (c.moveToNext()) {
			// The stored month counts from 0, so January is shown as 1.
			games.add(c.getString(0) + "\n" + c.getInt(1) + "/" + (c.getInt(2) + 1)
					+ "/" + c.getInt(3) + "\n" + c.getString(4));
		}
		c.close();
		setListAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, games));
	}
}
