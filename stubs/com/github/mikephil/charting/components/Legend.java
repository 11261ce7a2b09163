// Stand-in for MPAndroidChart 3.0.x Legend (not served): the key of the data set colours and labels.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
