// Kuwahara (painting): of the four 3x3 corner regions around the pixel, the mean of the one with the least variance.
varying highp vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
// strength: 0 shows the source, 1 the effect
uniform lowp float mixturePercent;
const highp vec2 texelStep = vec2(1.0 / 720.0, 1.0 / 720.0);
void main()
{
    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);
    highp vec3 best = color.rgb;
    highp float bestVariance = 1e6;
    for (int q = 0; q < 4; q++) {
        highp vec2 dir = vec2(q == 0 || q == 2 ? -1.0 : 1.0, q < 2 ? -1.0 : 1.0);
        highp vec3 sum = vec3(0.0);
        highp vec3 sumSq = vec3(0.0);
        for (int i = 0; i <= 2; i++) {
            for (int j = 0; j <= 2; j++) {
                highp vec3 c = texture2D(inputImageTexture, textureCoordinate + dir * vec2(float(i), float(j)) * texelStep).rgb;
                sum += c;
                sumSq += c * c;
            }
        }
        highp vec3 mean = sum / 9.0;
        highp vec3 variance = abs(sumSq / 9.0 - mean * mean);
        highp float v = variance.r + variance.g + variance.b;
        if (v < bestVariance) {
            bestVariance = v;
            best = mean;
        }
    }
    gl_FragColor = vec4(mix(color.rgb, best, mixturePercent), color.a);
}
