package q.rorbin.badgeview;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/** The committed badgeview R keeps pointing at the app's name in the resources aapt builds. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RTest {

    @Test
    public void appNameIdResolvesInTheAppResources() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(app.getString(com.alderel.watch.timo.R.string.app_name), app.getString(R.string.app_name));
        assertEquals(com.alderel.watch.timo.R.string.app_name, R.string.app_name);
    }
}
