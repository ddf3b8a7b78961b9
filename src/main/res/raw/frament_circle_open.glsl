// Circle open: a circle opens (opening 1) or closes (0) with edge smoothness.
// Transition from the first input (inputImageTexture) to the second (inputImageTexture2);
// mixturePercent is the progress, 0 at the start and 1 at the end.
precision highp float;
varying vec2 textureCoordinate;
varying vec2 textureCoordinate2;
uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;
uniform float mixturePercent;
uniform float smoothness;
uniform int opening;
vec4 getFromColor(vec2 uv) { return texture2D(inputImageTexture, uv); }
vec4 getToColor(vec2 uv) { return texture2D(inputImageTexture2, uv); }

void main()
{
    float progress = mixturePercent;
    vec2 uv = textureCoordinate;
    float x = opening == 1 ? progress : 1.0 - progress;
    float m = smoothstep(-smoothness, 0.0, 0.70710678 * x - distance(vec2(0.5), uv) * (1.0 - smoothness));
    gl_FragColor = mix(getFromColor(uv), getToColor(uv), opening == 1 ? m : 1.0 - m);
}
