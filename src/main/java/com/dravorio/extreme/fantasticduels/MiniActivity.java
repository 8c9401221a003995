package com.dravorio.extreme.fantasticduels;

import android.app.Activity;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Parcelable;

/**
 * Runs without showing a window. It fights the beamed stats against ActivityMain.params, updates
 * that screen, then closes.
 */
public class MiniActivity extends Activity {
	/**
	 * The highest values generateRandomDwarf/generateRandomElf can produce.
	 */
	private static final int MAX_STR = 9;
	private static final int MAX_DEX = 15;
	private static final int MAX_VIT = 50;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setVisible(false);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Check to see that the Activity started due to an Android Beam
		if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(getIntent().getAction())) {
			processIntent(getIntent());
		}
	}

	/**
	 * Parses the NDEF Message from the intent and runs a combat against the received stats
	 */
	void processIntent(Intent intent) {
		Parcelable[] rawMsgs = intent
				.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
		// Nothing usable was beamed, or ActivityMain has not run to hold a character, so the
		// activity closes without fighting.
		if (ActivityMain.params == null || rawMsgs == null || rawMsgs.length == 0 || !(rawMsgs[0] instanceof NdefMessage)) {
			finish();
			return;
		}
		// only one message sent during the beam
		NdefMessage msg = (NdefMessage) rawMsgs[0];
		NdefRecord[] records = msg.getRecords();
		if (records == null || records.length < 3) {
			finish();
			return;
		}
		// records 0, 1 and 2 hold the enemy's strength, dexterity and vitality
		int strInt;
		int dexInt;
		int vitInt;
		try {
			String str = new String(records[0].getPayload());
			strInt = Integer.parseInt(str.trim());
			String dex = new String(records[1].getPayload());
			dexInt = Integer.parseInt(dex.trim());
			String vit = new String(records[2].getPayload());
			vitInt = Integer.parseInt(vit.trim());
		} catch (NumberFormatException e) {
			finish();
			return;
		}
		// stats outside the ranges that generateRandomDwarf/generateRandomElf produce are ignored
		if (strInt < 0 || strInt > MAX_STR || dexInt < 0 || dexInt > MAX_DEX || vitInt <= 0 || vitInt > MAX_VIT) {
			finish();
			return;
		}
		// params was checked above; ActivityMain's onCreate bound its views. combat overwrites
		// this text with the fight log.
		ActivityMain.params.desc.setText("FUE: "+strInt+", DES: "+dexInt+", VIT: "+vitInt);	
		combat(strInt,dexInt,vitInt);
		ActivityMain.redraw();
		finish();
	}
	/**
	 * Each round the enemy attacks first, then the player. A side's dexterity is its percent
	 * chance to dodge, e.g. dexN 12 means hit on 13..100, 88%. The loop leaves through a break
	 * once either vitality drops to 0 or below.
	 */
	void combat(int str, int dex, int vit) {
		String desc = "";
		while(vit>0||ActivityMain.params.vitN>0) { //Mientras ninguno de los 2 caiga
			if(between(1,100)>ActivityMain.params.dexN) { //Turno del enemigo
				// 75-125% of strength, rounded down, e.g. str 8 with roll 75: 600/100 = 6.
				int damage = (between(75,125)*str/100);
				ActivityMain.params.vitN -= damage;
				desc = desc + "Recibes un golpe que te causa " + damage + " puntos de daño. Aun te quedan " + ActivityMain.params.vitN + "\n";
			}
			else {
				desc = desc + "¡Esquivas a tu enemigo!\n";
			}				
			// Checked before the player strikes, so a player at 0 gets no attack that round.
			if(ActivityMain.params.vitN<=0) {  //En caso de caida del jugador
				ActivityMain.params.enemyStr = str;
				ActivityMain.params.enemyDex = dex;
				ActivityMain.params.enemyVit = vit;											
				desc = desc + "Has caido inconsciente.";
				ActivityMain.params.desc.setText(desc);
				break;	
			}
			if(between(1,100)>dex) { //Turno del jugador
				int damage = ActivityMain.params.strN*between(75,125)/100;
				vit -= damage;
				desc = desc + "Golpeas a tu enemigo causando " + damage + " puntos de daño. Le quedan " + vit + "\n";
			}
			else {
				desc = desc + "¡Tu enemigo esquiva tu ataque!\n";
			}					
			if(vit<=0) { //En caso de caida del enemigo
				ActivityMain.params.enemyStr = str;
				ActivityMain.params.enemyDex = dex;
				ActivityMain.params.enemyVit = vit;		
				desc = desc + "Venciste a tu oponente.";
				ActivityMain.params.desc.setText(desc);
				break;	
			}
		}
	}

	public int between(int bottomNumber, int topNumber) {
		return (int) ((Math.random() * ((topNumber - bottomNumber) + 1))
				+ bottomNumber);
	}
}
