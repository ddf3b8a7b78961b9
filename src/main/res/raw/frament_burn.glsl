// Burn: both images are added to `color` at the middle of the transition.
// Transition from the first input (inputImageTexture) to the second (inputImageTexture2);
// mixturePercent is the progress, 0 at the start and 1 at the end.
precision highp float;
varying vec2 textureCoordinate;
varying vec2 textureCoordinate2;
uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;
uniform float mixturePercent;
uniform vec3 color;
vec4 getFromColor(vec2 uv) { return texture2D(inputImageTexture, uv); }
vec4 getToColor(vec2 uv) { return texture2D(inputImageTexture2, uv); }

void main()
{
    float progress = mixturePercent;
    vec2 uv = textureCoordinate;
    gl_FragColor = mix(getFromColor(uv) + vec4(progress * color, 1.0), getToColor(uv) + vec4((1.0 - progress) * color, 1.0), progress);
}
