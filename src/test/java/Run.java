/*
 * Drives the app on Robolectric from a list of steps. Each step is split into an action and an
 * argument and played against the front activity or its dialog. The main looper is then idled, and
 * follow brings the activity stack into line with what the app started or finished. The stack of
 * activity controllers, the last answered permission request, a step counter and the coin frames
 * are shared between the steps. After every step, show prints the visible texts and saves a
 * screenshot of the front window and of any dialog.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.melnerex.horoscope.Device;
import com.melnerex.horoscope.DivinationTest;
import com.melnerex.horoscope.R;
import com.melnerex.horoscope.activity.DivinationActivity;
import com.melnerex.horoscope.activity.HandActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * The start command: runs the app on Robolectric and plays the steps of -Dsteps (see README), printing
 * and saving under target/run/ what each step leaves on screen. Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Run {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The head is the front activity. push, peek and pop all work on the head, and iteration runs
     * from the front toward the launch activity.
     */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /**
     * Every file in this directory is deleted at the start of each run.
     */
    private final File out = new File("target/run");
    /**
     * Holds the request already granted, because getLastRequestedPermission keeps returning that
     * request and follow would otherwise answer it again.
     */
    private PermissionsRequest answered;
    /**
     * Prefixes the screenshot names. It starts at 0 for the launch screenshot and rises by one for
     * each step.
     */
    private int number;
    /**
     * Made on the first coins step and remade when the front activity changes. save also uses it
     * to paint the coins' surface.
     */
    private DivinationTest.Frames frames;

    @Test
    public void run() throws Exception {
        // Splitting on whitespace turns an empty property into a single empty string, which the
        // next line removes. For example, "locale:de click:list:2" becomes the steps locale:de and
        // click:list:2.
        List<String> steps = new ArrayList<>(Arrays.asList(System.getProperty("steps", "").trim().split("\\s+")));
        steps.remove("");
        // A locale is honoured only as the first step. The substring skips the seven characters of
        // "locale:", so "de" sets the default locale and appends "+de" to the resource qualifiers.
        if (!steps.isEmpty() && steps.get(0).startsWith("locale:")) {
            String language = steps.remove(0).substring(7);
            Locale.setDefault(new Locale(language));
            RuntimeEnvironment.setQualifiers("+" + language);
        }
        out.mkdirs();
        for (File old : out.listFiles()) {
            old.delete();
        }
        Device.setUp();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // build runs setup, so the launch activity is already resumed when it becomes the first
        // entry.
        stack.push(build(launch));
        show("launch");
        for (String step : steps) {
            // Once the last activity has closed, the remaining steps are not played.
            if (stack.isEmpty()) {
                break;
            }
            // Splits only at the first colon. "click:list:2" gives action click and argument
            // "list:2", and a step without a colon gets an empty argument.
            play(step.split(":", 2)[0], step.contains(":") ? step.split(":", 2)[1] : "");
            show(step);
        }
    }

    private static ActivityController<? extends Activity> build(Intent intent) throws Exception {
        // Needs an explicit component in the intent to find the activity class.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup();
    }

    private Activity front() {
        return stack.peek().get();
    }

    private Dialog dialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            android.content.Context owner = dialog.getContext();
            // Unwraps wrappers such as a themed context until an Activity or a plain context is
            // reached, so a dialog is matched with the activity that owns it.
            while (!(owner instanceof Activity) && owner instanceof ContextWrapper) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            // Returns the first shown dialog owned by the front activity, or null if there is
            // none.
            if (dialog.isShowing() && owner == front()) {
                return dialog;
            }
        }
        return null;
    }

    private int id(String name) {
        // Looks up the name among the app's ids first and then among the platform's ids. If it is
        // found in neither, the result is 0.
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        return id != 0 ? id : app.getResources().getIdentifier(name, "id", "android");
    }

    private void play(String action, String argument) throws Exception {
        Activity front = front();
        Dialog dialog = dialog();
        switch (action) {
            case "click":
                String[] name = argument.split(":");
                // An open dialog is searched before the activity, so a dialog view wins over an
                // activity view with the same id.
                View view = dialog != null ? dialog.findViewById(id(name[0])) : null;
                if (view == null && dialog instanceof AlertDialog && name[0].equals("list")) {
                    view = ((AlertDialog) dialog).getListView(); // a dialog's list has no public id
                }
                // Falls back to the activity when there is no dialog or the dialog has no such
                // view.
                view = view != null ? view : front.findViewById(id(name[0]));
                if (view instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) view;
                    // The part after the name is the row. "list:2" clicks position 2, and a bare
                    // name clicks position 0.
                    int position = name.length > 1 ? Integer.parseInt(name[1]) : 0;
                    // The row view is looked up relative to the first visible position, because
                    // getChildAt only holds the rows that are laid out.
                    list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
                } else if (view != null) {
                    view.performClick();
                } else {
                    System.out.println("   nothing named " + name[0] + " here");
                }
                break;
            case "drawer":
                boolean found = false;
                for (View each : views(front.getWindow().getDecorView())) {
                    // Every NavigationView in the window that has the item triggers it, so the
                    // action can run more than once.
                    if (each instanceof NavigationView && ((NavigationView) each).getMenu().findItem(id(argument)) != null) {
                        found = true;
                        ((NavigationView) each).getMenu().performIdentifierAction(id(argument), 0);
                    }
                }
                if (!found) {
                    System.out.println("   no drawer item " + argument + " here");
                }
                break;
            case "menu":
                // The argument "home" maps to the platform's up button id; any other argument is
                // looked up as an id.
                shadowOf(front).clickMenuItem(argument.equals("home") ? android.R.id.home : id(argument));
                break;
            case "swipe":
                swipe(front.getWindow().getDecorView(), argument.equals("left"));
                break;
            case "back":
                // Back goes to an open dialog before it reaches the activity.
                if (dialog != null) {
                    dialog.onBackPressed();
                } else {
                    front.onBackPressed();
                }
                break;
            case "wait":
                // The wait is run in 50 ms passes, rounded up. wait:120 runs three passes, at 120,
                // 70 and 20 ms left, which is 150 ms in all.
                for (long left = Long.parseLong(argument); left > 0; left -= 50) {
                    pass();
                }
                break;
            case "photo":
                // The argument is the path of a JPEG file. The front activity must be a
                // HandActivity, or the cast fails.
                photo((HandActivity) front, Files.readAllBytes(new File(argument).toPath()));
                break;
            case "coins":
                if (frames == null || frames.activity != front) {
                    frames = new DivinationTest.Frames((DivinationActivity) front);
                }
                frames.throwCoins();
                break;
            case "services":
                // Runs every service the app has started since the last drain, one after another.
                for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
                    runService(intent);
                }
                break;
            default:
                // Throwing here ends the whole run, with no screenshot for this step.
                throw new IllegalArgumentException("unknown step " + action);
        }
        // Work posted by the step runs before follow looks at what was started or finished.
        shadowOf(Looper.getMainLooper()).idle();
        follow();
    }

    /** A finger drawn across most of the screen: down, moves and up, 20 ms apart. */
    /** Across the middle of the pager the screen shows, or of the window where it shows none. */
    private static void swipe(View decor, boolean left) {
        // A left swipe moves from 90% to 10% of the width, and a right swipe does the reverse. For
        // example, on a 1080 px window a left swipe goes from 972 to 108.
        float from = decor.getWidth() * (left ? 0.9f : 0.1f);
        float to = decor.getWidth() * (left ? 0.1f : 0.9f);
        // Starts as the whole window. It is replaced by the visible area of the first shown
        // ViewPager found in breadth-first order.
        Rect area = new Rect(0, 0, decor.getWidth(), decor.getHeight());
        views(decor).stream().filter(view -> view instanceof ViewPager && view.isShown()).findFirst()
                .ifPresent(pager -> pager.getGlobalVisibleRect(area));
        float y = area.exactCenterY();
        long down = SystemClock.uptimeMillis();
        // Sends seven events, a down, five moves and an up, at evenly spaced x values. From 972 to
        // 108 the x values fall by 144 each time: 972, 828 and so on down to 108.
        for (int i = 0; i <= 6; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 6 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, from + (to - from) * i / 6, y, 0);
            decor.dispatchTouchEvent(event);
            event.recycle();
            // The main clock moves 20 ms after each event, so gesture velocity and pager
            // animations see time pass.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** The camera's part: the preview surface appears, then the picture arrives. */
    private static void photo(HandActivity hand, byte[] jpeg) throws Exception {
        SurfaceView preview = hand.findViewById(R.id.CameraView);
        SurfaceHolder holder = preview.getHolder();
        // Plays the surface lifecycle on every callback registered with the preview's fake holder,
        // at the preview's current size.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, 0, preview.getWidth(), preview.getHeight());
        }
        // Reads the activity's private camera field by reflection so onPictureTaken receives the
        // same camera object.
        Field camera = HandActivity.class.getDeclaredField("camera");
        camera.setAccessible(true);
        hand.onPictureTaken(jpeg, (Camera) camera.get(hand));
    }

    /** Creates the service, hands it the intent and waits until it stops itself (an IntentService works on its own thread). */
    private void runService(Intent intent) throws Exception {
        Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
        // Uses flags 0 and start id 1.
        ServiceController<? extends Service> controller = Robolectric.buildService(type, intent).create().startCommand(0, 1);
        System.out.println("   service " + type.getSimpleName() + " started");
        // Gives the service up to 120 seconds of wall-clock time. It is destroyed after that even
        // if it has not stopped.
        long deadline = System.currentTimeMillis() + 120_000;
        while (!shadowOf(controller.get()).isStoppedBySelf() && System.currentTimeMillis() < deadline) {
            pass();
        }
        controller.destroy();
    }

    /**
     * 50 ms go by: background threads run, then the main looper's due work and animations, and the
     * front window is drawn as the screen would (views that settle while drawn, such as a closing
     * drawer, move on).
     */
    private void pass() throws InterruptedException {
        // Real sleep gives background threads time to run. idleFor then advances the main looper's
        // clock by the same 50 ms.
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // Skips drawing once the app has closed.
        if (!stack.isEmpty()) {
            draw(front().getWindow().getDecorView());
        }
    }

    /** Brings up what the front activity started, answers its permission requests and closes it when it finishes. */
    private void follow() throws Exception {
        // Handles one change per round and idles the main looper after it. It repeats until a
        // round finds nothing to do.
        while (!stack.isEmpty()) {
            ActivityController<? extends Activity> top = stack.peek();
            // Takes the started activity off Robolectric's queue, so each intent is handled once.
            Intent next = shadowOf(app).getNextStartedActivity();
            PermissionsRequest request = shadowOf(top.get()).getLastRequestedPermission();
            // An intent without a component leaves the app and is only reported. Permission
            // request intents are not reported, because the request branch handles them.
            if (next != null && next.getComponent() == null) {
                if (!PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
                    System.out.println("   leaves the app: " + next);
                }
            } else if (next != null) {
                top.pause();
                // An activity launched with NO_HISTORY is finished as soon as another activity
                // starts on top of it.
                if ((top.getIntent().getFlags() & Intent.FLAG_ACTIVITY_NO_HISTORY) != 0) {
                    top.get().finish();
                }
                // CLEAR_TOP: the started activity's earlier instance and all above it close.
                boolean clear = (next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0
                        && stack.stream().anyMatch(each -> each.get().getComponentName().equals(next.getComponent()));
                // Walks from the front down, finishing each activity, and stops after the one that
                // matches the started component. With the stack C, B, A and a CLEAR_TOP start of
                // A, all three are finished.
                for (Iterator<ActivityController<? extends Activity>> below = stack.iterator(); clear && below.hasNext(); ) {
                    Activity each = below.next().get();
                    each.finish();
                    clear = !each.getComponentName().equals(next.getComponent());
                }
                // The new activity is built and resumed before the old one is stopped, in the same
                // order as on a device.
                ActivityController<? extends Activity> started = build(next);
                top.stop();
                // Removes and destroys every finished entry, at any depth, before the new activity
                // is pushed.
                for (Iterator<ActivityController<? extends Activity>> each = stack.iterator(); each.hasNext(); ) {
                    ActivityController<? extends Activity> closing = each.next();
                    if (closing.get().isFinishing()) {
                        each.remove();
                        closing.destroy();
                    }
                }
                stack.push(started);
            } else if (top.get().isFinishing()) {
                // A finishing front activity is torn down fully, and the one below it is restarted
                // and resumed.
                stack.pop().pause().stop().destroy();
                if (!stack.isEmpty()) {
                    stack.peek().restart().resume();
                }
            } else if (request != null && request != answered) {
                answered = request;
                System.out.println("   allowed " + String.join(", ", request.requestedPermissions));
                shadowOf(app).grantPermissions(request.requestedPermissions);
                int[] results = new int[request.requestedPermissions.length];
                Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
                // Pauses around the callback, as the system permission dialog would, so the
                // activity sees the result before it resumes.
                top.pause();
                top.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                top.resume();
            } else {
                // Nothing started, finished or asked for permission, so the stack is settled.
                return;
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static List<View> views(View root) {
        List<View> all = new ArrayList<>();
        all.add(root);
        // The list grows while it is walked, so the index also reaches children added by earlier
        // rounds, giving a breadth-first order.
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i) instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) all.get(i);
                for (int j = 0; j < group.getChildCount(); j++) {
                    all.add(group.getChildAt(j));
                }
            }
        }
        return all;
    }

    private static String texts(View root) {
        StringBuilder texts = new StringBuilder();
        for (View view : views(root)) {
            if (view instanceof WebView && view.isShown()) {
                texts.append("\n   | web page ").append(((WebView) view).getUrl());
            }
            // Text is listed only if the view is shown, partly on screen and not empty. Whitespace
            // runs collapse to one space, and anything longer than 100 characters is cut at 100
            // with "..." added.
            if (view instanceof TextView && view.isShown() && view.getGlobalVisibleRect(new Rect()) && ((TextView) view).length() > 0) {
                String text = ((TextView) view).getText().toString().replaceAll("\\s+", " ").trim();
                texts.append("\n   | ").append(text.length() > 100 ? text.substring(0, 100) + "..." : text);
            }
        }
        return texts.toString();
    }

    private static Bitmap draw(View root) {
        // Each side is at least 1 px, because Bitmap.createBitmap rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        // No frame is drawn by Robolectric, so view animations would be drawn at time 0 unless given the clock's time.
        ReflectionHelpers.setField(ReflectionHelpers.getField(root, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
        root.draw(new Canvas(bitmap));
        return bitmap;
    }

    private void save(View root, String name) throws Exception {
        // A window that has not been laid out yet gets no screenshot.
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = draw(root);
        // The coins' surface is painted over the divination window's screenshot, because drawing
        // the view tree does not include it.
        if (frames != null && root == frames.activity.getWindow().getDecorView()) {
            new Canvas(bitmap).drawBitmap(frames.bitmap, 0, 0, null); // the coins' surface
        }
        // Characters other than letters, digits, underscore, dot and hyphen become underscores.
        // For example, "01-click:list:2-HandActivity" is saved as
        // 01-click_list_2-HandActivity.png.
        try (FileOutputStream file = new FileOutputStream(new File(out, name.replaceAll("[^A-Za-z0-9_.-]", "_") + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, file);
        }
    }

    private void show(String step) throws Exception {
        // Two-digit numbering makes the files sort in step order: launch is 00-launch, and the
        // first step is 01.
        String name = String.format("%02d-%s", number++, step);
        if (stack.isEmpty()) {
            System.out.println(name + ": the app has closed");
            return;
        }
        Activity front = front();
        System.out.println(name + ": " + front.getClass().getSimpleName() + texts(front.getWindow().getDecorView()));
        save(front.getWindow().getDecorView(), name + "-" + front.getClass().getSimpleName());
        // Looks for a dialog only after the activity screenshot, and the dialog gets its own line
        // and image.
        Dialog dialog = dialog();
        if (dialog != null) {
            System.out.println("   dialog:" + texts(dialog.getWindow().getDecorView()));
            save(dialog.getWindow().getDecorView(), name + "-" + front.getClass().getSimpleName() + "-dialog");
        }
    }
}
