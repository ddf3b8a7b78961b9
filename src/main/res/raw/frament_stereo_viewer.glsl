// Stereo viewer: each image shrinks by `zoom` to a card with rounded corners (corner_radius) and slides sideways; ratio is width / height.
// Transition from the first input (inputImageTexture) to the second (inputImageTexture2);
// mixturePercent is the progress, 0 at the start and 1 at the end.
precision highp float;
varying vec2 textureCoordinate;
varying vec2 textureCoordinate2;
uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;
uniform float mixturePercent;
uniform float zoom;
uniform float corner_radius;
uniform float ratio;
vec4 getFromColor(vec2 uv) { return texture2D(inputImageTexture, uv); }
vec4 getToColor(vec2 uv) { return texture2D(inputImageTexture2, uv); }
bool inBounds(vec2 p) { return all(lessThan(vec2(0.0), p)) && all(lessThan(p, vec2(1.0))); }
void main()
{
    float progress = mixturePercent;
    vec2 uv = textureCoordinate;
    float s = 1.0 - (1.0 - zoom) * sin(progress * 3.14159);
    vec2 fromP = (uv - 0.5) / s + 0.5 + vec2(progress, 0.0);
    vec2 toP = (uv - 0.5) / s + 0.5 - vec2(1.0 - progress, 0.0);
    vec2 q = abs(fromP - 0.5) * vec2(ratio, 1.0);
    bool corner = length(max(q - vec2(0.5 * ratio, 0.5) + corner_radius, 0.0)) > corner_radius;
    gl_FragColor = inBounds(fromP) && !corner ? getFromColor(fromP) : (inBounds(toP) ? getToColor(toP) : vec4(0.0, 0.0, 0.0, 1.0));
}
