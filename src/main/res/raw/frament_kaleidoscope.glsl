// Kaleidoscope: mirrored turning segments (speed, angle) cross-fade with a curve of `power`.
// Transition from the first input (inputImageTexture) to the second (inputImageTexture2);
// mixturePercent is the progress, 0 at the start and 1 at the end.
precision highp float;
varying vec2 textureCoordinate;
varying vec2 textureCoordinate2;
uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;
uniform float mixturePercent;
uniform float speed;
uniform float angle;
uniform float power;
vec4 getFromColor(vec2 uv) { return texture2D(inputImageTexture, uv); }
vec4 getToColor(vec2 uv) { return texture2D(inputImageTexture2, uv); }

void main()
{
    float progress = mixturePercent;
    vec2 uv = textureCoordinate;
    vec2 p = uv - 0.5;
    for (int i = 0; i < 7; i++) {
        p = vec2(sin(speed * progress), cos(speed * progress)) * length(p) - p * angle;
        p = abs(mod(p, 2.0) - 1.0);
    }
    vec4 c = mix(getFromColor(uv), getToColor(uv), progress);
    vec4 k = mix(getFromColor(p), getToColor(p), progress);
    gl_FragColor = mix(c, k, pow(sin(progress * 3.14159), power));
}
