// Dreamy: both images wave sideways while cross-fading.
// Transition from the first input (inputImageTexture) to the second (inputImageTexture2);
// mixturePercent is the progress, 0 at the start and 1 at the end.
precision highp float;
varying vec2 textureCoordinate;
varying vec2 textureCoordinate2;
uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;
uniform float mixturePercent;
vec4 getFromColor(vec2 uv) { return texture2D(inputImageTexture, uv); }
vec4 getToColor(vec2 uv) { return texture2D(inputImageTexture2, uv); }

void main()
{
    float progress = mixturePercent;
    vec2 uv = textureCoordinate;
    vec2 off = vec2(0.03 * sin(progress * 6.2831853 + uv.y * 30.0), 0.0);
    gl_FragColor = mix(getFromColor(uv + off * progress), getToColor(uv + off * (1.0 - progress)), progress);
}
