// Stands in for ML Kit's TranslatorOptions (com.google.mlkit:translate is not available here).
// Only the target language matters to the stand-in Translator.
package com.google.mlkit.nl.translate;

public class TranslatorOptions {

    final String targetLanguage;

    private TranslatorOptions(String targetLanguage) {
        this.targetLanguage = targetLanguage;
    }

    public static class Builder {

        private String targetLanguage;

        /**
         * Ignored here, unlike ML Kit, which stores it.
         */
        public Builder setSourceLanguage(String language) {
            return this;
        }

        public Builder setTargetLanguage(String language) {
            targetLanguage = language;
            return this;
        }

        public TranslatorOptions build() {
            return new TranslatorOptions(targetLanguage);
        }
    }
}
