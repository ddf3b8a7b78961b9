// Emboss: relief from the diagonal difference, on mid grey.
varying highp vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
// strength: 0 shows the source, 1 the effect
uniform lowp float mixturePercent;
const highp vec2 texelStep = vec2(1.0 / 720.0, 1.0 / 720.0);
void main()
{
    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);
    lowp vec3 before = texture2D(inputImageTexture, textureCoordinate - texelStep).rgb;
    lowp vec3 after = texture2D(inputImageTexture, textureCoordinate + texelStep).rgb;
    lowp float relief = dot(after - before, vec3(0.2125, 0.7154, 0.0721)) * 2.0 + 0.5;
    gl_FragColor = vec4(mix(color.rgb, vec3(relief), mixturePercent), color.a);
}
