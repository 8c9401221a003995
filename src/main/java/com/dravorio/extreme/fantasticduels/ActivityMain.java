/*
 * Lets the user roll a random dwarf or elf and shows its strength, dexterity and vitality. It also
 * beams those three numbers to another device by NFC. The static params object holds both the
 * numbers and the TextViews that show them, and it is shared with MiniActivity, which runs a fight
 * and then calls redraw. onCreate must run first, because it creates params and binds its views.
 * Until a button is pressed, every stat is zero.
 */
package com.dravorio.extreme.fantasticduels;

import android.app.Activity;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.NfcEvent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.nio.charset.Charset;

public class ActivityMain extends Activity implements NfcAdapter.CreateNdefMessageCallback, NfcAdapter.OnNdefPushCompleteCallback {
	NfcAdapter mNfcAdapter;
	private TextView name;
	private ImageButton dwarf;
	private ImageButton elf;
	/**
	 * Static so MiniActivity can reach it; each onCreate replaces it, so the stats fall back to
	 * zero whenever the activity is recreated.
	 */
	public static Params params;

	private final static int MESSAGE_SENT = 1;

	/**
	 * Built while the activity is constructed on the main thread, so handleMessage runs there and
	 * may show a Toast.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MESSAGE_SENT:
					Toast.makeText(getApplicationContext(), "Message sent", Toast.LENGTH_LONG).show();
					break;
			}
		}
	};

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_main);
		params = new Params();
		this.dwarf = (ImageButton) this.findViewById(R.id.imageButton1);
		this.elf = (ImageButton) this.findViewById(R.id.imageButton2);
		this.name = (TextView) this.findViewById(R.id.textView8);		
		// Each button rolls new stats, then rebinds the label views and writes the fresh values;
		// the dwarf and elf listeners differ only in the generator they call.
		this.dwarf.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				generateRandomDwarf();
				ActivityMain.params.str = (TextView) findViewById(R.id.textView1);
				ActivityMain.params.str.setText("Fuerza    :");	
				ActivityMain.params.strX = (TextView) findViewById(R.id.textView4);
				ActivityMain.params.strX.setText(""+ActivityMain.params.strN);	
				ActivityMain.params.dex = (TextView) findViewById(R.id.textView2);
				ActivityMain.params.dex.setText("Destreza :");	
				ActivityMain.params.dexX = (TextView) findViewById(R.id.textView5);
				ActivityMain.params.dexX.setText(""+ActivityMain.params.dexN);								
				ActivityMain.params.vit = (TextView) findViewById(R.id.textView3);
				ActivityMain.params.vit.setText("Vitalidad: ");
				ActivityMain.params.vitX = (TextView) findViewById(R.id.textView6);
				ActivityMain.params.vitX.setText(ActivityMain.params.vitN+"-"+ActivityMain.params.maxVit);
				ActivityMain.params.desc = (TextView) findViewById(R.id.textView7);
			}
		});
		this.elf.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				generateRandomElf();
				ActivityMain.params.str = (TextView) findViewById(R.id.textView1);
				ActivityMain.params.str.setText("Fuerza    :");	
				ActivityMain.params.strX = (TextView) findViewById(R.id.textView4);
				ActivityMain.params.strX.setText(""+ActivityMain.params.strN);	
				ActivityMain.params.dex = (TextView) findViewById(R.id.textView2);
				ActivityMain.params.dex.setText("Destreza :");
				ActivityMain.params.dexX = (TextView) findViewById(R.id.textView5);
				ActivityMain.params.dexX.setText(""+ActivityMain.params.dexN);								
				ActivityMain.params.vit = (TextView) findViewById(R.id.textView3);
				ActivityMain.params.vit.setText("Vitalidad: ");
				ActivityMain.params.vitX = (TextView) findViewById(R.id.textView6);
				ActivityMain.params.vitX.setText(ActivityMain.params.vitN+"-"+ActivityMain.params.maxVit);
				ActivityMain.params.desc = (TextView) findViewById(R.id.textView7);
			}
		});
		params.str = (TextView) findViewById(R.id.textView1);
		params.str.setText("Fuerza    :");	
		params.strX = (TextView) findViewById(R.id.textView4);
		params.strX.setText(""+params.strN);	
		params.dex = (TextView) findViewById(R.id.textView2);
		params.dex.setText("Destreza :");	
		params.dexX = (TextView) findViewById(R.id.textView5);
		params.dexX.setText(""+params.dexN);								
		params.vit = (TextView) findViewById(R.id.textView3);
		params.vit.setText("Vitalidad: ");
		params.vitX = (TextView) findViewById(R.id.textView6);
		// Shown as current-starting vitality, e.g. 0-0 before any roll, 42-42 right after one, and
		// a lower first number once combat has dealt damage.
		params.vitX.setText(params.vitN+"-"+params.maxVit);
		params.desc = (TextView) findViewById(R.id.textView7);
		// Scrolling is needed because combat writes a multi-line fight log into desc.
		params.desc.setMovementMethod(new ScrollingMovementMethod());

		mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
		// Without an adapter the activity finishes just after binding its views, so such a device
		// never gets to roll a character.
		if (mNfcAdapter == null) {
			// NFC is not available
			finish();
		} else {
			// Register callback to set NDEF message
			mNfcAdapter.setNdefPushMessageCallback(this, this);
			// Register callback to listen for message-sent success
			mNfcAdapter.setOnNdefPushCompleteCallback(this, this);
		}
	}

	public void generateRandomDwarf() {
		// Dwarves get strength 4–9, dexterity 2–8 and vitality 30–50; maxVit keeps the starting
		// vitality shown after the dash.
		params.strN = between(4, 9);
		params.dexN = between(2, 8);
		params.vitN = between(30, 50);
		params.maxVit = params.vitN;
		String newname = "";
		// between(0,9) yields 0 to 9 inclusive, so each of the ten cases can be hit and one of the
		// ten names is always picked.
		int r = between(0, 9);
		switch(r) {	        
			case 0: newname = "Korin"; break;
			case 1: newname = "Thurgrim"; break;
			case 2: newname = "Frair"; break;
			case 3: newname = "Dorf"; break;
			case 4: newname = "Ungrim"; break;
			case 5: newname = "Kragg"; break;
			case 6: newname = "Orin"; break;
			case 7: newname = "Bargal"; break;
			case 8: newname = "Tharum"; break;
			case 9: newname = "Durin"; break;
		}	
		this.name.setText(newname);		
	}

	public void generateRandomElf() {
		// Elves trade vitality (20–40) for dexterity (10–15); combat treats dexterity as a percent
		// dodge chance, so dexN 12 dodges when between(1,100) gives 12 or less.
		params.strN = between(5, 8);
		params.dexN = between(10, 15);
		params.vitN = between(20, 40);
		params.maxVit = params.vitN;
		String newname = "";
		int r = between(0, 9);
		switch(r) {	        
			case 0: newname = "Eltharion"; break;
			case 1: newname = "Ilienne"; break;
			case 2: newname = "Tariel"; break;
			case 3: newname = "Adorellan"; break;
			case 4: newname = "Lamruil"; break;
			case 5: newname = "Kyriell"; break;
			case 6: newname = "Olinsiver"; break;
			case 7: newname = "Tarathiel"; break;
			case 8: newname = "Sharian"; break;
			case 9: newname = "Filarion"; break;
		}				
		this.name.setText(newname);		
	}

	/**
	 * Implementation for the CreateNdefMessageCallback interface
	 */
	public NdefMessage createNdefMessage(NfcEvent event) {
		// Reads the stats at beam time, so the last roll is sent, or zeros if nothing was rolled
		// yet.
		String str = Integer.toString(params.strN);
		String dex = Integer.toString(params.dexN);
		String vit = Integer.toString(params.vitN);
		// All four records share one MIME type and hold strength, dexterity, vitality, then
		// strength again; MiniActivity reads only the first three. The current vitN is sent, not
		// maxVit, so a wounded character beams its reduced vitality.
		NdefRecord[] records = new NdefRecord[] {
				createMimeRecord("application/com.example.android.beam", str.getBytes()),
				createMimeRecord("application/com.example.android.beam", dex.getBytes()),
				createMimeRecord("application/com.example.android.beam", vit.getBytes()),
				createMimeRecord("application/com.example.android.beam", str.getBytes()) };
		return new NdefMessage(records);
	}

	/**
	 * Handle the intent that was received from NFC
	 */
	@Override
	public void onNewIntent(Intent intent) {
		// Makes later getIntent calls return this newest NFC intent instead of the one that
		// launched the activity.
		setIntent(intent);		
	}

	/** Creates a custom MIME type encapsulated in an NDEF record */
	public NdefRecord createMimeRecord(String mimeType, byte[] payload) {
		// The type is encoded as US-ASCII bytes; the record gets an empty id, and its payload is
		// passed through as given.
		byte[] mimeBytes = mimeType.getBytes(Charset.forName("US-ASCII"));
		return new NdefRecord(NdefRecord.TNF_MIME_MEDIA,
				mimeBytes, new byte[0], payload);
	}
	/**
	 * Implementation for the OnNdefPushCompleteCallback interface
	 */
	@Override
	public void onNdefPushComplete(NfcEvent event) {
		// Called on a binder thread once the peer has taken the message, so the toast is shown on
		// the UI thread. MESSAGE_SENT adds a second toast through mHandler.
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(ActivityMain.this, "Message received", Toast.LENGTH_LONG).show();
			}
		});
		mHandler.obtainMessage(MESSAGE_SENT).sendToTarget();
	}

	/**
	 * Math.random lies in [0,1); scaling it by the span plus one and truncating gives an inclusive
	 * range. For example, in between(4,9) the span is 6: a random value of 0.999 gives 5.994+4 =
	 * 9.994, which truncates to 9, and a value of 0 gives 4.
	 */
	public int between(int bottomNumber, int topNumber) {
		return (int) ((Math.random() * ((topNumber - bottomNumber) + 1))
				+ bottomNumber);
	}
	/**
	 * Static so MiniActivity can call it after combat. It needs onCreate to have bound strX, dexX
	 * and vitX, and it leaves the label views alone.
	 */
	public static void redraw() {
		params.strX.setText(""+params.strN);
		params.dexX.setText(""+params.dexN);
		params.vitX.setText(params.vitN+"-"+params.maxVit);
	}
}
