// Bounce: the first image drops out bouncing `bounces` times, with a shadow of shadow_colour and shadow_height.
// Transition from the first input (inputImageTexture) to the second (inputImageTexture2);
// mixturePercent is the progress, 0 at the start and 1 at the end.
precision highp float;
varying vec2 textureCoordinate;
varying vec2 textureCoordinate2;
uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;
uniform float mixturePercent;
uniform vec4 shadow_colour;
uniform float shadow_height;
uniform float bounces;
vec4 getFromColor(vec2 uv) { return texture2D(inputImageTexture, uv); }
vec4 getToColor(vec2 uv) { return texture2D(inputImageTexture2, uv); }

void main()
{
    float progress = mixturePercent;
    vec2 uv = textureCoordinate;
    float t = progress;
    float stime = sin(t * 3.14159 * bounces) * (1.0 - t);
    float offset = t + abs(stime) * (1.0 - t);
    vec2 p = vec2(uv.x, uv.y + offset);
    if (p.y > 1.0) {
        float d = uv.y - (1.0 - offset);
        vec4 shadow = mix(getToColor(uv), shadow_colour, shadow_colour.a * step(0.0, d) * (1.0 - smoothstep(0.0, shadow_height, d)));
        gl_FragColor = shadow;
    } else {
        gl_FragColor = getFromColor(p);
    }
}
