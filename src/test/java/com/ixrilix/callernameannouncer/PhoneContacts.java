/*
 * A test content provider registered under the contacts authority, so the app's phone-number
 * lookups reach a fixed map instead of real contacts. install fills the map from alternating
 * number and name arguments, then registers the provider. query returns a one-column DISPLAY_NAME
 * cursor, with a row only when the URI's last segment is a known number. The insert, delete and
 * update methods change nothing.
 */
package com.ixrilix.callernameannouncer;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.PhoneLookup;

import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.Map;

/** The phone's contacts, as the host holds them: answers PhoneLookup by number. */
public class PhoneContacts extends ContentProvider {
	/**
	 * The map is static, so what install puts in it is what the provider instance created by
	 * Robolectric reads.
	 */
	private static final Map<String, String> NAMES = new HashMap<>();

	/** Installs the provider holding the given number and name pairs. */
	public static void install(String... numbersAndNames) {
		// The map is cleared first so that numbers from an earlier test do not carry over.
		// Arguments must come in number and name pairs.
		NAMES.clear();
		for (int i = 0; i < numbersAndNames.length; i += 2) {
			NAMES.put(numbersAndNames[i], numbersAndNames[i + 1]);
		}
		Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		MatrixCursor cursor = new MatrixCursor(new String[] { PhoneLookup.DISPLAY_NAME });
		// The number is taken as the last path segment of the lookup URI. An unknown number yields
		// an empty cursor, not null.
		String name = NAMES.get(uri.getLastPathSegment());
		if (name != null) {
			cursor.addRow(new Object[] { name });
		}
		return cursor;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
