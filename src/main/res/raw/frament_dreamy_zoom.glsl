// Dreamy zoom: zoom by `scale` and turn by `rotation` degrees to the middle, then back; ratio is width / height.
// Transition from the first input (inputImageTexture) to the second (inputImageTexture2);
// mixturePercent is the progress, 0 at the start and 1 at the end.
precision highp float;
varying vec2 textureCoordinate;
varying vec2 textureCoordinate2;
uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;
uniform float mixturePercent;
uniform float rotation;
uniform float scale;
uniform float ratio;
vec4 getFromColor(vec2 uv) { return texture2D(inputImageTexture, uv); }
vec4 getToColor(vec2 uv) { return texture2D(inputImageTexture2, uv); }

void main()
{
    float progress = mixturePercent;
    vec2 uv = textureCoordinate;
    float phase = progress < 0.5 ? progress * 2.0 : (progress - 0.5) * 2.0;
    float angleOffset = progress < 0.5 ? mix(0.0, radians(rotation), phase) : mix(-radians(rotation), 0.0, phase);
    float newScale = progress < 0.5 ? mix(1.0, scale, phase) : mix(scale, 1.0, phase);
    vec2 center = vec2(0.0);
    vec2 p = (uv - 0.5) * vec2(ratio, 1.0);
    float angle = atan(p.y, p.x) + angleOffset;
    float dist = length(p) / newScale;
    p = vec2(cos(angle), sin(angle)) * dist / vec2(ratio, 1.0) + 0.5;
    gl_FragColor = progress < 0.5 ? getFromColor(p) : getToColor(p);
}
