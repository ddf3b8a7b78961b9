// Radial: a clock-hand sweep from the top with a soft edge of `smoothness`.
// Transition from the first input (inputImageTexture) to the second (inputImageTexture2);
// mixturePercent is the progress, 0 at the start and 1 at the end.
precision highp float;
varying vec2 textureCoordinate;
varying vec2 textureCoordinate2;
uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;
uniform float mixturePercent;
uniform float smoothness;
vec4 getFromColor(vec2 uv) { return texture2D(inputImageTexture, uv); }
vec4 getToColor(vec2 uv) { return texture2D(inputImageTexture2, uv); }

void main()
{
    float progress = mixturePercent;
    vec2 uv = textureCoordinate;
    vec2 rp = uv * 2.0 - 1.0;
    gl_FragColor = mix(getToColor(uv), getFromColor(uv), smoothstep(0.0, smoothness, atan(rp.y, rp.x) - (progress - 0.5) * 3.14159 * 2.5));
}
