// Toon: colours cut to 10 levels, edges above 0.2 drawn black.
varying highp vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
// strength: 0 shows the source, 1 the effect
uniform lowp float mixturePercent;
const highp vec2 texelStep = vec2(1.0 / 720.0, 1.0 / 720.0);
highp float lum(highp vec2 offset)
{
    return dot(texture2D(inputImageTexture, textureCoordinate + offset * texelStep).rgb, vec3(0.2125, 0.7154, 0.0721));
}
// Sobel gradient of the luminance over the 3x3 neighbourhood
highp float edge()
{
    highp float h = -lum(vec2(-1.0, -1.0)) - 2.0 * lum(vec2(-1.0, 0.0)) - lum(vec2(-1.0, 1.0))
            + lum(vec2(1.0, -1.0)) + 2.0 * lum(vec2(1.0, 0.0)) + lum(vec2(1.0, 1.0));
    highp float v = -lum(vec2(-1.0, -1.0)) - 2.0 * lum(vec2(0.0, -1.0)) - lum(vec2(1.0, -1.0))
            + lum(vec2(-1.0, 1.0)) + 2.0 * lum(vec2(0.0, 1.0)) + lum(vec2(1.0, 1.0));
    return length(vec2(h, v));
}

void main()
{
    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);
    lowp vec3 posterized = floor(color.rgb * 10.0 + 0.5) / 10.0;
    lowp vec3 result = posterized * (1.0 - step(0.2, edge()));
    gl_FragColor = vec4(mix(color.rgb, result, mixturePercent), color.a);
}
