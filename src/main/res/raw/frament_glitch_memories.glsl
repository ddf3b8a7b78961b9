// Glitch memories: the red and blue channels drift apart in blocks while cross-fading.
// Transition from the first input (inputImageTexture) to the second (inputImageTexture2);
// mixturePercent is the progress, 0 at the start and 1 at the end.
precision highp float;
varying vec2 textureCoordinate;
varying vec2 textureCoordinate2;
uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;
uniform float mixturePercent;
vec4 getFromColor(vec2 uv) { return texture2D(inputImageTexture, uv); }
vec4 getToColor(vec2 uv) { return texture2D(inputImageTexture2, uv); }

void main()
{
    float progress = mixturePercent;
    vec2 uv = textureCoordinate;
    vec2 block = floor(uv * vec2(16.0, 9.0)) / vec2(16.0, 9.0);
    vec2 off = (fract(sin(dot(block, vec2(12.9898, 78.233))) * 43758.5453) - 0.5) * 0.1 * vec2(sin(progress * 3.14159));
    vec4 from = vec4(getFromColor(uv + off).r, getFromColor(uv).g, getFromColor(uv - off).b, 1.0);
    vec4 to = vec4(getToColor(uv + off).r, getToColor(uv).g, getToColor(uv - off).b, 1.0);
    gl_FragColor = mix(from, to, progress);
}
