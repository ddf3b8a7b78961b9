// Heart: the second image grows inside a heart from the centre.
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
    vec2 o = (uv - vec2(0.5, 0.4)) / (1.6 * max(progress, 0.0001));
    float a = o.x * o.x + o.y * o.y - 0.3;
    gl_FragColor = mix(getFromColor(uv), getToColor(uv), step(a * a * a, o.x * o.x * o.y * o.y * o.y));
}
