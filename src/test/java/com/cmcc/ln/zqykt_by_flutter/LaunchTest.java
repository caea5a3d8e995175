/*
 * Setting up LA must start MainActivity at once; the test reads the class name of the next started
 * intent's component from Robolectric's shadow.
 */
package com.cmcc.ln.zqykt_by_flutter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.cmcc.ln.zqykt_by_flutter.activity.LA;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
  @Test
  public void launcherOpensMainActivity() {
    LA la = Robolectric.buildActivity(LA.class).setup().get();
    assertEquals(MainActivity.class.getName(), shadowOf(la).getNextStartedActivity().getComponent().getClassName());
  }
}
