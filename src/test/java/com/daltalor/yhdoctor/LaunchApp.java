package com.daltalor.yhdoctor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltalor.yhdoctor.http.Http;
import com.daltalor.yhdoctor.ui.activity.accurrency.GuideActivity;
import com.daltalor.yhdoctor.ui.activity.accurrency.LoginActivity;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/**
 * Not named *Test: surefire skips it; RunApp runs it through JUnitCore. Starts the stand-in server,
 * points the app at it, starts the launcher, lets the splash's timer run and follows every screen
 * that gets started, printing its views; on the guide it taps the button, as a new user would. Then
 * starts the app a second time, as a returning user who signs in with the server's seeded doctor.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {
  private int shots;
  private boolean returning;

  @Test
  public void launch() throws Exception {
    StubServer server = StubServer.start(0);
    System.setProperty(Http.SERVER, "http://127.0.0.1:" + server.getPort());
    try {
      System.out.println("=== first start");
      run();
      System.out.println("=== second start");
      returning = true;
      run();
    } finally {
      server.stop();
    }
  }

  private void run() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    for (int screens = 0; intent != null && screens < 10; screens++) {
      Class<? extends Activity> cls =
          Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
      Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
      settle();
      System.out.println("screen " + cls.getName());
      dump(activity.getWindow().getDecorView(), "  ");
      shot(activity);
      if (activity instanceof GuideActivity) {
        tap(activity, R.id.bt_start);
      } else if (activity instanceof LoginActivity && returning) {
        // the returning user signs in with the stand-in server's seeded doctor
        ((TextView) activity.findViewById(R.id.ed_account)).setText("13800000001");
        ((TextView) activity.findViewById(R.id.ed_password)).setText("123456");
        tap(activity, R.id.tv_login);
      }
      intent = next(app);
    }
  }

  private void tap(Activity activity, int id) throws Exception {
    System.out.println("  (tapping " + ((TextView) activity.findViewById(id)).getText() + ")");
    activity.findViewById(id).performClick();
    settle();
  }

  /** Lets timers and replies from the server come in. */
  private static void settle() throws Exception {
    for (int i = 0; i < 30; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      Thread.sleep(20);
    }
  }

  /** The next screen started, passing over system requests such as the permission dialog. */
  private static Intent next(Application app) {
    Intent intent;
    do {
      intent = shadowOf(app).getNextStartedActivity();
    } while (intent != null && intent.getComponent() == null);
    return intent;
  }

  private void shot(Activity activity) throws Exception {
    String dir = System.getProperty("shot.dir");
    if (dir == null) {
      return;
    }
    View root = activity.getWindow().getDecorView();
    Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bitmap));
    String file = dir + "/" + (++shots) + "-" + activity.getClass().getSimpleName() + ".png";
    try (FileOutputStream out = new FileOutputStream(file)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("  wrote " + file);
  }

  private static void dump(View v, String indent) {
    if (v.getVisibility() != View.VISIBLE) {
      return;
    }
    String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
    String id = "";
    if (v.getId() > 0) {
      try {
        id = " #" + v.getResources().getResourceEntryName(v.getId());
      } catch (RuntimeException e) {
        id = "";
      }
    }
    System.out.println(indent + v.getClass().getSimpleName() + id + text);
    if (v instanceof ViewGroup) {
      ViewGroup g = (ViewGroup) v;
      for (int i = 0; i < g.getChildCount(); i++) {
        dump(g.getChildAt(i), indent + "  ");
      }
    }
  }
}
