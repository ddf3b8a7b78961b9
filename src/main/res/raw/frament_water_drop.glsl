// Water drop: a ring of `amplitude` spreads from the centre at `speed`, showing the second image inside.
// Transition from the first input (inputImageTexture) to the second (inputImageTexture2);
// mixturePercent is the progress, 0 at the start and 1 at the end.
precision highp float;
varying vec2 textureCoordinate;
varying vec2 textureCoordinate2;
uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;
uniform float mixturePercent;
uniform float speed;
uniform float amplitude;
vec4 getFromColor(vec2 uv) { return texture2D(inputImageTexture, uv); }
vec4 getToColor(vec2 uv) { return texture2D(inputImageTexture2, uv); }

void main()
{
    float progress = mixturePercent;
    vec2 uv = textureCoordinate;
    vec2 dir = uv - vec2(0.5);
    float dist = length(dir);
    if (dist > progress) {
        gl_FragColor = mix(getFromColor(uv), getToColor(uv), progress);
    } else {
        vec2 offset = dir * sin(dist * amplitude - progress * speed);
        gl_FragColor = mix(getFromColor(uv + offset), getToColor(uv), progress);
    }
}
