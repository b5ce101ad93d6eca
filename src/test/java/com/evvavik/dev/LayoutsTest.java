/*
 * Inflates every layout resource listed as a field of R.layout, read by reflection, against an
 * activity that is built but not created. The FrameLayout only supplies layout params, and a
 * failure names the layout.
 */
package com.evvavik.dev;

import static org.junit.Assert.assertNotNull;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import norveto.main.main.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

	@Test
	public void everyLayoutInflates() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();
		LayoutInflater inflater = LayoutInflater.from(activity);
		FrameLayout parent = new FrameLayout(activity);
		for (Field f : R.layout.class.getFields())
			assertNotNull(f.getName(), inflater.inflate(f.getInt(null), parent, false));
	}
}
