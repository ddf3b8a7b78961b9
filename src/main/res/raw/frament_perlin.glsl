// Perlin: a value-noise pattern of `scale` and `seed` decides which pixels change first; smoothness softens.
// Transition from the first input (inputImageTexture) to the second (inputImageTexture2);
// mixturePercent is the progress, 0 at the start and 1 at the end.
precision highp float;
varying vec2 textureCoordinate;
varying vec2 textureCoordinate2;
uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;
uniform float mixturePercent;
uniform float scale;
uniform float smoothness;
uniform float seed;
vec4 getFromColor(vec2 uv) { return texture2D(inputImageTexture, uv); }
vec4 getToColor(vec2 uv) { return texture2D(inputImageTexture2, uv); }
float random(vec2 co) { return fract(sin(dot(co, vec2(12.9898 + seed, 78.233))) * 43758.5453); }
float noise(vec2 st) {
    vec2 i = floor(st);
    vec2 f = fract(st);
    vec2 u = f * f * (3.0 - 2.0 * f);
    return mix(mix(random(i), random(i + vec2(1.0, 0.0)), u.x), mix(random(i + vec2(0.0, 1.0)), random(i + vec2(1.0, 1.0)), u.x), u.y);
}
void main()
{
    float progress = mixturePercent;
    vec2 uv = textureCoordinate;
    float n = noise(uv * scale);
    float p = mix(-smoothness, 1.0 + smoothness, progress);
    gl_FragColor = mix(getFromColor(uv), getToColor(uv), 1.0 - smoothstep(p - smoothness, p + smoothness, n));
}
