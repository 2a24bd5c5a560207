/*
 * Declares a measurement interface for logging events, reading and setting user properties,
 * managing conditional user properties held in a mutable public-field record, and subscribing a
 * callback that is controlled through a returned handle. Methods marked WorkerThread are meant to
 * be called off the main thread, and the Size and nullness annotations state the argument limits
 * that lint checks.
 */
package app.measurement;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Size;
import androidx.annotation.WorkerThread;

import app.annotation.MethodOnly;

import com.google.android.gms.common.annotation.KeepForSdk;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface MeasurementApi {
   /**
    * appId must be non-null and at least one character long.
    */
   @KeepForSdk
   @WorkerThread
   int getMaxUserProperties(@NonNull @Size(min = 1L) String appId);

   @NonNull
   @WorkerThread
   @KeepForSdk
   Map<String, Object> getUserProperties(boolean userProperties);

   @KeepForSdk
   void logEvent(@NonNull String origin, @NonNull String name, @Nullable Bundle params);

   /**
    * name must be 1 to 24 characters; origin and params may be null.
    */
   @KeepForSdk
   void clearConditionalUserProperty(
      @NonNull @Size(max = 24L, min = 1L) String name, @Nullable String origin, @Nullable Bundle params
   );

   /**
    * A null namePrefix is permitted; a given prefix must be 1 to 23 characters.
    */
   @NonNull
   @WorkerThread
   @KeepForSdk
   List<MeasurementApi.ConditionalUserProperty> getConditionalUserProperties(
      @NonNull String origin, @Nullable @Size(max = 23L, min = 1L) String namePrefix
   );

   @KeepForSdk
   void setConditionalUserProperty(@NonNull MeasurementApi.ConditionalUserProperty property);

   /**
    * May return null, so check the result before calling pause, setFilter or unsubscribe on it.
    */
   @MethodOnly
   @Nullable
   @KeepForSdk
   MeasurementApi.Subscription subscribe(@NonNull String origin, @NonNull MeasurementApi.ResultCallback callback);

   @KeepForSdk
   void setUserProperty(@NonNull String origin, @NonNull String name, @NonNull Object value);

   @KeepForSdk
   public interface ResultCallback {
      @KeepForSdk
      void onResult(int callbackHandle, @Nullable Bundle extras);
   }

   @KeepForSdk
   public interface Subscription {
      @KeepForSdk
      void unsubscribe();

      @KeepForSdk
      void pause();

      @KeepForSdk
      void setFilter(@NonNull Set<String> eventNames);
   }

   /**
    * Plain record with public mutable fields; long fields default to zero and active to false
    * until set.
    */
   @KeepForSdk
   public static class ConditionalUserProperty {
      @NonNull
      @KeepForSdk
      public String appId;
      @NonNull
      @KeepForSdk
      public String name;
      @Nullable
      @KeepForSdk
      public Object value;
      @Nullable
      @KeepForSdk
      public String triggerEventName;
      @KeepForSdk
      public long triggerTimeout;
      @Nullable
      @KeepForSdk
      public String timedOutEventName;
      @Nullable
      @KeepForSdk
      public Bundle timedOutParameters;
      @Nullable
      @KeepForSdk
      public String triggeredEventName;
      @Nullable
      @KeepForSdk
      public Bundle triggerParameters;
      @KeepForSdk
      public long timeToLive;
      @Nullable
      @KeepForSdk
      public String expiredEventName;
      @Nullable
      @KeepForSdk
      public Bundle expiredParameters;
      @KeepForSdk
      public long creationTimestamp;
      @KeepForSdk
      public boolean active;
      @KeepForSdk
      public long lastEventTimestamp;
   }
}
