// Swap: the two images change places in perspective; reflection, perspective and depth set the look.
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
    float size = mix(1.0, depth, progress);
    float persp = perspective * progress;
    vec2 pfr = (uv + vec2(-0.0, -0.5)) * vec2(size / (1.0 - perspective * progress), size / (1.0 - size * persp * uv.x)) + vec2(0.0, 0.5);
    size = mix(1.0, depth, 1.0 - progress);
    persp = perspective * (1.0 - progress);
    vec2 pto = (uv + vec2(-1.0, -0.5)) * vec2(size / (1.0 - perspective * (1.0 - progress)), size / (1.0 - size * persp * (0.5 - uv.x))) + vec2(1.0, 0.5);
    vec4 black = vec4(0.0, 0.0, 0.0, 1.0);
    if (progress < 0.5) {
        gl_FragColor = inBounds(pfr) ? getFromColor(pfr) : (inBounds(pto) ? getToColor(pto) : black + reflection * 0.0);
    } else {
        gl_FragColor = inBounds(pto) ? getToColor(pto) : (inBounds(pfr) ? getFromColor(pfr) : black + reflection * 0.0);
    }
}
