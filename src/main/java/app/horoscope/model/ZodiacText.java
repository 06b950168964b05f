/*
 * Holds three image and text pairs of one day; the image Uris are fixed at construction while the
 * texts can be replaced through the setters.
 */
package app.horoscope.model;

/**
 * Love, career and wellness texts of one day, each with the Uri of its tile image.
 */
public class ZodiacText {

    private final String loveImage;
    private String love;
    private final String careerImage;
    private String career;
    private final String wellnessImage;
    private String wellness;

    /**
     * Arguments alternate image then text, for love, career and wellness in that order.
     */
    public ZodiacText(String loveImage, String love, String careerImage, String career,
                      String wellnessImage, String wellness) {
        this.loveImage = loveImage;
        this.love = love;
        this.careerImage = careerImage;
        this.career = career;
        this.wellnessImage = wellnessImage;
        this.wellness = wellness;
    }

    public String getLoveImage() { return loveImage; }

    public String getLoveText() { return love; }

    public void setLove(String love) { this.love = love; }

    /**
     * The career pair is read as work: getWorkImage and getWorkText return the fields setCareer
     * and the constructor write.
     */
    public String getWorkImage() { return careerImage; }

    public String getWorkText() { return career; }

    public void setCareer(String career) { this.career = career; }

    public String getWellnessImage() { return wellnessImage; }

    public String getWellnessText() { return wellness; }

    public void setWellness(String wellness) { this.wellness = wellness; }
}
