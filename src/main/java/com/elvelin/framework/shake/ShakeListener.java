/*
 * Turns accelerometer readings into shake callbacks. The constructor registers at once, so
 * readings are ignored until setOnShakeListener supplies a listener. stop unregisters and start
 * registers again. Every reading above the threshold fires, so one shake can report several times.
 */
package com.elvelin.framework.shake;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/** Reports a shake when the accelerometer reads more than twice the earth's gravity; listens from construction. */
public class ShakeListener implements SensorEventListener {

    public interface OnShakeListener {
        void onShake();
    }

    private final SensorManager sensorManager;
    private OnShakeListener onShakeListener;

    public ShakeListener(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        start();
    }

    public void setOnShakeListener(OnShakeListener listener) {
        onShakeListener = listener;
    }

    public void start() {
        // On a device without an accelerometer nothing is registered, and no shake is ever
        // reported.
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void stop() {
        // Unregisters this listener from every sensor it was registered for.
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Example: at rest the magnitude is about 9.81, below the threshold of about 19.61. A
        // reading of x=15, y=10, z=10 gives sqrt(425) ≈ 20.6, which fires.
        float x = event.values[0], y = event.values[1], z = event.values[2];
        if (Math.sqrt(x * x + y * y + z * z) > 2 * SensorManager.GRAVITY_EARTH && onShakeListener != null) {
            onShakeListener.onShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
