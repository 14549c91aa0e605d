/*
 * Registers for the orientation sensor at UI rate and passes its first value, the angle around the
 * vertical axis, to an AngleListener when that angle moves by more than one degree. startListening
 * must run before stopListening, which uses the manager that startListening stores.
 */
package cn.zaldarix.app.tools;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class OrientationListener implements SensorEventListener {

    private SensorManager sensorManager;

    private float lastAngle;

    private Sensor sensor;

    private Context context;

    private AngleListener angleListener;

    public OrientationListener(Context context) {
        this.context = context;
    }

    public void startListening() {

        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);

            // Devices without this sensor register nothing and never send callbacks.
            if (sensor != null)
                sensorManager.registerListener(this, sensor,
                        SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void stopListening() {
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {

            float x = event.values[SensorManager.DATA_X];

            // 只在角度变化超过1度时回调
            if (Math.abs(x - lastAngle) > 1.0) {
                angleListener.onAngleChanged(x);
            }
            // lastAngle is updated on every event, not only when reporting, so the check compares
            // consecutive samples: 10.0 followed by 10.8 fires nothing. lastAngle starts at 0.
            lastAngle = x;
        }
    }

    public void setOnAngleListener(AngleListener listener) {
        this.angleListener = listener;
    }

    public interface AngleListener {
        void onAngleChanged(float angle);
    }
}
