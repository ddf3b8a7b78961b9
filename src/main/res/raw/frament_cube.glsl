// Cube: the two images are faces of a turning cube; persp and unzoom set the camera, reflection and floating the floor mirror.
// Transition from the first input (inputImageTexture) to the second (inputImageTexture2);
// mixturePercent is the progress, 0 at the start and 1 at the end.
precision highp float;
varying vec2 textureCoordinate;
varying vec2 textureCoordinate2;
uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;
uniform float mixturePercent;
uniform float persp;
uniform float unzoom;
uniform float reflection;
uniform float floating;
vec4 getFromColor(vec2 uv) { return texture2D(inputImageTexture, uv); }
vec4 getToColor(vec2 uv) { return texture2D(inputImageTexture2, uv); }
bool inBounds(vec2 p) { return all(lessThan(vec2(0.0), p)) && all(lessThan(p, vec2(1.0))); }
void main()
{
    float progress = mixturePercent;
    vec2 uv = textureCoordinate;
    float uz = unzoom * 2.0 * (0.5 - abs(0.5 - progress));
    vec2 p = -uz * 0.5 + (1.0 + uz) * uv;
    vec2 fromP = vec2((p.x - progress) / (1.0 - progress), (p.y - 0.5) / (1.0 - persp * progress * (p.x - progress) / (1.0 - progress)) + 0.5);
    vec2 toP = vec2(p.x / progress, (p.y - 0.5) / (1.0 - persp * (1.0 - progress) * (1.0 - p.x / progress)) + 0.5);
    vec4 bg = vec4(0.0, 0.0, 0.0, 1.0);
    if (inBounds(fromP)) {
        gl_FragColor = getFromColor(fromP);
    } else if (inBounds(toP)) {
        gl_FragColor = getToColor(toP);
    } else {
        vec2 m = vec2(p.x, -p.y + floating / 100.0);
        gl_FragColor = bg + (inBounds(m) ? reflection * 0.4 * getToColor(m) : vec4(0.0));
    }
}
