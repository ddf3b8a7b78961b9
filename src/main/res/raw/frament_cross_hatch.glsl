// Cross hatch: the second image appears in a ring around `center` past threshold, edges fade over fadeEdge.
// Transition from the first input (inputImageTexture) to the second (inputImageTexture2);
// mixturePercent is the progress, 0 at the start and 1 at the end.
precision highp float;
varying vec2 textureCoordinate;
varying vec2 textureCoordinate2;
uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;
uniform float mixturePercent;
uniform float fadeEdge;
uniform float threshold;
uniform vec2 center;
vec4 getFromColor(vec2 uv) { return texture2D(inputImageTexture, uv); }
vec4 getToColor(vec2 uv) { return texture2D(inputImageTexture2, uv); }

void main()
{
    float progress = mixturePercent;
    vec2 uv = textureCoordinate;
    float dist = distance(center, uv) / threshold;
    float r = progress - min(fract(uv.x * 40.0), fract(uv.y * 40.0)) * 0.1;
    gl_FragColor = mix(getFromColor(uv), getToColor(uv), smoothstep(r - fadeEdge, r, 1.0 - dist + progress));
}
