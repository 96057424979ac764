package com.daltalor.yhdoctor;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** The start: runs the launcher under Robolectric with the stand-in server (not a surefire test). */
public class RunApp {
  public static void main(String[] args) {
    System.setProperty("robolectric.usePreinstrumentedJars", "false");
    String arch = System.getProperty("os.arch");
    String shots = System.getProperty("shot.dir", "");
    if (!shots.isEmpty() && ("amd64".equals(arch) || "x86_64".equals(arch))) {
      // the native graphics library of this Robolectric exists for x86 Linux only: pictures there alone
      System.setProperty("robolectric.graphicsMode", "NATIVE");
    } else {
      System.clearProperty("shot.dir");
    }
    Result result = JUnitCore.runClasses(LaunchApp.class);
    for (Failure f : result.getFailures()) {
      System.err.println(f.getTrace());
    }
    System.exit(result.wasSuccessful() ? 0 : 1);
  }
}
