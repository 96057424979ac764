// Stand-in for Android-PickerView 3.x (not served on Maven Central): the date/time picker, which the app
// only declares as a field type and never builds.
package com.bigkoo.pickerview;

public class TimePickerView {
}
