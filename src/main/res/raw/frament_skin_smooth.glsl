// Skin smoothing: a bilateral blur over a radius of skinSmoothRadius texels (steps of
// textureWidthPixelStep / textureHeightPixelStep) that averages only neighbours whose colour is
// close (skinSmoothStrength sets how close); skinSmoothMix blends the smoothed colour with the
// source, and skinSmoothSwitch 0 turns it off.
precision highp float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform int skinSmoothSwitch;
uniform float textureWidthPixelStep;
uniform float textureHeightPixelStep;
uniform float skinSmoothStrength;
uniform float skinSmoothMix;
uniform float skinSmoothRadius;
void main()
{
    vec4 color = texture2D(inputImageTexture, textureCoordinate);
    if (skinSmoothSwitch == 0) {
        gl_FragColor = color;
        return;
    }
    vec2 texStep = vec2(textureWidthPixelStep, textureHeightPixelStep) * skinSmoothRadius / 3.0;
    vec3 sum = vec3(0.0);
    float weights = 0.0;
    for (int x = -3; x <= 3; x++) {
        for (int y = -3; y <= 3; y++) {
            vec3 c = texture2D(inputImageTexture, textureCoordinate + vec2(float(x), float(y)) * texStep).rgb;
            float w = exp(-distance(c, color.rgb) * skinSmoothStrength);
            sum += c * w;
            weights += w;
        }
    }
    gl_FragColor = vec4(mix(color.rgb, sum / weights, skinSmoothMix), color.a);
}
