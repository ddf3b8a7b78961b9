// Undulating burn out: a wavy burning ring from `center`, edge tinted by `color`, softened by `smoothness`.
// Transition from the first input (inputImageTexture) to the second (inputImageTexture2);
// mixturePercent is the progress, 0 at the start and 1 at the end.
precision highp float;
varying vec2 textureCoordinate;
varying vec2 textureCoordinate2;
uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;
uniform float mixturePercent;
uniform vec2 color;
uniform float smoothness;
uniform vec2 center;
vec4 getFromColor(vec2 uv) { return texture2D(inputImageTexture, uv); }
vec4 getToColor(vec2 uv) { return texture2D(inputImageTexture2, uv); }

void main()
{
    float progress = mixturePercent;
    vec2 uv = textureCoordinate;
    float d = length(uv - center) + 0.05 * sin(atan(uv.y - center.y, uv.x - center.x) * 10.0);
    float r = progress * 1.5;
    float m = smoothstep(r - smoothness, r, d);
    vec4 edge = vec4(color, 0.0, 1.0) * (1.0 - abs(2.0 * m - 1.0));
    gl_FragColor = mix(getToColor(uv), getFromColor(uv), m) + edge * 0.5;
}
