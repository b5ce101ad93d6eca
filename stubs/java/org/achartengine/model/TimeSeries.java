// Stand-in for achartengine: only what this app calls.
package org.achartengine.model;

/** A series whose x values are times in milliseconds. */
public class TimeSeries extends XYSeries {
    public TimeSeries(String title) {
        super(title);
    }
}
