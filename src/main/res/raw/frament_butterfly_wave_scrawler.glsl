// Butterfly wave: waves of `waves` circles with `amplitude` bend the picture, colorSeparation splits the channels.
// Transition from the first input (inputImageTexture) to the second (inputImageTexture2);
// mixturePercent is the progress, 0 at the start and 1 at the end.
precision highp float;
varying vec2 textureCoordinate;
varying vec2 textureCoordinate2;
uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;
uniform float mixturePercent;
uniform float amplitude;
uniform float waves;
uniform float colorSeparation;
vec4 getFromColor(vec2 uv) { return texture2D(inputImageTexture, uv); }
vec4 getToColor(vec2 uv) { return texture2D(inputImageTexture2, uv); }
float compute(vec2 p, float progress, vec2 center) {
    vec2 o = p * sin(progress * amplitude) - center;
    vec2 h = vec2(1.0, 0.0);
    float theta = acos(dot(o, h)) * waves;
    return (exp(cos(theta)) - 2.0 * cos(4.0 * theta) + pow(sin((2.0 * theta - 3.14159) / 24.0), 5.0)) / 10.0;
}
void main()
{
    float progress = mixturePercent;
    vec2 uv = textureCoordinate;
    float inv = 1.0 - progress;
    vec2 dir = uv - vec2(0.5);
    float dist = length(dir);
    float disp = compute(uv, progress, vec2(0.5));
    vec4 texTo = getToColor(uv + inv * disp);
    vec4 texFrom = vec4(getFromColor(uv + progress * disp * (1.0 - colorSeparation)).r,
            getFromColor(uv + progress * disp).g,
            getFromColor(uv + progress * disp * (1.0 + colorSeparation)).b, 1.0);
    gl_FragColor = texTo * progress + texFrom * inv;
}
