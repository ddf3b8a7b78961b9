// Zoom in circles: the first image zooms into a circle that the second image fills; ratio is width / height.
// Transition from the first input (inputImageTexture) to the second (inputImageTexture2);
// mixturePercent is the progress, 0 at the start and 1 at the end.
precision highp float;
varying vec2 textureCoordinate;
varying vec2 textureCoordinate2;
uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;
uniform float mixturePercent;
uniform float ratio;
vec4 getFromColor(vec2 uv) { return texture2D(inputImageTexture, uv); }
vec4 getToColor(vec2 uv) { return texture2D(inputImageTexture2, uv); }

void main()
{
    float progress = mixturePercent;
    vec2 uv = textureCoordinate;
    vec2 p = (uv - 0.5) * vec2(ratio, 1.0);
    float r = length(p);
    vec2 zoomed = (uv - 0.5) * (1.0 - progress * 0.5) + 0.5;
    gl_FragColor = r < progress * 0.9 ? getToColor(uv) : getFromColor(zoomed);
}
