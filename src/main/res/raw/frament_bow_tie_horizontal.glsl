// Bow tie (horizontal): two triangles open from the centre line to the left and right.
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
    float w = abs(uv.x - 0.5) * 2.0;
    float h = abs(uv.y - 0.5);
    gl_FragColor = mix(getFromColor(uv), getToColor(uv), step(h, progress * w * 0.5 + progress * 0.5 - 0.25 * (1.0 - progress)));
}
