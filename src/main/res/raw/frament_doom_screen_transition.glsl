// Doom melt: the first image drips down in `bars` columns; amplitude, noise, frequency and dripScale shape the drips.
// Transition from the first input (inputImageTexture) to the second (inputImageTexture2);
// mixturePercent is the progress, 0 at the start and 1 at the end.
precision highp float;
varying vec2 textureCoordinate;
varying vec2 textureCoordinate2;
uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;
uniform float mixturePercent;
uniform int bars;
uniform float amplitude;
uniform float noise;
uniform float frequency;
uniform float dripScale;
vec4 getFromColor(vec2 uv) { return texture2D(inputImageTexture, uv); }
vec4 getToColor(vec2 uv) { return texture2D(inputImageTexture2, uv); }
float rand(int num) { return fract(mod(float(num) * 67123.313, 12.0) * sin(float(num) * 10.3) * cos(float(num))); }
void main()
{
    float progress = mixturePercent;
    vec2 uv = textureCoordinate;
    int bar = int(uv.x * float(bars));
    float scale = 1.0 + rand(bar) * noise;
    float phase = frequency * float(bar) / float(bars);
    float wave = (sin(phase) * 0.5 + 0.5) * amplitude;
    float drip = dripScale * (1.0 - abs(2.0 * fract(uv.x * float(bars)) - 1.0));
    float y = uv.y + scale * progress * (1.0 + wave + drip);
    gl_FragColor = y > 1.0 ? getToColor(uv) : getFromColor(vec2(uv.x, y));
}
