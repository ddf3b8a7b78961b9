// Three screens: the middle third of the picture's height repeated in three horizontal bands.
varying highp vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
// strength: 0 shows the source, 1 the effect
uniform lowp float mixturePercent;
void main()
{
    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);
    highp vec2 band = vec2(textureCoordinate.x, fract(textureCoordinate.y * 3.0) / 3.0 + 1.0 / 3.0);
    gl_FragColor = mix(color, texture2D(inputImageTexture, band), mixturePercent);
}
