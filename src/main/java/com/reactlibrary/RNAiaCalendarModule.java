/*
 * Opens the device calendar's event editor, prefilled from a map sent by JavaScript through React
 * Native. saveToCalendar reads string fields, turns the start and duration into millisecond times,
 * launches an edit intent through the stored context, and then settles the promise.
 */
package com.reactlibrary;

import android.content.Intent;
import android.provider.CalendarContract;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

public class RNAiaCalendarModule extends ReactContextBaseJavaModule {

  /**
   * Kept so that saveToCalendar can start activities.
   */
  private final ReactApplicationContext reactContext;

  public RNAiaCalendarModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @ReactMethod
    public void saveToCalendar(ReadableMap readableMap, Promise promise){
        try {
        // All five values must arrive as strings, even the numeric start and duration.
        String eventTitle = readableMap.getString("title");
        String eventStartTimestamp = readableMap.getString("start_ts");
        String duration = readableMap.getString("duration");
        String address = readableMap.getString("address");
        String description = readableMap.getString("remarks");

        // start_ts is in seconds and duration in minutes; the calendar expects milliseconds
        long startTime = Long.parseLong(eventStartTimestamp)*1000;
        // For example, start_ts "1700000000" gives 1700000000000, and duration "30" adds 1800000,
        // so the end is 1700001800000.
        long endTime = startTime +(Long.parseLong(duration) * 60 * 1000);
        Intent intent = new Intent(Intent.ACTION_EDIT);
        intent.setType("vnd.android.cursor.item/event");
        intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startTime);
        intent.putExtra(CalendarContract.Events.DESCRIPTION, description);
        intent.putExtra(CalendarContract.Events.EVENT_LOCATION, address);
        intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endTime);
        intent.putExtra(CalendarContract.Events.TITLE, eventTitle);
        // Started from the application context, so the editor needs a task of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.reactContext.startActivity(intent);
        // Resolves once the editor is launched, before the user saves or cancels.
        promise.resolve(true);
        } catch (Exception e) {
            // A non-numeric start or duration, or a failed launch, ends up here.
            promise.reject("E_SAVE_TO_CALENDAR", e);
        }
    }

  @Override
  public String getName() {
    // JavaScript reaches the module under this name.
    return "RNAiaCalendar";
  }
}
