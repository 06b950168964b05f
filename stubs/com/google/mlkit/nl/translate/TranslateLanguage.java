// Stands in for ML Kit's TranslateLanguage (com.google.mlkit:translate is not available here).
package com.google.mlkit.nl.translate;

public class TranslateLanguage {

    public static final String ENGLISH = "en";
}
