// Negative: each channel becomes 1 - itself.
varying highp vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
// strength: 0 shows the source, 1 the effect
uniform lowp float mixturePercent;
void main()
{
    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);
    gl_FragColor = vec4(mix(color.rgb, 1.0 - color.rgb, mixturePercent), color.a);
}
