// Squares wire: a grid of `squares` (columns, rows) fills along `direction`; smoothness softens.
// Transition from the first input (inputImageTexture) to the second (inputImageTexture2);
// mixturePercent is the progress, 0 at the start and 1 at the end.
precision highp float;
varying vec2 textureCoordinate;
varying vec2 textureCoordinate2;
uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;
uniform float mixturePercent;
uniform ivec2 squares;
uniform vec2 direction;
uniform float smoothness;
vec4 getFromColor(vec2 uv) { return texture2D(inputImageTexture, uv); }
vec4 getToColor(vec2 uv) { return texture2D(inputImageTexture2, uv); }

void main()
{
    float progress = mixturePercent;
    vec2 uv = textureCoordinate;
    vec2 v = normalize(direction);
    v /= abs(v.x) + abs(v.y);
    float d = v.x * 0.5 + v.y * 0.5;
    float offset = smoothstep(0.0, 1.0, v.x * uv.x + v.y * uv.y - (d - 0.5 + progress * (1.0 + smoothness)) + smoothness);
    float pr = smoothstep(-smoothness, 0.0, 0.0 - (d - 0.5 + progress * (1.0 + smoothness)));
    vec2 squarep = fract(uv * vec2(squares));
    vec2 squaremin = vec2(pr / 2.0);
    vec2 squaremax = vec2(1.0 - pr / 2.0);
    float a = (1.0 - offset) * step(squaremin.x, squarep.x) * step(squaremin.y, squarep.y) * step(squarep.x, squaremax.x) * step(squarep.y, squaremax.y);
    gl_FragColor = mix(getFromColor(uv), getToColor(uv), a);
}
