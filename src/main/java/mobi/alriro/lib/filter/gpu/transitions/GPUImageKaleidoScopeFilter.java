/*
 * Runs the frament_kaleidoscope transition shader with three float uniforms: speed, angle and
 * power. Their locations come from the program in onInit, after super.onInit. onInitialized sends
 * the stored values through the public setters, which keep each value in its field and upload it.
 */
package mobi.alriro.lib.filter.gpu.transitions;

import android.content.Context;
import android.opengl.GLES20;

import mobi.alriro.instafilter.R;
import mobi.alriro.lib.filter.gpu.util.TextResourceReader;

public class GPUImageKaleidoScopeFilter extends GPUImageTransitionFilter {

    private int speedLocation;
    private int angleLocation;
    private int powerLocation;

    /**
     * Defaults, uploaded in onInitialized; the shader reads them as floats.
     */
    private float speed = 1.0f;
    private float angle = 1.0f;
    private float power = 1.5f;

    public GPUImageKaleidoScopeFilter(Context context) {
        super(TextResourceReader.readTextFileFromResource(context, R.raw.frament_kaleidoscope));
    }

    @Override
    public void onInit() {
        super.onInit();

        speedLocation = GLES20.glGetUniformLocation(getProgram(), "speed");
        angleLocation = GLES20.glGetUniformLocation(getProgram(), "angle");
        powerLocation = GLES20.glGetUniformLocation(getProgram(), "power");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setSpeed(speed);
        setAngle(angle);
        setPower(power);
    }

    public void setAngle(float angle) {
        this.angle = angle;
        setFloat(angleLocation, angle);
    }

    public void setPower(float power) {
        this.power = power;
        setFloat(powerLocation, power);
    }

    public void setSpeed(float speed) {
        this.speed = speed;
        setFloat(speedLocation, speed);
    }


}
