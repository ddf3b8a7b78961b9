// Grid flip: cells of `size` (columns, rows) flip at random times (`randomness`) over bgcolor lines of dividerWidth; `pause` waits at the ends.
// Transition from the first input (inputImageTexture) to the second (inputImageTexture2);
// mixturePercent is the progress, 0 at the start and 1 at the end.
precision highp float;
varying vec2 textureCoordinate;
varying vec2 textureCoordinate2;
uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;
uniform float mixturePercent;
uniform vec4 bgcolor;
uniform ivec2 size;
uniform float pause;
uniform float dividerWidth;
uniform float randomness;
vec4 getFromColor(vec2 uv) { return texture2D(inputImageTexture, uv); }
vec4 getToColor(vec2 uv) { return texture2D(inputImageTexture2, uv); }
float rand(vec2 co) { return fract(sin(dot(co, vec2(12.9898, 78.233))) * 43758.5453); }
void main()
{
    float progress = mixturePercent;
    vec2 uv = textureCoordinate;
    vec2 cells = vec2(size);
    vec2 cell = floor(uv * cells);
    float r = rand(cell) - randomness;
    float cp = smoothstep(0.0, 1.0, clamp((progress - pause) / (1.0 - 2.0 * pause) - r * 0.5, 0.0, 1.0) * 2.0);
    vec2 p = fract(uv * cells);
    float scale = abs(1.0 - 2.0 * cp);
    vec2 q = vec2((p.x - 0.5) / max(scale, 0.0001) + 0.5, p.y);
    vec2 rect = (cell + q) / cells;
    bool inside = q.x > dividerWidth && q.x < 1.0 - dividerWidth && p.y > dividerWidth && p.y < 1.0 - dividerWidth;
    gl_FragColor = inside ? (cp < 0.5 ? getFromColor(rect) : getToColor(rect)) : bgcolor;
}
