// Inverted page curl: the first image turns over like a page from the bottom right corner.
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
    float edge = uv.x + uv.y * 0.5;
    float pos = progress * 1.5;
    float shade = 1.0 - 0.5 * smoothstep(pos - 0.1, pos, edge) * (1.0 - step(pos, edge));
    vec4 from = getFromColor(vec2(2.0 * pos - uv.x - uv.y, uv.y));
    gl_FragColor = edge < pos ? getToColor(uv) : (edge < pos + 0.1 ? from * shade : getFromColor(uv));
}
