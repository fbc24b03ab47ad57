/*
 * Stand-in for MPAndroidChart 3, which no registry here serves: only what the app calls, drawing
 * the line of its entries and the marker of a touched point.
 */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
