// Four screens: the picture repeated in a 2 x 2 grid.
varying highp vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
// strength: 0 shows the source, 1 the effect
uniform lowp float mixturePercent;
void main()
{
    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);
    lowp vec4 grid = texture2D(inputImageTexture, fract(textureCoordinate * 2.0));
    gl_FragColor = mix(color, grid, mixturePercent);
}
