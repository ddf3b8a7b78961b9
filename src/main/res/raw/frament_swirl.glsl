// Swirl: the picture twists around the centre, most at the middle of the transition.
// Transition from the first input (inputImageTexture) to the second (inputImageTexture2);
// mixturePercent is the progress, 0 at the start and 1 at the end.
precision highp float;
varying vec2 textureCoordinate;
varying vec2 textureCoordinate2;
uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;
uniform float mixturePercent;
vec4 getFromColor(vec2 uv) { return texture2D(inputImageTexture, uv); }
vec4 getToColor(vec2 uv) { return texture2D(inputImageTexture2, uv); }

void main()
{
    float progress = mixturePercent;
    vec2 uv = textureCoordinate;
    float radius = 1.0;
    float t = progress;
    vec2 p = uv - 0.5;
    float dist = length(p);
    if (dist < radius) {
        float percent = (radius - dist) / radius;
        float a = (t <= 0.5) ? mix(0.0, 1.0, t / 0.5) : mix(1.0, 0.0, (t - 0.5) / 0.5);
        float theta = percent * percent * a * 8.0 * 3.14159;
        p = vec2(dot(p, vec2(cos(theta), -sin(theta))), dot(p, vec2(sin(theta), cos(theta))));
    }
    p += 0.5;
    gl_FragColor = mix(getFromColor(p), getToColor(p), t);
}
