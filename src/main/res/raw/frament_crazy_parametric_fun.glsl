// Parametric curve: the picture is pushed along an epicycloid of a, b and amplitude; smoothness blends.
// Transition from the first input (inputImageTexture) to the second (inputImageTexture2);
// mixturePercent is the progress, 0 at the start and 1 at the end.
precision highp float;
varying vec2 textureCoordinate;
varying vec2 textureCoordinate2;
uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;
uniform float mixturePercent;
uniform float a;
uniform float b;
uniform float amplitude;
uniform float smoothness;
vec4 getFromColor(vec2 uv) { return texture2D(inputImageTexture, uv); }
vec4 getToColor(vec2 uv) { return texture2D(inputImageTexture2, uv); }

void main()
{
    float progress = mixturePercent;
    vec2 uv = textureCoordinate;
    vec2 p = uv.xy / vec2(1.0);
    vec2 dir = p - vec2(0.5);
    float dist = length(dir);
    float x = (a - b) * cos(progress) + b * cos(progress * ((a / b) - 1.0));
    float y = (a - b) * sin(progress) - b * sin(progress * ((a / b) - 1.0));
    vec2 offset = dir * vec2(sin(progress * dist * amplitude * x), sin(progress * dist * amplitude * y)) / smoothness;
    gl_FragColor = mix(getFromColor(p + offset), getToColor(p), smoothstep(0.2, 1.0, progress));
}
