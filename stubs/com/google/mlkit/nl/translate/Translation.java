// Stands in for ML Kit's Translation (com.google.mlkit:translate is not available here); see
// Translator.
package com.google.mlkit.nl.translate;

public class Translation {

    public static Translator getClient(TranslatorOptions options) {
        return new Translator(options);
    }
}
