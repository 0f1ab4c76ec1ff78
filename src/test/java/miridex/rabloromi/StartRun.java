/*
 * Launches the app the way its launcher would and records what the first screen shows. The test
 * resolves the activity class from the package manager, builds it through its resumed state,
 * advances the paused main looper, draws the decor view with native graphics, then hands the root
 * to printButtons, which visits every view depth first. The looper must be advanced before
 * drawing, or work the activity posted with a delay would not yet show in the screenshot or the
 * printed list.
 */
package miridex.rabloromi;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the game as its launcher would: resolves the MAIN/LAUNCHER activity from the manifest, resumes it,
 * writes a screenshot to target/screens/start.png and prints the labels of the visible buttons.
 * Run it with: mvn -q test -Dtest=StartRun
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land")
public class StartRun {

    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // get(0) takes the first match; with no launcher activity in the manifest the list is
        // empty and this throws IndexOutOfBoundsException.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
        Class<? extends Activity> activityClass =
                Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);

        Activity activity = Robolectric.buildActivity(activityClass, launcher).setup().get();
        // Runs every main-looper task due within three simulated seconds, so delayed start-up work
        // has run before the screen is captured.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));

        View root = activity.getWindow().getDecorView();
        // createBitmap throws if the decor view still has zero width or height, which would mean
        // it was never laid out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File screen = new File("target/screens/start.png");
        screen.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(screen)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + activityClass.getName() + ", screenshot: " + screen.getAbsolutePath());
        printButtons(root);
    }

    /**
     * isShown also requires every ancestor to be visible, so children of a hidden group are still
     * visited but never printed.
     */
    private static void printButtons(View view) {
        // The game's buttons are clickable text views (CustomButton).
        if (view instanceof TextView && view.isClickable() && view.isShown()) {
            System.out.println("Button: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printButtons(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
