// Pinwheel: turning blades at `speed` uncover the second image.
// Transition from the first input (inputImageTexture) to the second (inputImageTexture2);
// mixturePercent is the progress, 0 at the start and 1 at the end.
precision highp float;
varying vec2 textureCoordinate;
varying vec2 textureCoordinate2;
uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;
uniform float mixturePercent;
uniform float speed;
vec4 getFromColor(vec2 uv) { return texture2D(inputImageTexture, uv); }
vec4 getToColor(vec2 uv) { return texture2D(inputImageTexture2, uv); }

void main()
{
    float progress = mixturePercent;
    vec2 uv = textureCoordinate;
    vec2 p = uv - 0.5;
    float circPos = atan(p.y, p.x) + progress * speed;
    float modPos = mod(circPos, 3.1415 / 4.0);
    gl_FragColor = mix(getFromColor(uv), getToColor(uv), step(modPos, progress * 3.1415 / 4.0 * 1.05));
}
