// Stands in for ML Kit's on-device Translator (com.google.mlkit:translate is not available here):
// the model download always succeeds and a translation is the text marked with the target
// language, for example "[fr] text".
package com.google.mlkit.nl.translate;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.common.model.DownloadConditions;

public class Translator {

    private final TranslatorOptions options;

    Translator(TranslatorOptions options) {
        this.options = options;
    }

    /**
     * Conditions are ignored here; ML Kit honors them.
     */
    public Task<Void> downloadModelIfNeeded(DownloadConditions conditions) {
        return Tasks.forResult(null);
    }

    public Task<String> translate(String text) {
        return Tasks.forResult("[" + options.targetLanguage + "] " + text);
    }
}
