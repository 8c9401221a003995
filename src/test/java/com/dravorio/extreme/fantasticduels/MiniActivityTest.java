/*
 * Checks the activity that receives a beam. The beam helper builds an NDEF_DISCOVERED intent with
 * the MIME type, lets the package manager resolve it, asserts the result is MiniActivity and
 * starts it. Each test first launches the main activity and rolls a hero, because outcomes are
 * read back from main's textView6 and textView7 and from ActivityMain.params. A well-formed beam
 * must produce a fight ending, while malformed beams must close MiniActivity and leave main's
 * texts unchanged.
 */
package com.dravorio.extreme.fantasticduels;

import static com.dravorio.extreme.fantasticduels.ActivityMainTest.radio;
import static com.dravorio.extreme.fantasticduels.ActivityMainTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MiniActivityTest {
	/**
	 * Also used by ActivityMainTest to check the records that the main activity offers.
	 */
	static final String MIME = "application/com.example.android.beam";

	/** Delivers a beam as the phone does: the manifest picks the activity for the intent. */
	static Activity beam(Activity main, NdefMessage... messages) throws Exception {
		Intent intent = new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).setType(MIME);
		intent.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, messages);
		// Resolving through the manifest's intent filters, rather than naming the class, checks
		// that this MIME type is routed to MiniActivity.
		String target = main.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
		assertEquals(MiniActivity.class.getName(), target);
		return Robolectric.buildActivity(Class.forName(target).asSubclass(Activity.class), intent).setup().get();
	}

	/**
	 * Wraps each string's bytes as one MIME record in a single message, e.g. stats("5", "5") gives
	 * a message of two records.
	 */
	static NdefMessage stats(String... payloads) {
		NdefRecord[] records = new NdefRecord[payloads.length];
		for (int i = 0; i < payloads.length; i++) {
			records[i] = NdefRecord.createMime(MIME, payloads[i].getBytes());
		}
		return new NdefMessage(records);
	}

	@Test
	public void receivedBeamIsFought() throws Exception {
		Activity main = Launch.start().get();
		main.findViewById(R.id.imageButton2).performClick();
		// The elf's own push message is beamed back, so the fight is against a copy of its own
		// stats.
		Activity mini = beam(main, radio(main).getNdefPushMessageCallback().createNdefMessage(null));
		String vit = text(main, R.id.textView6);
		// textView6 reads current-max, and the current part left after the fight decides which
		// ending textView7 must show.
		boolean alive = Integer.parseInt(vit.substring(0, vit.lastIndexOf('-'))) > 0;
		assertTrue(text(main, R.id.textView7).endsWith(alive ? "Venciste a tu oponente." : "Has caido inconsciente."));
		assertTrue(mini.isFinishing());
	}

	@Test
	public void badBeamsCloseWithoutAFight() throws Exception {
		Activity main = Launch.start().get();
		main.findViewById(R.id.imageButton1).performClick();
		String shown = text(main, R.id.textView6);
		// Each case must be rejected: no message at all, two records instead of three, a
		// non-numeric value, and a first value of 10.
		NdefMessage[][] beams = {
				{},
				{stats("5", "5")},
				{stats("5", "cinco", "30")},
				{stats("10", "5", "30")}};
		for (NdefMessage[] messages : beams) {
			assertTrue(beam(main, messages).isFinishing());
			assertEquals("", text(main, R.id.textView7));
			assertEquals(shown, text(main, R.id.textView6));
		}
		// A beam that wakes the app before ActivityMain has run
		ActivityMain.params = null;
		assertTrue(beam(main, stats("5", "5", "30")).isFinishing());
	}

	@Test
	public void enemyThatDodgesEveryBlowWins() throws Exception {
		Activity main = Launch.start().get();
		main.findViewById(R.id.imageButton1).performClick();
		// combat runs on a bare instance outside any lifecycle, against an enemy with dexterity
		// 100. The dwarf must then lose, the enemy's stats must be stored in params, and no line
		// containing Golpeas may appear.
		new MiniActivity().combat(9, 100, 50);
		assertTrue(ActivityMain.params.vitN <= 0);
		assertTrue(text(main, R.id.textView7).endsWith("Has caido inconsciente."));
		assertEquals(9, ActivityMain.params.enemyStr);
		assertEquals(100, ActivityMain.params.enemyDex);
		assertEquals(50, ActivityMain.params.enemyVit);
		assertFalse(text(main, R.id.textView7).contains("Golpeas"));
	}
}
