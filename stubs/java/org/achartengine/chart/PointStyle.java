// Stand-in for achartengine: only what this app calls.
package org.achartengine.chart;

/** The mark drawn on each point of a line. */
public enum PointStyle {
    CIRCLE, SQUARE
}
