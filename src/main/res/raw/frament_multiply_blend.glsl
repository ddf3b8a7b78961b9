// Multiply blend: the images are multiplied at the middle of the transition.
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
    vec4 blended = getFromColor(uv) * getToColor(uv);
    gl_FragColor = progress < 0.5 ? mix(getFromColor(uv), blended, 2.0 * progress) : mix(blended, getToColor(uv), 2.0 * progress - 1.0);
}
