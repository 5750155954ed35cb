/*
 * Maps the device's default language to a numeric language code and falls back to 3 for any
 * language the list does not cover.
 */
package app.util;

import java.util.Locale;

public class LocaleUtils {

    public static int getLanguageCode() {
        int languageCode;

        // getLanguage returns a lowercase ISO code such as "zh" or "en", so each test uppercases
        // it before matching.
        String language = Locale.getDefault().getLanguage();
        // Tests run in order and the first substring match wins. For example "de" matches none of
        // the earlier entries, reaches DE and yields 7.
        if (language.toUpperCase().contains("ZH")) {
            // Every Chinese variant gets 1, because the region is not part of the language code.
            languageCode = 1;
        } else if (language.toUpperCase().contains("EN")) {
            languageCode = 3;
        } else if (language.toUpperCase().contains("JA")) {
            languageCode = 4;
        } else if (language.toUpperCase().contains("KO")) {
            languageCode = 5;
        } else if (language.toUpperCase().contains("FR")) {
            languageCode = 6;
        } else if (language.toUpperCase().contains("DE")) {
            languageCode = 7;
        } else if (language.toUpperCase().contains("IT")) {
            languageCode = 8;
        } else if (language.toUpperCase().contains("ES")) {
            languageCode = 9;
        } else if (language.toUpperCase().contains("PT")) {
            languageCode = 10;
        } else if (language.toUpperCase().contains("RU")) {
            languageCode = 11;
        } else if (language.toUpperCase().contains("VI")) {
            languageCode = 12;
        } else if (language.toUpperCase().contains("PL")) {
            languageCode = 13;
        } else if (language.toUpperCase().contains("CS")) {
            languageCode = 14;
        } else if (language.toUpperCase().contains("HU")) {
            languageCode = 15;
        } else if (language.toUpperCase().contains("TR")) {
            languageCode = 16;
        } else if (language.toUpperCase().contains("SK")) {
            languageCode = 17;
        } else if (language.toUpperCase().contains("NL")) {
            languageCode = 18;
        } else if (language.toUpperCase().contains("ET")) {
            languageCode = 19;
        } else if (language.toUpperCase().contains("RO")) {
            languageCode = 20;
        } else if (language.toUpperCase().contains("HR")) {
            languageCode = 21;
        } else if (language.toUpperCase().contains("EL")) {
            languageCode = 22;
        } else if (language.toUpperCase().contains("DA")) {
            languageCode = 23;
        } else if (language.toUpperCase().contains("SL")) {
            languageCode = 24;
        } else {
            // English and every unlisted language share 3, and no branch produces 2.
            languageCode = 3;
        }
        return languageCode;
    }
}
