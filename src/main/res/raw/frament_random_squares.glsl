// Random squares: a grid of `size` (columns, rows) changes square by square in random order; smoothness softens.
// Transition from the first input (inputImageTexture) to the second (inputImageTexture2);
// mixturePercent is the progress, 0 at the start and 1 at the end.
precision highp float;
varying vec2 textureCoordinate;
varying vec2 textureCoordinate2;
uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;
uniform float mixturePercent;
uniform ivec2 size;
uniform float smoothness;
vec4 getFromColor(vec2 uv) { return texture2D(inputImageTexture, uv); }
vec4 getToColor(vec2 uv) { return texture2D(inputImageTexture2, uv); }
float rand(vec2 co) { return fract(sin(dot(co, vec2(12.9898, 78.233))) * 43758.5453); }
void main()
{
    float progress = mixturePercent;
    vec2 uv = textureCoordinate;
    float r = rand(floor(vec2(size) * uv));
    float m = smoothstep(0.0, -smoothness, r - (progress * (1.0 + smoothness)));
    gl_FragColor = mix(getFromColor(uv), getToColor(uv), m);
}
