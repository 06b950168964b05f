/*
 * Holds the titled sections of one hexagram's page as plain mutable strings; a loader fills them
 * through the setters and screens read them through the getters, where each title has two getters,
 * getTitleX and getXTitle, that return the same field.
 */
package app.horoscope.model;

/**
 * The ten sections of one hexagram's page, each a title and a text, in display order:
 * description, judgment, image, line1 to line6 and lineAll. Every text is "" until loaded.
 */
public class HexagramText {

    /**
     * Starting every field at "" keeps getters from returning null before loading; only a setter
     * given null can make one null.
     */
    private String titleDescription = "";
    private String description = "";
    private String titleJudgment = "";
    private String judgment = "";
    private String titleImage = "";
    private String image = "";
    private String titleLine1 = "";
    private String line1 = "";
    private String titleLine2 = "";
    private String line2 = "";
    private String titleLine3 = "";
    private String line3 = "";
    private String titleLine4 = "";
    private String line4 = "";
    private String titleLine5 = "";
    private String line5 = "";
    private String titleLine6 = "";
    private String line6 = "";
    private String titleLineAll = "";
    private String lineAll = "";

    public String getTitleDescription() { return titleDescription; }

    /**
     * Same field as getTitleDescription; both names read one value, so a setter call shows through
     * either.
     */
    public String getDescriptionTitle() { return titleDescription; }

    /**
     * Setters store the value as given, with no check or trimming, and overwrite whatever was
     * loaded before.
     */
    public void setTitleDescription(String title) { titleDescription = title; }

    public String getDescription() { return description; }

    public void setDescription(String text) { description = text; }

    public String getTitleJudgment() { return titleJudgment; }

    public String getJudgmentTitle() { return titleJudgment; }

    public void setTitleJudgment(String title) { titleJudgment = title; }

    public String getJudgment() { return judgment; }

    public void setJudgment(String text) { judgment = text; }

    public String getTitleImage() { return titleImage; }

    public String getImageTitle() { return titleImage; }

    public void setTitleImage(String title) { titleImage = title; }

    public String getImage() { return image; }

    public void setImage(String text) { image = text; }

    /**
     * The six line sections follow one pattern, titleLineN and lineN for N from 1 to 6, with the
     * same pair of title getters.
     */
    public String getTitleLine1() { return titleLine1; }

    public String getLine1Title() { return titleLine1; }

    public void setTitleLine1(String title) { titleLine1 = title; }

    public String getLine1() { return line1; }

    /**
     * Nothing ties a text to its title; setting line1 leaves titleLine1 as it was.
     */
    public void setLine1(String text) { line1 = text; }

    public String getTitleLine2() { return titleLine2; }

    public String getLine2Title() { return titleLine2; }

    public void setTitleLine2(String title) { titleLine2 = title; }

    public String getLine2() { return line2; }

    public void setLine2(String text) { line2 = text; }

    public String getTitleLine3() { return titleLine3; }

    public String getLine3Title() { return titleLine3; }

    public void setTitleLine3(String title) { titleLine3 = title; }

    public String getLine3() { return line3; }

    public void setLine3(String text) { line3 = text; }

    public String getTitleLine4() { return titleLine4; }

    public String getLine4Title() { return titleLine4; }

    public void setTitleLine4(String title) { titleLine4 = title; }

    public String getLine4() { return line4; }

    public void setLine4(String text) { line4 = text; }

    public String getTitleLine5() { return titleLine5; }

    public String getLine5Title() { return titleLine5; }

    public void setTitleLine5(String title) { titleLine5 = title; }

    public String getLine5() { return line5; }

    public void setLine5(String text) { line5 = text; }

    public String getTitleLine6() { return titleLine6; }

    public String getLine6Title() { return titleLine6; }

    public void setTitleLine6(String title) { titleLine6 = title; }

    public String getLine6() { return line6; }

    public void setLine6(String text) { line6 = text; }

    public String getTitleLineAll() { return titleLineAll; }

    public String getLineAllTitle() { return titleLineAll; }

    public void setTitleLineAll(String title) { titleLineAll = title; }

    public String getLineAll() { return lineAll; }

    public void setLineAll(String text) { lineAll = text; }
}
