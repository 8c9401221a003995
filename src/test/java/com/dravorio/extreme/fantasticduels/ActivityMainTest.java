/*
 * Drives the launcher activity under Robolectric through Launch.start and checks it only by
 * reading its TextViews and its NFC shadow. It checks the zero stats shown on start and the ranges
 * a roll from each image button must land in. It also checks the MIME records offered for an NFC
 * push, the toasts from the push-complete callback, and that a later intent is kept. The text and
 * radio helpers are static so that MiniActivityTest can reuse them against its own launched
 * activity.
 */
package com.dravorio.extreme.fantasticduels;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.widget.TextView;

import java.util.Arrays;
import java.util.concurrent.CompletableFuture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivityMainTest {
	/**
	 * Returns a view's text as a String; the cast throws ClassCastException if the id does not
	 * belong to a TextView.
	 */
	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Wraps the activity's default NFC adapter in its shadow, which exposes the callbacks the
	 * activity registered on it.
	 */
	static ShadowNfcAdapter radio(Activity activity) {
		return shadowOf(NfcAdapter.getDefaultAdapter(activity));
	}

	@Test
	public void startShowsZeroStatsAndClosesWithoutNfc() throws Exception {
		Activity activity = Launch.start().get();
		assertEquals("Fuerza    :", text(activity, R.id.textView1));
		assertEquals("Destreza :", text(activity, R.id.textView2));
		assertEquals("Vitalidad: ", text(activity, R.id.textView3));
		assertEquals("0", text(activity, R.id.textView4));
		assertEquals("0", text(activity, R.id.textView5));
		assertEquals("0-0", text(activity, R.id.textView6));
		// The activity itself must be registered as both the push-message callback and the
		// push-complete callback.
		assertSame(activity, radio(activity).getNdefPushMessageCallback());
		assertSame(activity, radio(activity).getOnNdefPushCompleteCallback());

		// With the shadow reporting no NFC hardware, a fresh launch must finish at once. This is
		// set only after the first launch, so the checks above still see an adapter.
		ShadowNfcAdapter.setNfcHardwareExists(false);
		assertTrue(Launch.start().get().isFinishing());
	}

	/**
	 * Clicks a race button and checks the rolled hero. The name in textView8 must be one of the
	 * space-separated names, and strength and dexterity must fall in their ranges. textView6 reads
	 * current-max, and both halves must be equal right after a roll, e.g. 42-42.
	 */
	static void assertRolled(Activity activity, int button, String names, int[] strRange, int[] dexRange, int[] vitRange) {
		activity.findViewById(button).performClick();
		assertTrue(Arrays.asList(names.split(" ")).contains(text(activity, R.id.textView8)));
		assertBetween(Integer.parseInt(text(activity, R.id.textView4)), strRange);
		assertBetween(Integer.parseInt(text(activity, R.id.textView5)), dexRange);
		String[] vit = text(activity, R.id.textView6).split("-");
		assertEquals(vit[0], vit[1]);
		assertBetween(Integer.parseInt(vit[0]), vitRange);
	}

	static void assertBetween(int value, int[] range) {
		// The bounds are inclusive, range[0] to range[1]. A failure message shows the value beside
		// the range, e.g. 10 in [4, 9].
		assertTrue(value + " in " + Arrays.toString(range), value >= range[0] && value <= range[1]);
	}

	@Test
	public void rollsADwarfAndAnElf() throws Exception {
		Activity activity = Launch.start().get();
		assertRolled(activity, R.id.imageButton1, "Korin Thurgrim Frair Dorf Ungrim Kragg Orin Bargal Tharum Durin",
				new int[] {4, 9}, new int[] {2, 8}, new int[] {30, 50});
		assertRolled(activity, R.id.imageButton2, "Eltharion Ilienne Tariel Adorellan Lamruil Kyriell Olinsiver Tarathiel Sharian Filarion",
				new int[] {5, 8}, new int[] {10, 15}, new int[] {20, 40});
	}

	@Test
	public void offersTheShownStatsOverBeam() throws Exception {
		Activity activity = Launch.start().get();
		activity.findViewById(R.id.imageButton1).performClick();
		NdefMessage message = radio(activity).getNdefPushMessageCallback().createNdefMessage(null);
		String str = text(activity, R.id.textView4);
		// Four records are expected, in this order: strength, dexterity, vitality (the part before
		// the dash), then strength again.
		String[] expected = {str, text(activity, R.id.textView5), text(activity, R.id.textView6).split("-")[0], str};
		NdefRecord[] records = message.getRecords();
		String[] payloads = new String[records.length];
		for (int i = 0; i < records.length; i++) {
			assertEquals(NdefRecord.TNF_MIME_MEDIA, records[i].getTnf());
			assertEquals(MiniActivityTest.MIME, records[i].toMimeType());
			payloads[i] = new String(records[i].getPayload());
		}
		assertArrayEquals(expected, payloads);
	}

	@Test
	public void beamSentToastsReceivedThenSent() throws Exception {
		Activity activity = Launch.start().get();
		NfcAdapter.OnNdefPushCompleteCallback callback = radio(activity).getOnNdefPushCompleteCallback();
		// The radio calls back on a binder thread, which has no looper.
		CompletableFuture.runAsync(() -> callback.onNdefPushComplete(null)).get();
		// Runs what the callback posted to the main looper, so that its toasts exist before they
		// are counted.
		shadowOf(Looper.getMainLooper()).idle();
		// Exactly two toasts must appear, with "Message sent" being the later one.
		assertEquals(2, ShadowToast.shownToastCount());
		assertTrue(ShadowToast.showedToast("Message received"));
		assertEquals("Message sent", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void keepsANewNfcIntent() throws Exception {
		Intent intent = new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED);
		// getIntent must return the very intent object passed in through newIntent, not only an
		// equal one.
		assertSame(intent, Launch.start().newIntent(intent).get().getIntent());
	}
}
