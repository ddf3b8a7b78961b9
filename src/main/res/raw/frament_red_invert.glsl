// Red negative: only the red channel is inverted.
varying highp vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
// strength: 0 shows the source, 1 the effect
uniform lowp float mixturePercent;
void main()
{
    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);
    lowp vec3 result = vec3(1.0 - color.r, color.g, color.b);
    gl_FragColor = vec4(mix(color.rgb, result, mixturePercent), color.a);
}
