/*
 * Holds three mutable double channel values for one pixel. They are read through first, second and
 * third and changed in place by the matching setters, and nothing checks or clamps their range.
 */
package imaging;

/**
 * The first three channel values of one image pixel.
 */
public class Pixel {
    private double first;
    private double second;
    private double third;

    public Pixel(double first, double second, double third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public double first() {
        return first;
    }

    public double second() {
        return second;
    }

    public double third() {
        return third;
    }

    public void setFirst(double first) {
        this.first = first;
    }

    public void setSecond(double second) {
        this.second = second;
    }

    public void setThird(double third) {
        this.third = third;
    }
}
