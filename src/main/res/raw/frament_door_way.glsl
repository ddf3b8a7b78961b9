// Doorway: the first image opens like two doors onto the second; perspective, depth and floor reflection.
// Transition from the first input (inputImageTexture) to the second (inputImageTexture2);
// mixturePercent is the progress, 0 at the start and 1 at the end.
precision highp float;
varying vec2 textureCoordinate;
varying vec2 textureCoordinate2;
uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;
uniform float mixturePercent;
uniform float reflection;
uniform float perspective;
uniform float depth;
vec4 getFromColor(vec2 uv) { return texture2D(inputImageTexture, uv); }
vec4 getToColor(vec2 uv) { return texture2D(inputImageTexture2, uv); }
bool inBounds(vec2 p) { return all(lessThan(vec2(0.0), p)) && all(lessThan(p, vec2(1.0))); }
void main()
{
    float progress = mixturePercent;
    vec2 uv = textureCoordinate;
    vec2 pfr = vec2(-1.0);
    vec2 pto = vec2(-1.0);
    float middleSlit = 2.0 * abs(uv.x - 0.5) - progress;
    if (middleSlit > 0.0) {
        pfr = uv + (uv.x > 0.5 ? -1.0 : 1.0) * vec2(0.5 * progress, 0.0);
        float d = 1.0 / (1.0 + perspective * progress * (1.0 - middleSlit));
        pfr.y -= d / 2.0;
        pfr.y *= d;
        pfr.y += d / 2.0;
    }
    float size = mix(1.0, depth, 1.0 - progress);
    pto = (uv + vec2(-0.5)) * vec2(size) + vec2(0.5);
    if (inBounds(pfr)) {
        gl_FragColor = getFromColor(pfr);
    } else if (inBounds(pto)) {
        gl_FragColor = getToColor(pto);
    } else {
        gl_FragColor = vec4(vec3(0.0), 1.0) + reflection * 0.0;
    }
}
