package events;

/**
 * Posted by the palm analysis after each step image it saves: the file name under
 * Pictures/horoscope and the name of the step's string resource.
 */
public class PredictionEvent {
    /**
     * A file name only, not a full path.
     */
    public final String imageName;
    public final String stepId;

    public PredictionEvent(String imageName, String stepId) {
        this.imageName = imageName;
        this.stepId = stepId;
    }
}
