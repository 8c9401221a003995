/*
 * Holds a character's stats, the TextViews showing them, and the last fought enemy's stats, all
 * shared through ActivityMain.params.
 */
package com.dravorio.extreme.fantasticduels;

import android.widget.TextView;

public class Params {
	TextView str;
	TextView dex;
	TextView vit;
	TextView strX;
	TextView dexX;
	TextView vitX;
	TextView desc;
	int strN;
	int dexN;
	int vitN;
	int maxVit;
	int enemyStr;
	int enemyDex;
	int enemyVit;
	public Params() {
		this.strN = 0;
		this.dexN = 0;
		this.vitN = 0;
		this.maxVit = 0;
	}
}
