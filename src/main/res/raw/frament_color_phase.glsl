// Colour phase: each channel changes over between its fromStep and toStep.
// Transition from the first input (inputImageTexture) to the second (inputImageTexture2);
// mixturePercent is the progress, 0 at the start and 1 at the end.
precision highp float;
varying vec2 textureCoordinate;
varying vec2 textureCoordinate2;
uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;
uniform float mixturePercent;
uniform vec4 fromStep;
uniform vec4 toStep;
vec4 getFromColor(vec2 uv) { return texture2D(inputImageTexture, uv); }
vec4 getToColor(vec2 uv) { return texture2D(inputImageTexture2, uv); }

void main()
{
    float progress = mixturePercent;
    vec2 uv = textureCoordinate;
    vec4 a = getFromColor(uv);
    vec4 b = getToColor(uv);
    gl_FragColor = mix(a, b, smoothstep(fromStep, toStep, vec4(progress)));
}
