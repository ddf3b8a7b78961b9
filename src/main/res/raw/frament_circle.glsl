// Circle: the first image closes into a circle at `center` over backColor, the second opens from it.
// Transition from the first input (inputImageTexture) to the second (inputImageTexture2);
// mixturePercent is the progress, 0 at the start and 1 at the end.
precision highp float;
varying vec2 textureCoordinate;
varying vec2 textureCoordinate2;
uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;
uniform float mixturePercent;
uniform vec2 center;
uniform vec3 backColor;
vec4 getFromColor(vec2 uv) { return texture2D(inputImageTexture, uv); }
vec4 getToColor(vec2 uv) { return texture2D(inputImageTexture2, uv); }

void main()
{
    float progress = mixturePercent;
    vec2 uv = textureCoordinate;
    float distance = length(uv - center);
    float radius = sqrt(8.0) * abs(progress - 0.5);
    vec4 image = progress > 0.5 ? getToColor(uv) : getFromColor(uv);
    gl_FragColor = distance > radius ? vec4(backColor, 1.0) : image;
}
