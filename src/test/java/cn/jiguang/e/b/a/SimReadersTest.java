/*
 * A Robolectric test that builds one of each of the two readers and checks that each returns a
 * null SIM info list and reports no multi-SIM support for the test application context.
 */
package cn.jiguang.e.b.a;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class SimReadersTest {

    @Test
    public void readersAnswerNothingWhenTheirNamesFindNothing() {
        Context context = RuntimeEnvironment.getApplication();
        for (SimInfoSource reader : new SimInfoSource[]{new c(), new d()}) {
            assertNull(reader.getSimInfoList(context));
            assertFalse(reader.isMultiSimSupported(context));
        }
    }
}
