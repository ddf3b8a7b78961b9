// Hexagonalize: the picture turns into `horizontalHexagons` hexagons in `steps` steps; ratio is width / height.
// Transition from the first input (inputImageTexture) to the second (inputImageTexture2);
// mixturePercent is the progress, 0 at the start and 1 at the end.
precision highp float;
varying vec2 textureCoordinate;
varying vec2 textureCoordinate2;
uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;
uniform float mixturePercent;
uniform int steps;
uniform float horizontalHexagons;
uniform float ratio;
vec4 getFromColor(vec2 uv) { return texture2D(inputImageTexture, uv); }
vec4 getToColor(vec2 uv) { return texture2D(inputImageTexture2, uv); }

void main()
{
    float progress = mixturePercent;
    vec2 uv = textureCoordinate;
    float dist = 2.0 * min(progress, 1.0 - progress);
    dist = steps > 0 ? ceil(dist * float(steps)) / float(steps) : dist;
    float size = (sqrt(3.0) / 3.0) * dist / horizontalHexagons;
    vec2 p = uv;
    if (dist > 0.0) {
        vec2 grid = vec2(size * 1.5, size * sqrt(3.0) / ratio);
        p = (floor(uv / grid) + 0.5) * grid;
    }
    gl_FragColor = mix(getFromColor(p), getToColor(p), progress);
}
