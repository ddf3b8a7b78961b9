// Leaf: the second image grows inside a leaf-shaped outline from the centre.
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
    vec2 p = (uv - vec2(0.5, 0.4)) / max(progress, 0.0001);
    float r = length(p);
    float a = atan(p.x, p.y);
    float leaf = (1.0 + 0.9 * cos(8.0 * a)) * (1.0 + 0.1 * cos(24.0 * a)) * (0.9 + 0.05 * cos(200.0 * a)) * (1.0 + sin(a)) * 0.25;
    gl_FragColor = mix(getFromColor(uv), getToColor(uv), step(r, leaf));
}
