package com.bumptech.glide;

import java.text.Normalizer;
import java.util.Locale;

/** The app's text helpers for stored names (app code, not part of Glide). */
public final class TextHelpers {

	private TextHelpers() {
	}

	public static boolean isEmpty(CharSequence s) {
		return s == null || s.length() == 0;
	}

	/**
	 * The value of a sort column: the name without accents, leading symbols (emoji) and spaces,
	 * lower-cased, so lists sort by the words of the name.
	 */
	public static String sortKey(String name) {
		if (name == null) return "";
		String key = Normalizer.normalize(name, Normalizer.Form.NFD).replaceAll("\\p{M}+", "");
		return key.replaceFirst("^[^\\p{L}\\p{N}]+", "").trim().toLowerCase(Locale.ROOT);
	}
}
