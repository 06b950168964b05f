/*
 * Runs a coin-toss divination screen in which three coins are simulated and drawn on a SurfaceView
 * by a background DrawThread, frame by frame. Each frame the thread advances a stage machine kept
 * in DivinationState: gather the coins, let the user swirl them by touch, toss them on release,
 * then wait until all three settle. The settled faces give a line value of 6 to 9, which
 * HexagramDrawer fades into the next of six slots. After the sixth toss the six values are split
 * into two patterns of 7s and 8s, each is turned into a number by calcHex, and both numbers are
 * sent to InterpretationActivity. The touch fields on the activity are written by onTouchEvent on
 * the UI thread and read and cleared by the draw thread.
 */
package com.melnerex.horoscope.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.melnerex.horoscope.Horoscope;
import com.melnerex.horoscope.R;

import java.util.Random;

/**
 * Holds the tuning constants, the touch fields and the shared DivinationState, which the view, the
 * draw thread and Physics all reach through the enclosing instance.
 */
public class DivinationActivity extends AppCompatActivity {

    //Global variables
    public static int FRAME_INTERVAL_MS = 22;
    /**
     * Added to vz once per frame during the toss. It is also a contact margin: floor contact is
     * detected up to 0.8 above the resting height, and a resting coin is held at that height.
     */
    public float GRAVITY = -0.8f;
    /**
     * On every floor-contact frame the planar velocity is multiplied by 0.65, and a resting coin's
     * spin velocity is multiplied by the same factor.
     */
    public float BOUNCE = 0.65f;
    /**
     * A resting coin's tilt velocity is multiplied by 1 - 0.25*cos(folded) - 0.02 each contact
     * frame, so 0.73 when flat and 0.98 when on edge.
     */
    public static float ROLL_FRICTION = 0.25f;
    /**
     * Drawn scale of a coin at z 0, which grows linearly with z; with depthScale 100, restZ 150
     * gives 0.15*1.5 + 0.85 = 1.075.
     */
    public float MIN_SCALE = 0.85f;
    /**
     * A downward speed above this makes floor contact a bounce; slower contact puts the coin at
     * rest on the floor.
     */
    public float BOUNCE_THRESHOLD = 3.0f;
    /**
     * Compared against squared values, so any velocity component below about 0.141 counts as
     * still; the settle test compares a sum of squares with it.
     */
    public float REST_THRESHOLD = 0.02f;

    //State information for the animation
    public class DivinationState {
        /**
         * Only setStage changes this, after resetting the fields the new stage needs; the draw
         * thread reads it once per frame to choose the update branch.
         */
        public int stage = 0; //0 - initializing 1 - spinning 2 - swirling
        // 3 - chucking 4 - completing, 5 - advancing out

        public int throwCount = 0; //how many times it's been done

        /**
         * Set by any wall bounce or hard floor bounce and cleared when swirling or finishing, so
         * coins only push each other after one of them has hit something.
         */
        public boolean checkCollisions; //whether coin-to-coin collisions are checked

        /**
         * cs is read only for stage 1, so stage 5 can be set with null. For stage 1 each coin gets
         * a tilt spin in [-5, 5) degrees per frame and no spin or flip velocity, its spin and tilt
         * angles are reset, and its flip angle is nudged by up to 10 degrees either way.
         */
        public void setStage(int s, Coin[] cs){
            if(s == 1){
                //Spinning
                Random r = new Random();
                for(Coin c : cs){
                    c.setSpin(0,0, (r.nextFloat() * 10.0f) - 5.0f);
                    c.spinAngle = 0;
                    c.flipAngle = c.flipAngle + (r.nextFloat() * 20.0f) - 10.0f;
                    c.tiltAngle = 0;
                }
            }
            if(s == 2){
                //swirling
                touchX = -1.0f;
                touchY = -1.0f;
                released = false;
                checkCollisions = false;
                touching = false;
            }
            if(s == 3){
                //chucking
                touchX = -1.0f;
                touchY = -1.0f;
                released = false;
            }
            if(s == 5){
                checkCollisions = false;
            }
            stage = s;
        }
    }
    /**
     * A new instance is made by each DrawThread constructor, so a new surface restarts the whole
     * divination at stage 0.
     */
    public DivinationState state;


    //Surface for use with procedural animation
    public class DivinationView extends SurfaceView implements SurfaceHolder.Callback {
        /**
         * Replaced in every surfaceCreated, because a Thread cannot be started twice.
         */
        public DrawThread drawThread;

        /**
         * Registers for surface callbacks, which start and stop the draw thread together with the
         * surface.
         */
        public DivinationView(Context ctx) {
            super(ctx);
            getHolder().addCallback(this);
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // running is set before start so the loop runs its first pass.
            drawThread = new DrawThread(DivinationActivity.this, getHolder(), getResources());
            drawThread.running = true;
            drawThread.start();
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format,
                                   int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Clearing running lets the loop end after its current frame, and join holds the UI
            // thread until it does, so no canvas is locked on a destroyed surface. An interrupt is
            // ignored, and join can then return before the thread has ended.
            drawThread.running = false;
            try {
                drawThread.join();
            } catch (InterruptedException e) {
                //ignored
            }
        }
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(MotionEvent e){
            boolean touch = false;
            switch(e.getAction()){
                case MotionEvent.ACTION_DOWN:
                    touching = true;
                    touch = true;
                    break;
                case MotionEvent.ACTION_MOVE:
                    touch = true;
                    break;
                case MotionEvent.ACTION_UP:
                    touching = false;
                    released = true;
                    break;
            }
            if(touch) {
                touchX = e.getX();
                touchY = e.getY();
            }
            return true;
        }
    }
    /**
     * touching, touchX, touchY and released are written by onTouchEvent and consumed by the draw
     * thread; -1 in touchX and touchY means there is no pending touch point.
     */
    public boolean touching = false;
    public float touchX = -1.0f;
    public float touchY = -1.0f;
    public boolean released = false;
    /**
     * Loaded in onCreate and drawn every frame by drawExplanation.
     */
    public String explanation;

    //Thread that runs the progression of frames
    public class DrawThread extends Thread {
        public final DivinationActivity activity; //back reference to "owner"
        public volatile boolean running = false; //loop control

        public SurfaceHolder holder;
        public Background background;
        public CoinBitmaps coinImages;
        /**
         * Only its size is used, to centre each coin in CoinPlacer; it matches the size of the
         * bitmaps CoinBitmaps.draw returns, since both come from the heads image.
         */
        public Bitmap coinBitmap;

        public long lastMS; //Timekeeping variables that help smooth frame update rate
        /**
         * Counts the frames drawn in the current wall-clock second.
         */
        public int fpsCount = 0;
        public long lastSec = 0;

        /**
         * Reordered by z every frame, so an index does not name the same coin from one frame to
         * the next.
         */
        public Coin[] coins = new Coin[3];
        public Physics physics;
        public CoinPlacer placer;

        /**
         * Height the coins start at and are held at while gathering and swirling.
         */
        public int restZ = 150;

        /**
         * Supplies the divisor for moveTowards and steerTowards; it is rebuilt at the start of
         * each round so coins drift slowly at first and then close in.
         */
        public Ramp ramp;
        /**
         * The default Countdown is already done, so ticking it does nothing; stage 3 swaps in a
         * 30-frame one and stage 4 a 45-frame one for stage 5.
         */
        public Countdown timer = new Countdown();

        /**
         * Null until the first canvas is locked, and no update runs while it is null.
         */
        public Geometry geometry;

        public HexagramDrawer hexagram;

        /**
         * Makes stage 5 start the interpretation screen only once, since the loop keeps running
         * until the surface is destroyed.
         */
        public boolean navigated = false;

        /**
         * Runs on the thread that calls surfaceCreated, so all bitmaps are decoded there. It puts
         * three coins at the origin and replaces activity.state, which sets the stage back to 0.
         */
        public DrawThread(DivinationActivity activity, SurfaceHolder surfaceHolder,
                          Resources resources) {
            this.activity = activity;
            holder = surfaceHolder;
            lastMS = System.currentTimeMillis();
            coinImages = new CoinBitmaps(resources);
            hexagram = new HexagramDrawer(resources);
            coinBitmap = coinImages.coin3.copy(Bitmap.Config.ARGB_8888, false);

            background = new Background(resources);

            coins[0] = new Coin();
            coins[1] = new Coin();
            coins[2] = new Coin();

            placer = new CoinPlacer();
            physics = new Physics();

            activity.state = new DivinationState();
        }

        /**
         * Used while a finger is down: each coin is made to lean toward the target while it moves
         * there. The lean is atan(distance / 300) in degrees, so 300 px away gives 45, and it is
         * added to the nearest flat axis. flipVel covers the gap to that flip angle over curveRamp
         * frames, and the velocity is set as in moveTowards.
         */
        public void steerTowards(Coin[] cs, float targetX, float targetY, float targetZ, float curveRamp){
            for(Coin c : cs){
                float xDiff = targetX - c.x;
                float yDiff = targetY - c.y;
                //find amount of flip/tilt needed
                float fangle = c.nearestAxis();
                float xyDist = (float)Math.sqrt((xDiff * xDiff) + (yDiff * yDiff));
                float tiltAngle = (float)Math.toDegrees(Math.atan(xyDist / 300.0f));
                tiltAngle *= Math.signum(yDiff);

                //swap signs outside the 90-270 tilt range
                if(c.tiltAngle <= 90 || c.tiltAngle >= 270){
                    tiltAngle *= -1;
                }
                fangle += tiltAngle;
                // A Random built from the coin's seed gives the same two offsets on every call, so
                // the up to 25 px jitter is a fixed offset per seed, not fresh noise each frame.
                Random r = new Random(c.seed);

                // When yDiff is 0 the tilt is kept as it is, which avoids dividing by zero inside
                // atan.
                c.tiltAngle = 360.0f - ((yDiff != 0)?(float)Math.toDegrees(Math.atan(xDiff / yDiff)):c.tiltAngle);
                c.flipVel = (fangle - c.flipAngle) / curveRamp;

                yDiff = (r.nextFloat() * 50) - 25.0f + targetY - c.y;
                xDiff = (r.nextFloat() * 50) - 25.0f + targetX - c.x;

                c.setVelocity(xDiff / ((c.lift / 2.0f) + curveRamp),
                        yDiff / ((c.lift / 2.0f) + curveRamp),
                        (targetZ - c.lift - c.z)/ ((c.lift / 2.0f) + curveRamp));
            }
        }

        /**
         * Velocity is the remaining offset, jitter included, divided by lift/2 + curveRamp, so
         * each frame covers that fraction of the gap. For example, with lift 0 and a ramp value of
         * 5, a coin 100 px away moves 20 px on the first frame and then slows geometrically.
         * Height is driven to targetZ - lift.
         */
        public void moveTowards(Coin[] cs, float targetX, float targetY, float targetZ, float curveRamp){
            for(Coin c : cs){
                float divisor = (c.lift / 2.0f) + curveRamp;

                Random r = new Random(c.seed);

                float xDiff = (r.nextFloat() * 50) - 25.0f + targetX - c.x;
                float yDiff = (r.nextFloat() * 50) - 25.0f + targetY - c.y;

                c.setVelocity(xDiff / (divisor),
                        yDiff / (divisor),
                        (targetZ - c.lift - c.z)/ (divisor));
            }
        }

        /**
         * Returns a new vector and leaves v as it was.
         */
        public Vec3 scale(Vec3 v, float by){
            Vec3 n = new Vec3(v);
            n.x *= by;
            n.y *= by;
            n.z *= by;
            return n;
        }

        public Vec3 add(Vec3 v, Vec3 b){
            return new Vec3(v.x + b.x, v.y + b.y, v.z + b.z);
        }

        //maps the six line values (7 or 8 each) to the hexagram number
        public int calcHex(int[] lns){
            // Packs the six values as decimal digits, lns[0] first; {7,7,7,7,7,8} becomes 777778
            // and returns 43. An array with any digit other than 7 or 8, such as an unsplit 6 or
            // 9, falls to default and returns 0. lns needs at least six entries.
            int num = (lns[0] * 100000) + (lns[1] * 10000) + (lns[2] * 1000)
                    + (lns[3] * 100)+ (lns[4] * 10) + lns[5];
            switch(num){
                case 777777:
                    return 1;
                case 777778:
                    return 43;
                case 777787:
                    return 14;
                case 777788:
                    return 34;
                case 777877:
                    return 9;
                case 777878:
                    return 5;
                case 777887:
                    return 26;
                case 777888:
                    return 11;
                case 778777:
                    return 10;
                case 778778:
                    return 58;
                case 778787:
                    return 38;
                case 778788:
                    return 54;
                case 778877:
                    return 61;
                case 778878:
                    return 60;
                case 778887:
                    return 41;
                case 778888:
                    return 19;
                case 787777:
                    return 13;
                case 787778:
                    return 49;
                case 787787:
                    return 30;
                case 787788:
                    return 55;
                case 787877:
                    return 37;
                case 787878:
                    return 63;
                case 787887:
                    return 22;
                case 787888:
                    return 36;
                case 788777:
                    return 25;
                case 788778:
                    return 17;
                case 788787:
                    return 21;
                case 788788:
                    return 51;
                case 788877:
                    return 42;
                case 788878:
                    return 3;
                case 788887:
                    return 27;
                case 788888:
                    return 24;
                case 877777:
                    return 44;
                case 877778:
                    return 28;
                case 877787:
                    return 50;
                case 877788:
                    return 32;
                case 877877:
                    return 57;
                case 877878:
                    return 48;
                case 877887:
                    return 18;
                case 877888:
                    return 46;
                case 878777:
                    return 6;
                case 878778:
                    return 47;
                case 878787:
                    return 64;
                case 878788:
                    return 40;
                case 878877:
                    return 59;
                case 878878:
                    return 29;
                case 878887:
                    return 4;
                case 878888:
                    return 7;
                case 887777:
                    return 33;
                case 887778:
                    return 31;
                case 887787:
                    return 56;
                case 887788:
                    return 62;
                case 887877:
                    return 53;
                case 887878:
                    return 39;
                case 887887:
                    return 52;
                case 887888:
                    return 15;
                case 888777:
                    return 12;
                case 888778:
                    return 45;
                case 888787:
                    return 35;
                case 888788:
                    return 16;
                case 888877:
                    return 20;
                case 888878:
                    return 8;
                case 888887:
                    return 23;
                case 888888:
                    return 2;
                default:
                    return 0;
            }
        }

        /**
         * Turns raw values of 6 to 9 into two patterns of 7s and 8s: 6 gives 8 in n1 and 7 in n2,
         * 9 gives 7 in n1 and 8 in n2, and 7 and 8 are copied to both. For example {6,7,8,9,7,7}
         * gives n1 {8,7,8,7,7,7} and n2 {7,7,8,8,7,7}. All three arrays need six entries.
         */
        public void split(int[] lns, int[] n1, int[] n2){
            for(int i = 0; i < 6; i++){
                switch(lns[i]){
                    case 6:
                        n1[i] = 8;
                        n2[i] = 7;
                        break;
                    case 9:
                        n1[i] = 7;
                        n2[i] = 8;
                        break;
                    default:
                        n1[i] = lns[i];
                        n2[i] = lns[i];
                }
            }
        }

        /**
         * Each pass that clears the frame gap runs one stage update, then the shared physics step,
         * the fades and the depth ordering, then locks the canvas and draws the background,
         * hexagram, text and coins. Every velocity is per frame, not per millisecond, so motion
         * speed follows the frame rate.
         */
        @Override
        public void run() {
            Canvas canvas;
            while (running) {
                //========= Timekeeping =========
                long stime = System.currentTimeMillis();
                long elapsedMS = (stime - lastMS);
                // FRAME_INTERVAL_MS is a minimum gap in milliseconds. A frame is updated and drawn
                // only after more than 22 ms, which caps the rate at about 45 frames per second.
                // Shorter passes of the loop do nothing and spin straight back.
                if(elapsedMS > FRAME_INTERVAL_MS){
                    // Resets the per-second frame count when the whole-second value of the clock
                    // changes.
                    if(stime / 1000 != lastSec){
                        lastSec = stime / 1000;
                        fpsCount = 0;
                    }
                    fpsCount += 1;

                    //========= Updates =========
                    lastMS = stime;

                    // The first pass skips all updates and only draws, because geometry is created
                    // during that first canvas lock.
                    if(geometry != null) {
                        //Do state initialization
                        if(activity.state.stage == 0){
                            //INITIALIZING
                            float w = geometry.width;
                            float h = geometry.height;
                            for(int i = 0; i < 3; i++){
                                Coin co = coins[i];
                                // Lines the coins up at 30%, 40% and 50% of the width, 10% down;
                                // on a 1080 px wide screen that is x 324, 432 and 540.
                                co.x = (i + 3) * (w * 0.1f);
                                co.y = h * 0.1f;
                                co.z = restZ;
                            }

                            activity.state.setStage(1, coins);
                            // Counts down 95, 90, ... to 5 and then holds, so the gather starts by
                            // closing 1/95 of the gap per frame and tightens to 1/5.
                            ramp = new Ramp(100, 5, -5);
                        }else if(activity.state.stage == 1){
                            //1 - spinning
                            moveTowards(coins, geometry.centerX, geometry.centerY, restZ, ramp.next());
                            boolean gathering = true;
                            float tempDist = 0.0f;
                            float tempX, tempY;
                            for(Particle p : coins){
                                tempX = p.x - geometry.centerX;
                                tempY = p.y - geometry.centerY;
                                tempDist += (float)Math.sqrt((tempX * tempX) + (tempY * tempY));
                            }
                            // Gathering ends once the three distances from the centre add up to
                            // less than 150 px, for example each coin within 50 px.
                            gathering = tempDist >= 150.0f;
                            if(!gathering){

                                //restore control
                                for(Coin co : coins){
                                    // Clearing settled lets the settle test in stage 3 fire again
                                    // for the coming toss.
                                    co.settled = false;
                                }

                                activity.state.setStage(2, coins);
                            }
                        }else if(activity.state.stage == 2){
                            //2 - swirling
                            timer.tick();

                            // Before any touch the coins circle the gather centre. After a lift
                            // the last point stays the target, because UP does not clear it.
                            float tx = activity.touchX == -1.0f ? geometry.centerX : activity.touchX;
                            float ty = activity.touchY == -1.0f ? geometry.centerY : activity.touchY;

                            //still touching?
                            if(activity.touching){
                                // A finger that is down steers, with lean and movement; otherwise
                                // the coins are only moved.
                                steerTowards(coins, tx, ty, restZ, ramp.next());
                            }else{
                                moveTowards(coins, tx, ty, restZ, ramp.next());
                            }

                            //check for release
                            if(activity.released){
                                // Release gives each coin a flip spin of magnitude 10 to 20
                                // degrees per frame, since v in [-10, 10) is pushed 10 away from
                                // zero (for example -3 becomes -13), plus a tilt spin in [-20, 20)
                                // and no spin velocity.
                                Random r = new Random();
                                for(Coin c : coins){
                                    float v = (r.nextFloat() * 20.0f) - 10.0f;
                                    c.setSpin(0, v + (10.0f * Math.signum(v)), (r.nextFloat() * 40.0f) - 20.0f);

                                }
                                // The point is cleared so the toss begins with no push.
                                activity.touchX = -1.0f;
                                activity.touchY = -1.0f;

                                activity.released = false;
                                activity.state.setStage(3, coins);
                            }
                        }else if(activity.state.stage == 3){
                            //3 - chucking
                            float tx = activity.touchX;
                            // A touch during the toss pushes each coin straight away from the
                            // touch point. The push is the offset divided by 10, times sin of the
                            // folded angle and times cos of the angle between the coin's tilt
                            // direction and the offset. A flat coin is not pushed, while an
                            // on-edge coin 100 px away with aligned tilt moves 10 px per frame.
                            // The flip velocity also gains 5*sin(angle + 10).
                            if(tx != -1.0f){
                                float ty = activity.touchY;
                                for(Coin c : coins){
                                    float tiltRad = (float)Math.toRadians(c.tiltAngle);
                                    Vec3 p = new Vec3(10.0f * (float)Math.cos(tiltRad),
                                            10.0f * (float)Math.sin(tiltRad), 0.0f);
                                    Vec3 pos = new Vec3(c.x - tx, c.y - ty, 0.0f);
                                    float landUp = (float)Math.sin((float)Math.toRadians(c.foldedAngle()));
                                    float angle = angleBetween(p, pos) % 180.0f;
                                    landUp *= (float)Math.cos((float)Math.toRadians(angle));
                                    c.setVelocity((landUp * pos.x) / 10.0f, (landUp * pos.y) / 10.0f, 0.0f);

                                    float spin = c.spinAngleVel;
                                    float flipVel = (float)(Math.sin(Math.toRadians(angle + 10.0f)) * 5.0 + c.flipVel);
                                    float tiltVel = c.tiltVel;
                                    c.setSpin(spin, flipVel, tiltVel);
                                }
                            }
                            // Once all three are settled, a 30-frame pause runs before the line is
                            // recorded.
                            if(coins[0].settled && coins[1].settled && coins[2].settled){
                                timer = new Countdown(30);
                                activity.state.setStage(4, coins);
                            }
                            // The touch point is used up every frame, so only frames with a new
                            // down or move event push the coins.
                            activity.touchX = -1.0f;
                            activity.touchY = -1.0f;
                        }else if(activity.state.stage == 4){
                            //4 - completing
                            timer.tick();
                            if(timer.done){
                                //add line to hexagram
                                int ln = activity.state.throwCount;
                                int v = (coins[0].faceUp?3:2);
                                v += (coins[1].faceUp?3:2);
                                v += (coins[2].faceUp?3:2);

                                hexagram.lineIndex = ln;
                                hexagram.lines[ln] = v;
                                // A new Fade restarts the line's fade-in at step 0, and the
                                // reversed coin fades run back down 5 steps per tick.
                                hexagram.fade = new Fade();
                                hexagram.fade.fading = true;

                                for(Coin c : coins){
                                    c.fade.reverse = true;
                                }

                                //count the throw
                                activity.state.throwCount++;
                                // After the sixth toss a 45-frame pause leads to stage 5;
                                // otherwise the next round starts with a shorter Ramp counting 45,
                                // 40, ... 5.
                                if(activity.state.throwCount >= 6) {
                                    activity.state.setStage(5, null);
                                    timer = new Countdown(45);
                                }else {
                                    //back to spinning
                                    activity.state.setStage(1, coins);
                                    ramp = new Ramp(50, 5, -5);
                                }
                            }
                        }else if(activity.state.stage == 5){
                            timer.tick();
                            // hex2 comes from n1 and hex1 from n2; for lines {6,7,8,9,7,7} that
                            // gives hex1 61 and hex2 6. The activity is started and finished from
                            // the draw thread through the enclosing activity.
                            if(timer.done && !navigated){
                                navigated = true;
                                Intent intent = new Intent(activity.getApplicationContext(),
                                        InterpretationActivity.class);
                                //calculate hexagram info
                                int[] ns = new int[6];
                                System.arraycopy(hexagram.lines, 0, ns, 0, 6);

                                //break into two separate hexagrams
                                int[] n1 = new int[6];
                                int[] n2 = new int[6];
                                split(ns, n1, n2);
                                int h2 = calcHex(n1);
                                int h1 = calcHex(n2);

                                intent.putExtra("hex1", h1);
                                intent.putExtra("hex2", h2);

                                startActivity(intent);
                                finish();
                            }
                        }

                        //Update positions and velocities based on physics
                        float lowX = geometry.halfCoin;
                        float highX = geometry.width - lowX;
                        float hiY = geometry.height - lowX;
                        //chuck
                        if(state.stage == 3){
                            //coin-to-coin collision
                            if(state.checkCollisions) {
                                // Each pair is tested once per frame; only velocities change, so
                                // overlapping coins are not moved apart.
                                physics.collide(coins[0], coins[1], lowX);
                                physics.collide(coins[0], coins[2], lowX);
                                physics.collide(coins[1], coins[2], lowX);
                            }

                            for(Coin c : coins){

                                // Gravity is applied before integrating, so it affects this
                                // frame's move.
                                c.vz += GRAVITY;

                                physics.integrate(c);

                                //fling the coins if hit walls (boundaries)
                                //left
                                if(c.x < lowX){
                                    // Part of the planar speed goes into spin, then the position
                                    // is mirrored across the wall and x velocity reversed; with
                                    // lowX 60, x 55 becomes 65.
                                    physics.bounce(c, 2);
                                    c.x = (lowX * 2) - c.x;
                                    c.vx = -c.vx;
                                }else if(!(c.x <= highX)){
                                    physics.bounce(c, 2);
                                    c.x = (highX * 2) - c.x;
                                    c.vx = -c.vx;
                                }

                                //top
                                if(c.y < lowX){
                                    // The same handling as the side walls, for the top and bottom
                                    // along y with direct 1.
                                    physics.bounce(c, 1);
                                    c.y = (lowX * 2) - c.y;
                                    c.vy = -c.vy;
                                }else if(!(c.y <= hiY)){
                                    physics.bounce(c, 1);
                                    c.y = (hiY * 2.0f) - c.y;
                                    c.vy = -c.vy;
                                }

                                //base height is half coin, then multiply it by x axis
                                float xlevel = (float)Math.abs(Math.sin(Math.toRadians(c.flipAngle)) * lowX);
                                // Contact happens when the centre is within 0.8 above xlevel, the
                                // centre height of a coin lying at its flip angle (halfCoin on
                                // edge, 0 flat), and the coin is not rising.
                                if(c.z < xlevel - GRAVITY && c.vz <= 0){
                                    //fall onto the floor
                                    c.vx = c.vx * BOUNCE;
                                    c.vy = c.vy * BOUNCE;

                                    float fa = c.foldedAngle();

                                    // A hard landing bounces back with restitution from 0.1 when
                                    // flat to 0.4 on edge; vz -10 on edge becomes 4. The flip
                                    // velocity gains vz times a factor built from the nearest axis
                                    // and the folded angle, and the tilt velocity gains a share of
                                    // the angle between the velocity and the sideways direction.
                                    if(c.vz < -BOUNCE_THRESHOLD){
                                        //how high it bounces depends on angle, most energy on edge
                                        c.vz = (float)((Math.abs(Math.sin(Math.toRadians(c.flipAngle))) * 0.3 + 0.1) * -c.vz);

                                        //direction across the current tilt, depends on the flip position
                                        float tilting = (c.flipAngle > 270 || (c.flipAngle > 90 && c.flipAngle <= 180))?90:-90;
                                        tilting = (float)Math.toRadians(c.tiltAngle + tilting);

                                        float dotX = -(float)Math.cos(tilting);
                                        float dotY = -(float)Math.sin(tilting);
                                        float ang = c.nearestAxis();
                                        float fAng = c.foldedAngle();
                                        float fRad = (float)Math.toRadians(fAng);
                                        ang = (float)(Math.toRadians(ang - fAng) * Math.sin(fRad) / 6.0f);

                                        c.flipVel = c.flipVel + (c.vz * ang);

                                        Vec3 v = new Vec3(c.vx, c.vy, c.vz);
                                        Vec3 p = new Vec3(dotX, dotY, 0);
                                        float tscale = v.length();
                                        c.tiltVel += (float)(Math.sin(Math.toRadians(angleBetween(v, p)))
                                                * Math.cos(fRad));

                                        //reflection, keeping the previous speed
                                        Vec3 sum = add(v, p);
                                        v = new Vec3(sum);
                                        // If the velocity and p cancel exactly, the zero sum is
                                        // kept instead of dividing by a zero length.
                                        if(sum.length() > 0) {
                                            v = scale(sum, (tscale / sum.length()));
                                        }

                                        c.vx = v.x;
                                        c.vy = v.y;
                                        c.vz = v.z;

                                        // A hard landing turns on coin-to-coin collisions.
                                        state.checkCollisions = true;
                                    }else{
                                        // A soft contact stops vertical motion, eases the flip
                                        // toward the nearest axis and pins the coin at xlevel +
                                        // 0.8. At flip 10 the error is 0.985*(0-10) = -9.85, and
                                        // flipVel becomes cos(9.85°)*-9.85/10 ≈ -0.97.
                                        c.vz = 0;

                                        //depends on current status as on edge, take component
                                        //of flip velocity
                                        float fold = (float)Math.cos(Math.toRadians(fa));
                                        float err = fold * (c.nearestAxis() - c.flipAngle);
                                        c.flipVel = (float)(Math.cos(Math.toRadians(err)) * err);
                                        c.flipVel /= 10.0f;

                                        c.spinAngleVel = c.spinAngleVel * BOUNCE;

                                        c.tiltVel = c.tiltVel * (1.0f - (ROLL_FRICTION * fold) - 0.02f);

                                        c.z = xlevel - GRAVITY;
                                    }

                                    // Tiny values are zeroed so a coin can come to exact rest;
                                    // this happens only on floor-contact frames.
                                    if((c.spinAngleVel * c.spinAngleVel) < REST_THRESHOLD){
                                        c.spinAngleVel = 0;
                                    }
                                    if((c.flipVel * c.flipVel) < REST_THRESHOLD){
                                        c.flipVel = 0;
                                    }
                                    if((c.tiltVel * c.tiltVel) < REST_THRESHOLD){
                                        c.tiltVel = 0;
                                    }
                                    if((c.vx * c.vx) < REST_THRESHOLD){
                                        c.vx = 0;
                                    }
                                    if((c.vy * c.vy) < REST_THRESHOLD){
                                        c.vy = 0;
                                    }
                                    if((c.vz * c.vz) < REST_THRESHOLD){
                                        c.vz = 0;
                                    }
                                }

                                //check if still moving based on sum of all velocities
                                //if not, collapse to flat
                                float vel = c.vx;
                                float vel2 = c.vy;
                                float vel3 = c.vz;
                                float vel4 = c.spinAngleVel;
                                float vel5 = c.flipVel;
                                float vel6 = c.tiltVel;

                                float vt = c.foldedAngle();
                                float depth = c.z;

                                // The test adds squared velocities to (folded² + z²)/1500, so a
                                // coin must be still, nearly flat and near the floor. Flat at z
                                // 0.8 adds only 0.00043, but z 6 alone adds 0.024, above 0.02.
                                float velTot = (vel * vel) + (vel2 * vel2) + (vel3 * vel3)
                                        + (vel4 * vel4) + (vel5 * vel5) + (vel6 * vel6)
                                        + (((vt * vt) + (depth * depth)) / 1500.0f);

                                // Fires once per toss: it records the face, face up for flip
                                // angles outside (90, 270), and starts the coin's fade forward.
                                if(velTot < REST_THRESHOLD && !c.settled){
                                    c.settled = true;
                                    //show fade here
                                    c.faceUp = !(c.flipAngle > 90 && c.flipAngle < 270);

                                    c.fade.fading = true;
                                    c.fade.reverse = false;
                                }
                            }
                        }else{
                            // Outside the toss, motion is plain integration with no gravity, walls
                            // or floor; the velocities come from moveTowards and steerTowards.
                            for (Coin c : coins) {
                                physics.integrate(c);
                            }
                        }

                        //fade stuff if needed
                        for(Coin c : coins){
                            // Each fade moves one step per frame only while it is active.
                            if(c.fade != null && c.fade.fading)
                                c.fade.tick();
                        }

                        if(hexagram.fade.fading){
                            hexagram.fade.tick();
                        }

                        //sort so that the bitmaps are drawn in the proper order
                        //basic bubble sort
                        if(coins[2].z < coins[1].z){
                            Coin c = coins[2];
                            coins[2] = coins[1];
                            coins[1] = c;
                        }
                        if(coins[1].z < coins[0].z){
                            Coin c = coins[1];
                            coins[1] = coins[0];
                            coins[0] = c;
                        }
                        if(coins[2].z < coins[0].z){
                            Coin c = coins[2];
                            coins[2] = coins[0];
                            coins[0] = c;
                        }
                    }

                    //========= Put to Canvas =========
                    //put updated stuff to screen, threaded
                    canvas = null;
                    try {
                        // lockCanvas can return null, for example when the surface is not ready;
                        // drawing is then skipped and the finally block posts only a canvas it
                        // actually locked.
                        canvas = holder.lockCanvas(null);

                        //set up the geometry once the canvas size is known
                        if(geometry == null && canvas != null){
                            int w = canvas.getWidth();
                            int h = canvas.getHeight();

                            geometry = new Geometry(w, h, 100.0f, activity.MIN_SCALE, coinImages.halfWidth());

                            background.load(w, h);
                        }

                        if(canvas != null) {
                            //do actual drawing
                            canvas.drawBitmap(background.bitmap, 0, 0, null);

                            //hexagram
                            Bitmap hexBmp = hexagram.render();
                            // A new hexagram bitmap is produced every frame, with the current fade
                            // step drawn in.
                            Matrix hexMat = hexagram.lineMatrix(geometry);
                            canvas.drawBitmap(hexBmp, hexMat, null);

                            //explanation text
                            drawExplanation(canvas);

                            //most complex op
                            for (Coin co : coins) {
                                // Each coin is rendered into a fresh bitmap and then placed by its
                                // depth-scaled matrix.
                                Bitmap cBitMap = coinImages.draw(co);
                                Matrix m = placer.coinMatrix(co, coinBitmap, geometry);
                                canvas.drawBitmap(cBitMap, m, null);
                            }
                        }
                    } finally {
                        if (canvas != null && holder != null) {
                            //send to drawing surface
                            holder.unlockCanvasAndPost(canvas);
                        }
                    }
                }
            }
        }
    }

    //Class that holds any information to do with physics
    public class Physics{
        //Physics methods
        //integrate - updates positions by adding velocities to them, at a constant time step
        public void integrate(Coin c){
            // Velocities are per frame, so one call moves positions and angles by exactly one
            // frame.
            c.x = c.x + c.vx;
            c.y = c.y + c.vy;
            c.z = c.z + c.vz;

            //also update spins
            c.spinAngle = c.spinAngle + c.spinAngleVel;
            c.flipAngle = c.flipAngle + c.flipVel;
            c.tiltAngle = c.tiltAngle + c.tiltVel;

            //check for over/underflows
            if(c.spinAngle > 359)
                c.spinAngle = c.spinAngle % 360;
            // A negative angle gets one 360 added, so -4 becomes 356; values above 359 were
            // already reduced by % 360.
            if(c.spinAngle < 0)
                c.spinAngle += 360;

            if(c.flipAngle > 359)
                c.flipAngle = c.flipAngle % 360;
            if(c.flipAngle < 0)
                c.flipAngle += 360;

            if(c.tiltAngle > 359)
                c.tiltAngle = c.tiltAngle % 360;
            if(c.tiltAngle < 0)
                c.tiltAngle += 360;
        }

        //collide - special collision physics that uses depth and size of the coins
        //for better simulation quality.
        public void collide(Coin a, Coin b, float rad){
            float dx = a.x - b.x;
            float dy = a.y - b.y;

            // s1 sets the height tolerance: both coins flat give 0.4*rad and both on edge give
            // 2*rad, so upright coins meet over a larger gap in z. sin is negative for flip angles
            // past 180, which lowers s1.
            float s1 = 0.8f * (float)Math.sin(Math.toRadians(a.flipAngle))
                    + 0.8f * (float)Math.sin(Math.toRadians(b.flipAngle))
                    + 0.4f;
            float dz = Math.abs(a.z - b.z);

            float d = (float)Math.sqrt((dx * dx) + (dy * dy));

            //has to be closer than 1.65 radii in the plane; the depth tolerance
            //depends on how far the coins are flipped
            float toler = rad * s1;
            if(d < (rad * 1.65f) && dz < toler){
                //bounce
                Vec3 vel1 = new Vec3(a.vx, a.vy, a.vz);
                Vec3 vel2 = new Vec3(b.vx, b.vy, b.vz);

                //momentum not conserved, but that's okay,
                //because the player is tampering with them
                //midpoint between the two coins
                Vec3 n1 = new Vec3(a.x - ((a.x - b.x) / 2.0f), a.y - ((a.y - b.y) / 2.0f), 0);

                float ls = lengthOf(vel1) + lengthOf(vel2);
                ls = ls / 2.0f;

                //center affects their bounces
                resolve(a, vel1, n1.x - a.x, n1.y - a.y, ls);
                resolve(b, vel2, n1.x - b.x, n1.y - b.y, ls);
            }
        }

        //for use with the force-free physics
        public void resolve(Coin a, Vec3 v, float mx, float my, float scale) {
            // The push points from the midpoint to the coin. If both coins sit at the same spot
            // its length is 0, it stays unnormalised and the push is zero. Only vx and vy are
            // replaced, and vz is kept.
            Vec3 mag = new Vec3(-mx, -my, 0);
            Vec3 dir = new Vec3(mag);
            float mL = mag.length();
            if(mL > 0){
                dir.x /= mL;
                dir.y /= mL;
                dir.z /= mL;
            }
            mag = scale(dir, scale);

            Vec3 all = add(v, mag);
            //momentum not conserved, but that's okay,
            //because the player is tampering with them

            a.vx = all.x;
            a.vy = all.y;

            // A resting coin that is struck counts as moving again, and its fade runs backward.
            if(a.settled){
                a.settled = false;
                a.fade.reverse = true;
            }
        }


        //cushioned physics simulation - keeps the coins from going off the screen
        public void bounce(Coin a, int direct){
            //cushioned boundaries
            float speed = (float)Math.sqrt((a.vx * a.vx) + (a.vy * a.vy));
            // Planar speed times sin of the folded angle: a flat coin gains no spin from a wall,
            // and an on-edge coin turns all of it into spin.
            speed = (float)(Math.sin(Math.toRadians(a.foldedAngle())) * speed);

            //right now just apply whatever is left onto the spin
            float dif = angleBetween(new Vec3(-a.vx, a.vy, 0), new Vec3(0,-1,0));
            // The angle from (0,-1) to the mirrored velocity is moved into 0..360 before
            // conversion to radians.
            float rad = (float)Math.toRadians(dif < 0?dif + 360:dif);

            // For side walls (direct 2) cos of that angle feeds the flip and sin feeds the tilt;
            // for top and bottom (direct 1) the two are swapped.
            float spin = speed * (direct==2?(float)Math.cos(rad):(float)Math.sin(rad));
            float splay = speed * (direct==2?(float)Math.sin(rad):(float)Math.cos(rad));

            a.flipVel += spin;
            a.tiltVel += splay;

            // Both planar components are scaled by |cos| or |sin|; the caller then reverses the
            // component normal to the wall.
            a.vx = a.vx * Math.abs((direct==2?(float)Math.cos(rad):(float)Math.sin(rad)));
            a.vy = a.vy * Math.abs((direct==2?(float)Math.sin(rad):(float)Math.cos(rad)));

            // A wall hit turns on coin-to-coin collisions.
            state.checkCollisions = true;
        }

        public float lengthOf(Vec3 v){
            // Planar length only, so the averaged collision speed leaves out vertical speed.
            return (float)Math.sqrt((v.x * v.x) + (v.y * v.y));
        }

        public Vec3 scale(Vec3 v, float by){
            Vec3 n = new Vec3(v);
            n.x *= by;
            n.y *= by;
            n.z *= by;
            return n;
        }

        public Vec3 add(Vec3 v, Vec3 b){
            return new Vec3(v.x + b.x, v.y + b.y, v.z + b.z);
        }
    }

    /**
     * x and y are screen pixels, z is height above the floor, and velocities are per frame.
     */
    public static class Particle{
        public float x = 0, y = 0, z = 0, //position
                vx = 0, vy = 0, vz = 0; //velocity

        public void setVelocity(float vx, float vy, float vz){
            this.vx = vx;
            this.vy = vy;
            this.vz = vz;
        }
    }

    //special class designed for use with the coin physics (2.5D)
    public static class Coin extends Particle {
        /**
         * Seeds the Random in moveTowards and steerTowards, so coins with equal seeds get the same
         * jitter.
         */
        public int seed;
        /**
         * Angles are in degrees and kept in 0..360 by integrate. A flip of 0 or 360 lies face up,
         * 180 face down, and 90 or 270 on edge.
         */
        public float spinAngle = 0.0f;
        public float flipAngle = 0.0f;
        public float tiltAngle = 0.0f;
        public float spinAngleVel = 0.0f;
        public float flipVel = 0.0f;
        public float tiltVel = 0.0f;
        public boolean settled = false; //at rest position
        public boolean faceUp = false;
        /**
         * Lowers the target height by lift and adds lift/2 frames to the approach divisor.
         */
        public float lift = 0.0f;
        /**
         * Runs forward when the coin settles and backward when it is struck or its line is
         * recorded.
         */
        public Fade fade = new Fade();

        public Coin(){
            x = 0;
            y = 0;
            z = 0;
            setVelocity(0,0,0);
        }

        public int nearestAxis(){
            // The flat orientation closest to the flip: 100 gives 180, 280 gives 360, and exactly
            // 90 gives 0.
            return flipAngle > 270?360:flipAngle > 90?180:0;
        }

        public float foldedAngle(){
            // Distance in degrees to the nearest flat orientation, 0 flat to 90 on edge; 200 gives
            // 20, 100 gives 80, and 300 gives 60.
            return (flipAngle > 270?360 - flipAngle:flipAngle >= 180?flipAngle - 180:flipAngle <= 90?flipAngle:180 - flipAngle);
        }

        public void setSpin(float spinVel, float flipVel, float tiltVel){
            spinAngleVel = spinVel;
            this.flipVel = flipVel;
            this.tiltVel = tiltVel;
        }
    }

    public static class Vec3{
        public float x, y, z;

        public Vec3(float x, float y, float z){
            this.x = x;
            this.y = y;
            this.z = z;
        }

        public Vec3(Vec3 v){
            this(v.x, v.y, v.z);
        }

        /**
         * Full 3D length, unlike planarLength and lengthOf.
         */
        public float length(){
            return (float)Math.sqrt(x*x+y*y+z*z);
        }
    }

    //length of a vector in the x/y plane
    public static float planarLength(Vec3 v){
        return (float)Math.sqrt((v.x * v.x) + (v.y * v.y));
    }

    public static float remap(float val, float mid, float scale, float translate){
        // Scales val about mid and shifts it by translate; remap(x, ww, s, ww) scales x about the
        // screen centre.
        return ((val - mid) * scale) + translate;
    }

    /**
     * The law of cosines on the planar lengths of a, b and a-b gives an unsigned angle of 0..180
     * degrees. It returns 0 if either vector has zero length, and 180 when rounding pushes the
     * cosine past ±1. The sign comes from d, a projection of b on an axis built from a. For a
     * (1,0) and b (0,1) the cosine is 0, giving 90; yIntersect is 1, rAngle is 60 degrees, d is
     * sin 60° > 0, and the result is +90.
     */
    public static float angleBetween(Vec3 a, Vec3 b){
        //simple to calculate confusing to explain
        //first get sides and make triangle
        float len1 = planarLength(a);
        float len2 = planarLength(b);
        float pT = a.x - b.x;
        float pY = a.y - b.y;
        float len3 = (float)Math.sqrt(pT*pT+pY*pY);

        if(len1 == 0 || len2 == 0)
            return 0;
        float angle = ((len1*len1)+(len2*len2) - (len3*len3)) / (2.0f * len1 * len2);
        if(Math.abs(angle) > 1)
            return (float)180;
        //get angle between
        angle = (float)Math.toDegrees(Math.acos(angle));
        //right side?

        //get axis from a to center, and also if a or b is further out
        float yIntersect = remap(a.y, 1, a.y, a.x * a.x);
        yIntersect = (float)Math.sqrt(yIntersect);
        float rAngle = (float)Math.acos(((len1*len1)+1 - (yIntersect*yIntersect)) / (2.0f * len1));
        float d = a.x>0?
                (float)((Math.cos(rAngle) * b.x) + (Math.sin(rAngle) * b.y)):
                (float)((Math.cos(rAngle) * b.x) - (Math.sin(rAngle) * b.y));

        return (d<0)?angle*-1:angle;
    }

    public static class Background{
        //Support structures for using a background image
        public Bitmap bitmap;
        public Matrix matrix;
        public int width;
        public int height;

        public Resources resources;

        public Background(Resources r){
            resources = r;
        }

        /**
         * Called once with the canvas size. src covers the whole image, so it is stretched to fill
         * the screen whatever its aspect ratio, and the result is kept as an immutable RGB_565
         * bitmap.
         */
        public void load(int w, int h){
            //prepare transforms using parameter window size
            width = w;
            height = h;
            Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            Canvas c = new Canvas(b);

            Bitmap bg = BitmapFactory.decodeResource(resources, R.drawable.divin_bg);
            int bgW = bg.getWidth();
            int bgH = bg.getHeight();

            Rect tar = new Rect(0, 0, width, height);
            Rect src = new Rect();
            if(width < height)
            {
                src.top = 0;
                src.left = 0;
                src.bottom = bgH;
                src.right = bgW;
            }else{
                src.left = 0;
                src.right = bgW;
                src.top = 0;
                src.bottom = bgH;
            }

            c.drawBitmap(bg, src, tar, null);
            bitmap = b.copy(Bitmap.Config.RGB_565, false);

            matrix = new Matrix();
        }
    }

    //positions and draws the pieces on the screen
    public static class CoinPlacer {
        /**
         * Scale is (1 - minScale)*z/depthScale + minScale, and position is pushed out from the
         * screen centre by the same scale, so higher coins look bigger and further from the
         * centre. With minScale 0.85, z 150 gives 1.075 and a coin 100 px right of centre lands
         * 107.5 px right. The bitmap is scaled about its own centre and then centred on that
         * point.
         */
        public Matrix coinMatrix(Particle c, Bitmap bitmap, Geometry g){
            float ww = g.width / 2.0f;
            float hh = g.height / 2.0f;

            float d = g.minScale;
            float coinScale = remap(1.0f, d, c.z / g.depthScale, d);

            float screenX = remap(c.x, ww, coinScale, ww);
            float screenY = remap(c.y, hh, coinScale, hh);
            Matrix m = new Matrix();
            m.preScale(coinScale, coinScale, bitmap.getWidth() >> 1, bitmap.getHeight() >> 1);
            m.postTranslate(screenX - (bitmap.getWidth() >> 1), screenY - (bitmap.getHeight() >> 1));
            return m;
        }

        public float remap(float val, float mid, float scale, float translate) {
            return ((val - mid) * scale) + translate;
        }
    }

    public static class Geometry {
        //very simple structure
        public float width, height, depthScale, minScale, halfCoin, centerX, centerY;
        public Geometry(float w, float h, float d, float m, float half) {
            width = w;
            height = h;
            depthScale = d;
            minScale = m;
            halfCoin = half;
            // The gather point sits at fixed fractions of the screen; 1080x1920 gives (254.7,
            // 366.3).
            centerX = width * 0.2358f;
            centerY = height * 0.1908f;
        }
    }

    public static class Fade{
        public int step = 0;
        public boolean fading = false; //set this to start fading.
        public boolean reverse = false; //set this to reverse

        /**
         * Forward runs 1 step per tick and reaches 50 after 50 ticks; reverse runs 5 per tick and
         * goes from 50 to 0 in 10. Both are clamped to 0..50, and fading stays set at either end.
         */
        public void tick(){
            if(fading) {
                step += (reverse?-5:1);
                if(step > 50)
                    step = 50;
                if(step < 0)
                    step = 0;
            }
        }

        public int alpha(int frame){
            //fades from zero till middle of animation, then unhides the 2nd image
            if(step == 50){
                //complete, use only last frame
                return frame == 0?0:255;
            }else if(step > 0){
                if(frame == 0){
                    //rises to 255 by step 15, then fades back to 0 by step 50
                    return step <= 15?((step * 255) / 15):(255 - (((step - 15) * 255) / 35));
                }else if(step > 15){
                    return ((step - 15) * 255) / 35;
                }
            }
            return 0;
        }
    }

    public static class HexagramDrawer{
        /**
         * Each slot holds 0 until its toss, then the line value 6 to 9.
         */
        public int[] lines = new int[6]; //line positions
        public int lineIndex = 0; //when adding a line, keeps track
        public Bitmap emptySquare;
        public Bitmap drawSquare; //what will be drawn onto
        public Bitmap emptyRect; //dark rectangle with border around it, transparent in center
        public Bitmap[] lineBitmaps = new Bitmap[4]; //four line bitmaps
        /**
         * Top of each slot as a percent of the square's height; slot 0, the first toss, is lowest.
         */
        public float[] linePositions = {64.31376F, 51.76472F, 39.60784F, 27.0588F, 14.50984F, 2.35296F};
        public Fade fade;

        public HexagramDrawer(Resources resources){
            //create with approp. resources when initializing
            for(int i = 0; i < 6; i++){
                lines[i] = 0;
            }
            emptySquare = BitmapFactory.decodeResource(resources, R.drawable.empty_square);
            drawSquare = emptySquare.copy(Bitmap.Config.ARGB_8888, true);
            emptyRect = BitmapFactory.decodeResource(resources, R.drawable.empty_rectangle);
            lineBitmaps[0] = BitmapFactory.decodeResource(resources, R.drawable.line_crossed);
            lineBitmaps[1] = BitmapFactory.decodeResource(resources, R.drawable.line);
            lineBitmaps[2] = BitmapFactory.decodeResource(resources, R.drawable.line_dashed);
            lineBitmaps[3] = BitmapFactory.decodeResource(resources, R.drawable.line_circled);

            fade = new Fade();
        }

        public Bitmap render(){
            // Lines already finished are baked into drawSquare, so only the line now fading is
            // drawn each frame.
            Bitmap b = drawSquare;
            //if a line assigned, then update the drawSquare here w/ patch-in
            if(fade.fading){
                b = drawSquare.copy(Bitmap.Config.ARGB_8888, true);
                Canvas c = new Canvas(b);

                //perform line-value specific drawings onto the empty square
                Matrix m = new Matrix();
                // Centres the rectangle across the square and puts it at the current slot's
                // percentage of its height.
                m.preTranslate(emptySquare.getWidth() / 2 - (emptyRect.getWidth() >> 1), emptySquare.getHeight() * linePositions[lineIndex] / 100.0f);
                int rectAlpha = fade.alpha(0);
                if(rectAlpha > 0){
                    Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
                    p.setAlpha(rectAlpha);
                    c.drawBitmap(emptyRect, m, p);
                }
                int lineAlpha = fade.alpha(1);
                if(lineAlpha > 0){
                    Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
                    p.setAlpha(lineAlpha);
                    // The value picks the image: 6 crossed, 7 plain, 8 dashed and 9 circled, so a
                    // value outside 6..9 has no image.
                    c.drawBitmap(lineBitmaps[lines[lineIndex] - 6], m, p);
                }

                // At full step the result is baked into drawSquare and fading stops, so later
                // frames copy the finished square.
                if(fade.step >= 50){
                    fade.fading = false;
                    drawSquare = b.copy(Bitmap.Config.ARGB_8888, false);
                }
            }
            // An immutable copy is returned on every call, so drawSquare itself is never handed
            // out.
            return b.copy(Bitmap.Config.ARGB_8888, false);

        }

        public Matrix lineMatrix(Geometry g){
            Matrix m = new Matrix();
            // Centres the square at 70.9% across and 77.0% down the screen.
            float fx = g.width * 0.70922f;
            float fy = g.height * 0.76968f;
            m.preTranslate(fx - (emptySquare.getWidth() >> 1), fy - (emptySquare.getHeight() >> 1));
            return m;
        }
    }

    public static class CoinBitmaps{
        //coin image that represents it at heads
        public Bitmap coin3;
        public Bitmap coin3Bright;
        public Bitmap coin3Dark;
        //coin image that represents it at tails
        public Bitmap coin2;
        public Bitmap coin2Bright;
        public Bitmap coin2Dark;
        //border image, ends up being two for flat and open
        public Bitmap borderFlat;
        public Bitmap borderRing;

        public int width;
        public int height;
        public float centerX, centerY;

        public CoinBitmaps(Resources res){
            coin3 = BitmapFactory.decodeResource(res, R.drawable.coin3);
            coin3Bright = BitmapFactory.decodeResource(res, R.drawable.coin3_bright);
            coin3Dark = BitmapFactory.decodeResource(res, R.drawable.coin3_dark);
            coin2 = BitmapFactory.decodeResource(res, R.drawable.coin2);
            coin2Bright = BitmapFactory.decodeResource(res, R.drawable.coin2_bright);
            coin2Dark = BitmapFactory.decodeResource(res, R.drawable.coin2_dark);
            borderFlat = BitmapFactory.decodeResource(res, R.drawable.border_flat);
            borderRing = BitmapFactory.decodeResource(res, R.drawable.border_ring);
            // Width, height and centre come from the heads image and are used as the canvas and
            // pivot for every rendered coin.
            width = coin3.getWidth();
            height = coin3.getHeight();
            centerX = width/2;
            centerY = height/2;
        }

        public float halfWidth(){
            // Used as the wall margin and the resting height of a coin on edge.
            return (float)(coin3.getWidth() >> 1);
        }

        //From the coin and properties of it, create bitmap for rendering
        public Bitmap draw(Coin c){
            //condition for flip angle determining which coin image is picked
            Bitmap b = (c.flipAngle > 90 && c.flipAngle < 270)?coin2:coin3;

            //create border bitmap from the flip angle, and flip the coin images
            //into display form, then wrap them in it
            Matrix m = new Matrix();
            //rotate in space based off of spin angle
            m.preRotate(c.spinAngle, centerX, centerY);
            //scale the bitmap by the appropriate flip angle
            float flip = c.flipAngle;
            // flip becomes the folded angle, then a vertical scale of 1 at flat and 0 on edge; 60
            // gives 1 - 60/90 = 0.333 and 200 gives 20, so 0.778.
            flip = (flip > 90 && flip < 270)?
                    Math.abs(180 - flip):
                    (flip >= 180?360 - flip:flip);
            flip = 1.0f - (flip/90.0f);
            //renormalize goes from 1 to 0 to 1; from 0 is edge up to 1 full up
            m.postScale(1.0f, flip, centerX, centerY);

            // The ring is scaled by the opposite factor, so it widens as the face narrows toward
            // on edge.
            float newFlip = 1.0f - flip;
            Matrix r = new Matrix();
            r.postScale(1.0f, newFlip, centerX, centerY);

            // +1 for flip in (0,90) or (180,270), -1 in the other quarters, and 0 at multiples of
            // 90; it sets which way the border and ring are offset.
            float rInc = (float)Math.signum(Math.sin(Math.toRadians(c.flipAngle*2.0f)));

            Matrix f = new Matrix();
            f.postScale(1.0f, flip, centerX, centerY);
            f.postTranslate(0.0f, 20.0f * (1.0f - flip) * rInc);

            if(rInc < 0)
                r.postTranslate(0, -20);
            //translate margins with the appropriate translate value
            float tr = -newFlip * 10;
            tr *= rInc;
            m.postTranslate(0, tr);
            f.postTranslate(0, tr);
            r.postTranslate(0, tr);

            //apply twist
            m.postRotate(c.tiltAngle, centerX, centerY);
            f.postRotate(c.tiltAngle, centerX, centerY);
            r.postRotate(c.tiltAngle, centerX, centerY);

            // The canvas is the size of the coin image, so any part that is scaled or rotated
            // outside it is clipped.
            Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas cv = new Canvas(bmp);

            //borders first, then the coin face
            cv.drawBitmap(borderFlat, f, null);
            cv.drawBitmap(borderRing, r, null);
            cv.drawBitmap(b, m, null);
            //draw overlays, will be either dark or bright and also mask
            float specular = c.tiltAngle;
            // A highlight shows only when the tilt points down (225..315) or up (45..135), using
            // the flip or its complement mod 180. At tilt 270 and flip 30, specular is 30 and
            // trans is 1 - 15/45 = 0.667, so alpha is 255*cos 0 * 0.667 = 170.
            specular = (specular > 225 && specular < 315)?c.flipAngle: //for bottom
                    (specular > 45 && specular < 135)?360 - c.flipAngle:0; //for back
            specular = specular % 180.0f;
            if(specular > 0 && specular < 90){
                //bright
                Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
                float trans = 1.0f - Math.abs((specular - 45) / 45.0f);
                p.setAlpha((int)((255.0 * Math.cos(Math.toRadians((c.tiltAngle-270) * 2.0f))) * trans));
                b = (c.flipAngle > 90 && c.flipAngle < 270)?coin2Bright:coin3Bright;
                cv.drawBitmap(b, m, p);
            }else if(specular > 90 && specular < 135){
                //dark
                Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
                // Dark overlay fades out across 90..135; at 112.5 trans is 0.5 and alpha 127.
                float trans = (1 - ((specular - 90) / 45.0f));
                p.setAlpha((int)(255 * trans));
                b = (c.flipAngle > 90 && c.flipAngle < 270)?coin2Dark:coin3Dark;
                cv.drawBitmap(b, m, p);
            }

            //return 'immutable' so that it won't cause any troubles
            return bmp.copy(Bitmap.Config.ARGB_8888, false);
        }
    }

    public static class Ramp{
        public int start;
        public int limit;
        public int step;
        public int value;

        public Ramp(int i, int lim, int swell_step){
            start = i;
            limit = lim;
            step = swell_step;
            value = i;
        }

        /**
         * Adds step and clamps at limit in the direction of travel; Ramp(100, 5, -5) returns 95,
         * 90, ... 5 and then 5 for ever.
         */
        public int next(){
            value += step;
            if(limit > start){
                //swell up
                if(value > limit)
                    value = limit;
            }else{
                //swell down
                if(value < limit)
                    value = limit;
            }
            return value;
        }
    }

    public static class Countdown{
        public int ticks;
        public boolean done;

        public Countdown(){
            //unlocked
            done = true;
            ticks = 0;
        }

        public Countdown(int c){
            ticks = c;
            done = false;
        }

        /**
         * Counts down once per call while not done; Countdown(30) is done after the 30th tick, and
         * later ticks do nothing.
         */
        public void tick(){
            if(!done){
                ticks--;
                if(ticks <= 0){
                    ticks = 0;
                    done = true;
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_divination);

        //Add draw view to screen
        FrameLayout layout = findViewById(R.id.divination_container);
        DivinationView v = new DivinationView(this);

        layout.addView(v);

        //Start purchase stuff
        Horoscope horoscope = (Horoscope)getApplicationContext();
        // The cast requires the application object to be a Horoscope, or it throws
        // ClassCastException.
        horoscope.startPurchase(this);

        //set explanation
        explanation = getString(R.string.div_explanation);
    }

    @Override
    public void onStop() {
        // Only defers to the superclass; the draw thread is stopped through surfaceDestroyed
        // instead.
        super.onStop();
    }

    /**
     * Called from the draw thread every frame, building a new Paint and StaticLayout each time.
     * Text is 15sp, wrapped at the screen width minus 16 and indented 16 px. It sits 26.58% or,
     * for premium, 28.58% of the screen height down; on a 1920 px screen that is 510.3 or 548.7.
     */
    public void drawExplanation(Canvas dc){
        Paint tPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tPaint.setTextAlign(Paint.Align.LEFT);
        tPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics()));
        tPaint.setColor(Color.parseColor("#FFFFCC"));
        tPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
        TextPaint tPaintEx = new TextPaint(tPaint);

        int screenWidth = getWindow().getWindowManager().getDefaultDisplay().getWidth();
        int screenHeight = getWindow().getWindowManager().getDefaultDisplay().getHeight();

        StaticLayout sl = new StaticLayout(explanation, tPaintEx, screenWidth - 16,
                Layout.Alignment.ALIGN_NORMAL, 1, 1, false);

        dc.save();

        boolean premium = ((Horoscope)getApplicationContext()).isPremium();
        float transY = screenHeight * (premium?0.2858f:0.2658f);
        dc.translate(16, transY);
        sl.draw(dc);
        dc.restore();
    }
}
