/*
 * Runs as a single Robolectric test. It turns each tsv line into an add call, starts the app
 * through AppTest, and passes each screen to show. show polls the window's text until it has
 * stopped changing, then prints it and draws the decor view into a PNG.
 */
package com.hc.apps.electronicslovers;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

/*
 * The start command (README: mvn -q test -Dtest=Launch): seeds the Firestore stand-in from
 * stubs/firestore.tsv, starts the app on the site stand-in, then prints the texts of the Articles
 * and Projects screens and writes their screenshots to target/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch extends AppTest {
    @Test
    public void launch() throws Exception {
        // A line such as projects, tab, title=Lamp, tab, featured=false adds one document to
        // projects with title Lamp and featured as Boolean false.
        for (String line : Files.readAllLines(Paths.get("stubs/firestore.tsv"))) {
            String[] cells = line.split("\t");
            // Two slots for each cell after the first: three cells give four entries.
            Object[] fields = new Object[2 * cells.length - 2];
            for (int i = 1; i < cells.length; i++) {
                // Limit 2 splits only at the first '=', so a value may itself contain '='; a cell
                // with no '=' has no field[1] and throws.
                String[] field = cells[i].split("=", 2);
                fields[2 * i - 2] = field[0];
                // Only the exact words true and false become Booleans; any other value stays a
                // String.
                fields[2 * i - 1] = field[1].matches("true|false") ? (Object) Boolean.valueOf(field[1]) : field[1];
            }
            add(cells[0], fields);
        }
        HomeActivity activity = start();
        show(activity, "articles");
        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(R.id.nav_projects);
        show(activity, "projects");
    }

    // Lets the screen settle (no change for a second, ten seconds at most), then prints and saves it.
    private static void show(HomeActivity activity, String screen) throws Exception {
        View root = activity.getWindow().getDecorView();
        String texts = "", last = null;
        // Polls every 50 ms: each change restarts the one-second quiet period, and the loop stops
        // after ten seconds whether or not the screen has settled.
        for (long end = System.currentTimeMillis() + 10000, since = 0; System.currentTimeMillis() < end; Thread.sleep(50)) {
            // idle runs the main looper tasks that are due; the sleep gives background loads time
            // to post their results.
            shadowOf(Looper.getMainLooper()).idle();
            texts = texts(root);
            if (!texts.equals(last)) {
                last = texts;
                since = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - since > 1000)
                break;
        }
        System.out.println("== " + screen + " screen\n" + texts);
        // The bitmap is the decor view's laid-out size; the class's NATIVE graphics mode makes the
        // canvas draw real pixels.
        Bitmap screenshot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screenshot));
        String file = "target/" + screen + ".png";
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect.
            screenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file);
    }

    private static String texts(View view) {
        // A view that is not visible gives no text, and neither do its children.
        if (view.getVisibility() != View.VISIBLE)
            return "";
        if (view instanceof TextView)
            return ((TextView) view).getText().length() > 0 ? ((TextView) view).getText() + "\n" : "";
        StringBuilder texts = new StringBuilder();
        // Depth first, in child order.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            texts.append(texts(((ViewGroup) view).getChildAt(i)));
        return texts.toString();
    }
}
