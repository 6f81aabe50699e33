/*
 * Drives the app end to end under Robolectric and prints what it shows instead of asserting. It
 * starts SplashActivity, builds MainActivity from the intent the splash started, and prints its
 * view tree. It then opens each master dialog in turn, prints its views and dismisses it, and
 * finally follows the assistants button into AssistantActivity and prints that. The server and
 * waitForProgress come from ServerTestBase.
 */
package com.selvinor.prescription;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.TextView;

import com.selvinor.prescription.activites.AssistantActivity;
import com.selvinor.prescription.activites.MainActivity;
import com.selvinor.prescription.activites.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The README's start command (mvn -q test -Dtest=AppStart), not a test: the app from its launcher,
 * under Robolectric, on the stand-in server, behind the sign-in; it prints the screens it reaches.
 */
public class AppStart extends ServerTestBase {

    @Test
    public void start() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // getNextStartedActivity hands over the intent the splash launched, so MainActivity starts
        // with whatever extras the splash put in it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(splash).getNextStartedActivity()).setup().get();
        waitForProgress();
        print(main);
        for (int button : new int[]{R.id.btn_symptoms, R.id.btn_pe, R.id.btn_investigation, R.id.btn_diagnosis, R.id.btn_referred}) {
            main.findViewById(button).performClick();
            // Idling the main looper lets the dialog's fragment transaction run, so
            // findFragmentByTag finds it below.
            shadowOf(Looper.getMainLooper()).idle();
            DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("master_dialog");
            System.out.println("-- dialog " + ((TextView) main.findViewById(button)).getText());
            print(dialog.getView(), "  ");
            dialog.dismiss();
            // Idles again so the dismissal finishes before the next button adds a new dialog under
            // the same tag.
            shadowOf(Looper.getMainLooper()).idle();
        }

        main.findViewById(R.id.btn_assistants).performClick();
        AssistantActivity assistants = Robolectric.buildActivity(AssistantActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        waitForProgress();
        print(assistants);
    }

    private static void print(AppCompatActivity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + activity.getSupportActionBar().getTitle());
        print(activity.findViewById(android.R.id.content), "  ");
    }

    private static void print(View view, String indent) {
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        // Ids that are not positive, such as View.NO_ID, are skipped, as is the content frame, so
        // only real ids are printed as names.
        if (view.getId() > 0 && view.getId() != android.R.id.content) {
            line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
        }
        if (view instanceof Checkable) {
            line.append(((Checkable) view).isChecked() ? " [x]" : " [ ]");
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            line.append(" \"").append(text.getText()).append('"');
            if (text.getHint() != null) {
                line.append(" (").append(text.getHint()).append(')');
            }
        }
        System.out.println(line);
        // An AdapterView is also a ViewGroup, so it is checked first. Its rows come from fresh
        // adapter.getView calls, which prints every item, including ones not on screen, instead of
        // its laid-out children.
        if (view instanceof AdapterView) {
            Adapter adapter = ((AdapterView<?>) view).getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                // Each nesting level adds two spaces to the indent.
                print(adapter.getView(i, null, (ViewGroup) view), indent + "  ");
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
