/*
 * Builds strings by plain concatenation, adding no quotes or separators; for example,
 * pairClause("a=", 1, 2, " AND b=") gives "a=1 AND b=2".
 */
package app.util;

/** String building for the data layer's SQL. */
public final class StringUtil {

	private StringUtil() {
	}

	public static String withId(int id, String prefix) {
		return prefix + id;
	}

	public static String pairClause(String head, int first, int second, String middle) {
		return head + first + middle + second;
	}

	public static String concat(String a, String b) {
		return a + b;
	}
}
