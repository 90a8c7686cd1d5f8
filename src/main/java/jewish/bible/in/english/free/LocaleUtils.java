/*
 * Builds a Locale from a tag, accepting underscores in place of hyphens, so "en_US" works.
 */
package jewish.bible.in.english.free;

import java.util.Locale;

public class LocaleUtils {

    /**
     * Turns a locale string such as "en_US" or "en-US" into a Locale.
     */
    public static Locale getLocale(String tag) {
        return Locale.forLanguageTag(tag.replace('_', '-'));
    }
}
