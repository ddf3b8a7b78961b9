// Luminance melt: pixels brighter (above 1) or darker (0) than l_threshold melt down (direction 1) or up.
// Transition from the first input (inputImageTexture) to the second (inputImageTexture2);
// mixturePercent is the progress, 0 at the start and 1 at the end.
precision highp float;
varying vec2 textureCoordinate;
varying vec2 textureCoordinate2;
uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;
uniform float mixturePercent;
uniform int direction;
uniform int above;
uniform float l_threshold;
vec4 getFromColor(vec2 uv) { return texture2D(inputImageTexture, uv); }
vec4 getToColor(vec2 uv) { return texture2D(inputImageTexture2, uv); }

void main()
{
    float progress = mixturePercent;
    vec2 uv = textureCoordinate;
    vec2 p = uv;
    p.y = direction == 1 ? p.y + progress * 0.5 : p.y - progress * 0.5;
    vec4 from = getFromColor(p);
    float l = dot(from.rgb, vec3(0.299, 0.587, 0.114));
    bool melt = above == 1 ? l > l_threshold : l < l_threshold;
    gl_FragColor = melt && p.y >= 0.0 && p.y <= 1.0 ? mix(from, getToColor(uv), progress) : mix(getFromColor(uv), getToColor(uv), progress);
}
